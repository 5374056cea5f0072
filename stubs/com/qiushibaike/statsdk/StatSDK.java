package com.qiushibaike.statsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's in-house statistics SDK (com.qiushibaike.statsdk), which no registry
 * serves. Events are written to the log and kept in memory instead of being reported.
 */
public final class StatSDK {

    private static final String TAG = "StatSDK";
    private static boolean sDebug;
    private static final java.util.List<String[]> EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();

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
        String[] kept = new String[args.length + 1];
        kept[0] = event;
        System.arraycopy(args, 0, kept, 1, args.length);
        EVENTS.add(kept);
    }

    /** The arguments of each event of that name reported so far. */
    public static java.util.List<String[]> events(String event) {
        java.util.List<String[]> found = new java.util.ArrayList<>();
        for (String[] kept : EVENTS) {
            if (kept[0].equals(event)) {
                found.add(java.util.Arrays.copyOfRange(kept, 1, kept.length));
            }
        }
        return found;
    }

    public static void forceReport(Context context) {
    }
}
