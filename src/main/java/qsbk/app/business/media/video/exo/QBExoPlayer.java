/*
 * Plays a video on ExoPlayer with media read through VideoCacheHelper's cache data sources,
 * reporting progress as the play states inherited from BaseVideoPlayer. The ExoPlayer is made on
 * the first start and gets the mute, loop and TextureView settings stored until then; after that
 * those setters pass straight through. Its listener maps ExoPlayer's playback state and
 * play-when-ready flag to PLAYING, BUFFERING, PAUSED or COMPLETED, while start, stop, reset and
 * errors set PREPARING or IDLE themselves. mPreparedUri lets start tell a new source from a resume
 * of the one already prepared.
 */
package qsbk.app.business.media.video.exo;

import android.net.Uri;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.video.VideoSize;

import qsbk.app.QsbkApp;
import qsbk.app.business.media.video.BaseVideoPlayer;
import qsbk.app.business.media.common.exception.IQBPlayException;
import qsbk.app.business.media.video.cache.VideoCacheHelper;

/**
 * The player on ExoPlayer. Videos are read through the video cache, so what VideoCacheHelper
 * preloaded plays without waiting.
 */
public class QBExoPlayer extends BaseVideoPlayer {
    private ExoPlayer mExoPlayer;
    private TextureView mTextureView;
    /** The source that the ExoPlayer has been prepared with; null when it holds none. */
    private Uri mPreparedUri;

    /**
     * Both the playback state and the play-when-ready flag feed one mapping, since a change in
     * either can change the resulting play state.
     */
    private final Player.Listener mListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            updateState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            updateState();
        }

        @Override
        public void onRenderedFirstFrame() {
            onFirstFrameRendered();
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Sizes with a zero side, as reported while no video size is known, are not passed on.
            if (videoSize.width > 0 && videoSize.height > 0) {
                QBExoPlayer.this.onVideoSizeChanged(videoSize.width, videoSize.height);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // After an error the prepared source is forgotten, so the next start prepares it
            // again.
            mPreparedUri = null;
            changeStateTo(STATE_IDLE);
            onPlayError(new IQBPlayException(error.errorCode, error.getMessage(), error));
        }
    };

    /**
     * Settings made before creation were only stored in fields, so they are applied here; the
     * media source factory routes every item through the cache.
     */
    private ExoPlayer getExoPlayer() {
        if (mExoPlayer == null) {
            mExoPlayer = new ExoPlayer.Builder(QsbkApp.mContext)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(VideoCacheHelper.getDataSourceFactory()))
                    .build();
            mExoPlayer.addListener(mListener);
            mExoPlayer.setVolume(mMute ? 0f : 1f);
            mExoPlayer.setRepeatMode(mLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            if (mTextureView != null) {
                mExoPlayer.setVideoTextureView(mTextureView);
            }
        }
        return mExoPlayer;
    }

    /** Maps ExoPlayer's state onto the play states of IQBPlayer. */
    private void updateState() {
        if (mExoPlayer == null) {
            return;
        }
        boolean playWhenReady = mExoPlayer.getPlayWhenReady();
        switch (mExoPlayer.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                changeStateTo(playWhenReady ? STATE_BUFFERING : STATE_PAUSED);
                break;
            case Player.STATE_READY:
                changeStateTo(playWhenReady ? STATE_PLAYING : STATE_PAUSED);
                break;
            case Player.STATE_ENDED:
                changeStateTo(STATE_COMPLETED);
                break;
            // ExoPlayer's IDLE is not mapped; stop, reset and errors set IDLE directly.
            default:
                break;
        }
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        mTextureView = textureView;
        if (mExoPlayer != null) {
            mExoPlayer.setVideoTextureView(textureView);
        }
    }

    @Override
    public void start() {
        if (getDataSource() == null) {
            return;
        }
        ExoPlayer player = getExoPlayer();
        // A different source, or a player left idle by stop or an error, is loaded and prepared;
        // e.g. calling start twice with the same URI prepares once, and the second call just
        // resumes.
        if (!dataSourceUri.equals(mPreparedUri) || player.getPlaybackState() == Player.STATE_IDLE) {
            player.setMediaItem(MediaItem.fromUri(dataSourceUri));
            player.prepare();
            mPreparedUri = dataSourceUri;
            changeStateTo(STATE_PREPARING);
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        // Sets play-when-ready in every branch; the listener then moves the state on to BUFFERING
        // or PLAYING.
        player.play();
    }

    @Override
    public void pause() {
        if (mExoPlayer != null) {
            mExoPlayer.pause();
        }
        // The state is set without waiting for ExoPlayer to report back, but idle and completed
        // are kept.
        if (state != STATE_IDLE && state != STATE_COMPLETED) {
            changeStateTo(STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        }
        mPreparedUri = null;
        changeStateTo(STATE_IDLE);
    }

    @Override
    public void reset() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
            // Unlike stop, the media item is also removed, so the player holds no source.
            mExoPlayer.clearMediaItems();
        }
        mPreparedUri = null;
        changeStateTo(STATE_IDLE);
    }

    @Override
    public void release() {
        super.release();
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mListener);
            mExoPlayer.release();
            mExoPlayer = null;
        }
        mPreparedUri = null;
        state = STATE_IDLE;
    }

    @Override
    public void seekTo(long timeInMs) {
        if (mExoPlayer != null) {
            // Negative times are clamped, so -200 seeks to 0.
            mExoPlayer.seekTo(Math.max(0, timeInMs));
        }
    }

    @Override
    public long getCurrentPosition() {
        return mExoPlayer == null ? 0 : mExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mExoPlayer == null) {
            return 0;
        }
        long duration = mExoPlayer.getDuration();
        // ExoPlayer gives C.TIME_UNSET while the duration is unknown; 0 is returned instead, so
        // callers read 0 as unknown.
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
        if (mExoPlayer != null) {
            mExoPlayer.setVolume(mute ? 0f : 1f);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mExoPlayer != null) {
            mExoPlayer.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }
}
