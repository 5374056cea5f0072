package qsbk.app.qycircle.audiotreehole.widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Where each audio was paused, so playing it again goes on from there; the last audio stored is
 * the current one.
 */
public class AudioPlayDurationSession {
    private static final Map<String, Long> sProgress = new HashMap<>();
    private static String sCurrent;

    public static synchronized void putAudioPlayProgress(String url, long position) {
        if (url == null) {
            return;
        }
        sProgress.put(url, position);
        sCurrent = url;
    }

    public static synchronized long getAudioPlayProgress(String url) {
        Long position = url == null ? null : sProgress.get(url);
        return position == null ? 0 : position;
    }

    /** Forgets where the current audio was paused. */
    public static synchronized void removeAudioPlayProgress() {
        if (sCurrent != null) {
            sProgress.remove(sCurrent);
            sCurrent = null;
        }
    }
}
