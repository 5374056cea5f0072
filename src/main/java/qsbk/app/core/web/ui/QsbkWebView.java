package qsbk.app.core.web.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.plugin.PluginProxy;
import qsbk.app.core.web.route.IWebResponse;

/**
 * The app's WebView with its JS bridge, the object {@value #BRIDGE} in the page:
 * <ul>
 * <li>exec(model, action, callbackId, args) runs a plugin, for a page of the app's own hosts; it
 * answers through Interface.onNativeResp(callbackId, result);</li>
 * <li>the app asks the page through Interface.onNativeReq(model, action, requestId, args), and
 * the page answers with onWebResp(requestId, json);</li>
 * <li>close() and finish() reach the host's QsbkWebChromeClient.</li>
 * </ul>
 */
public class QsbkWebView extends WebView {

    public static final String BRIDGE = "QsbkJsBridge";
    private static final String TAG = "QsbkWebView";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, IWebResponse> mRequests = new HashMap<>();
    private PluginProxy mPluginProxy;
    private WebChromeClient mChromeClient;
    private int mRequestId;

    public QsbkWebView(Context context) {
        super(context);
    }

    public QsbkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QsbkWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the page up to run scripts and connects the bridge to the host and its plugins. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(WebInterface context, Map<String, Class<? extends Plugin>> pluginMap) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mPluginProxy = new PluginProxy(context, this, pluginMap);
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        mChromeClient = client;
    }

    /** Asks the page to carry out action of model; its answer goes to callback. */
    public void reqWeb(String model, String action, String args, IWebResponse callback) {
        String requestId = "req_" + (++mRequestId);
        if (callback != null) {
            mRequests.put(requestId, callback);
        }
        loadUrl("javascript:Interface.onNativeReq(" + JSONObject.quote(model) + "," + JSONObject.quote(action) + ","
                + JSONObject.quote(requestId) + "," + JSONObject.quote(args != null ? args : "") + ")");
    }

    /** Lets the plugins go and stops the page; the view is not usable afterwards. */
    public void onDestroy() {
        if (mPluginProxy != null) {
            mPluginProxy.onDestroy();
            mPluginProxy = null;
        }
        mRequests.clear();
        removeJavascriptInterface(BRIDGE);
        stopLoading();
    }

    /** Called by the page; runs on the main thread. */
    class Bridge {
        @JavascriptInterface
        public void exec(String model, String action, String callbackId, String args) {
            mMainHandler.post(() -> {
                if (mPluginProxy != null && UrlSwitcher.isSupportedHost(getUrl())) {
                    mPluginProxy.exec(model, action, callbackId, args);
                }
            });
        }

        @JavascriptInterface
        public void onWebResp(String requestId, String data) {
            mMainHandler.post(() -> {
                IWebResponse response = mRequests.remove(requestId);
                if (response != null) {
                    try {
                        response.webResponse(new JSONObject(data));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onWebResp " + requestId, e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            mMainHandler.post(() -> {
                if (mChromeClient instanceof QsbkWebChromeClient) {
                    ((QsbkWebChromeClient) mChromeClient).onCloseAction();
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            mMainHandler.post(() -> {
                if (mChromeClient instanceof QsbkWebChromeClient) {
                    ((QsbkWebChromeClient) mChromeClient).onFinishAction();
                }
            });
        }
    }
}
