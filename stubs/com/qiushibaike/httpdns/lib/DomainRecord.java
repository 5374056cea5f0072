package com.qiushibaike.httpdns.lib;

/** Stand-in for the HttpDNS library's resolved record (com.qiushibaike.httpdns). */
public class DomainRecord {
    public String domain;
    public String ip;
}
