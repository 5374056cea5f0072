package com.qiushibaike.httpdns.lib;

/** Stand-in for the HttpDNS library's result callback (com.qiushibaike.httpdns). */
public interface FetchResultListener {
    void onSuccess(DomainRecord domainRecord);

    void onFailure(String domain, Exception e);
}
