/*
 * Sends JSON requests through Volley and turns each outcome into NetworkCallback events. The get,
 * post and delete shortcuts call executeAsync, which wraps execute with two listeners. The success
 * listener reads the server's err field, renews the token, tracks clock skew and reports DNS
 * results. The error listener maps Volley errors to messages. executeSync passes a RequestFuture
 * as both listeners instead. execute checks connectivity, splits params into query or body, lets
 * the optional NetcoreHandler rewrite the URL, cancels earlier requests with the same tag and
 * queues the request on a lazily built queue.
 */
package qsbk.app.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiushibaike.httpdns.lib.HttpDNSManager;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import qsbk.app.core.R;
import qsbk.app.core.net.okhttp.OkHttpDns;
import qsbk.app.core.net.okhttp.OkHttpNetwork;
import qsbk.app.core.net.okhttp.OkHttpVolley;
import qsbk.app.core.net.ssl.SSLUtils;

/**
 * 网络请求
 */
public class NetcoreRequest {
    private static final String TAG = "NetcoreRequest";//logcat log tag

    private final Context mContext;//framework上下文

    /**
     * Optional, and every use is null-checked, so without a handler nothing is logged, no token is
     * renewed, no logout happens and the URL is not rewritten.
     */
    private NetcoreHandler mHandler;//handler

    /**
     * Only ever added to in this class, by the ts_diff of each err -9999 response; callers read it
     * through getTsGap.
     */
    private long mTsGap = 0;//当前时间与服务器时间的偏差值

    public NetcoreRequest(Context context) {
        this(context, null);
    }

    public static String getDomain(String url) {
        URI uri;
        String host = null;
        try {
            uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(host) && (host.matches("[\\d.]+") || "localhost".equalsIgnoreCase(host)))
            host = null;
        return host;
    }
    public NetcoreRequest(Context context, NetcoreHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void logd(String tag, String msg) {
        if (mHandler != null) {
            mHandler.log(Log.DEBUG, tag, msg, null);
        }
    }

    public void loge(String tag, String msg, Throwable throwable) {
        if (mHandler != null) {
            mHandler.log(Log.ERROR, tag, msg, throwable);
        }
    }

    public long getTsGap() {
        return mTsGap;
    }

    public void setHandler(NetcoreHandler handler) {
        mHandler = handler;
    }

    /**
     * OkHttp网络库作为Volley的网络层
     */
    private RequestQueue mRequestQueue;

    /**
     * Built once, under the instance lock, with OkHttpNetwork as transport; cancelRequest acts
     * only on this queue, not on SSL queues.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = OkHttpVolley.newRequestQueue(mContext, new OkHttpNetwork());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    /**
     * A null or empty tag falls back to TAG, so all such requests share one tag and are cancelled
     * together.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Each call builds a new queue whose socket factory comes from SSLUtils with the raw resource
     * and password; nothing is cached.
     */
    public synchronized RequestQueue getSslRequestQueue(int rawResId, String password, int connectTimeoutMs) {
        HurlStack stack = new HurlStack(null, SSLUtils.newSslSocketFactory(mContext, rawResId, password));
        return Volley.newRequestQueue(mContext, stack);
    }

    public <T> void addToSslRequestQueue(Request<T> req, String tag, int rawResId, String password,
                                         int connectTimeoutMs) {
        RequestQueue queue = getSslRequestQueue(rawResId, password, connectTimeoutMs);
        // The queue serves this one request, so it is stopped as soon as a request on it finishes.
        queue.addRequestFinishedListener(finished -> queue.stop());
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        queue.add(req);
    }

    /**
     * A null tag, or a queue not yet created, leaves only the log line.
     */
    public void cancelRequest(Object tag) {
        logd(TAG, "cancelRequest: tag = " + tag);

        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void get(String url, NetworkCallback callback) {
        get(url, callback, null);
    }

    public void get(String url, NetworkCallback callback, String tag) {
        executeAsync(url, Request.Method.GET, callback, tag, false);
    }

    public void get(String url, NetworkCallback callback, String tag, boolean isSilent) {
        executeAsync(url, Request.Method.GET, callback, tag, isSilent);
    }

    public void post(String url, NetworkCallback callback) {
        post(url, callback, null);
    }

    public void post(String url, NetworkCallback callback, String tag) {
        executeAsync(url, Request.Method.POST, callback, tag, false);
    }

    public void post(String url, NetworkCallback callback, String tag, boolean isSilent) {
        executeAsync(url, Request.Method.POST, callback, tag, isSilent);
    }

    public void delete(String url, NetworkCallback callback) {
        delete(url, callback, null);
    }

    public void delete(String url, NetworkCallback callback, String tag) {
        executeAsync(url, Request.Method.DELETE, callback, tag, false);
    }

    public void delete(String url, NetworkCallback callback, String tag, boolean isSilent) {
        executeAsync(url, Request.Method.DELETE, callback, tag, isSilent);
    }

    /**
     * A body counts as success only when err is 0; optInt gives 0 for a missing err, so a body
     * without it also succeeds.
     */
    public JsonObjectRequest executeAsync(String url, int method, NetworkCallback callback, String tag, boolean isSilent) {
        return execute(url, method, callback, response -> {
            logd(TAG, "executeAsync: url = " + callback.url + "\nresponse = " + response);

            // The host-to-IP pair from OkHttpDns is reported good here and bad in the error
            // listener. The report is skipped when getDomain gives null or no IP is returned.
            String domain = getDomain(callback.url);
            String localIp = OkHttpDns.getIpByHost(domain);
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(localIp)) {
                HttpDNSManager.instance().reportOK(domain, localIp);
            }

            try {
                int err = response.optInt("err");
                String errMsg = response.optString("err_msg");
                // The renewed token is passed on before err is checked, so it applies to failed
                // responses too.
                String newToken = response.optString("renew_token", "");
                if (!TextUtils.isEmpty(newToken)) {
                    if (mHandler != null) {
                        mHandler.updateToken(newToken);
                    }
                }

                if (err == 0) {
                    onSuccess(callback, response);
                } else {
                    // For -401 the handler logs the user out; for -9999 ts_diff is added to
                    // mTsGap. Both cases still end in onFailed with the server's err and err_msg.
                    if (-401 == err) {//token过期
                        if (mHandler != null) {
                            mHandler.logout(errMsg);
                        }
                    } else if (-9999 == err) {//系统当前时间与服务器时间的偏差
                        String tsDiff = response.optString("ts_diff");
                        if (!TextUtils.isEmpty(tsDiff)) {
                            mTsGap += Long.parseLong(tsDiff);
                        }
                    }
                    onFailed(callback, err, errMsg, isSilent);
                }
            } catch (Exception e) {
                loge(TAG, "executeAsync error: url = " + callback.url, e);
                onFailed(callback, 1, e.getMessage(), isSilent);
            }

            onFinished(callback);
        }, error -> {
            loge(TAG, "executeAsync error: url = " + callback.url, error);

            String domain = getDomain(callback.url);
            String localIp = OkHttpDns.getIpByHost(domain);
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(localIp)) {
                HttpDNSManager.instance().reportError(domain, localIp);
            }

            // errCode becomes 1 for ServerError, for ParseError, or for other errors with status
            // 400 or above; otherwise it is 0. statusCode stays 0 when no response arrived.
            int statusCode = 0;
            int errCode = 0;
            String errMsg = error.getMessage();
            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
            if (error instanceof ServerError) {
                errMsg = mContext.getString(R.string.net_server_crash);
                errCode = 1;
            } else if (error instanceof TimeoutError) {
                errMsg = mContext.getString(R.string.net_request_timeout);
            } else if (error instanceof NoConnectionError) {
                errMsg = mContext.getString(R.string.net_state_error);
            } else if (error instanceof NetworkError) {
                errMsg = mContext.getString(R.string.net_error);
            } else if (error instanceof AuthFailureError) {
                errMsg = mContext.getString(R.string.net_auth_fail);
            } else if (error instanceof ParseError) {
                errMsg = mContext.getString(R.string.net_parse_error);
                errCode = 1;
            } else if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                errCode = 1;
            }
            // Only when no message was chosen, the response body is parsed as JSON for its
            // err_msg.
            if (TextUtils.isEmpty(errMsg) && error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    errMsg = new JSONObject(new String(error.networkResponse.data)).optString("err_msg");
                } catch (Exception e) {
                    loge(TAG, "executeAsync error: url = " + callback.url, e);
                }
            }
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = mContext.getString(R.string.net_server_error);
            }
            // The status is always appended: a timeout with no response ends in "(0)", and a
            // ServerError with status 500 ends in "(500)".
            errMsg += "(" + statusCode + ")";

            onFailed(callback, errCode, errMsg, isSilent);

            onFinished(callback);
        }, tag, isSilent);
    }

    /**
     * Blocks for up to 5000 ms and returns the parsed body, or null on timeout, interruption or
     * request error. Because the future fills both listener slots, a queued request gives the
     * callback onPreExecute but not onSuccess, onFailed or onFinished.
     */
    public JSONObject executeSync(String url, int method, NetworkCallback callback, String tag,
                                  boolean isSilent) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        execute(url, method, callback, future, future, tag, isSilent);

        try {
            JSONObject response = future.get(5000L, TimeUnit.MILLISECONDS);
            logd(TAG, "executeSync: url = " + url + "\nresponse = " + response);
            return response;
        } catch (Throwable t) {
            loge(TAG, "executeSync error: url = " + url, t);
        }

        return null;
    }

    public JsonObjectRequest execute(String url, int method, NetworkCallback callback, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener, String tag, boolean isSilent) {
        if (TextUtils.isEmpty(url) || callback == null) {
            throw new IllegalArgumentException("request url or callback can not be null");
        }

        // When offline, failure code 0 is reported at once and null is returned; nothing is
        // queued.
        if (!isNetworkAvailable()) {
            onFailed(callback, 0,
                    mContext.getString(R.string.network_not_well), isSilent);
            onFinished(callback);
            return null;
        }

        Map<String, String> params = callback.getParams();
        if (params == null) {
            params = new HashMap<>();
        } else {
            // Drops a null key, which org.json's JSONObject(Map) rejects.
            params.remove(null);
        }

        Map<String, String> query = new HashMap<>();
        Map<String, String> requestBody = new HashMap<>();
        JSONObject requestObj = null;
        // POST and DELETE send params as a JSON body. Other methods put them in the query map,
        // which reaches the URL only through the handler's handleRequestUrl.
        if (method == Request.Method.POST || method == Request.Method.DELETE) {
            requestBody.putAll(params);
            requestObj = new JSONObject(requestBody);
            logd(TAG, "execute: url = " + url + ", requestBody = " + requestObj);
        } else {
            query.putAll(params);
        }

        // The rewritten URL is stored on the callback, so the listeners log and resolve the URL
        // actually sent.
        if (mHandler != null) {
            url = mHandler.handleRequestUrl(url, query, requestBody);
            callback.url = url;
        }

        // A tagged request cancels earlier ones still queued under the same tag, so the newest one
        // wins.
        if (!TextUtils.isEmpty(tag)) {
            cancelRequest(tag);
        }

        onPreExecute(callback);

        // Headers are read from the callback when the network layer runs the request, not when it
        // is built.
        JsonObjectRequest request = new JsonObjectRequest(method, url, requestObj, listener, errorListener) {
            /**
             * 设置请求头
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = callback.getHeaders();
                return headers == null ? new HashMap<String, String>() : headers;
            }
        };
        // The timeout is 5000 ms, with one retry and multiplier 1; Volley adds timeout times
        // multiplier on retry, so the second attempt gets 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        addToRequestQueue(request, tag);
        return request;
    }

    private void onPreExecute(NetworkCallback callback) {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    private void onSuccess(NetworkCallback callback, JSONObject json) {
        if (callback != null) {
            callback.onSuccess(json);
        }
    }

    private void onFinished(NetworkCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Silent requests and empty messages skip the toast, but the callback is told in every case.
     */
    private void onFailed(NetworkCallback callback, int code, String errMsg, boolean isSilent) {
        if (!TextUtils.isEmpty(errMsg) && !isSilent) {
            toast(errMsg);
        }

        if (callback != null) {
            callback.onFailed(code, errMsg);
        }
    }

    private void toast(String errMsg) {
        // Toasts must be shown on the main thread, so a call from another thread re-posts itself
        // to the main looper and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> toast(errMsg));
            return;
        }
        Toast toast = Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * A missing ConnectivityManager, or no active connected network, counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
