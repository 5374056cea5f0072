package qsbk.app.business.media.video;

import qsbk.app.business.media.common.QBBasePlayer;

/**
 * A view that plays video through a player it is given; auto-play helpers pick and drive it.
 */
public interface PlayWidget {
    void setPlayer(QBBasePlayer player);

    QBBasePlayer getQBPlayer();

    boolean isPlaying();

    void setSoundsEnable(boolean enable);

    void autoPlay();

    void pause();

    void stop();

    boolean isDisplayOnScreen();

    /**
     * Widgets of one type share one player from QBPlayerManager.
     */
    int getPlayerType();
}
