package qsbk.app.business.media.video;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qsbk.app.business.media.common.QBBasePlayer;
import qsbk.app.business.media.common.QBPlayerManager;

/**
 * Hands the shared players to play widgets, one widget per player at a time, and remembers per
 * video URL where playback stopped and whether it played to the end.
 */
public class PlayWidgetManager {
    private static PlayWidgetManager sInstance;

    private static final Map<String, Long> sPositions = new HashMap<>();
    private static final Set<String> sCompleted = new HashSet<>();
    /** The widget that holds each player now. */
    private static final Map<QBBasePlayer, PlayWidget> sHolders = new HashMap<>();
    private static PlayWidget sPlayingWidget;

    public static synchronized PlayWidgetManager getInstance() {
        if (sInstance == null) {
            sInstance = new PlayWidgetManager();
        }
        return sInstance;
    }

    /**
     * Gives the widget the shared player of its type, taking it from the widget that held it.
     */
    public void setPlayer(PlayWidget widget) {
        QBBasePlayer player = QBPlayerManager.getInstance().getPlayer(widget.getPlayerType());
        PlayWidget holder = sHolders.get(player);
        if (holder != null && holder != widget && holder.getQBPlayer() == player) {
            if (holder.isPlaying()) {
                holder.stop();
            }
            holder.setPlayer(null);
        }
        sHolders.put(player, widget);
        widget.setPlayer(player);
    }

    /**
     * Only one widget plays at a time: the one that played before is paused.
     */
    public static void onPlayWidgetPlay(PlayWidget widget) {
        PlayWidget last = sPlayingWidget;
        if (last != null && last != widget && last.getQBPlayer() != widget.getQBPlayer() && last.isPlaying()) {
            last.pause();
        }
        sPlayingWidget = widget;
        if (widget.getQBPlayer() != null) {
            sHolders.put(widget.getQBPlayer(), widget);
        }
    }

    public static PlayWidget getPlayingWidget() {
        return sPlayingWidget;
    }

    public static void onPlayWidgetPause(PlayWidget widget) {
        if (sPlayingWidget == widget) {
            sPlayingWidget = null;
        }
    }

    public static boolean isPlayComplete(String video) {
        return !TextUtils.isEmpty(video) && sCompleted.contains(video);
    }

    public static void markVideoComplete(String video) {
        if (!TextUtils.isEmpty(video)) {
            sCompleted.add(video);
        }
    }

    public static void removeVideoComplete(String video) {
        if (video != null) {
            sCompleted.remove(video);
        }
    }

    public static long getPosition(String video) {
        Long position = video == null ? null : sPositions.get(video);
        return position == null ? 0 : position;
    }

    public static void putPosition(String video, long position) {
        if (!TextUtils.isEmpty(video)) {
            sPositions.put(video, position);
        }
    }

    public static void removePosition(String video) {
        if (video != null) {
            sPositions.remove(video);
        }
    }
}
