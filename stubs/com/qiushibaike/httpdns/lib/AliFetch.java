package com.qiushibaike.httpdns.lib;

/** Stand-in for the HttpDNS library's Aliyun provider (com.qiushibaike.httpdns); it fetches nothing. */
public class AliFetch extends Fetch {
}
