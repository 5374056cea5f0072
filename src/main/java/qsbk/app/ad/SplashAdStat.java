/*
 * Reports splash-ad request, load, load-failure, show and click events to two statistics backends
 * at once. Each method sends the StatParams map to Statistic under a fixed action name. It then
 * sends a StatSDK event named from a stage prefix joined to params.mNetwork, carrying
 * params.mAdName.
 */
package qsbk.app.ad;

import com.qiushibaike.statsdk.StatSDK;

import java.util.Map;

import qsbk.app.QsbkApp;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.utils.Statistic;

/**
 发送开屏广告统计的辅助类
 */
public class SplashAdStat {
    /**
     * Returns a new, empty StatParams on each call; callers chain setters on it and pass the same
     * instance to the methods below.
     */
    public static StatParams buildParams(){
        return new StatParams();
    }

    public static final String VALUE_SOURCE_TOUTIAOHUB = "TouTiaoHub";
    public static final String VALUE_SOURCE_OWN = "own";
    public static final String ACTION_AD_LOAD = "SplashAdLoad";
    public static final String ACTION_AD_LOAD_FAILED = "SplashAdFailed";
    public static final String ACTION_AD_CLICK = "SplashAdClick";
    public static final String ACTION_AD_SHOW = "SplashAdShow";
    public static final String ACTION_AD_REQUEST = "adRequest";

    public static void onRequest(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_REQUEST, params.toMap());
        // For example, an mNetwork of "own" gives the event name "splash_ads_request_own".
        String event = "splash_ads_request_" + params.mNetwork;
        StatSDK.onEvent(QsbkApp.getInstance(), event, params.mAdName);
    }

    public static void onLoad(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_LOAD, params.toMap());
        String event = "splash_ads_loaded_" + params.mNetwork;
        StatSDK.onEvent(QsbkApp.getInstance(), event, params.mAdName);
    }

    public static void onLoadFailed(StatParams params, int code, String msg) {
        // The error code goes into the map as a string under "err", while StatSDK receives the
        // code and the message as separate arguments.
        Map map = params.toMap();
        map.put("err", code + "");
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_LOAD_FAILED, map);
        String event = "splash_ads_request_" + params.mNetwork;
        StatSDK.onEvent(QsbkApp.getInstance(), event, params.mAdName, code + "", msg, null);
    }

    public static void onShow(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_SHOW, params.toMap());
        String event = "splash_ads_show_" + params.mNetwork;
        StatSDK.onEvent(QsbkApp.getInstance(), event, params.mAdName);
    }


    public static void onClick(StatParams params) {
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), ACTION_AD_CLICK, params.toMap());
        String event = "splash_ads_click_" + params.mNetwork;
        StatSDK.onEvent(QsbkApp.getInstance(), event, params.mAdName);
    }


}
