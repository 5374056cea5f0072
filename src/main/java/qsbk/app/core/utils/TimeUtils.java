package qsbk.app.core.utils;

import java.util.Locale;

public class TimeUtils {
    /** Milliseconds left as mm:ss, or h:mm:ss from an hour on. */
    public static String secToHour(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
