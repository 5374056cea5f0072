/*
 * Bridges ExoPlayer's player and analytics callbacks to an optional
 * OnStreamMediaPullStateListener, logging every event and sending many of them to QbStatService as
 * stat events whose ids are prefixed with "exo_". Only the first frame, video size, buffering,
 * ready and player-error events reach the state listener; the load, codec, underrun and surface
 * callbacks are only logged. The one piece of state is a buffering timer that is started on
 * entering the buffering state and cleared on any other state. Because the timer is read before
 * each state switch, the stat for a state change carries how long the previous buffering lasted.
 */
package qsbk.app.live.presenter.stream.exo

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.video.VideoSize

import java.io.IOException

import qsbk.app.core.stat.QbStatService
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.TimeDelta
import qsbk.app.live.presenter.stream.OnStreamMediaPullStateListener

/**
 * The state listener is nullable, so every forward uses a safe call and events are still logged
 * and counted when no listener is given.
 */
class ExoPlayerListener(private val stateListener: OnStreamMediaPullStateListener?) : Player.Listener, AnalyticsListener {

    /**
     * 缓冲开始后的计时
     */
    private var bufferingTimeDelta: TimeDelta? = null

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        LogUtils.d(TAG, "onPlayWhenReadyChanged playWhenReady: $playWhenReady, reason:$reason")
        onEventStat("onPlayWhenReadyChanged", playWhenReady.toString(), reason.toString(), "")
    }

    override fun onRenderedFirstFrame() {
        LogUtils.d(TAG, "onRenderedFirstFrame")
        onEventStat("onRenderedFirstFrame", "", "", "")
        // Zeros are passed for width and height; the real dimensions reach the listener separately
        // through onVideoSizeChanged.
        stateListener?.onRenderedFirstFrame(0, 0)
    }

    override fun onPlaybackStateChanged(state: Int) {
        // Read before the when below, so leaving buffering after 3 seconds reports the elapsed
        // seconds from getDeltaSecond, and when no timer is running the value is the string
        // "null".
        val bufferedTime = bufferingTimeDelta?.getDeltaSecond().toString()
        LogUtils.d(TAG, "onPlaybackStateChanged state: $state, bufferedTime: $bufferedTime")
        onEventStat("onPlaybackStateChanged", state.toString(), bufferedTime, "")
        when (state) {
            Player.STATE_BUFFERING -> {
                // A fresh timer on each buffering entry means repeated stalls are timed one at a
                // time, not added up.
                bufferingTimeDelta = TimeDelta()
                stateListener?.onBuffering()
            }
            Player.STATE_READY -> {
                // Ready is forwarded as onConnect before the timer is cleared.
                stateListener?.onConnect()
                bufferingTimeDelta = null
            }
            else -> {
                //其他状态，清空卡顿时间
                bufferingTimeDelta = null
            }
        }
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        LogUtils.e(TAG, "onLoadError error: ${error.message} wasCanceled: $wasCanceled")
        // The request URI goes into the third extra, so the stat records which load failed and
        // whether it was cancelled.
        onEventStat("onLoadError", error.message ?: "", wasCanceled.toString(), loadEventInfo.uri.toString())
    }

    override fun onPlayerError(playbackException: PlaybackException) {
        val error = playbackException as ExoPlaybackException
        LogUtils.e(TAG, "onPlayerError type: ${error.type}, msg: ${error.message}")
        // The ExoPlaybackException type is forwarded as the error code, with the message, before
        // the stat event is sent.
        stateListener?.onPlayerError(error.type, error.message)
        onEventStat("onPlayerError", "${error.type}", error.message ?: "", "")
    }


    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        LogUtils.d(TAG, "onLoadCanceled uri: ${loadEventInfo.uri}")
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        LogUtils.d(TAG, "onLoadCompleted uri: ${loadEventInfo.uri}")
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        LogUtils.d(TAG, "onLoadStarted uri: ${loadEventInfo.uri}")
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val width = videoSize.width
        val height = videoSize.height
        LogUtils.d(TAG, "onVideoSizeChanged $width/$height")
        stateListener?.onVideoSizeChanged(width, height)
        onEventStat("onVideoSizeChanged", "$width", "$height", "")
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        LogUtils.d(TAG, "onSurfaceSizeChanged width: $width, height: $height")
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        LogUtils.d(TAG, "onDroppedVideoFrames droppedFrames: $droppedFrames, elapsedMs: $elapsedMs")
        // Dropped frames and the span they were counted over go into the first and second extras.
        onEventStat("onDroppedVideoFrames", "$droppedFrames", "$elapsedMs", "")
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LogUtils.d(TAG, "onIsPlayingChanged isPlaying: $isPlaying")
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        LogUtils.d(TAG, "onUpstreamDiscarded mediaLoadData: ${mediaLoadData.dataType}")
    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
        LogUtils.e(TAG, "onAudioCodecError", audioCodecError)
    }

    override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {
        LogUtils.e(TAG, "onVideoCodecError", videoCodecError)
    }

    override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        LogUtils.d(TAG, "onAudioUnderrun bufferSize: $bufferSize, bufferSizeMs: $bufferSizeMs, elapsedSinceLastFeedMs: $elapsedSinceLastFeedMs")
    }

    /**
     * Every stat goes through here: an event id such as "onLoadError" is sent as
     * "exo_onLoadError", and unused extras are passed as empty strings.
     */
    private fun onEventStat(eventId: String, extra1: String, extra2: String, extra3: String) {
        QbStatService.onEvent("exo_$eventId", extra1, extra2, extra3)
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        private const val TAG = "StreamMediaPresenter"
    }
}
