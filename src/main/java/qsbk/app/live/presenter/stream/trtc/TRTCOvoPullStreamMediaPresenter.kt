/*
 * Sets up the one-on-one pull screen. The given TextureView and whichever of the two ovo
 * TextureViews it is not become the local and remote views, each wrapped in a generated
 * TXCloudVideoView. The base pull init then runs muted. Entering a room hides the remote container
 * unless the room matches the current TRTC params.
 */
package qsbk.app.live.presenter.stream.trtc

import android.text.TextUtils
import android.view.TextureView
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import qsbk.app.live.R
import qsbk.app.live.presenter.stream.OnStreamMediaListener

class TRTCOvoPullStreamMediaPresenter(
    activity: FragmentActivity
) : TRTCPullStreamMediaPresenter(activity) {

    override fun init(textureView: TextureView?, listener: OnStreamMediaListener?) {
        mOriginalLocalPreviewView = textureView
        // 本地预览
        mLocalPreviewView = generateTXCloudVideoView(textureView)
        exchangeVideoView(mOriginalLocalPreviewView, mLocalPreviewView)
        // 远端播放
        mOriginalRemoteVideoView = findViewById(
            if (textureView!!.id == R.id.live_ovo_aty_ttv_preview) {
                R.id.live_ovo_aty_ttv
            } else {
                R.id.live_ovo_aty_ttv_preview
            }
        )
        mRemoteVideoView = generateTXCloudVideoView(mOriginalRemoteVideoView)
        exchangeVideoView(mOriginalRemoteVideoView, mRemoteVideoView)
        // true mutes the ExoPlayer that the base init creates.
        super.init(textureView, listener, true)
    }

    override fun enterRoom(roomId: String?) {
        (mRemoteVideoView?.parent as? ViewGroup)?.apply {
            val isSameRoom = TextUtils.equals(roomId, mTRTCParams?.strRoomId)
            // Example: entering room A while params hold A keeps alpha 1; entering B, or a
            // non-null id with no params yet, sets alpha 0.
            alpha = if (isSameRoom) 1f else 0f
        }
        super.enterRoom(roomId)
    }

}
