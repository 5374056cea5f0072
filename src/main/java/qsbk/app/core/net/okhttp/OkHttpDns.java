/*
 * Resolves host names for OkHttp through an HTTP DNS manager first and falls back to the system
 * resolver when the manager has no address. Each address taken from the manager is remembered per
 * host in a small shared map, which getIpByHost reads. init sets up the manager once, choosing one
 * of two fetchers and whitelisting the given domains.
 */
package qsbk.app.core.net.okhttp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qiushibaike.httpdns.lib.AliFetch;
import com.qiushibaike.httpdns.lib.AppContext;
import com.qiushibaike.httpdns.lib.Fetch;
import com.qiushibaike.httpdns.lib.FetchResultListener;
import com.qiushibaike.httpdns.lib.HttpDNSManager;
import com.qiushibaike.httpdns.lib.QCloudFetcher;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    /**
     * The map is insertion-ordered and capped at 80 hosts: adding an 81st drops the oldest entry.
     * Re-putting an existing host updates its value without changing its position. All access
     * synchronizes on the map itself.
     */
    private static final LinkedHashMap<String, String> HOST_IP_MAP = new LinkedHashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 80;
        }
    };

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        String ip = HttpDNSManager.instance().getHttpDnsIp(host);
        if(!TextUtils.isEmpty(ip)){
            synchronized (HOST_IP_MAP) {
                HOST_IP_MAP.put(host, ip);
            }
            return Arrays.asList(InetAddress.getAllByName(ip));
        }else{
            // An empty or null answer falls back to the system resolver, and that result is not
            // recorded in the map.
            return SYSTEM.lookup(host);
        }
    }

    public static String getIpByHost(String host) {
        synchronized (HOST_IP_MAP) {
            return HOST_IP_MAP.get(host);
        }
    }

    public static void init(Context context, FetchResultListener listener,boolean useAli,List<String> domainWhite){
        // Returns early once a fetcher is set, so later calls with other lists or listeners have
        // no effect.
        if(HttpDNSManager.instance().getFetcher() != null){
            return;
        }
        AppContext.setDebug(false);
        if(domainWhite != null) {
            for (String domain : domainWhite) {
                addDomainWhite(domain);
            }
        }

        HttpDNSManager.instance().onCreate(context);
        Fetch fetch;
        if(useAli){
            fetch = new AliFetch();
        }else {
            fetch = new QCloudFetcher();
        }
        fetch.setResultListener(listener);
        HttpDNSManager.instance().setFetcher(fetch);
    }

    public static void addDomainWhite(String domain){
        try {
            Uri uri = Uri.parse(domain);
            AppContext.addWhite(uri.getHost());
        }catch (Throwable throwable){
            Log.e("OkHttpDns", "add domain white failed", throwable);
        }
    }
}
