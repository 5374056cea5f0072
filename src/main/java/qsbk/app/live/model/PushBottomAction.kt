/*
 * Defines the menu entries for the live push screen's bottom bar, each pairing an icon resource
 * and title with an optional id, an optional on/off LiveData and a click callback. The companion
 * factories build the "more" and "tool" lists from a LivePushActivity. Each callback calls back
 * into that activity, and each state comes from LiveData the activity or its presenters expose.
 * Only the "more" list can drop entries by id, and its Boolean overload turns the red-envelope
 * flag into such an exclusion list.
 */
package qsbk.app.live.model

import android.view.View
import androidx.lifecycle.LiveData
import qsbk.app.live.R
import qsbk.app.live.ui.LivePushActivity

/**
 * Bottom Action
 */
class PushBottomAction(
        var icon: Int,
        var title: String,
        val id: Int = 0,
        val stateLiveData: LiveData<Boolean>? = null,
        val clickAction: (View, PushBottomAction) -> Unit = { _, _ -> }
) {

    // These ids let callers exclude entries from the "more" list. Entries built without an id keep
    // the default 0, so an exclusion list containing 0 would drop the camera-switch entry.
    companion object {
        const val ID_LIVE_FONT_SIZE = 1
        const val ID_LIVE_MUTE_SWITCH = 2
        const val ID_LIVE_HD = 3
        const val ID_RED = 4
        const val ID_SHARE = 5
        const val ID_ADMIN = 6

        /**
         * 可配置隐藏的菜单键
         * @param excludeIds 不被加入的id
         */
        @JvmStatic
        fun createMoreActions(activity: LivePushActivity, excludeIds: List<Int>?): List<PushBottomAction> {
            // The list is built with all seven entries in a fixed order and then filtered, so a
            // null or empty excludeIds keeps all of them. For example, excludeIds [4, 5] removes
            // red envelopes and share, leaving five. The mic entry takes its state through a safe
            // call, so its stateLiveData is null when mediaPushPresenter is null.
            return arrayListOf<PushBottomAction>(
                    PushBottomAction(
                            R.drawable.live_switch_camera,
                            activity.getString(R.string.live_switch)) {
                        // Both arguments, the clicked view and this action, are ignored. Switching
                        // the camera has no state LiveData or id, so it cannot be excluded by a
                        // real id.
                        _, _ ->
                        activity.doSwitchCamera()
                    },
                    PushBottomAction(
                            R.drawable.live_mute_selector,
                            activity.getString(R.string.mic),
                            PushBottomAction.ID_LIVE_MUTE_SWITCH,
                            activity.mediaPushPresenter?.audioOpenLiveData
                    ) { _, _ ->
                        activity.doMute()
                    },
                    PushBottomAction(
                            R.drawable.live_pixel,
                            activity.getString(R.string.resolution),
                            PushBottomAction.ID_LIVE_HD,
                            activity.qualityLiveData
                    ) { _, _ ->
                        activity.doSwitchPixelInLiving()
                    },
                    PushBottomAction(
                            R.drawable.live_fontsize_selector,
                            activity.getString(R.string.live_fontsize),
                            PushBottomAction.ID_LIVE_FONT_SIZE,
                            activity.fontSizeLiveData
                    ) { _, _ ->
                        activity.doFontSize()
                    },
                    PushBottomAction(
                            R.drawable.live_admin,
                            activity.getString(R.string.live_admin),
                            PushBottomAction.ID_ADMIN
                    ) { _, _ ->
                        activity.showAdminList()
                    },
                    PushBottomAction(
                            R.drawable.live_red_envelopes_icon,
                            activity.getString(R.string.live_red_envelopes_title),
                            PushBottomAction.ID_RED
                    ) { _, _ ->
                        activity.showSendRedEnvelopesDialog()
                    },
                    PushBottomAction(
                            R.drawable.live_action_share,
                            activity.getString(R.string.share),
                            PushBottomAction.ID_SHARE
                    ) { _, _ ->
                        activity.doShare()
                    }
            ).filter { excludeIds == null || !excludeIds.contains(it.id) }
        }

        /**
         * 可配置隐藏的菜单键
         * @param hasRed 是否拥有红包
         */
        @JvmStatic
        fun createMoreActions(activity: LivePushActivity, hasRed: Boolean): List<PushBottomAction> {
            // When hasRed is false, the exclusion list is [ID_RED] and six entries remain. When it
            // is true, null is passed and all seven are kept.
            return createMoreActions(activity, if (!hasRed) arrayListOf(ID_RED) else null)
        }

        /**
         * Returns three entries with no ids and no filtering. Beauty and sticker show state from
         * mRenderPresenter, while the widget entry has none.
         */
        @JvmStatic
        fun createToolActions(activity: LivePushActivity): List<PushBottomAction> {
            return arrayListOf(
                    PushBottomAction(
                            R.drawable.live_beauty,
                            activity.getString(R.string.live_beauty),
                            stateLiveData = activity.mRenderPresenter.isBeauty
                    ) { _, _ ->
                        activity.doBeauty()
                    },
                    PushBottomAction(
                            R.drawable.live_sticker,
                            activity.getString(R.string.sticker),
                            stateLiveData = activity.mRenderPresenter.isSticker
                    ) { _, _ ->
                        activity.doSticker()
                    },
                    PushBottomAction(R.drawable.live_widget, activity.getString(R.string.live_menu_widget)) { _, _ ->
                        activity.doShowWidget()
                    }
            )
        }
    }
}
