package qsbk.app;

import android.os.SystemClock;

import qsbk.app.utils.LogUtil;

/**
 * Notes how the app was started (the first screen or service to run) and when.
 */
public class AppStat {

    private static String sStartSource;
    private static long sStartTime;

    public static synchronized void reportAppStart(String source) {
        if (sStartSource != null) {
            return;
        }
        sStartSource = source;
        sStartTime = SystemClock.elapsedRealtime();
        LogUtil.d("AppStat", "app started by " + source + " at " + sStartTime);
    }
}
