package com.qiushibaike.httpdns.lib;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the HttpDNS library's settings holder (com.qiushibaike.httpdns), which no registry
 * serves: the context it was started with, the debug flag and the whitelisted hosts.
 */
public final class AppContext {

    private static Context sContext;
    private static boolean sDebug;
    private static final Set<String> WHITE = new HashSet<>();

    private AppContext() {
    }

    static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void addWhite(String host) {
        WHITE.add(host);
    }
}
