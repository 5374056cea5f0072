/*
 * A player that loads nothing, shared through the single instance F. Its play states change
 * through the inherited changeStateTo. Texture and seek calls are ignored, position and duration
 * are zero, and mute and loop are only stored.
 */
package qsbk.app.business.media.video;

import android.net.Uri;
import android.view.TextureView;

import qsbk.app.business.media.common.QBBasePlayer;

/**
 * A player that plays nothing: it only goes through the play states, for items in a video list
 * that show a picture in a player's place.
 */
public class FakePlayer extends QBBasePlayer {
    public static final FakePlayer F = new FakePlayer();

    private boolean mMute;
    private boolean mLoop;

    @Override
    public String getDataSource() {
        return dataSourceUri == null || Uri.EMPTY.equals(dataSourceUri) ? null : dataSourceUri.toString();
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void start() {
        // Goes straight to playing from any state, with no preparing or buffering step, because
        // nothing is loaded.
        changeStateTo(STATE_PLAYING);
    }

    @Override
    public void pause() {
        // Only a playing player moves to paused; pausing when idle or completed leaves the state
        // as it is.
        if (state == STATE_PLAYING) {
            changeStateTo(STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        changeStateTo(STATE_IDLE);
    }

    @Override
    public void reset() {
        changeStateTo(STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        // Unlike BaseVideoPlayer, this counts only the playing state as playing, not preparing or
        // buffering.
        return state == STATE_PLAYING;
    }

    @Override
    public void seekTo(long timeInMs) {
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    @Override
    public boolean isLoop() {
        return mLoop;
    }
}
