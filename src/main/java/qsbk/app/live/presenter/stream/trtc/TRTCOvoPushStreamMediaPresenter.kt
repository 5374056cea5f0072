/*
 * Sets up the same local and remote view pairing as the ovo pull presenter, wrapping the given
 * TextureView and its ovo counterpart in generated TXCloudVideoViews, then runs the base push
 * init.
 */
package qsbk.app.live.presenter.stream.trtc

import android.view.TextureView

import androidx.fragment.app.FragmentActivity

import qsbk.app.live.R

class TRTCOvoPushStreamMediaPresenter(
    activity: FragmentActivity
) : TRTCPushStreamMediaPresenter(activity) {

    override fun init(textureView: TextureView?, listener: TRTCCloudImplListener?) {
        mOriginalLocalPreviewView = textureView
        // 本地预览
        mLocalPreviewView = generateTXCloudVideoView(textureView)
        exchangeVideoView(mOriginalLocalPreviewView, mLocalPreviewView)
        // 远端预览
        mOriginalRemoteVideoView = findViewById(
            if (textureView!!.id == R.id.live_ovo_aty_ttv_preview) {
                R.id.live_ovo_aty_ttv
            } else {
                R.id.live_ovo_aty_ttv_preview
            }
        )
        mRemoteVideoView = generateTXCloudVideoView(mOriginalRemoteVideoView)
        exchangeVideoView(mOriginalRemoteVideoView, mRemoteVideoView)
        super.init(textureView, listener)
    }
}
