/*
 * Viewer-side TRTC pull presenter. At init it swaps the given TextureView for a TXCloudVideoView
 * that shows the anchor. Other users' video goes into a local preview view, which is created when
 * needed and attached by the PK or mic presenter of a LiveBaseActivity. While that layout is not
 * ready, attachment is retried once a second. Opening a mic connection turns the camera on only
 * for type 3. Closing it, or a co-host turning video off, drops the preview view so a new one is
 * made next time. A forced stop also exits the room.
 */
package qsbk.app.live.presenter.stream.trtc

import android.view.TextureView

import androidx.fragment.app.FragmentActivity

import qsbk.app.core.utils.LogUtils
import qsbk.app.live.presenter.stream.OnStreamMediaListener
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.ui.LivePullActivity

/**
 * 直播拉流
 */
class TRTCLivePullStreamMediaPresenter(activity: FragmentActivity) : TRTCPullStreamMediaPresenter(activity) {

    /**
     * 用TXCloudVideoView替换原始的直播画面
     */
    override fun init(textureView: TextureView?, listener: OnStreamMediaListener?) {
        // Keeping the original view lets exchangeVideoView put the TXCloudVideoView in its place
        // in the layout.
        mOriginalRemoteVideoView = textureView
        mRemoteVideoView = generateTXCloudVideoView(mOriginalRemoteVideoView)
        //替换view
        exchangeVideoView(mOriginalRemoteVideoView, mRemoteVideoView)
        super.init(textureView, listener, false)
    }

    override fun enterRoom(roomId: String?) {
        super.enterRoom(roomId)
        // Makes the remote view fully opaque once the room has been entered.
        mRemoteVideoView?.alpha = 1f
    }

    override fun initMicConnect() {
        // Makes sure a preview view exists and starts attaching it before the parent's mic setup,
        // with no follow-up action.
        ensureLocalVideo(null)
        super.initMicConnect()
    }

    /**
     * Counts delayed setupVideoView attempts for the current preview view.
     */
    private var retryCount = 0

    private fun ensureLocalVideo(callback: Runnable?) {
        if (mLocalPreviewView == null) {
            mLocalPreviewView = generateTXCloudVideoView()
        }
        // Only an unattached view goes through setupVideoView; an attached one runs the callback
        // at once.
        if (mLocalPreviewView.parent == null) {
            setupVideoView(callback)
            retryCount = 0
        } else {
            callback?.run()
        }
    }

    private fun setupVideoView(callback: Runnable?) {
        LogUtils.d(TAG, "setupVideoView retryCount $retryCount")
        // Hosts that are not LiveBaseActivity attach nothing, and the callback does not run.
        if (mActivity is LiveBaseActivity) {
            if (mLocalPreviewView?.parent == null) {
                val activity = mActivity as LiveBaseActivity
                // PK mode is checked before the mic layout, so in PK the preview goes into the PK
                // presenter's remote slot.
                if (activity.isInPkMode) {
                    activity.mPkPresenter.resizePKCameraViewSize()
                    activity.mPkPresenter.setupRemoteVideo(mLocalPreviewView)
                    callback?.run()
                } else if (activity.mMicPresenter.isShowingMicUserInfo) {
                    activity.mMicPresenter.setupLocalVideo(mLocalPreviewView)
                    callback?.run()
                } else {
                    //界面还没准备好，最多重试10次
                    if (retryCount < 10) {
                        // Retries after 1000 ms; once the count reaches 10 no more retries are
                        // posted, the callback never runs and the view stays unattached.
                        postDelayed({ setupVideoView(callback) }, 1000)
                    }
                    retryCount++
                }
            }
        }
    }

    override fun openMicConnect(type: Int, channel: String?, anchorId: String, userId: String) {
        // Only type 3 counts as a video mic connection; every other type is audio only.
        val isVideoChannel = type == 3
        if (!isVideoChannel) {
            //非视频连麦，停止本地预览
            stopLocalPreview()
        }
        //视频连麦才开启摄像头
        muteLocalVideo(!isVideoChannel)
        //按本地状态开关麦克风
        muteLocalAudio(!mLocalAudioOpen)
        // Local camera, preview and mic state are set before the parent opens the connection.
        super.openMicConnect(type, channel, anchorId, userId)
    }

    override fun closeMicConnect() {
        stopLocalPreview()
        // Dropping the reference makes the next ensureLocalVideo create a fresh view.
        mLocalPreviewView = null
        super.closeMicConnect()
    }

    /**
     * For this user only the local camera flag and the preview change. For others, the anchor
     * renders into the main remote view and a co-host into the preview view once it is attached.
     */
    override fun onUserVideoAvailableCallback(userId: String?, available: Boolean) {
        if (isMe(userId)) {
            mLocalCameraOpen = available
            if (available) {
                startRemoteView(userId, mLocalPreviewView)
            }
        } else {
            mRemoteCameraOpen = available
            val isAnchor: Boolean = isAnchor(userId)
            LogUtils.d(TAG, "onUserVideoAvailableCallback isAnchor:$isAnchor")
            if (available) {
                if (isAnchor) {
                    startRemoteView(userId, mRemoteVideoView)
                } else {
                    // Rendering waits until the preview view has a parent, which may take delayed
                    // retries.
                    ensureLocalVideo(Runnable { startRemoteView(userId, mLocalPreviewView) })
                }
            } else {
                stopRemoteView(userId)
                // When the anchor turns video off, a LivePullActivity host switches to its common
                // live view; other hosts get no change.
                if (isAnchor) {
                    var activity: LivePullActivity? = null
                    if (mActivity is LivePullActivity) {
                        activity = mActivity as LivePullActivity
                    }
                    activity?.changeToCommonLiveView()
                } else {
                    if (mActivity is LiveBaseActivity) {
                        (mActivity as LiveBaseActivity).showLoadingBackground()
                    }
                    if (mActivity is LiveBaseActivity) {
                        (mActivity as LiveBaseActivity).mPkPresenter?.resizeNormalCameraViewSize()
                    }
                    //麦上用户关闭视频，释放此view
                    mLocalPreviewView = null
                }
            }
        }
    }

    override fun stopLive(force: Boolean) {
        super.stopLive(force)
        if (force) {
            // A normal stop only calls the parent; a forced stop also leaves the TRTC room.
            exitRoom()
        }
    }

    override fun canStartPublishCDNStream(): Boolean {
        // This presenter always allows starting a CDN stream.
        return true
    }
}
