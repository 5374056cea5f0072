package com.qiushibaike.httpdns.lib;

/** Stand-in for the HttpDNS library's Tencent Cloud provider (com.qiushibaike.httpdns); it fetches nothing. */
public class QCloudFetcher extends Fetch {
}
