/*
 * Declares the contract the video players here meet. Callers set a source by path or Uri and drive
 * playback with start, pause, stop, reset and release. They read the position and duration in
 * milliseconds and set the mute and loop flags. The integer play state can be read, and listeners
 * can be registered for its changes.
 */
package qsbk.app.business.media.common;

import android.net.Uri;
import android.view.TextureView;

import qsbk.app.business.media.common.exception.IQBPlayException;

/**
 * A video player. Play states: 0 idle, 1 preparing, 2 buffering, 3 playing, 4 paused, 5 completed.
 */
public interface IQBPlayer {
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_BUFFERING = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_COMPLETED = 5;

    void setDataSource(String path);

    void setDataSource(Uri videoUri);

    String getDataSource();

    void changeStateTo(int newState);

    int getPlayState();

    void addOnEventListener(OnEventListener l);

    void removeOnEventListener(OnEventListener l);

    void setVideoTextureView(TextureView textureView);

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(long timeInMs);

    long getCurrentPosition();

    long getDuration();

    void mute(boolean mute);

    boolean isMute();

    void setLoop(boolean loop);

    boolean isLoop();

    /**
     * Listeners registered with addOnEventListener get errors, play-state changes given as old and
     * new values, source changes, the first rendered frame and video size changes.
     */
    interface OnEventListener {
        void onError(IQBPlayException e);

        void onPlayStateChanged(IQBPlayer player, int oldState, int newState);

        void onDataSourceChanged(Uri uri);

        void onFirstFrameRendered(IQBPlayer player);

        void onVideoSizeChanged(IQBPlayer player, int width, int height);
    }
}
