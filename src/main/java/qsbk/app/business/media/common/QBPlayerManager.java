package qsbk.app.business.media.common;

import android.util.SparseArray;

/**
 * Keeps one player per player type; widgets of the same type take turns with it.
 */
public class QBPlayerManager {
    public static final int DEFAULT_PLAYER_TYPE = 1;

    private static QBPlayerManager sInstance;

    private final SparseArray<QBBasePlayer> mPlayers = new SparseArray<>();

    public static synchronized QBPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new QBPlayerManager();
        }
        return sInstance;
    }

    public QBBasePlayer getPlayer() {
        return getPlayer(DEFAULT_PLAYER_TYPE);
    }

    public QBBasePlayer getPlayer(int type) {
        QBBasePlayer player = mPlayers.get(type);
        if (player == null) {
            player = QBPlayerFactory.createPlayer();
            mPlayers.put(type, player);
        }
        return player;
    }

    /**
     * Releases every player, so the next getPlayer builds one of the current factory type.
     */
    public void reCreatePlayer() {
        for (int i = 0; i < mPlayers.size(); i++) {
            QBBasePlayer player = mPlayers.valueAt(i);
            player.stop();
            player.release();
        }
        mPlayers.clear();
    }
}
