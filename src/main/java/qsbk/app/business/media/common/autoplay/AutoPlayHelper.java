package qsbk.app.business.media.common.autoplay;

import qsbk.app.business.media.video.PlayWidget;

/**
 * Decides which widget of a list plays by itself: when auto-play is enabled the widget found on
 * screen plays and the one playing before stops; when it is disabled the playing widget pauses.
 */
public abstract class AutoPlayHelper {
    protected PlayWidget mPlayingWidget;

    protected Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            checkAutoPlay();
        }
    };

    /** Schedules a check of what should play. */
    public abstract void updateAutoPlayState();

    public abstract PlayWidget findPlayWidget();

    public abstract boolean autoPlayEnable();

    protected void onAutoPlay(PlayWidget widget) {
        if (widget != null) {
            widget.autoPlay();
        }
    }

    /**
     * Records the widget that plays now, when playback was moved to it by other means.
     */
    public void setPlayingWidget(PlayWidget widget) {
        mPlayingWidget = widget;
    }

    protected void checkAutoPlay() {
        if (!autoPlayEnable()) {
            if (mPlayingWidget != null && mPlayingWidget.isPlaying()) {
                mPlayingWidget.pause();
            }
            return;
        }
        PlayWidget target = findPlayWidget();
        if (target != mPlayingWidget && mPlayingWidget != null && mPlayingWidget.isPlaying()) {
            mPlayingWidget.stop();
        }
        mPlayingWidget = target;
        if (target != null && !target.isPlaying()) {
            onAutoPlay(target);
        }
    }
}
