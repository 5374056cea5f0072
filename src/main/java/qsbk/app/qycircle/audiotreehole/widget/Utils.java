package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.util.Log;

/**
 * Small helpers of the audio widgets.
 */
final class Utils {
    private static final String TAG = "qsbk.audio";

    private Utils() {
    }

    static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Milliseconds as minutes and seconds, e.g. 65000 gives "01:05". */
    static String formatTime0(long time) {
        long seconds = time / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as seconds, e.g. 65000 gives 65". */
    static String formatTime1(long time) {
        return (time / 1000) + "\"";
    }

    static void logi(String message) {
        Log.i(TAG, message);
    }
}
