/*
 * Chooses the player engine from a static type: FFMPEG gives a SimpleQBVideoPlayer, and any other
 * value, including the default 0, gives a QBExoPlayer.
 */
package qsbk.app.business.media.common;

import qsbk.app.business.media.video.SimpleQBVideoPlayer;
import qsbk.app.business.media.video.exo.QBExoPlayer;
import qsbk.app.utils.SharePreferenceUtils;

public class QBPlayerFactory {
    public static final String TAG = "QBPlayerFactory";

    public static final int EXO = 0;
    public static final int FFMPEG = 1;

    private static int mPlayerType;

    public static QBBasePlayer createPlayer() {
        if (getCurrentPlayerType() == FFMPEG) {
            return new SimpleQBVideoPlayer();
        } else {
            return new QBExoPlayer();
        }
    }

    public static int getCurrentPlayerType() {
        return mPlayerType;
    }

    /**
     * The type is stored before reCreatePlayer() runs, and afterwards the "player_core_setting"
     * preference is set to true.
     */
    public static void setCurrentPlayerType(int type) {
        mPlayerType = type;
        QBPlayerManager.getInstance().reCreatePlayer();
        SharePreferenceUtils.setSharePreferencesValue("player_core_setting", true);
    }
}
