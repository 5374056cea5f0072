/*
 * Adds a retry watchdog to the feed player for stream content: a delayed runnable calls play()
 * again if the stream does not move forward in time. prepare() arms it for 10 seconds when
 * isVideo() is false. Every state change clears it and arms it for 5 seconds only while buffering.
 * stop() and every error clear it. Source errors are reported to mEventListener as the end of
 * playback instead of being retried.
 */
package qsbk.app.live.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import qsbk.app.core.utils.LogUtils;

/**
 * 直播列表播放
 *
 * @see FeedAutoPlayVideoView
 */
public class LiveAutoPlayVideoView extends FeedAutoPlayVideoView {

    public LiveAutoPlayVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LiveAutoPlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAutoPlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void prepare() {
        super.prepare();
        removeCallbacks(mRetryLivePullRunnable);
        if (!isVideo()) {
            // The first state change clears this 10 second timer, so it fires only if the player
            // reports no state at all.
            postDelayed(mRetryLivePullRunnable, 10000L);
        }
    }

    @Override
    public void stop() {
        super.stop();
        removeCallbacks(mRetryLivePullRunnable);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        super.onPlaybackStateChanged(state);
        removeCallbacks(mRetryLivePullRunnable);
        // Any state other than buffering leaves no retry pending; a stall that stays in buffering
        // for 5 seconds leads to play().
        if (state == Player.STATE_BUFFERING) {
            postDelayed(mRetryLivePullRunnable, 5000L);
        }
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException playbackError) {
        removeCallbacks(mRetryLivePullRunnable);
        if (!(playbackError instanceof ExoPlaybackException)) {
            super.onPlayerError(playbackError);
            return;
        }
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        // A source error is passed to mEventListener as STATE_ENDED and is not retried; other
        // ExoPlaybackException types go to the parent's error handling.
        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            if (mEventListener != null) {
                mEventListener.onPlaybackStateChanged(Player.STATE_ENDED);
            }
            return;
        }
        super.onPlayerError(error);
    }

    private Runnable mRetryLivePullRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("AutoPlayVideoView", "retry live pull object:" + mObject);
            play();
        }
    };
}
