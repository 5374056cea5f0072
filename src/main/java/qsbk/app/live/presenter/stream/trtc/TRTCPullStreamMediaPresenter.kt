/*
 * Plays a stream either through ExoPlayer into the original remote TextureView or through TRTC
 * into the generated remote TXCloudVideoView. Each startLive call chooses the path and swaps the
 * two views with exchangeVideoView to match. The three-argument init must run first to create the
 * player; without mOriginalRemoteVideoView no player exists, and the ExoPlayer path plays nothing.
 * deInit swaps the views back, releases the player, then runs the base teardown.
 */
package qsbk.app.live.presenter.stream.trtc

import android.net.Uri
import android.text.TextUtils
import android.view.TextureView

import androidx.fragment.app.FragmentActivity

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

import qsbk.app.core.media.ExoPlayerHelper
import qsbk.app.core.utils.LogUtils
import qsbk.app.live.presenter.stream.OnStreamMediaListener
import qsbk.app.live.presenter.stream.OnStreamMediaPullListener
import qsbk.app.live.presenter.stream.OnStreamMediaPullStateListener
import qsbk.app.live.presenter.stream.exo.ExoPlayerListener
import qsbk.app.live.ui.ovo.OvoUserActivity

open class TRTCPullStreamMediaPresenter(activity: FragmentActivity) :
    TRTCPushStreamMediaPresenter(activity), OnStreamMediaPullListener {
    /**
     * Null until init creates it and again after deInit; every use is null-safe.
     */
    private var mVideoPlayer: SimpleExoPlayer? = null
    /**
     * Assigned only together with mVideoPlayer, so deInit's removeListener runs only when the
     * player exists.
     */
    private lateinit var mVideoPlayerListener: ExoPlayerListener

    fun init(
        textureView: TextureView?,
        streamMediaListener: OnStreamMediaListener?,
        mute: Boolean
    ) {
        super.init(textureView, streamMediaListener)
        // A second init call keeps the existing player, and a missing remote TextureView leaves no
        // player at all.
        if (mVideoPlayer != null || mOriginalRemoteVideoView == null) {
            return
        }
        // The cast throws if a non-null listener is not an OnStreamMediaPullStateListener.
        mVideoPlayerListener = ExoPlayerListener(streamMediaListener as OnStreamMediaPullStateListener?)
        mVideoPlayer = ExoPlayerHelper.createExoPlayer().apply {
            addListener(mVideoPlayerListener)
            // Loops the current item; a muted player keeps volume 0.
            repeatMode = Player.REPEAT_MODE_ONE
            if (mute) setVolume(0F)
        }
    }

    override fun isPlaying(): Boolean {
        // True while ExoPlayer plays, or whenever TRTC params exist.
        return mVideoPlayer?.isPlaying ?: false || mTRTCParams != null
    }

    override fun startLive(liveUrl: String?, roomId: String, showType: Int, streamType: Int) {
        // Each call starts with the ExoPlayer stopped, whichever path follows.
        stopLive(true)
        LogUtils.d("StreamMediaPresenter", "startLive $liveUrl, roomId $roomId, showType $showType, streamType $streamType")
        onEventStat("startLive", liveUrl, roomId, "$showType:$streamType")
        // Example: showType 2 with streamType 1 takes the ExoPlayer path, as does any showType
        // with streamType 0; showType 1 with streamType 1 goes through TRTC.
        if (showType == 2 || streamType == 0) {
            // TRTC停止
            exitRoom()
            // 开启本地预览
            if (mLocalCameraOpen && mLocalCameraEnabled) {
                // Local preview restarts only when the camera is both open and enabled.
                startLocalPreview()
            }
            // ExoPlayer播放
            if (!TextUtils.isEmpty(liveUrl)) {
                // 交换视频播放容器
                exchangeVideoView(mRemoteVideoView, mOriginalRemoteVideoView)
                mVideoPlayer?.apply {
                    setVideoTextureView(mOriginalRemoteVideoView)
                    setMediaItem(MediaItem.fromUri(Uri.parse(liveUrl)))
                    prepare()
                    play()
                }
            }
        } else {
            // 交换视频播放容器
            exchangeVideoView(mOriginalRemoteVideoView, mRemoteVideoView)
            // TRTC播放
            switchRole(false)
            // 开启本地预览
            if (mLocalCameraOpen && mLocalCameraEnabled) {
                startLocalPreview()
            }
            if (mActivity is OvoUserActivity) {
                // Only the one-on-one user screen mutes remote audio here.
                muteAllRemoteAudio(true)
            }
            muteLocalVideo(true)
            // 进入房间
            if (mTRTCParams == null || TextUtils.equals(roomId, mTRTCParams?.strRoomId)) {
                enterRoom(roomId)
            } else {
                switchRoom(roomId)
            }
        }
    }

    override fun initMicConnect() {
        // 交换视频播放容器
        exchangeVideoView(mOriginalRemoteVideoView, mRemoteVideoView)
        super.initMicConnect()
    }

    override fun stopLive(force: Boolean) {
        // force is only logged; the player stops either way, and TRTC is left untouched.
        LogUtils.d("StreamMediaPresenter", "stopLive playing ${mVideoPlayer?.isPlaying}, force $force")
        mVideoPlayer?.stop()
    }

    override fun setVolume(volume: Float) {
        // Converts a fraction to the integer overload by truncation, e.g. 0.5f gives 50 and 0.999f
        // gives 99.
        setVolume((volume * 100).toInt())
    }

    override fun deInit() {
        // Reverses the TRTC-path swap before the player is released.
        exchangeVideoView(mRemoteVideoView, mOriginalRemoteVideoView)
        mVideoPlayer?.apply {
            removeListener(mVideoPlayerListener)
            stop()
            release()
        }
        mVideoPlayer = null
        super.deInit()
    }

}
