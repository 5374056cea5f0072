/*
 * Loads immersive ads from the app's ad endpoint and queues them as ImmersionApiAdItem objects for
 * the feed. A positive constructor argument enables loading and is also stored as the ratio; init
 * stores the listener and starts the first fetch. fetchAd sends device, network, hashed identifier
 * and optional logged-in user fields, adds each returned item with an ad_id to mAdItems, and
 * notifies the listener. popAd drops expired items. The WebView user agent is cached statically
 * and shared with the items' tracking requests.
 */
package qsbk.app.ad.feedsad.immersionapi;

import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.ad.feedsad.BaseAdProvider;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.utils.DeviceUtils;
import qsbk.app.utils.Util;

public class ImmersionApiAdProvider extends BaseAdProvider<ImmersionApiAdItem> {
    public static final String STATISTIC_TAG = "immersion_api";
    IFeedsAdLoaded mListener;
    /**
     * False when the provider is built with 0 or a negative value, which turns fetchAd into a
     * no-op.
     */
    boolean mIsLoad;

    @Override
    public void init(AppCompatActivity activity, IFeedsAdLoaded listener) {
        super.init(activity, listener);
        this.mListener = listener;

        fetchAd();
    }

    @Override
    public void exit() {

    }

    public ImmersionApiAdProvider(int video) {
        mIsLoad = video > 0;
        ratio = video;
    }

    @Override
    public void fetchAd() {
        if (!mIsLoad) return;
        // The request statistic goes out before the task runs. The load statistic goes out on any
        // successful response, even one with no items.
        FeedsAdStat2.onRequest(getStatParams());
        SimpleHttpTask task = new SimpleHttpTask(Constants.AD_IMMERSION_VIDEO, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                FeedsAdStat2.onLoad(getStatParams());
                JSONArray items = data.optJSONArray("data");
                if (null != items) {
                    for (int i = 0; i < items.length(); i++) {
                        try {
                            JSONObject item = items.getJSONObject(i);
                            // Entries without ad_id are skipped; an entry that is not an object is
                            // printed and skipped while the loop continues.
                            if (item.has("ad_id")) {
                                ImmersionApiAdItem adItem = new ImmersionApiAdItem(item, getStatParams());
                                mAdItems.add(adItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The listener is told after every successful response, even when nothing was
                // added; a failure notifies no one.
                if (null != mListener) {
                    mListener.onFeedsAdLoaded();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
        task.setMapParams(getPostParams());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Map<String, Object> getPostParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_name", "qsbk.app");
        params.put("platform", 1);
        params.put("app_ver", Constants.localVersionName);
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("orientation", 1);
        // The existing mapping turns local 1 into 3, keeps 2 as 2, turns 3 into 4, and sends any
        // other value as 1.
        int networkType = NetworkUtils.getInstance().getNetworkType();
        // map the local network type to the ad API's network code
        switch (networkType) {
            case 1:
                networkType = 3;
                break;
            case 2:
                networkType = 2;
                break;
            case 3:
                networkType = 4;
                break;
            default:
                networkType = 1;
        }
        params.put("network_type", networkType);
        params.put("uuid", DeviceUtils.getAndroidId());

        // Hashed identifiers are sent lowercased.
        params.put("um5", Util.getMd5AndroidId(QsbkApp.getInstance()).toLowerCase());
        params.put("md5_imei", Util.getMd5Imei(QsbkApp.getInstance()).toLowerCase());
        params.put("o1", Util.getSHA1Androidid(QsbkApp.getInstance()).toLowerCase());
        params.put("sha1_imei", Util.getSHA1IMEI(QsbkApp.getInstance()).toLowerCase());

        // The user agent is URL-encoded as UTF-8, falling back to the single-argument encoder if
        // that throws; the field is left out when the agent is empty.
        String ua = getUA();
        if (!TextUtils.isEmpty(ua)) {
            try {
                ua = URLEncoder.encode(ua, "utf-8");
            } catch (UnsupportedEncodingException e) {
                ua = URLEncoder.encode(ua);
                e.printStackTrace();
            }
            params.put("user_agent", ua);
        }

        // User fields are sent only for a logged-in user. If Integer.valueOf rejects a non-numeric
        // user id, the exception drops that field and the ones after it, while the request still
        // goes out.
        if (QsbkApp.isUserLogin()) {
            try {
                params.put("qbid", Integer.valueOf(QsbkApp.getLoginUserInfo().userId));
                params.put("age", QsbkApp.getLoginUserInfo().age);
                String gender = QsbkApp.getLoginUserInfo().isMale() ? "m" : (QsbkApp.getLoginUserInfo().isFemale() ? "f" : "u");
                params.put("gender", gender);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public StatParams getStatParams() {
        // Provider-level statistics use STATISTIC_TAG as the ad id.
        return FeedsAdStat2.buidParams().adId(STATISTIC_TAG).configSource("own").sceneType("FeedFlow").browseType("immersive");
    }

    private static String UA;

    /**
     * Lazily fills the static cache on first use, so later calls return the same string without
     * asking the app again.
     */
    public static String getUA() {
        if (UA == null) UA = QsbkApp.getInstance().getDefaultWebViewUA();
        return UA;
    }

    @Override
    public ImmersionApiAdItem popAd() {
        ImmersionApiAdItem adItem = super.popAd();
        if (null != adItem) {
            do {
                if (adItem.isValid()) {
                    return adItem;
                }
                adItem = super.popAd();
            } while (null != adItem);
            return adItem;
        } else {
            tryFetchAd();
            return adItem;
        }
    }
}
