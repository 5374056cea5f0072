package com.qiushibaike.httpdns.lib;

import android.content.Context;

/**
 * Stand-in for the maker's HttpDNS library (com.qiushibaike.httpdns), which no registry serves.
 * It resolves nothing itself, so every host falls back to the system resolver; reports are dropped.
 */
public final class HttpDNSManager {

    private static final HttpDNSManager INSTANCE = new HttpDNSManager();
    private Fetch mFetcher;

    public static HttpDNSManager instance() {
        return INSTANCE;
    }

    public void onCreate(Context context) {
        AppContext.setContext(context.getApplicationContext());
    }

    public Fetch getFetcher() {
        return mFetcher;
    }

    public void setFetcher(Fetch fetch) {
        mFetcher = fetch;
    }

    /** The address HttpDNS knows for the host; the stand-in knows none. */
    public String getHttpDnsIp(String host) {
        return null;
    }

    public void reportOK(String domain, String ip) {
    }

    public void reportError(String domain, String ip) {
    }
}
