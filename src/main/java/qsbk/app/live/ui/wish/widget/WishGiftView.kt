/*
 * A wish-gift slot widget that switches among three layouts: editing a wish (make mode), showing a
 * wish's progress, and an empty slot that asks for a gift to be added. Make mode writes the gift
 * id, goal count and chosen award text into one shared WishGiftItem, which makeWishData returns.
 * fill must supply a WishGiftConfig before the award picker can open, since the picker takes its
 * options from it. Clicks, edits of the goal count and picker choices are passed to the
 * OnWishGiftListener set through setOnWishGiftListener.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.StringUtils
import com.bytedance.applog.tracker.Tracker
import com.facebook.drawee.view.SimpleDraweeView
import com.growingio.android.sdk.autoburry.VdsAgent
import qsbk.app.core.ext.dp
import qsbk.app.core.ext.drawCenterText
import qsbk.app.core.ext.extGetActivity
import qsbk.app.core.ext.extVisible
import qsbk.app.core.ext.isDebugMode
import qsbk.app.core.ext.showToastDebug
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.ext.toColorSpan
import qsbk.app.core.ext.toLong
import qsbk.app.core.ext.toStr
import qsbk.app.core.model.GiftData
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.utils.KeyBoardUtils
import qsbk.app.core.utils.SimpleTextWatcher
import qsbk.app.core.widget.textview.MarqueeTextView
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.ui.wish.model.WishGiftConfig
import qsbk.app.live.ui.wish.model.WishGiftItem

/**
 * The view listens for clicks on its own children and sends them through onClick, which branches
 * on the id of the clicked view.
 */
class WishGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var config: WishGiftConfig? = null
    companion object {
        const val TAG = "wish"
    }


    private val vh by lazy {
        ViewHelper.of(this)
    }

    private var curGiftData: GiftData? = null


    /**
     * This one instance is reused for the view's whole life: make mode and the picker write into
     * it, and clear() resets it. makeWishData returns this same object, not a snapshot.
     */
    private val mAnchorWishGiftItem = WishGiftItem()

    val makeWishData: WishGiftItem
        get() = mAnchorWishGiftItem

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_gift_view, this, true)
        setBackgroundResource(R.drawable.shape_wish_gift_item_bg)
        vh.setOnClickListener(R.id.fl_wish_gift_close, true, this)
        vh.setOnClickListener(R.id.btn_wish_gift_assist, true, this)
        vh.setOnClickListener(R.id.cl_wish_gift_empty_container, true, this)

        val etGoalDiamondCount = vh.getView<EditText>(R.id.et_anchor_wish_gift_edit)

        // The watcher fires for user typing and for programmatic setText calls, such as those in
        // makeWishMode and clear(). Each change writes the parsed count into the shared item and
        // reports it to the listener.
        etGoalDiamondCount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val goalCount = s?.toString()?.toLong() ?: 0L
                mAnchorWishGiftItem.goalCount = goalCount

                mOnWishGiftListener?.onWishGiftItemUpdateDiamond(goalCount)
            }
        })

        // A FrameLayout skips onDraw by default. Turning drawing on only in debug builds lets
        // drawGift overlay the gift id.
        if (isDebugMode()) {
            setWillNotDraw(false)
        }
    }

    fun fill(config: WishGiftConfig) {
        this.config = config
    }

    /**
     * Sets the award label and decides whether it scrolls. When the caller is the anchor and the
     * text is not blank, the label gets 17dp of padding on both sides; otherwise it gets 0. Blank
     * text falls back to the change-award prompt.
     */
    private fun updateAwardText(selectText: String?, isAnchor: Boolean) {
        val awardContent = vh.getView<MarqueeTextView>(R.id.tv_wish_award_selected)
        if (!awardContent.isPaused) {
            awardContent.stopScroll()
        }
        awardContent.gravity = Gravity.CENTER
        val dp = if (selectText.isNullOrBlank().not() && isAnchor) {
            17.dp
        } else {
            0
        }
        awardContent.setPadding(dp, 0, dp, 0)
        awardContent.text = if (selectText.isNullOrBlank()) {
            resources.getText(R.string.wish_make_anchor_award_change).toString()
        } else {
            selectText
        }

        // Marquee eligibility can only be checked after the new text has been laid out, so the
        // check is posted. If the text needs to scroll, the left padding is dropped and scrolling
        // starts one more frame later. Otherwise a relayout is requested.
        awardContent.post {
            if (awardContent.marqueeAble()) {
                awardContent.setPadding(0, 0, dp, 0)
                awardContent.post {
                    awardContent.startScroll()
                }
            } else {
                awardContent.requestLayout()
            }
        }
    }

    private fun clearAwardText() {
        val awardContent = vh.getView<MarqueeTextView>(R.id.tv_wish_award_selected)
        awardContent.text = ""
        awardContent.stopScroll()
    }

    /**
     * Shows the editable wish layout for the anchor. It hides the empty state, the assist button
     * and the progress bar, and it makes the award container clickable so it opens the picker.
     */
    fun makeWishMode(gift: GiftData, item: WishGiftItem) {
        extVisible()
        curGiftData = gift

        vh.setVisible(R.id.fl_wish_gift_content_container)
        vh.setGone(R.id.iv_wish_completed)
        vh.setGone(R.id.cl_wish_gift_empty_container)
        vh.setGone(R.id.btn_wish_gift_assist)
        vh.setVisible(R.id.fl_wish_gift_close)
        vh.setVisible(R.id.et_anchor_wish_gift_edit)
        vh.setGone(R.id.ll_user_wish_gift_progress)
        vh.setVisible(R.id.iv_wish_award_change)
        vh.setOnClickListener(R.id.cl_wish_award_container, this)

        updateAwardText(item.awardText, true)

        val etEditText = vh.getView<EditText>(R.id.et_anchor_wish_gift_edit)
        // setText triggers the watcher, which stores the goal count and notifies the listener. The
        // cursor is then moved to the end of the text.
        etEditText.setText(item.goalCount.toString())
        etEditText.setSelection(etEditText.text.length)

        vh.setText(R.id.tv_wish_item_gift_name, gift.name)
        vh.setImageUri(R.id.iv_wish_gift_icon, gift.imageUrl)
        // The item's fields are copied one by one into the shared instance, so the caller's item
        // object is never kept.
        mAnchorWishGiftItem.giftId = gift.giftId
        mAnchorWishGiftItem.goalCount = item.goalCount
        mAnchorWishGiftItem.awardText = item.awardText
        if (isDebugMode()) {
            invalidate()
        }
    }

    /**
     * Shows a wish's progress in read-only form. The goal edit box and the award-change icon are
     * hidden, and the award text is never padded for the anchor here.
     */
    fun wishProgressMode(isAnchor: Boolean, wishGiftItem: WishGiftItem,
                         gift: GiftData
    ) {
        extVisible()
        curGiftData = gift

        vh.setVisible(R.id.fl_wish_gift_content_container)
        // The completed badge is hidden first so that a reused view does not keep it from an
        // earlier wish. It is shown again only when the item is completed.
        vh.setGone(R.id.iv_wish_completed)
        vh.setGone(R.id.cl_wish_gift_empty_container)
        vh.setGone(R.id.et_anchor_wish_gift_edit)
        vh.setVisible(R.id.ll_user_wish_gift_progress)
        vh.setGone(R.id.iv_wish_award_change)

        vh.setText(R.id.tv_wish_item_gift_name, gift.name)
        vh.setImageUri(R.id.iv_wish_gift_icon, gift.imageUrl)

        updateAwardText(wishGiftItem.awardText, false)


        val pb = vh.getView<ProgressBar>(R.id.pb_wish_progress)
        pb.max = wishGiftItem.goalCount.toInt()
        pb.progress = wishGiftItem.progressCount.toInt()

        val tvProgressDesc = vh.getView<TextView>(R.id.tv_wish_progress_desc)
        // The progress count and goal fill the format string, and then the progress number is
        // tinted yellow inside the result.
        val text = StringUtils.format(toStr(R.string.wish_progress_count),
            wishGiftItem.progressCount, wishGiftItem.goalCount)
        tvProgressDesc.text = text
            .toColorSpan(wishGiftItem.progressCount.toString(), "#FDDB2E".toColorInt())

        if (wishGiftItem.isCompleted) {
            vh.setVisible(R.id.iv_wish_completed)
        }

        // The assist button is shown only to viewers, never to the anchor.
        if (isAnchor) {
            vh.setGone(R.id.btn_wish_gift_assist)
        } else {
            vh.setVisible(R.id.btn_wish_gift_assist)
        }

        if (isDebugMode()) {
            invalidate()
        }
    }

    /**
     * Resets the slot to the "add gift" state and returns this, so calls can be chained. The
     * content container is made invisible rather than gone, so it keeps its space in the layout.
     */
    fun showEmpty(): WishGiftView {
        extVisible()
        vh.setInvisible(R.id.fl_wish_gift_content_container)
        vh.setGone(R.id.iv_wish_completed)
        vh.setGone(R.id.fl_wish_gift_close)
        vh.setVisible(R.id.cl_wish_gift_empty_container)
        clear()
        return this
    }

    /**
     * Clearing the edit text runs the goal-count watcher again.
     */
    private fun clear() {
        curGiftData = null
        mAnchorWishGiftItem.clear()
        val simpleDraweeView = vh.getView<SimpleDraweeView>(R.id.iv_wish_gift_icon)
        simpleDraweeView.setImageURI("")
        vh.setText(R.id.tv_wish_item_gift_name, "")
        vh.setText(R.id.et_anchor_wish_gift_edit, "")
        clearAwardText()
        if (isDebugMode()) {
            invalidate()
        }
    }

    interface OnWishGiftListener {
        fun onWishGiftItemAddGiftClick(view: WishGiftView)
        fun onWishGiftItemUpdateDiamond(amount: Long)
        fun onWishGiftItemAssistClick(view: WishGiftView, gift: GiftData)
    }


    override fun onClick(v: View?) {
        Tracker.onClick(v)
        VdsAgent.onClick(this, v)
        when (v?.id) {
            R.id.cl_wish_gift_empty_container -> {
                mOnWishGiftListener?.onWishGiftItemAddGiftClick(this)
            }
            // Closing a slot empties it and then reports a diamond amount of 0 to the listener.
            R.id.fl_wish_gift_close -> {
                showEmpty()
                mOnWishGiftListener?.onWishGiftItemUpdateDiamond(0)
            }
            R.id.cl_wish_award_container -> {
                //选择奖励
                showAwardOptionPicker(mAnchorWishGiftItem)
            }
            R.id.btn_wish_gift_assist -> {
                // No assist callback is sent when the slot holds no gift, for example after
                // showEmpty.
                curGiftData?.let { gift ->
                    mOnWishGiftListener?.onWishGiftItemAssistClick(this, gift)
                }
            }
        }
    }

    fun showSoftIme() {
        val etEditText = vh.getView<EditText>(R.id.et_anchor_wish_gift_edit)
        KeyBoardUtils.showSoftInput(context, etEditText)
    }

    private var mAwardOptionsView: OptionsPickerView<String>? = null

    /**
     * Returns without showing anything when fill was never called or the config has no reward
     * texts. Any picker that is still showing is dismissed right away before a new one is built.
     */
    fun showAwardOptionPicker(wishItem: WishGiftItem) {
        KeyBoardUtils.hideSoftInput(context)
        val list = config?.rewardTexts ?: emptyList()
        if (list.isEmpty()) {
            showToastDebug("rwd_text is empty")
            return
        }

        val mOptionsPickerView = mAwardOptionsView
        if (mOptionsPickerView != null) {
            if (mOptionsPickerView.isShowing) {
                mOptionsPickerView.dismissImmediately()
            }
        }

        // The title names the gift found by the item's giftId. It uses an empty name when the
        // config has no gift with that id.
        val data = ConfigInfoUtil.instance().getGiftDataById(wishItem.giftId)
        val giftName = data?.name ?: ""
        val title = String.format(
                toStr(R.string.wish_gift_award_title), giftName)

        // options1 indexes into the same list passed to setPicker below. For example, choosing the
        // second row shows list[1] and stores it as the award text.
        val optionPickerBuilder = OptionsPickerBuilder(extGetActivity()) {
            options1: Int, option2: Int, options3: Int, v: View ->
            val awardContent = list[options1]

            updateAwardText(awardContent, true)
            mAnchorWishGiftItem.awardText = awardContent
        }

        // The cancel button is drawn as a white single space, so taps outside the picker, which
        // are set as cancelable, are the visible way to dismiss it.
        optionPickerBuilder
            .setTitleText(title)
            .setDecorView(rootView as? ViewGroup)
            .setContentTextSize(23)
            .setDividerColor("#ABA9A2".toColorInt())
            .setSelectOptions(0, 0)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(Color.WHITE)
            .setTitleColor("#292929".toColorInt())

            //确认
            .setSubmitColor("#007AFF".toColorInt()).setSubmitText(toStr(R.string.setting_confirm))
            //取消
            .setCancelColor(Color.WHITE).setCancelText(" ")

            .setTextColorCenter(Color.LTGRAY)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setOutSideColor(
                toColorInt(R.color.black_30_percent_transparent))
            .setOutSideCancelable(true)
            .setOptionsSelectChangeListener { _, _, _ ->
            }
            .addOnCancelClickListener {
                VdsAgent.lambdaOnClick(it)
            }

        val pickerView = optionPickerBuilder.build<String>()
        mAwardOptionsView = pickerView
        pickerView?.setPicker(list)

        mAwardOptionsView?.show()
    }


    private var mOnWishGiftListener: OnWishGiftListener? = null

    fun setOnWishGiftListener(mOnWishGiftListener: OnWishGiftListener? = null): WishGiftView {
        this.mOnWishGiftListener = mOnWishGiftListener
        return this
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGift(canvas)
    }

    /**
     * Draws the gift id centred on the view, only in debug builds and only while a gift is set.
     */
    private fun drawGift(canvas: Canvas?) {
        if (isDebugMode() && curGiftData != null && canvas != null) {
            curGiftData?.let {
                canvas.drawCenterText(it.id.toString(),
                        true, 0f, (-8f).dp, 6f.dp)
            }
        }
    }
}
