/*
 * Plays a video on the system MediaPlayer, drawing onto the surface of a TextureView, and reports
 * progress through the play states inherited from BaseVideoPlayer. The MediaPlayer is made on the
 * first start. Its listeners turn preparation, completion, errors, the first frame and size
 * changes into state changes and callbacks. mPrepared decides whether start only resumes or resets
 * and prepares the data source again; stop, errors and release clear it. The surface follows the
 * TextureView's texture lifecycle and is handed to the MediaPlayer whenever both exist.
 */
package qsbk.app.business.media.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import qsbk.app.QsbkApp;
import qsbk.app.business.media.common.exception.IQBPlayException;

/**
 * The player on the system MediaPlayer, used when the player setting is not ExoPlayer.
 */
public class SimpleQBVideoPlayer extends BaseVideoPlayer implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private Surface mSurface;
    /**
     * True once onPrepared has run for the current preparation; seek, position and duration are
     * only asked of the MediaPlayer while it is set.
     */
    private boolean mPrepared;

    /**
     * Creates the MediaPlayer once and wires its listeners; later calls return the same instance
     * until release clears it.
     */
    private MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    // Playback only begins if nothing changed the state while preparing, so a
                    // pause during preparation keeps the video from starting once it is ready.
                    if (state == STATE_PREPARING) {
                        mp.start();
                        changeStateTo(STATE_PLAYING);
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With looping on the video restarts by itself, so the state only becomes
                    // COMPLETED when looping is off.
                    if (!mLoop) {
                        changeStateTo(STATE_COMPLETED);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mPrepared = false;
                    changeStateTo(STATE_IDLE);
                    onPlayError(new IQBPlayException(what, "MediaPlayer error " + what + "/" + extra, null));
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        onFirstFrameRendered();
                    }
                    return false;
                }
            });
            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    SimpleQBVideoPlayer.this.onVideoSizeChanged(width, height);
                }
            });
        }
        return mMediaPlayer;
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        // The old view stops reporting its texture events to this player before the new view is
        // taken.
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
        mTextureView = textureView;
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
            // If the new view's texture already exists, its availability callback has passed, so
            // the surface is made now.
            if (textureView.getSurfaceTexture() != null) {
                setSurface(new Surface(textureView.getSurfaceTexture()));
            }
        } else {
            setSurface(null);
        }
    }

    private void setSurface(Surface surface) {
        // Each Surface wraps one texture and is released when replaced, so at most one is held at
        // a time.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = surface;
        // Before the MediaPlayer exists the surface is only kept; start passes it on when
        // preparing.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void start() {
        if (getDataSource() == null) {
            return;
        }
        MediaPlayer player = getMediaPlayer();
        // Once prepared, the player resumes from where it stands without loading the source again.
        if (mPrepared) {
            player.start();
            changeStateTo(STATE_PLAYING);
            return;
        }
        try {
            // Otherwise the MediaPlayer is reset and given the source, surface, looping and volume
            // kept so far, then prepared asynchronously; onPrepared starts it.
            player.reset();
            player.setDataSource(QsbkApp.mContext, dataSourceUri);
            player.setSurface(mSurface);
            player.setLooping(mLoop);
            player.setVolume(mMute ? 0f : 1f, mMute ? 0f : 1f);
            changeStateTo(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            // A source that cannot be set leaves the player idle and reports the failure with code
            // -1.
            changeStateTo(STATE_IDLE);
            onPlayError(new IQBPlayException(-1, e.getMessage(), e));
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Idle and completed states are kept, so pausing a stopped or finished video does not show
        // it as paused.
        if (state != STATE_IDLE && state != STATE_COMPLETED) {
            changeStateTo(STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            // reset returns the MediaPlayer to its idle state, so the next start must set the
            // source and prepare again.
            mMediaPlayer.reset();
        }
        mPrepared = false;
        changeStateTo(STATE_IDLE);
    }

    @Override
    public void reset() {
        stop();
    }

    @Override
    public void release() {
        super.release();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        state = STATE_IDLE;
    }

    @Override
    public void seekTo(long timeInMs) {
        if (mMediaPlayer != null && mPrepared) {
            // MediaPlayer takes an int of milliseconds, so the long is narrowed.
            mMediaPlayer.seekTo((int) timeInMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        setSurface(null);
        // Returning true lets the TextureView release the SurfaceTexture itself once the Surface
        // built on it has been released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
