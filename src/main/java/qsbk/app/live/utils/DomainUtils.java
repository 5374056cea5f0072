/*
 * Refreshes the app's server domains at runtime in two network steps. First it fetches a config
 * file and takes the entry for this app's channel, or the "key" entry, then decodes and decrypts
 * it into a domain-config URL. If that yields nothing, it falls back to the cached URL. That URL
 * is requested, and its "domain" object updates the API, live, pay, static and extension domains
 * in UrlSwitcher and adds them to OkHttpDns's allowed domains. A successful URL that differs from
 * the cached one is saved and triggers a config-info refresh.
 */
package qsbk.app.live.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.utils.UrlSafeBase64;

import org.json.JSONObject;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.okhttp.OkHttpDns;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AESCipherUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;

public class DomainUtils {
    private static final String TAG = "iknow";

    /**
     * Changes only the fallback passed to getDomainConfigCustom, so it must run before
     * refreshDomain to affect that refresh.
     */
    public static void setDefaultUrl(String defaultUrl) {
        DEFAULT_URL = defaultUrl;
    }

    private static String DEFAULT_URL = "https://api.liveapp.example/v1/domain/conf";

    //aes key
    private static final String AES_KEY = "YOUR_AES_KEY_HERE";
    /**
     * The key and IV are used together only in getDomainConfig to decrypt the online key.
     */
    private static final String IV = "YOUR_AES_IV_HERE";

    public static void refreshDomain(final Context context) {
        // 调试情况下优先使用本地配置
        if (PrefKeys.INSTANCE.getLocalNetworkConfigFirst() && UrlSwitcher.isInTestEnvironment()) {
            LogUtils.e(TAG, "refreshDomain: local network config first, return");
            return;
        }

        getOnlineKeyFromOss(context);
    }

    private static void getOnlineKeyFromOss(final Context context) {
        String url = "https://config.liveapp.example/app.conf";

        // The timestamp makes each request's tag unique.
        NetRequest.getInstance().get(url, new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                String onlineKey = response.optString(DeviceUtils.getAppChannelPrefix(context));
                // If the channel-prefixed entry is missing or empty, the generic "key" entry is
                // used.
                onlineKey = TextUtils.isEmpty(onlineKey) ? response.optString("key") : onlineKey;
                getDomainConfig(onlineKey);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                QbStatService.onEvent("domain_online_key_failed", errorCode, message);
            }
        }, "online_key_" + System.currentTimeMillis(), true);
    }

    private static void getDomainConfig(String onlineKey) {
        // The cached config URL comes from preferences, with DEFAULT_URL as the fallback.
        String cacheUrl = PrefKeys.INSTANCE.getDomainConfigCustom(DEFAULT_URL);
        LogUtils.e(TAG, "decode cache url " + cacheUrl);
        String newUrl = null;
        try {
            QbStatService.onEvent("domain_online_key", onlineKey);
            Log.e(TAG, "decode key " + onlineKey);
            // An empty key skips decryption; any decode or decrypt error is logged and reported,
            // leaving newUrl null.
            if (!TextUtils.isEmpty(onlineKey)) {
                byte[] encryptedData = UrlSafeBase64.decode(onlineKey);
                byte[] data = AESCipherUtils.decrypt(AES_KEY.getBytes(), encryptedData, IV);
                newUrl = new String(data);
                LogUtils.e(TAG, "decode key result " + newUrl);
            }
        } catch (Throwable e) {
            Log.e(TAG, "decode error " + e);
            QbStatService.onEvent("domain_online_key_parse_error", onlineKey, e.getMessage());
        }

        // An empty key or a failed decryption therefore falls back to the cached URL.
        if (TextUtils.isEmpty(newUrl)) {
            newUrl = cacheUrl;
        }
        if (!TextUtils.isEmpty(newUrl)) {
            if (UrlSwitcher.isInTestEnvironment()) {
                // In the test environment, "//api." in the URL becomes "//test1." at the same
                // place.
                newUrl = newUrl.replace("//api.", "//test1.");
                LogUtils.e(TAG, "getDomainConfig: in test env, update second domain: url = %s", newUrl);
            }
            // The request URL is built with the salt chosen for the URL's subdomain.
            String requestUrl = NetRequest.convertParams(newUrl, null, 0, NetRequest.getSaltBySubdomain(newUrl));
            final String finalNewUrl = newUrl;
            NetRequest.getInstance().get(requestUrl, new Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    updateDomain(response.optJSONObject("domain"));
                    // The URL is saved and the config refreshed only when it differs from the
                    // cache, so a successful cache fallback is not written again; in the test
                    // environment the rewritten URL is the one saved.
                    if (!TextUtils.equals(finalNewUrl, cacheUrl)) {
                        PrefKeys.INSTANCE.setDomainConfig(finalNewUrl);
                        ConfigInfoUtil.instance().updateConfigInfo(true);
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    QbStatService.onEvent("domain_conf_failed", errorCode, message);
                }
            }, "domain_conf_" + System.currentTimeMillis(), true);
        }
    }

    private static void updateDomain(JSONObject domainObj) {
        // With no "domain" object in the response, all current domains stay unchanged.
        if (domainObj == null) {
            return;
        }

        try {
            LogUtils.d(TAG, domainObj.toString(4));
        } catch (Exception e) {
        }

        String apiUrl = domainObj.optString("api");
        if (!TextUtils.isEmpty(apiUrl)) {
            apiUrl = addProtocolIfNeed(apiUrl);
            UrlSwitcher.setApiDomain(apiUrl);
        }

        String liveUrl = domainObj.optString("live");
        if (!TextUtils.isEmpty(liveUrl)) {
            liveUrl = addProtocolIfNeed(liveUrl);
            UrlSwitcher.setLiveDomain(liveUrl);
        }

        String payUrl = domainObj.optString("pay");
        if (!TextUtils.isEmpty(payUrl)) {
            payUrl = addProtocolIfNeed(payUrl);
            UrlSwitcher.setPayDomain(payUrl);
        }

        String staticUrl = domainObj.optString("static");
        if (!TextUtils.isEmpty(staticUrl)) {
            staticUrl = addProtocolIfNeed(staticUrl);
            UrlSwitcher.setStaticDomain(staticUrl);
        }

        // The current getters are added, so a domain missing from the response is still allowed
        // under its existing value.
        OkHttpDns.addDomainWhite(UrlSwitcher.getApiDomain());
        OkHttpDns.addDomainWhite(UrlSwitcher.getLiveDomain());
        OkHttpDns.addDomainWhite(UrlSwitcher.getPayDomain());
        OkHttpDns.addDomainWhite(UrlSwitcher.getStaticDomain());

        // For each extension name, everything up to and including the first underscore is dropped
        // before lookup: "a_b" is read as "b", while a name with no underscore, or one starting
        // with it, is used whole.
        for (String domainName : UrlSwitcher.getExtensionDomain().keySet()) {
            String key = domainName;
            int index = domainName.indexOf("_");
            if (index > 0) {
                key = domainName.substring(index + 1);
            }

            String domain = domainObj.optString(key);
            if (!TextUtils.isEmpty(domain)) {
                // Extension domains are cached as given, without addProtocolIfNeed.
                UrlSwitcher.setExtensionDomainCache(domainName, domain);
                OkHttpDns.addDomainWhite(domain);
            }
        }
    }

    private static String addProtocolIfNeed(String url) {
        if (!UrlSwitcher.isValidUrl(url) && !url.startsWith("wss://")) {
            url = "https://" + url;
        }
        return url;
    }
}
