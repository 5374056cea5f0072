/*
 * Routes calls from a page to plugins by model name. The constructor creates one plugin per entry
 * of the given class map. exec then looks up the plugin, gives it the current WebInterface, and
 * runs the action with a Callback bound to the same WebView so replies reach the page. onDestroy
 * tears down every plugin and empties the map.
 */
package qsbk.app.core.web.plugin;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.web.ui.WebInterface;

public class PluginProxy {
    private static final String TAG = "WebPluginProxy";

    private final Map<String, Class<? extends Plugin>> mPluginClassMap;
    //mapping model to plugin
    private final Map<String, Plugin> mPluginMap = new HashMap<>();

    private final WebInterface mContext;
    private final WebView mWebView;

    public PluginProxy(WebInterface context, WebView webView, Map<String, Class<? extends Plugin>> pluginClassMap) {
        this.mContext = context;
        this.mWebView = webView;
        this.mPluginClassMap=pluginClassMap;
        init();
    }

    private void init() {
        for(String model:mPluginClassMap.keySet()){
            try {
                Class<? extends Plugin> clz = mPluginClassMap.get(model);
                // Each class needs an accessible no-arg constructor; a null class or any failure
                // is logged and that model is left out, so later calls to it report the model as
                // missing.
                addModel(model, Objects.requireNonNull(clz).newInstance());
            } catch (Throwable th){
                th.printStackTrace();
            }
        }
    }

    /**
     * Keeps the first plugin registered under a model and ignores later ones.
     */
    private void addModel(String model, Plugin plugin){
        if (!mPluginMap.containsKey(model)) {
            mPluginMap.put(model, plugin);
        }
    }

    public void exec(String model, String act, String callbackId, String args) {
        LogUtils.d(TAG, "model = %s, action = %s, callbackId = %s, args = %s", model, act, callbackId, args);
        Plugin plugin = mPluginMap.get(model);
        Callback cback = new Callback(mWebView, callbackId);
        if (plugin == null) {
            // Unknown models, including every model after onDestroy, get err 1 with empty content.
            cback.sendResult(Callback.STATUS_FAIL, "model:" + model + " is not exist...", "");
        } else {
            plugin.setContext(mContext);
            try {
                plugin.exec(act, args, cback);//act action，args 数据，cback 与js 交互
            } catch (JSONException e) {
                // Only JSONException becomes a failure reply; other exceptions propagate to the
                // caller.
                cback.sendResult(Callback.STATUS_FAIL, e.getMessage(), "");
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        for (Plugin plugin : mPluginMap.values()) {
            plugin.onDestroy();
        }
        mPluginMap.clear();
    }
}
