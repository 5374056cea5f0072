/*
 * Shows a bottom dialog where the user picks one gift from a paged grid and an amount, then
 * reports the choice to a listener. The factory packs size, config, gift list and already-chosen
 * items into arguments, and lazy fields read them back on first use. initViews checks the config
 * and gift list, builds the grid, and wires the amount view's confirm callback. Grid clicks set
 * mSelectedGift, which confirm checks against the count limits and the already-chosen list before
 * calling the listener and dismissing. Call setOnWishGiftSelectListener before the user confirms,
 * or the choice is dropped.
 */
package qsbk.app.live.ui.wish

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import qsbk.app.core.ext.showToastDebug
import qsbk.app.core.model.GiftData
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.core.widget.DotView
import qsbk.app.core.widget.dialog.BaseDialogFragment
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.adapter.GiftBoxAdapter
import qsbk.app.live.ui.wish.model.GiftDataWrap
import qsbk.app.live.ui.wish.model.WishGiftConfig
import qsbk.app.live.ui.wish.model.WishGiftItem
import qsbk.app.live.ui.wish.widget.WishGiftSelectView
import qsbk.app.live.widget.gridpager.GridPagerLayoutManager
import qsbk.app.live.widget.gridpager.GridPagerSnapHelper

class WishGiftSelectDialog : BaseDialogFragment(), GiftBoxAdapter.OnGiftItemClickListener {

    private val vh by lazy { ViewHelper.of(this) }
    /**
     * Zero when the argument is absent; getHeightLayout treats any value that is not positive as
     * wrap content.
     */
    private val size by lazy { arguments?.getInt("size") ?: 0 }
    private val mWishGiftConfig by lazy { arguments?.getParcelable<WishGiftConfig>("data") }
    private val mAllWishGiftDataList by lazy {
        (arguments?.getSerializable("gift_data") as? GiftDataWrap)?.giftDataList
    }
    /**
     * Items already in the wish, used only to reject duplicate gift ids.
     */
    private val mSelectWishGiftItemList by lazy { arguments?.getParcelableArrayList<WishGiftItem>("select_item") }

    private var mOnWishGiftSelectListener: OnWishGiftSelectListener? = null
    /**
     * Set on every grid click, including the automatic click on the first gift in initRv; null
     * until then.
     */
    private var mSelectedGift: GiftData? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_wish_add_gift_layout
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getWidthLayout(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDimAmount(): Float {
        return 0f
    }

    override fun getHeightLayout(): Int {
        // For example, size 600 gives a height of 600, while size 0 or a missing argument gives
        // WRAP_CONTENT.
        return if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT
    }


    override fun initViews(root: View) {
        vh.setOnClickListener(R.id.iv_wish_add_gift_back) { dismiss() }

        val config = mWishGiftConfig
        val allWishGiftDataList = mAllWishGiftDataList
        // A missing config or an empty gift list closes the dialog before any view wiring, so no
        // listener can fire.
        if (config == null) {
            "没有心愿礼物的配置".showToastDebug()
            dismiss()
            return
        }
        if (config == null || allWishGiftDataList.isNullOrEmpty()) {
            "没有礼物配置".showToastDebug()
            dismiss()
            return
        }
        initRv(allWishGiftDataList)
        // The starting amount is the first configured preset, so giftAmounts [1, 10, 99] starts at
        // 1; with no presets it starts at 0, which confirm rejects until it is changed.
        val amount = if (config.giftAmounts.isNotEmpty()) config.giftAmounts[0].toLong() else 0L
        (vh.getView(R.id.wish_gift_select_view) as WishGiftSelectView).addAmount(amount, config.giftAmounts)
                .setOnWishGiftAmountSelectListener(object : WishGiftSelectView.OnWishGiftAmountSelectListener {
                    override fun onGiftAmountConfirmSelected(giftAmount: Long) {
                        val giftData = mSelectedGift
                        if (giftData == null) {
                            ToastUtil.Long(R.string.wish_add_gift_illegal)
                            return
                        }
                        // The checks run in order: a gift must be chosen, the amount must be from
                        // 1 to WISH_GIFT_MAX_COUNT inclusive (1000 passes, 1001 fails), and the
                        // gift id must not already be in the wish.
                        if (giftAmount <= 0) {
                            ToastUtil.Long(R.string.wish_add_gift_illegal_count)
                            return
                        }
                        if (giftAmount > WishConfig.WISH_GIFT_MAX_COUNT) {
                            ToastUtil.Long(R.string.wish_add_gift_illegal_count_max)
                            return
                        }
                        if (isGiftSelected(giftData.id)) {
                            ToastUtil.Long(R.string.wish_add_gift_illegal_duplicate)
                            return
                        }
                        // The listener is optional; with none set, the dialog still dismisses and
                        // the choice is lost.
                        mOnWishGiftSelectListener?.onGiftSelectedConfirmClick(giftAmount, giftData)
                        dismiss()
                    }
                })
    }

    private fun initRv(allWishGiftDataList: List<GiftData>) {
        val dotGifts = vh.getView(R.id.dot_gifts) as DotView
        val giftPagerManager = GridPagerLayoutManager(2, 4, 1)
        giftPagerManager.setOnPageChangeListener(object : GridPagerLayoutManager.OnPageChangeListener {
            override fun onPageSizeChanged(pageSize: Int) {
                // post defers the dot update to the view's message queue, so page counts reported
                // during layout are applied after it.
                dotGifts.post {
                    dotGifts.setDotCount(pageSize)
                }
            }

            override fun onPageSelect(pageIndex: Int) {
                dotGifts.post {
                    dotGifts.setSelectedDot(pageIndex)
                }
            }
        })
        val giftBoxAdapter = GiftBoxAdapter(context, allWishGiftDataList)
        giftBoxAdapter.setGiftType(7)
        // Preselects the first gift before the click listener is attached, calling onGiftItemClick
        // directly so mSelectedGift and the confirm background start in step.
        if (allWishGiftDataList.isNotEmpty()) {
            val giftData = allWishGiftDataList[0]
            giftBoxAdapter.clearGiftCheck(giftData)
            onGiftItemClick(0, giftData)
        }
        giftBoxAdapter.setOnGiftItemClickListener(this)
        (vh.getView(R.id.rv_wish_add_gift) as RecyclerView).let {
            it.layoutManager = giftPagerManager
            it.adapter = giftBoxAdapter
            it.setHasFixedSize(true)
            AppUtils.weakenRecyclerViewAnimations(it)
            GridPagerSnapHelper().attachToRecyclerView(it)
        }
    }

    override fun onGiftItemClick(position: Int, gift: GiftData?) {
        // The confirm background shows as enabled only for a gift not already in the wish; a null
        // gift counts as not chosen, so it also shows as enabled, but confirm still rejects it.
        mSelectedGift = gift;
        (vh.getView(R.id.wish_gift_select_view) as WishGiftSelectView).updateConfirmBg(!isGiftSelected(gift?.id))
    }

    private fun isGiftSelected(giftId: Long?): Boolean {
        if (giftId == null) return false
        // Linear scan; a null list means nothing has been chosen yet.
        return mSelectWishGiftItemList?.any { it.giftId == giftId } ?: false
    }


    interface OnWishGiftSelectListener {
        fun onGiftSelectedConfirmClick(amount: Long, giftData: GiftData)
    }

    companion object {
        /**
         * JvmStatic lets Java callers use WishGiftSelectDialog.of without going through Companion.
         */
        @JvmStatic
        fun of(
            size: Int,
            wishGiftConfig: WishGiftConfig? = null,
            giftDataWrap: GiftDataWrap,
            selectWishGiftItem: ArrayList<WishGiftItem>
        ): WishGiftSelectDialog {
            return WishGiftSelectDialog().apply {
                Bundle().let {
                    it.putInt("size", size)
                    // wishGiftConfig may be null, and initViews then dismisses the dialog at once.
                    it.putParcelable("data", wishGiftConfig)
                    it.putSerializable("gift_data", giftDataWrap)
                    it.putParcelableArrayList("select_item", selectWishGiftItem)
                    arguments = it
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained onto of(...).
     */
    fun setOnWishGiftSelectListener(wishGiftSelectListener: OnWishGiftSelectListener?): WishGiftSelectDialog {
        mOnWishGiftSelectListener = wishGiftSelectListener
        return this
    }

}
