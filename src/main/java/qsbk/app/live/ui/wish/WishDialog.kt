/*
 * Shows one bottom dialog that works in three modes, chosen by the "mode" argument: a viewer sees
 * an anchor's wish-gift progress and can assist (1), an anchor sees their own progress (2), or an
 * anchor picks wish gifts and target counts (3). The companion factories fill the arguments,
 * initViews checks them, and switchMode sets up the layout for the mode. In mode 3 the
 * WishGiftView slots report edits back through OnWishGiftListener, the bottom view shows the
 * running diamond total, and the submit goes through WishViewModel. Results reach the host only
 * through OnWishDialogListener, and the dialog then dismisses itself.
 */
package qsbk.app.live.ui.wish

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.KeyboardUtils
import qsbk.app.core.ext.extVisible
import qsbk.app.core.ext.isTouchPointInView
import qsbk.app.core.ext.showToastDebug
import qsbk.app.core.model.GiftData
import qsbk.app.core.model.User
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.widget.dialog.BaseDialogFragment
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.stat.LiveStat
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.ui.wish.model.GiftDataWrap
import qsbk.app.live.ui.wish.model.WishGiftConfig
import qsbk.app.live.ui.wish.model.WishGiftItem
import qsbk.app.live.ui.wish.repository.WishViewModel
import qsbk.app.live.ui.wish.widget.DialogAnchorMakeWishBottomView
import qsbk.app.live.ui.wish.widget.DialogWishRankView
import qsbk.app.live.ui.wish.widget.WishGiftView

/**
 * 心愿礼物Dialog
 *
 * 主播添加心愿
 * 用户查看心愿进度
 */
class WishDialog : BaseDialogFragment(), WishGiftView.OnWishGiftListener {

    companion object {

        /**
         * Passed to LiveStat as the entry source. FROM_BTN is also the fallback when the dialog
         * has no arguments.
         */
        const val FROM_BTN = 1
        const val FROM_MESSAGE_LIST = 2

        /**
         * 主播入口
         */
        @JvmStatic
        fun anchor(anchor: User, data: WishGiftConfig?) = WishDialog().apply {
            arguments = Bundle().apply {
                putSerializable("anchor", anchor)
                // A null config falls to mode 2, so mode 3 only starts when a config exists and
                // reports no wish yet. The config is stored only in this branch, so
                // mWishGiftConfig is null in every other mode.
                if (data != null && !data.hasWish()) {
                    //还未添加过心愿礼物
                    putInt("mode", 3)
                    putParcelable("data", data)
                } else {
                    //已设置心愿礼物，主播查看进度
                    putInt("mode", 2)
                }
                putInt("from", FROM_BTN)
            }
        }

        /**
         * 用户查看心愿进度
         */
        @JvmStatic
        fun userProgress(anchor: User, from: Int) = WishDialog().apply {
            arguments = Bundle().apply {
                putSerializable("anchor", anchor)
                putInt("mode", 1)
                putInt("from", from)
            }
        }

    }

    private val vh by lazy { ViewHelper.of(this) }
    private val mAnchor by lazy { arguments?.getSerializable("anchor") as? User }
    /**
     * Bundle.getInt returns 0 for a missing key, so the 0 fallback also covers a bundle without
     * "mode". With 0, switchMode sets up nothing.
     */
    private val mWishStatus by lazy { arguments?.getInt("mode") ?: 0 }    //0-未知 1-用户助力模式 2-主播查看进度 3-主播为自己添加
    private val mFrom by lazy { arguments?.getInt("from") ?: FROM_BTN }  //从哪里入口进来的 1:按钮，2:消息列表等
    private val mWishGiftConfig by lazy { arguments?.getParcelable<WishGiftConfig>("data") }
    /**
     * Filled by initGiftList in mode 3. Its selected flags are reset each time before the list is
     * handed to the selection dialog.
     */
    private val mAllWishGiftDataList = mutableListOf<GiftData>()   //可选的心愿礼物，所有礼物位共用这一个
    /**
     * Measured after the first layout through view.post and stays 0 until then.
     * showWishGiftSelectDialog falls back to measuring on the spot.
     */
    private var mDialogHeight: Int = 0

    /**
     * Keeps only the direct children of the container that are WishGiftView, in child order. That
     * index order maps slots to wishProgressList, to lastConfigs, and to slot 0 for result code 1.
     */
    private val allWishGiftViews by lazy {
        vh.getView<ConstraintLayout>(R.id.cl_wish_gift_add_container).run {
            mutableListOf<WishGiftView>().apply {
                for (i in 0 until childCount) {
                    getChildAt(i).takeIf { it is WishGiftView }?.let {
                        add(it as WishGiftView)
                    }
                }
            }
        }
    }

    /**
     * 所有礼物心愿List中被勾选的giftId
     */
    private fun getSelectGiftIdWishViewList() = ArrayList<WishGiftItem>().apply {
        // A slot whose giftId is 0 counts as empty and is skipped. A fresh list is built on each
        // call, so totals and validation always read the slots' current state.
        allWishGiftViews.forEach {
            val makeWishData = it.makeWishData
            if (makeWishData.giftId != 0L)
                add(makeWishData)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wish_layout
    }

    override fun initViews(root: View) {
        // Every mode needs the anchor, and mode 3 also needs the config for its gift list, so the
        // dialog closes before any view is bound.
        if (mAnchor == null) {
            "mAnchor为null".showToastDebug()
            dismiss()
            return
        }
        if (mWishStatus == 3 && mWishGiftConfig == null) {
            "主播添加心愿礼物，wishGiftConfig为null".showToastDebug()
            dismiss()
            return
        }

        vh.setImageUri(R.id.iv_wish_box, R.drawable.ic_wish_box)
        //礼物心愿全部使用这一个
        allWishGiftViews.forEach {
            it.setOnWishGiftListener(this)
        }

        //用户助力模式，主播自助查看进度模式，主播为自己添加
        switchMode(mWishStatus)

        initListeners()

        //记录高度，主播选择礼物Dialog相同高度
        view?.post { mDialogHeight = vh.getView<View>(R.id.fl_content_container).height }

        // ViewModelProvider(this) returns the same fragment-scoped ViewModel that doMakeWish later
        // calls, so this observer receives every submit result.
        ViewModelProvider(this).get(WishViewModel::class.java).run {
            makeWishGiftLiveData.observe(this@WishDialog) {
                hideLoading()
                when (it.code) {
                    0 -> {
                        mOnWishDialogListener?.onWishGiftMakeClick(getSelectGiftIdWishViewList())
                        LiveStat.WishGift.statMobileWishMakeClick()
                        dismiss()
                    }

                    // Code 1 reopens gift selection for the first slot.
                    1 -> {
                        showWishGiftSelectDialog(allWishGiftViews[0])
                    }

                    // Code 2 opens the keyboard on the first slot whose gift matches the rejected
                    // item with an invalid count. return@observe ends this result's handling at
                    // that slot.
                    2 -> {
                        val item = it.item
                        allWishGiftViews.forEach { view ->
                            if (item != null && item.giftId == view.makeWishData.giftId && item.isInvalidCount()) {
                                view.showSoftIme()
                                return@observe
                            }
                        }
                    }

                    3 -> {
                        val item = it.item
                        allWishGiftViews.forEach { view ->
                            if (item != null && item.giftId == view.makeWishData.giftId && item.awardText.isNullOrBlank()) {
                                //奖励文案为空，重新选择
                                view.showAwardOptionPicker(item)
                                return@observe
                            }
                        }
                    }

                }
            }
        }
    }

    private fun initListeners() {
        val root = vh.getView<View>(R.id.fl_root_container)
        val contentView = vh.getView<View>(R.id.fl_content_container)
        // The content check uses raw screen coordinates. A touch inside the content hides the
        // keyboard and returns false, leaving the event unconsumed; a touch elsewhere dismisses
        // the dialog and consumes it.
        root?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                val rootEventX = event?.rawX ?: 0F
                val rootEventY = event?.rawY ?: 0F
                //点内容区域，隐藏键盘
                if (contentView.isTouchPointInView(rootEventX, rootEventY)) {
                    try {
                        dialog?.window?.let { KeyboardUtils.hideSoftInput(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }
                //点其他区域，关闭dialog
                else {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            }
        })

        //礼物心愿全部使用这一个
        allWishGiftViews.forEach {
            it.setOnWishGiftListener(this)
        }

        vh.getView<DialogAnchorMakeWishBottomView>(R.id.ll_anchor_make_wish_container)
            .setOnMakeWishClickListener {
                doMakeWish()
            }
    }

    /**
     * Loading is hidden by the makeWishGiftLiveData observer in initViews, which handles every
     * result code.
     */
    private fun doMakeWish() {
        dialog?.window?.let { KeyboardUtils.hideSoftInput(it) }
        showLoading()
        ViewModelProvider(this).get(WishViewModel::class.java).makeWishGift(getSelectGiftIdWishViewList())
    }

    private fun initGiftList() {
        mAllWishGiftDataList.clear()
        // With no selectable gifts in the config, it forces a config refresh for the activity's
        // anchor and fills the slots from the callback. Otherwise it fills them straight away.
        if (mWishGiftConfig?.giftSelectData.isNullOrEmpty()) {
            //加载礼物数据
            showLoading()
            ConfigInfoUtil.instance().setUpdateConfigCallback(object : ConfigInfoUtil.UpdateConfigCallback {

                override fun onSuccess() {
                    // The callback can arrive after dismissal, so views are touched only while the
                    // fragment is added and has a view.
                    if (!isAdded || view == null) return
                    hideLoading()
                    mAllWishGiftDataList.clear()
                    mAllWishGiftDataList.addAll(mWishGiftConfig!!.giftSelectData)
                    allWishGiftViews.forEach { it.fill(mWishGiftConfig!!) }
                }

                override fun onFailed(code: Int) {
                    if (!isAdded || view == null) return
                    hideLoading()
                    "请求remix_config_v2配置接口失败 $code".showToastDebug()
                }

            })
            ConfigInfoUtil.instance().updateConfigInfo(true, (context as? LiveBaseActivity)?.anchor)
        } else {
            mAllWishGiftDataList.addAll(mWishGiftConfig?.giftSelectData!!)
            allWishGiftViews.forEach {
                it.fill(mWishGiftConfig!!)
            }
        }
    }

    /**
     * Only wishProgressMode passes true, which hides the content until progress data arrives.
     * hideLoading shows it again.
     */
    private fun showLoading(isHideContent: Boolean = false) {
        vh.setVisible(R.id.pb_wish)
        if (isHideContent)
            vh.setInvisible(R.id.ll_wish_content)
    }

    private fun hideLoading() {
        vh.setGone(R.id.pb_wish)
        vh.setVisible(R.id.ll_wish_content)
    }

    /**
     * @param mode 1-用户助力模式 2-主播查看进度 3-主播为自己添加
     */
    private fun switchMode(mode: Int) {
        when (mode) {
            1, 2 -> wishProgressMode(mode == 2)
            3 -> {
                anchorMakeWishMode()
                //添加心愿会用到 礼物列表
                initGiftList()
            }
        }
    }

    /**
     * 用户助力模式 OR 主播查看进度模式
     */
    private fun wishProgressMode(isAnchor: Boolean) {
        // Mode 2 differs from mode 1 only by the isAnchor flag passed to each slot.
        vh.setVisible(R.id.ll_wish_content)
        vh.setGone(R.id.ll_anchor_make_wish_container)
        val rankView = vh.getView<DialogWishRankView>(R.id.ll_anchor_wish_progress_container).extVisible()

        showLoading(true)

        ViewModelProvider(this).get(WishViewModel::class.java)
            .getWishGiftInfo(mAnchor!!.originId, mAnchor!!.origin)
            .observe(this) { data ->
                hideLoading()
                // A null result leaves the empty content visible. An empty progress list closes
                // the dialog instead.
                if (data == null) return@observe
                if (data.wishProgressList.isNullOrEmpty()) {
                    //没有心愿进度，关闭
                    dismiss()
                    return@observe
                }

                rankView?.fill(data.wishGiftRank)

                // Entries past the slot count, or whose gift is unknown to ConfigInfoUtil, are
                // skipped, and those slots keep their default state.
                data.wishProgressList?.forEachIndexed { index, item ->
                    val giftData = ConfigInfoUtil.instance().getGiftDataById(item.giftId)
                    if (index < allWishGiftViews.size && giftData != null) {
                        allWishGiftViews[index].wishProgressMode(isAnchor, item, giftData)
                    }
                }
            }

        LiveStat.WishGift.statMobileWishAssistPageExpose(mFrom)
    }

    /**
     * 主播为自己添加礼物
     * 上次添加记录由使用方传入
     */
    private fun anchorMakeWishMode() {
        vh.setVisible(R.id.ll_wish_content)
        vh.setVisible(R.id.ll_anchor_make_wish_container)
        vh.setGone(R.id.ll_anchor_wish_progress_container)
        vh.setText(R.id.tv_wish_desc, R.string.wish_make_anchor_desc)

        // Every slot is reset to empty first, then the first slots are prefilled from lastConfigs.
        // For example, with three slots and two last configs, slots 0 and 1 are refilled and slot
        // 2 stays empty, as does any slot whose gift is no longer known.
        val lastWishList = mWishGiftConfig?.lastConfigs ?: listOf<WishGiftItem>()
        allWishGiftViews.forEachIndexed { index, it ->
            val view = it.showEmpty()
            if (index < lastWishList.size) {
                lastWishList[index].run {
                    ConfigInfoUtil.instance().getGiftDataById(giftId)?.let {
                        view.makeWishMode(it, this)
                    }
                }
            }
        }
    }

    /**
     * Recomputes from every selected slot instead of applying the amount argument. For example, a
     * gift priced 10 with goalCount 5 plus a gift priced 1 with goalCount 100 gives 50 + 100 =
     * 150. Gifts missing from the config add 0.
     */
    override fun onWishGiftItemUpdateDiamond(amount: Long) {
        vh.getView<DialogAnchorMakeWishBottomView>(R.id.ll_anchor_make_wish_container).run {
            var total = 0L
            getSelectGiftIdWishViewList().forEach {
                val giftId = it.giftId
                (ConfigInfoUtil.instance().getGiftDataById(giftId)
                    ?.price
                    ?.toInt() ?: 0)
                    .run {
                        //单次总价 = 单个钻石数 * 个数
                        total += this * it.goalCount
                    }
            }
            setText(total)

            var allValid = true
            getSelectGiftIdWishViewList().forEach {
                // Each selected goalCount must be within 1..1000. With no slot selected, allValid
                // stays true.
                if (it.goalCount <= 0 || it.goalCount > 1000) {
                    allValid = false
                }
            }
            updateSubmitBtn(allValid)
        }
    }

    /**
     * 选择礼物
     */
    override fun onWishGiftItemAddGiftClick(view: WishGiftView) {
        showWishGiftSelectDialog(view)
    }

    /**
     * 选择心愿礼物
     *
     * @param selectedView 选择结果填入的礼物位
     */
    private fun showWishGiftSelectDialog(selectedView: WishGiftView) {
        // Both dialogs share the same height. The measured fallback covers a request made before
        // the posted measurement has run.
        var height = mDialogHeight
        if (height <= 0)
            height = vh.getView<View>(R.id.fl_content_container).height
        //重置selected
        mAllWishGiftDataList.forEach { it.selected = false }
        //这里更新下已经选中状态
        WishGiftSelectDialog.of(
            height,
            mWishGiftConfig,
            GiftDataWrap(mAllWishGiftDataList),
            getSelectGiftIdWishViewList()
        ).setOnWishGiftSelectListener(object : WishGiftSelectDialog.OnWishGiftSelectListener {
            override fun onGiftSelectedConfirmClick(amount: Long, giftData: GiftData) {
                // The chosen gift goes into the slot that opened the dialog as a new item with the
                // picked count, and the diamond total and submit state are recomputed right away.
                selectedView.makeWishMode(giftData, WishGiftItem.fake(giftData.id, amount))
                onWishGiftItemUpdateDiamond(amount)
            }
        }).show(activity)
    }

    /**
     * Assisting is passed to the host, and the dialog closes even when no listener is set.
     */
    override fun onWishGiftItemAssistClick(view: WishGiftView, gift: GiftData) {
        mOnWishDialogListener?.onWishGiftAssistClick(gift)
        dismiss()
    }

    /**
     * When null, make and assist results are dropped, but the dialog still dismisses.
     */
    private var mOnWishDialogListener: OnWishDialogListener? = null

    fun setOnWishDialogListener(listener: OnWishDialogListener? = null): WishDialog {
        mOnWishDialogListener = listener
        return this
    }

    override fun getWidthLayout() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeightLayout() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getGravity() = Gravity.BOTTOM

    // 去掉背景蒙层
    override fun getDimAmount(): Float {
        return 0f
    }


    /**
     * Both callbacks have empty default bodies, so a host overrides only the event it needs.
     */
    interface OnWishDialogListener {

        fun onWishGiftMakeClick(items: List<WishGiftItem>) {

        }

        fun onWishGiftAssistClick(giftData: GiftData) {

        }

    }

}
