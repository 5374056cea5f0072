/*
 * Holds the base URLs the app talks to and decides which hosts belong to the app. There are four
 * fixed domains (api, live, pay and static) plus a per-module map of default and debug domains.
 * initAllDomains replaces the hard-coded defaults with values saved through PrefKeys and fills
 * EXTENSION_DOMAIN_CACHE_MAP from EXTENSION_DOMAIN_MAP. A module therefore only gets a cache entry
 * if it is registered before that call. The setters ignore empty values and save the rest under
 * fixed PrefKeys names, so a switch is read back on the next initAllDomains. isSupportedHost and
 * getEnv read whatever domains are current.
 */
package qsbk.app.core.net;

import android.text.TextUtils;
import android.util.Pair;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.utils.PrefKeys;

public class UrlSwitcher {
    /**
     * 业务plugin的域名映射
     * key为模块key
     * pair.first:默认域名
     * pair.second:运行期调试目标域名
     */
    public static final Map<String, Pair<String, String>> EXTENSION_DOMAIN_MAP = new HashMap<>();

    /**
     * 运行时默认使用pair.first中的值，并缓存到此cache中;
     * 运行期间可以修改cache中的值后切换server，以达到server动态修改
     */
    public static final Map<String, String> EXTENSION_DOMAIN_CACHE_MAP = new HashMap<>();

    private static String sApiDomain = "https://api.live-host.example";
    private static String sLiveDomain = "https://live.live-host.example";
    private static String sPayDomain = "https://pay.live-host.example";
    private static String sStaticDomain = "https://static.live-host.example";

    /**
     * Returns the map field itself, so changes made through it affect isSupportedHost and
     * initExtensionMap.
     */
    public static Map<String, Pair<String, String>> getExtensionDomain() {
        return EXTENSION_DOMAIN_MAP;
    }

    /**
     * Gives the registered default (pair.first) and ignores any runtime value in the cache. The
     * key must already be registered through setExtensionDomain.
     */
    public static String getExtensionDomain(String key) {
        return EXTENSION_DOMAIN_MAP.get(key).first;
    }

    /**
     * Prefers the runtime value held in the cache and falls back to the registered default.
     */
    public static String getExtensionDomainCache(String key) {
        if (EXTENSION_DOMAIN_CACHE_MAP.containsKey(key)) {
            return EXTENSION_DOMAIN_CACHE_MAP.get(key);
        } else {
            return getExtensionDomain(key);
        }
    }

    public static void setExtensionDomain(String key, Pair<String, String> pair) {
        // Unlike the other setters, this one throws instead of returning quietly. Both pair values
        // must be non-empty. Replacing an existing key's pair leaves its cache entry unchanged.
        if (TextUtils.isEmpty(key) || pair == null
                || !isValidDomain(pair.first) || !isValidDomain(pair.second)) {
            throw new RuntimeException("Wrong key or pair values");
        }
        EXTENSION_DOMAIN_MAP.put(key, pair);
    }

    //key为模块key, 持久化时追加_server_domain后缀
    public static void setExtensionDomainCache(String key, String value) {
        // Empty values are dropped, so this path never puts an empty domain into the cache.
        if (!isValidDomain(value)) {
            return;
        }
        EXTENSION_DOMAIN_CACHE_MAP.put(key, value);
        // The saved name is the one initExtensionMap reads back. For example, module key "game" is
        // stored as "game_server_domain".
        updateDomainCacheIfDebug(key + "_server_domain", value);
    }

    /**
     * 根据url判断是否支持
     * - ends with community-host.example || live-host.example
     * - match any variable
     */
    public static boolean isSupportedHost(String url) {
        try {
            // A malformed URL throws here, and the catch below then yields false.
            String host = new URL(url).getHost();
            // 主域名 *.community-host.example/*.live-host.example
            if (host.endsWith(".community-host.example") || host.endsWith(".live-host.example")) {
                return true;
            }

            // Each configured base URL admits its whole parent domain. Switching sApiDomain to
            // another host therefore also admits that host's sibling subdomains.
            if (isMatchMainDomain(host, sApiDomain) || isMatchMainDomain(host, sLiveDomain)
                    || isMatchMainDomain(host, sPayDomain) || isMatchMainDomain(host, sStaticDomain)) {
                return true;
            }

            // 业务变量domain
            for (String moduleKey : EXTENSION_DOMAIN_MAP.keySet()) {
                Pair<String, String> pair = EXTENSION_DOMAIN_MAP.get(moduleKey);
                // Only the default domain is matched; pair.second and cached values are not
                // consulted.
                String regex = (pair != null ? pair.first : null);
                if (isMatchMainDomain(host, regex)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * 主域名 host 相匹配：二级域名相同
     * @param baseRegex 和 regex 相对应的 api domain
     */
    private static boolean isMatchMainDomain(String host, String baseRegex) throws Exception {
        if (!TextUtils.isEmpty(baseRegex)) {
            String authority = new URL(baseRegex).getHost();
            String secondDomain = authority.substring(authority.indexOf(".") + 1);
            return host.equals(secondDomain) || host.endsWith("." + secondDomain);
        }
        return false;
    }

    /**
     * Call this after modules are registered. Each domain keeps its hard-coded default when
     * PrefKeys has nothing saved for its name.
     */
    public static void initAllDomains() {
        sApiDomain = getDomainCacheIfDebug("server_domain", "https://api.live-host.example");
        sLiveDomain = getDomainCacheIfDebug("live_server_domain", "https://live.live-host.example");
        sPayDomain = getDomainCacheIfDebug("pay_domain", "https://pay.live-host.example");
        sStaticDomain = getDomainCacheIfDebug("static_domain", "https://static.live-host.example");

        initExtensionMap();
    }

    //初始化业务plugin对应的host并更新cache
    public static void initExtensionMap() {
        // Overwrites the cache entry for every registered key. Keys present only in the cache are
        // left alone.
        for (String key : EXTENSION_DOMAIN_MAP.keySet()) {
            String defaultValue = EXTENSION_DOMAIN_MAP.get(key).first;
            String value = getDomainCacheIfDebug(key + "_server_domain", defaultValue);
            EXTENSION_DOMAIN_CACHE_MAP.put(key, value);
        }
    }

    public static String getApiDomain() {
        return sApiDomain;
    }

    /**
     * Empty input is ignored. Otherwise the value takes effect at once and is saved under
     * "server_domain", which initAllDomains reads back. The live, pay and static setters below
     * work the same way with their own names.
     */
    public static void setApiDomain(String apiDomain) {
        if (!isValidDomain(apiDomain)) {
            return;
        }
        sApiDomain = apiDomain;
        updateDomainCacheIfDebug("server_domain", apiDomain);
    }

    public static String getLiveDomain() {
        return sLiveDomain;
    }

    public static void setLiveDomain(String liveDomain) {
        if (!isValidDomain(liveDomain)) {
            return;
        }
        sLiveDomain = liveDomain;
        updateDomainCacheIfDebug("live_server_domain", liveDomain);
    }

    public static String getPayDomain() {
        return sPayDomain;
    }

    public static void setPayDomain(String payDomain) {
        if (!isValidDomain(payDomain)) {
            return;
        }
        sPayDomain = payDomain;
        updateDomainCacheIfDebug("pay_domain", payDomain);
    }

    public static String getStaticDomain() {
        return sStaticDomain;
    }

    public static void setStaticDomain(String staticDomain) {
        if (!isValidDomain(staticDomain)) {
            return;
        }
        sStaticDomain = staticDomain;
        updateDomainCacheIfDebug("static_domain", staticDomain);
    }

    /**
     * Rejects only null or empty strings; it does not check the format.
     */
    private static boolean isValidDomain(String url){
        return !TextUtils.isEmpty(url);
    }

    public static boolean isValidUrl(String url){
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static String getDomainCacheIfDebug(String key, String defaultValue) {
        return PrefKeys.INSTANCE.getValue(key, defaultValue);
    }

    private static void updateDomainCacheIfDebug(String key, String value) {
        PrefKeys.INSTANCE.setValue(key, value);
    }

    /*
     * 是否使用测试环境服务器
     */
    public static boolean isInTestEnvironment() {
        // Any result from getEnv other than "production" counts as a test environment.
        return !"production".equals(getEnv());
    }

    //获取环境类型: api域名含test时取协议后的首段, 否则为production
    public static String getEnv() {
        String apiDomain = getApiDomain();
        String prefix = "production";
        if (!TextUtils.isEmpty(apiDomain) && apiDomain.contains("test")) {
            int start = 0;
            if (apiDomain.startsWith("https://")) {
                start = 8;
            } else if (apiDomain.startsWith("http://")) {
                start = 7;
            }
            int end = apiDomain.indexOf(".");
            if (start > 0 && end != -1) {
                prefix = apiDomain.substring(start, end);
            }
        }
        return prefix;
    }
}
