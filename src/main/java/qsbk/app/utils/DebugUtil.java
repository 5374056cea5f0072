package qsbk.app.utils;

import android.util.Log;

/**
 * Debug-only logging and checks. {@link #DEBUG} turns on the checks that release builds skip.
 */
public class DebugUtil {

    public static boolean DEBUG = false;

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
