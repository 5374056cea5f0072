/*
 * Keeps a LiveWebSocketAdbBroadcast receiver registered for ADB_ACTION while a lifecycle owner is
 * alive. init attaches a new helper as an observer. onCreate registers the receiver only when the
 * owner is a Context. onDestroy unregisters it and drops the reference, so a later onCreate cannot
 * register it again.
 */
package qsbk.app.live.mock

import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * @Description: 通过adb广播的方式发送直播间websocket消息
 *
 * @See [LiveWebSocketAdbBroadcast]
 */
class DebugLiveWebSocketAdbBroadcastHelper : DefaultLifecycleObserver {

    private var mLiveWebSocketAdbBroadcastReceiver: LiveWebSocketAdbBroadcast? = LiveWebSocketAdbBroadcast()
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        val receiver = mLiveWebSocketAdbBroadcastReceiver
        // Registering needs a Context, so owners that are not one get no receiver at all.
        if (owner is Context && receiver != null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(LiveWebSocketAdbBroadcast.ADB_ACTION)
            owner.registerReceiver(receiver, intentFilter)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (owner is Context) {
            mLiveWebSocketAdbBroadcastReceiver?.let { owner.unregisterReceiver(it) }
        }
        mLiveWebSocketAdbBroadcastReceiver = null
    }

    companion object {
        @JvmStatic
        fun init(owner: LifecycleOwner) {
            // If the owner has already passed ON_CREATE, the lifecycle library replays onCreate
            // when the observer is added, so registration still happens.
            owner.lifecycle.addObserver(DebugLiveWebSocketAdbBroadcastHelper())
        }
    }
}
