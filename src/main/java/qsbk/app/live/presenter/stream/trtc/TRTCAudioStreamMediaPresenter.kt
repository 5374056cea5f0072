/*
 * An audio-only TRTC presenter built on the push presenter. After init it turns on volume
 * evaluation with 300, prepares the mic before opening a mic connection, switches role together
 * with muting, and maps a 0.0–1.0 volume onto the integer volume setter.
 */
package qsbk.app.live.presenter.stream.trtc

import android.view.TextureView

import androidx.fragment.app.FragmentActivity

import qsbk.app.live.presenter.stream.OnStreamMediaAudioListener
import qsbk.app.live.presenter.stream.OnStreamMediaListener

class TRTCAudioStreamMediaPresenter(activity: FragmentActivity) : TRTCPushStreamMediaPresenter(activity), OnStreamMediaAudioListener {

    override fun init(textureView: TextureView?, streamMediaListener: OnStreamMediaListener?) {
        super.init(textureView, streamMediaListener)
        //开启音量回调
        enableAudioVolumeEvaluation(300)
    }

    override fun openMicConnect(type: Int, channel: String?, anchorId: String?, userId: String?) {
        // initMicConnect must run before the parent opens the connection.
        initMicConnect()
        super.openMicConnect(type, channel, anchorId, userId)
    }

    override fun muteLocalAudio(mute: Boolean) {
        //开麦时切换为主播角色，闭麦时切回观众
        switchRole(!mute)
        // The role is switched first, so unmuting happens as anchor and muting leaves the user as
        // audience.
        super.muteLocalAudio(mute)
    }

    override fun setVolume(volume: Float) {
        // Scales and truncates, so 0.5 becomes 50 and 0.257 becomes 25.
        setVolume((100 * volume).toInt())
    }
}
