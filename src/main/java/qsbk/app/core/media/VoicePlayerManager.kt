/*
 * Plays one voice clip at a time through a single, lazily built ExoPlayer and reports its state to
 * whoever started the latest clip. play tells the previous caller to stop, stores the new callback
 * weakly, then loads and prepares the uri. State changes and errors arrive through the
 * Player.Listener overrides and are passed on to the stored callback if it is still reachable.
 */
package qsbk.app.core.media

import android.net.Uri
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import java.lang.ref.WeakReference

object VoicePlayerManager : Player.Listener {

    /**
     * Every method has an empty default body, so callers override only the events they need.
     */
    interface VoicePlayCallback {
        fun onPlay() {}
        fun onBuffering() {}
        fun onComplete() {}
        fun onStop() {}
    }

    private val internalPlayer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ExoPlayerHelper.createExoPlayer().apply {
            this@VoicePlayerManager?.also {
                addListener(it)
            }
        }
    }

    /**
     * Held weakly so a closed screen's callback can be collected; after that, events are dropped.
     */
    private var callbackRef: WeakReference<VoicePlayCallback>? = null

    fun play(uri: Uri, callback: VoicePlayCallback) {
        // The previous caller hears onStop before its callback is replaced, because the shared
        // player is about to switch clips.
        callbackRef?.get()?.onStop()
        callbackRef = WeakReference(callback)
        internalPlayer.apply {
            setMediaItem(MediaItem.fromUri(uri))
            playWhenReady = true
            prepare()
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when(playbackState) {
            ExoPlayer.STATE_IDLE -> {
                //播放空闲（停止）
                callbackRef?.get()?.onStop()
            }
            ExoPlayer.STATE_BUFFERING -> {
                //缓冲中
                callbackRef?.get()?.onBuffering()
            }
            ExoPlayer.STATE_READY -> {
                //准备就绪且 playWhenReady为true时才算开始播放
                if (internalPlayer.playWhenReady) {
                    callbackRef?.get()?.onPlay()
                }
            }
            ExoPlayer.STATE_ENDED -> {
                //播放结束，
                callbackRef?.get()?.onStop()
                callbackRef?.get()?.onComplete()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        //播放失败

        callbackRef?.get()?.onStop()
    }

    fun stop() {
        internalPlayer.stop()
    }

}
