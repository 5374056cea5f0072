/*
 * Holds one eagerly made registry that maps each plugin's model name to its class, filled once in
 * the constructor and handed out read-only.
 */
package qsbk.app.core.web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.business.cafe.plugin.RewardVideoPlugin;
import qsbk.app.business.cafe.plugin.TTFeedVideoPlugin;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.plugin.embed.ChargePlugin;
import qsbk.app.core.web.plugin.embed.StatPlugin;
import qsbk.app.core.web.plugin.embed.WebPlugin;

/**
 * The plugins that every page of the app can call, by model name.
 */
public class NativeJsPluginManager {

    private static final NativeJsPluginManager INSTANCE = new NativeJsPluginManager();

    /**
     * Keys are the plugins' MODEL constants; if two were equal, the later put would replace the
     * earlier class.
     */
    private final Map<String, Class<? extends Plugin>> mPluginMap = new HashMap<>();

    private NativeJsPluginManager() {
        mPluginMap.put(ChargePlugin.MODEL, ChargePlugin.class);
        mPluginMap.put(StatPlugin.MODEL, StatPlugin.class);
        mPluginMap.put(WebPlugin.MODEL, WebPlugin.class);
        mPluginMap.put(RewardVideoPlugin.MODEL, RewardVideoPlugin.class);
        mPluginMap.put(TTFeedVideoPlugin.MODEL, TTFeedVideoPlugin.class);
    }

    public static NativeJsPluginManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Class<? extends Plugin>> getPluginMap() {
        // A read-only view, so callers cannot add or remove plugins.
        return Collections.unmodifiableMap(mPluginMap);
    }
}
