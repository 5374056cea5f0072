package qsbk.app.business.media.video;

import android.net.Uri;

import qsbk.app.business.media.common.QBBasePlayer;

/**
 * What the system-player and ExoPlayer players share: the source as a string, the mute and loop
 * settings, and "playing" meaning preparing, buffering or playing.
 */
public abstract class BaseVideoPlayer extends QBBasePlayer {
    protected boolean mMute;
    protected boolean mLoop;

    @Override
    public String getDataSource() {
        return dataSourceUri == null || Uri.EMPTY.equals(dataSourceUri) ? null : dataSourceUri.toString();
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PREPARING || state == STATE_BUFFERING || state == STATE_PLAYING;
    }

    @Override
    public boolean isMute() {
        return mMute;
    }

    @Override
    public boolean isLoop() {
        return mLoop;
    }
}
