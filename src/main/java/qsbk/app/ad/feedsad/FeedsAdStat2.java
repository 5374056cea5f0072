/*
 * Reports each stage of a feed ad's life (request, load, load failure, show, click, close) to two
 * analytics back ends at once. Every on* method takes a StatParams built through buidParams and
 * its chained setters, sends that object's map to Statistic under a fixed action key, then sends a
 * StatSDK event. The StatSDK event id is a per-stage prefix plus the network string held by the
 * params, and its label is the ad name. Callers pick the method that matches the stage they are
 * reporting.
 */
package qsbk.app.ad.feedsad;

import com.qiushibaike.statsdk.StatSDK;

import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.utils.Statistic;

/**
 * Feeds广告统计，
 */

public class FeedsAdStat2 {
    public static final String PARAM_NAME = "adName";
    public static final String PARAM_TYPE = "adType";
    public static final String PARAM_NET = "network";
    public static final String PARAM_ID_TOO = "adID";
    public static final String PARAM_POS = "adPos";
    public static final String PARAM_BROWSE = "browseType_var";
    public static final String PARAM_SCENE = "sceneTpye_var";
    public static final String PARAM_MODULE = "module_var";
    public static final String PARAM_CONFIG_SOURCE = "adConfigSource";

    public static final String ACTION_AD_REQUEST = "adRequest";
    public static final String ACTION_AD_SHOW = "adShow";
    public static final String ACTION_AD_LOAD_FAIL = "adLoadFail";
    public static final String ACTION_AD_LOAD = "adLoad";
    public static final String ACTION_AD_CLICK = "adClick";
    public static final String ACTION_AD_CLOSE = "adClose";

    public static final String VALUE_CLOSE_NO_REASON = "未填写";

    public static final String VALUE_MODULE_ME = "me";
    public static final String VALUE_MODULE_QIUSHI = "qiushi";
    public static final String VALUE_MODULE_QBF = "qbf";
    public static final String VALUE_MODULE_MESSAGE = "message";   //消息
    public static final String VALUE_SCENE_FEED_FLOW = "FeedFlow";
    public static final String VALUE_SCENE_COMMENT = "Comment";
    public static final String VALUE_SOURCE_OWN = "own";
    public static final String VALUE_SOURCE_OTHER = "other";
    public static final String VALUE_SOURCE_TOUTIAOHUB = "TouTiaoHub";

    /**
     * Returns a new StatParams each call. Its network string is read when it is constructed, so
     * build a fresh one per event rather than keeping an old one.
     */
    public static StatParams buidParams() {
        return new StatParams();
    }

    public static void onClick(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_CLICK, params.toMap());
        // The event id is built by plain concatenation: a network string "wifi" gives
        // "feed_ads_click_wifi", and a null network gives "feed_ads_click_null".
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_click_" + params.mNetwork, params.mAdName);
    }

    public static void onShow(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_SHOW, params.toMap());
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_show_" + params.mNetwork, params.mAdName);
    }

    public static void onLoad(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_LOAD, params.toMap());
        // Load and load failure use the prefixes "feed_ads_loaded_" and "feed_ads_loaded_fail_",
        // so a loose prefix match on the first would also match the second.
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_loaded_" + params.mNetwork, params.mAdName);
    }

    public static void onLoadFail(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_LOAD_FAIL, params.toMap());
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_loaded_fail_" + params.mNetwork, params.mAdName);
    }

    public static void onRequest(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_REQUEST, params.toMap());
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_request_" + params.mNetwork, params.mAdName);
    }

    /**
     * The feedback is added to the map that toMap just built, so the StatParams itself is left
     * unchanged and can be reused. It is added even when null, which HashMap accepts.
     */
    public static void onClose(StatParams params, String feedback) {
        Map<String, String> map = params.toMap();
        map.put("feedback", feedback);
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_CLOSE, map);
        StatSDK.onEvent(QsbkApp.getInstance(), "feed_ads_close_" + params.mNetwork, params.mAdName);
    }

}
