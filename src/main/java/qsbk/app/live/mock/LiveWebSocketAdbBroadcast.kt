/*
 * Takes a raw websocket message string from the "msg" extra of an adb broadcast and feeds it to
 * the live room as if the server had sent it. onReceive finds the foreground activity through
 * getActivityReflect and reads its presenter from a non-public field. It then builds a message
 * with LiveWebSocketMockMessage.mock, using the presenter's image templates. Finally it calls the
 * handler's non-public receiveMsgAndNotify through reflection. Any step that fails ends
 * processing, with a toast shown only in dev mode.
 */
package qsbk.app.live.mock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.growingio.android.sdk.autoburry.VdsAgent
import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.toStr
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.core.utils.websocket.WebSocketHandler
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.websocket.LiveWebSocketHandler

/**
 * @Description: 通过adb广播的方式发送直播间websocket消息
 *
 * @Example:
 *      adb shell am broadcast -a android.intent.action.adb_room_websocket --es msg <message>
 *
 */
class LiveWebSocketAdbBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        VdsAgent.onBroadcastReceiver(this, context, intent)
        if (context == null || intent == null) {
            return
        }
        val msg = intent.getStringExtra("msg")
        // A missing extra, or one holding only whitespace, stops here before any reflection runs.
        if (msg.isNullOrBlank()) {
            if (isDevMode()) {
                ToastUtil.Long("未找到msg")
            }
            return
        }
        try {
            val liveWebSocketPresenter = getLiveWebSocketPresenter()
            if (liveWebSocketPresenter == null) {
                if (isDevMode()) {
                    ToastUtil.Long("liveWebSocketPresenter未找到")
                }
                return
            }
            // A null result from mock ends processing before any handler is touched.
            val mock = LiveWebSocketMockMessage.mock(msg, liveWebSocketPresenter.imageTemplateMap)
            if (mock == null) {
                if (isDevMode()) {
                    ToastUtil.Long("liveMessage为null")
                }
                return
            }
            val attachedWebSocketHandler = liveWebSocketPresenter.attachedWebSocketHandler
            // If the presenter has no attached handler, the message goes to a freshly created one
            // instead.
            val webSocketHandler: WebSocketHandler = attachedWebSocketHandler ?: LiveWebSocketHandler.create()
            // getDeclaredMethod does not search inherited classes, so this only works when
            // receiveMsgAndNotify is declared exactly one level above the handler's runtime class.
            val superclass = webSocketHandler.javaClass.superclass
            // receiveMsgAndNotify is not public, so it is invoked through reflection
            val receiveMsgAndNotifyMethod = superclass.getDeclaredMethod("receiveMsgAndNotify", Any::class.java)
            receiveMsgAndNotifyMethod.isAccessible = true
            receiveMsgAndNotifyMethod.invoke(webSocketHandler, mock)

            printInfoMessage(mock)

            receiveMsgAndNotifyMethod.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun printInfoMessage(mock: Any) {
        LogUtils.i("WebSocketHandler", "receive#bytes#message: $mock")
    }

    /**
     * Returns null unless the running activity is a LiveBaseActivity. The field is looked up on
     * the superclass of the concrete activity, so it resolves only when that superclass declares
     * mWebSocketPresenter. Otherwise NoSuchFieldException propagates to the catch in onReceive.
     */
    private fun getLiveWebSocketPresenter(): LiveWebSocketPresenter? {
        val activityReflect = getActivityReflect()
        var liveBaseActivity = if (activityReflect is LiveBaseActivity) activityReflect else null
        if (liveBaseActivity == null) {
            return null
        }
        val aClass = liveBaseActivity::class.java
        val superclass = aClass.superclass
        val mWebSocketPresenter = superclass.getDeclaredField("mWebSocketPresenter")
        mWebSocketPresenter.isAccessible = true
        val webSocketPresenter = mWebSocketPresenter.get(liveBaseActivity)
        return if (webSocketPresenter is LiveWebSocketPresenter) webSocketPresenter else null
    }

    companion object {
        /**
         * This value must match the -a argument of the adb command, and it is the action the
         * helper registers for.
         */
        const val ADB_ACTION = "android.intent.action.adb_room_websocket"
        const val TAG = "adb"
    }
}
