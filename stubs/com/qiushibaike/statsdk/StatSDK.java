package com.qiushibaike.statsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's in-house statistics SDK (com.qiushibaike.statsdk), which no registry
 * serves. Events are written to the log instead of being reported.
 */
public final class StatSDK {

    private static final String TAG = "StatSDK";
    private static boolean sDebug;

    private StatSDK() {
    }

    public static void init(String appKey, Context context) {
        Log.d(TAG, "init " + appKey);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setAppInfo(String version, String productName, String channel) {
        Log.d(TAG, "app " + productName + " " + version + " " + channel);
    }

    public static void setHeaderExtras(String channel, String oaid, String deviceId) {
    }

    public static void onEvent(Context context, String event, String... args) {
        Log.d(TAG, "event " + event + " " + java.util.Arrays.toString(args));
    }

    public static void forceReport(Context context) {
    }
}
