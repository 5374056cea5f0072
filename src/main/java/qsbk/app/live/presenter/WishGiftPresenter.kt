/*
 * Drives the wish-gift entrance label and the wish completion animation in a live room. Incoming
 * live messages reach filterMessage: type 160 refreshes progress on this presenter's label and on
 * the PK presenter's label, and type 161 plays the completion animation. The label is set up from
 * the room's wish config, and a click on it opens an anchor or viewer dialog, hiding the label
 * while that dialog is open. The room's wish config is shared state that update messages, expiry
 * and the anchor dialog all rewrite through updateCurWish.
 */
package qsbk.app.live.presenter

import android.view.View

import qsbk.app.core.ext.extGone
import qsbk.app.core.ext.extInvisible
import qsbk.app.core.ext.extVisible
import qsbk.app.core.model.GiftData
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.live.R
import qsbk.app.live.model.LiveMessage
import qsbk.app.live.model.LiveRoom
import qsbk.app.live.model.LiveWishAnimMessage
import qsbk.app.live.model.LiveWishUpdateMessage
import qsbk.app.live.stat.LiveStat
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.ui.wish.WishDialog
import qsbk.app.live.ui.wish.WishGiftHelper
import qsbk.app.live.ui.wish.model.WishGiftConfig
import qsbk.app.live.ui.wish.model.WishGiftItem
import qsbk.app.live.ui.wish.widget.WishEntranceLabelView
import qsbk.app.live.ui.wish.widget.WishGiftAnimView

class WishGiftPresenter(val activity: LiveBaseActivity) : LivePresenter(activity), View.OnClickListener {

    /**
     * Gift ids already reported as completed, so the anchor logs each completion only once;
     * emptied when an invalid update clears the wish.
     */
    private val mWishCompletedWishGift = mutableListOf<Long>()
    var mWishEntranceLabelView: WishEntranceLabelView? = null
    /**
     * Set by the label's callback once the viewer entrance animation has played, so later init
     * calls pass true; reset only in removeWidget.
     */
    private var isWishGiftEntranceAnimDone = false
    var mWishGiftAnimView: WishGiftAnimView? = null

    init {
        mWishEntranceLabelView = activity.findViewById(R.id.wish_anchor_view)
        mWishEntranceLabelView?.setOnClickListener(this)
        //心愿礼物飘屏动画
        mWishGiftAnimView = findViewById(R.id.wish_gift_anim_view)
        // The animation view observes the activity lifecycle and reports its messages to the
        // activity.
        mWishGiftAnimView?.run {
            setLiveMessageListener(activity)
            activity.lifecycle.addObserver(this)
        }
    }

    override fun filterMessage(message: LiveMessage?): Boolean {
        // A null message goes straight to the base filter.
        message ?: return super.filterMessage(message)
        when (message.messageType) {
            160 -> {
                //心愿礼物更新消息
                updateWishGiftView(mWishEntranceLabelView, message)
                updateWishGiftView(activity.mPkPresenter.mWishEntranceLabelView, message)

                // The cast assumes a type 160 message is a LiveWishUpdateMessage; any other class
                // throws ClassCastException.
                message as LiveWishUpdateMessage
                if (!message.isValid()) {
                    mWishCompletedWishGift.clear()
                } else if (isAnchor()) {
                    //wish gift complete
                    message.wishGiftItems?.forEach {
                        // Example: if two updates in a row list gift 7 as completed, the stat
                        // fires on the first, and the id check skips the second.
                        if (it.isCompleted && it.giftId !in mWishCompletedWishGift) {
                            LiveStat.WishGift.statMobileWishFinishClick(it)
                            mWishCompletedWishGift.add(it.giftId)
                        }
                    }
                }
            }

            161 -> {
                //心愿礼物完成飘屏
                if (message is LiveWishAnimMessage) {
                    mWishGiftAnimView?.run {
                        show(message)
                    }
                }
            }

            else -> {
            }
        }
        // The base filter runs after this handling for every message type.
        return super.filterMessage(message)
    }

    /** 心愿按钮UI初始化 */
    fun initWishEntranceLabelView(liveRoom: LiveRoom?) {
        liveRoom ?: return
        // A room status of 0 leaves the label as it is.
        if (liveRoom.roomStatus?.status == 0) {
            return
        }
        initWishEntranceLabelView(mWishEntranceLabelView, liveRoom.wishGiftConfig)
    }

    /** 心愿按钮UI初始化 */
    fun initWishEntranceLabelView(view: WishEntranceLabelView?, config: WishGiftConfig?) {
        view ?: return
        if (config == null) {
            view.extGone()
            return
        }
        // Anchors see the label in every case, in progress mode or make-wish mode; viewers see it
        // only when a wish exists.
        if (isAnchor()) {
            view.extVisible()
            if (config.hasWish()) {
                view.anchorWishProgressMode(config.curWish!!)
            } else {
                view.anchorMakeWishMode()
            }
        } else if (config.hasWish()) {
            view.extVisible()
            view.userWishProgressMode(config.curWish!!, isWishGiftEntranceAnimDone) { isWishGiftEntranceAnimDone = true }
        } else {
            view.extGone()
        }
    }

    /** 消息更新心愿进度 */
    private fun updateWishGiftView(view: WishEntranceLabelView?, message: LiveMessage) {
        view ?: return
        message as LiveWishUpdateMessage
        // On an invalid update, the room config also drops its current wish, so later init calls
        // match the reset label.
        if (message.isValid()) {
            view.updateProgress(isAnchor(), message.wishGiftItems)
        } else {
            //心愿清除 重置心愿按钮界面
            activity.mLiveRoom?.wishGiftConfig?.updateCurWish(null)
            view.reset(isAnchor())
        }
    }

    /** 主播装备心愿引导 */
    fun showAnchorMakeWishGiftGuide(liveRoom: LiveRoom?) {
        // The guide appears only for an anchor with a label view and no current wish.
        if (mActivity == null || mWishEntranceLabelView == null) {
            return
        }
        if (!isAnchor()) {
            return
        }
        if (liveRoom?.wishGiftConfig?.hasWish() == true) {
            return
        }
        WishGiftHelper.of().guideAnchorMakeWishGift(mActivity, mWishEntranceLabelView!!)
    }

    /** 展示心愿礼物弹窗(包含是否过期) */
    fun doShowWishGiftDialog(isExpire: Boolean, from: Int) {
        // On expiry, viewers get a toast and no dialog; anchors drop the stored wish and then open
        // the dialog with the cleared config.
        if (isExpire) {
            if (!isAnchor()) {
                ToastUtil.Short(R.string.wish_gift_expired)
                return
            } else {
                //心愿已过期，主播端清除当前心愿
                if (activity.mLiveRoom?.wishGiftConfig?.hasWish() == true) {
                    activity.mLiveRoom?.wishGiftConfig?.updateCurWish(null)
                }
            }
        }
        doShowWishGiftDialog(mWishEntranceLabelView, from)
    }

    /** 展示心愿礼物弹窗 */
    fun doShowWishGiftDialog(view: WishEntranceLabelView?, from: Int) {
        view ?: return
        val isAnchor = isAnchor()
        // Only the anchor dialog needs the room config; the viewer dialog is built from the anchor
        // and the source code alone.
        if (isAnchor && activity.mLiveRoom?.wishGiftConfig == null) {
            return
        }
        // The label is hidden and the dialog opened only when forwardIfNotLogin returns false.
        if (!mActivity.forwardIfNotLogin()) {
            //隐藏显示
            view.extInvisible()
            //显示弹窗
            val dialog = if (isAnchor()) {
                val wishGiftConfig = activity.mLiveRoom?.wishGiftConfig
                WishDialog.anchor(activity.anchor, wishGiftConfig).setOnWishDialogListener(object :
                    WishDialog.OnWishDialogListener {
                    // The anchor's chosen items become the room's current wish and redraw the
                    // progress at once, without waiting for a type 160 message.
                    override fun onWishGiftMakeClick(items: List<WishGiftItem>) {
                        //wish gift
                        activity.mLiveRoom.wishGiftConfig?.updateCurWish(items)
                        view.updateProgress(true, items)
                    }

                    override fun onWishGiftAssistClick(giftData: GiftData) {
                    }
                })
            } else {
                WishDialog.userProgress(activity.anchor, from).setOnWishDialogListener(object :
                    WishDialog.OnWishDialogListener {
                    override fun onWishGiftMakeClick(items: List<WishGiftItem>) {
                    }

                    // A viewer's assist preselects that gift in the send panel.
                    override fun onWishGiftAssistClick(giftData: GiftData) {
                        //hand gift
                        activity.mGiftSendPresenter.showChooseGiftId(giftData.id)
                        LiveStat.WishGift.statMobileWishAssistClick()
                    }
                })
            }
            // On dismiss, the label comes back only while the room still has a wish config;
            // otherwise it stays invisible.
            dialog.setOnDismissListener {
                //重新显示
                if (activity.mLiveRoom?.wishGiftConfig != null) {
                    view.extVisible()
                }
            }.show(activity)
        }
    }

    override fun onClick(v: View?) {
        // Fast double clicks are ignored; source 1 marks the dialog as opened from this label.
        if (v?.id == R.id.wish_anchor_view && !AppUtils.isFastDoubleClick()) {
            doShowWishGiftDialog(mWishEntranceLabelView, 1)

            // Stats are logged after the dialog call: modes 1 and 2 count as progress views, and
            // any other mode counts as a set click, for anchors only.
            when (mWishEntranceLabelView?.mode) {
                1, 2 -> {
                    //查看心愿进度
                    LiveStat.WishGift.statMobileWishIconClick()
                }
                else -> {
                    if (isAnchor()) {
                        //装备心愿礼物
                        LiveStat.WishGift.statMobileWishSetClick()
                    }
                }
            }
        }
    }

    /**
     * Clears the animation flag so the viewer label plays its entrance animation again, resets the
     * label, then hides both views.
     */
    fun removeWidget() {
        isWishGiftEntranceAnimDone = false
        mWishEntranceLabelView?.reset(activity.isAnchor())
        hide()
    }

    fun hide() {
        mWishEntranceLabelView?.extGone()
        mWishGiftAnimView?.extGone()
    }

    companion object {
        @JvmStatic
        fun of(activity: LiveBaseActivity): WishGiftPresenter {
            return WishGiftPresenter(activity)
        }
    }


}
