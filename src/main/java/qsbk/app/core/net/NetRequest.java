package qsbk.app.core.net;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import qsbk.app.core.provider.UserInfoProvider;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.DeviceUtilsWrapper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.Md5Utils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;

/**
 * The app's requests: one NetcoreRequest whose handler adds the common parameters (token, client,
 * version, device and the server-corrected time), keeps the renewed token and signs out on an
 * expired one.
 */
public class NetRequest implements NetcoreHandler {

    private static final String TAG = "NetRequest";
    private static final String LIVE_SALT = "live";
    private static volatile NetRequest sInstance;

    private final NetcoreRequest mNetcore;

    private NetRequest() {
        mNetcore = new NetcoreRequest(AppUtils.getInstance().getAppContext(), this);
    }

    public static NetRequest getInstance() {
        if (sInstance == null) {
            synchronized (NetRequest.class) {
                if (sInstance == null) {
                    sInstance = new NetRequest();
                }
            }
        }
        return sInstance;
    }

    public void get(String url, NetworkCallback callback) {
        mNetcore.get(url, callback);
    }

    public void get(String url, NetworkCallback callback, String tag) {
        mNetcore.get(url, callback, tag);
    }

    public void get(String url, NetworkCallback callback, String tag, boolean isSilent) {
        mNetcore.get(url, callback, tag, isSilent);
    }

    /** A GET that is cancelled when owner is destroyed. */
    public void get(LifecycleOwner owner, String url, NetworkCallback callback, String tag, boolean isSilent) {
        executeAsync(owner, url, com.android.volley.Request.Method.GET, callback, tag, isSilent);
    }

    public void post(String url, NetworkCallback callback) {
        mNetcore.post(url, callback);
    }

    public void post(String url, NetworkCallback callback, String tag) {
        mNetcore.post(url, callback, tag);
    }

    public void post(String url, NetworkCallback callback, String tag, boolean isSilent) {
        mNetcore.post(url, callback, tag, isSilent);
    }

    /**
     * Sends the request; with a lifecycle owner, the request is cancelled when the owner is
     * destroyed, so no callback reaches a dead screen.
     */
    public JsonObjectRequest executeAsync(LifecycleOwner owner, String url, int method, NetworkCallback callback,
                                          String tag, boolean isSilent) {
        final JsonObjectRequest request = mNetcore.executeAsync(url, method, callback, tag, isSilent);
        if (owner != null && request != null) {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                request.cancel();
            } else {
                // Requests are also sent from other threads (ARouter's interceptors); the observer
                // is added on the main thread, as Lifecycle asks.
                qsbk.app.core.utils.LifecycleWrapper.INSTANCE.addObserver(owner, new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner o) {
                        request.cancel();
                    }
                });
            }
        }
        return request;
    }

    public void cancelRequest(Object tag) {
        mNetcore.cancelRequest(tag);
    }

    /** Seconds to add to the device's clock to get the server's. */
    public long getTsGap() {
        return mNetcore.getTsGap();
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable throwable) {
        if (priority >= Log.ERROR) {
            LogUtils.e(tag, msg, throwable);
        } else {
            LogUtils.d(tag, msg);
        }
    }

    @Override
    public void updateToken(String token) {
        PrefKeys.INSTANCE.setToken(token);
        // one account: the me tab's session goes on with the renewed token too
        qsbk.app.model.me.UserInfo me = qsbk.app.QsbkApp.getLoginUserInfo();
        if (me != null) {
            me.token = token;
            qsbk.app.QsbkApp.getInstance().setCurrentUserToLocal();
        }
    }

    /**
     * The session has expired: it is dropped, the server's message is shown and the user is sent
     * to sign in again.
     */
    @Override
    public void logout(String message) {
        PrefKeys.INSTANCE.setToken("");
        UserInfoProvider provider = AppUtils.getInstance().getUserInfoProvider();
        if (provider != null) {
            provider.setUser(null);
        }
        // one account: the me tab's session ends with it
        if (qsbk.app.QsbkApp.isUserLogin()) {
            qsbk.app.QsbkApp.getInstance().logout();
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.Short(message);
        }
        Activity activity = AppUtils.getInstance().getAttachedActivity();
        if (provider != null && activity != null) {
            provider.toLogin(activity, 0);
        }
    }

    @Override
    public String handleRequestUrl(String url, Map<String, String> query, Map<String, String> body) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        for (Map.Entry<String, String> e : commonParams(getTsGap()).entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    private static Map<String, String> commonParams(long tsGap) {
        Map<String, String> params = new HashMap<>();
        String token = PrefKeys.INSTANCE.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("client", "android");
        params.put("ver", DeviceUtils.getAppVersion());
        params.put("did", DeviceUtilsWrapper.getDeviceId());
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000 + tsGap));
        return params;
    }

    /**
     * A page's address with the common parameters when its host is one of the app's own; any
     * other address comes back unchanged.
     */
    public static String handleRequestUrl(String url) {
        if (!UrlSwitcher.isSupportedHost(url)) {
            return url;
        }
        return getInstance().handleRequestUrl(url, null, null);
    }

    public static Map<String, String> getDefaultWebHeaders(String url) {
        return getDefaultWebHeaders(UrlSwitcher.isSupportedHost(url));
    }

    /**
     * Headers for loading a page; the session rides along only to the app's own hosts.
     */
    public static Map<String, String> getDefaultWebHeaders(boolean withSession) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client", "android");
        headers.put("X-Version", DeviceUtils.getAppVersion());
        if (withSession) {
            headers.put("X-Token", PrefKeys.INSTANCE.getToken());
            headers.put("X-Uid", UserInfoProviderHelper.getUserIdStr());
        }
        return headers;
    }

    public static String getLiveSalt() {
        return LIVE_SALT;
    }

    /** The salt of the service the address belongs to: the first label of its host. */
    public static String getSaltBySubdomain(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return LIVE_SALT;
        }
        int dot = host.indexOf('.');
        return dot > 0 ? host.substring(0, dot) : host;
    }

    /**
     * Adds params and the time (corrected by tsGap seconds) to the address, and signs them: sign is
     * the MD5 of the parameters sorted by name, as name=value joined by '&', followed by the salt.
     */
    public static String convertParams(String url, Map<String, String> params, long tsGap, String salt) {
        Uri uri = Uri.parse(url);
        TreeMap<String, String> all = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            all.put(name, uri.getQueryParameter(name));
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        all.put("ts", String.valueOf(System.currentTimeMillis() / 1000 + tsGap));
        StringBuilder text = new StringBuilder();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        builder.appendQueryParameter("sign", Md5Utils.encryptMD5(text + (salt != null ? salt : "")).toLowerCase());
        return builder.build().toString();
    }

}
