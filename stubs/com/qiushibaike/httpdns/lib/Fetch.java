package com.qiushibaike.httpdns.lib;

/**
 * Stand-in for the HttpDNS library's provider base class (com.qiushibaike.httpdns), which no
 * registry serves.
 */
public abstract class Fetch {

    protected FetchResultListener mResultListener;

    public void setResultListener(FetchResultListener listener) {
        mResultListener = listener;
    }
}
