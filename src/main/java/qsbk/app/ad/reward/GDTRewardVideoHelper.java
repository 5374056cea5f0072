/*
 * Loads and shows rewarded video ads from the com.qq.e ads library for a reward type and reports
 * each rewarded close to a server. preloadAD keeps one ready ad per type in cacheRewardVideoAD;
 * loadAndShowAD shows and removes that cached ad, or loads one and shows it once it is cached,
 * then preloads the next. Both paths share the rewardVideoAD field, which always holds the most
 * recently created ad. Closing an ad after onReward, while the activity is alive and a user is
 * logged in, sends an encrypted request, and on success notifies the web page.
 */
package qsbk.app.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.business.cafe.plugin.RewardVideoPlugin;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.Md5Utils;
import qsbk.app.core.web.route.IWebResponse;

public class GDTRewardVideoHelper implements RewardVideoHelper {
    private final static String TAG = "GDTRewardVideoHelper";

    /**
     * 广点通默认激励视频位ID
     */
    public static final String POS_ID = "5051067694513798";

    private RewardVideoAD rewardVideoAD;
    private boolean hasInited = false;
    /**
     * Maps a reward type to one fully cached ad, ready to show; an entry is removed when shown, so
     * a cached ad is shown at most once.
     */
    private HashMap<String, RewardVideoAD> cacheRewardVideoAD = new HashMap<>();

    @Override
    public void init(Context context) {
        // Only flips the flag; a second call returns at once and nothing else is set up here.
        if (hasInited)
            return;
        hasInited = true;
    }

    @Override
    public void preloadAD(final SimpleWebActivity activity, final String type) {
        LogUtils.d(TAG, "开始 预加载 " + type);
        // A one-element holder lets the listener, built inside the constructor call, reach the
        // exact ad it belongs to; caching the rewardVideoAD field instead could store a newer ad
        // created after this one.
        final RewardVideoAD[] loadingAD = new RewardVideoAD[1];
        rewardVideoAD = loadingAD[0] = new RewardVideoAD(activity, getPosIdByType(type), new SimpleRewardVideoADListener() {
            @Override
            public void onVideoCached() {
                super.onVideoCached();
                LogUtils.d(TAG, " 预加载 成功 " + type + " " + rewardVideoAD + " " + cacheRewardVideoAD);
                cacheRewardVideoAD.put(type, loadingAD[0]);
            }

            @Override
            public void onADClose() {
                super.onADClose();
                // Skips the server call unless this ad granted a reward, the page is still open
                // and a user is logged in.
                if (!rewarded || activity.isFinishing() || !QsbkApp.isUserLogin())
                    return;
                notifyAdCloseToServer(type, activity);
            }
        });
        rewardVideoAD.loadAD();
    }

    @Override
    public void loadAndShowAD(final Activity activity, final String type, final RewardVideoPlugin.RewardVideoLoadAndShowListener listener) {
        // Any other activity type does nothing, and the listener is never called.
        if (activity instanceof SimpleWebActivity) {
            LogUtils.d(TAG, " 展示广告 " + type + " " + rewardVideoAD + " " + cacheRewardVideoAD.containsKey(type));
            if (cacheRewardVideoAD.containsKey(type)) {
                showAD(cacheRewardVideoAD.remove(type), listener);
                // Refills the cache for this type right after the cached ad is used, so the next
                // request can show at once.
                preloadAD((SimpleWebActivity) activity, type);
            } else {
                rewardVideoAD = new RewardVideoAD(activity, getPosIdByType(type), new SimpleRewardVideoADListener() {
                    @Override
                    public void onVideoCached() {
                        super.onVideoCached();
                        LogUtils.d(TAG, " 拉取然后展示广告 " + type + " " + rewardVideoAD + " " + cacheRewardVideoAD.containsKey(type));
                        showAD(rewardVideoAD, listener);
                        preloadAD((SimpleWebActivity) activity, type);
                    }

                    @Override
                    public void onADClose() {
                        super.onADClose();
                        if (!rewarded || activity.isFinishing() || !QsbkApp.isUserLogin())
                            return;
                        notifyAdCloseToServer(type, activity);
                    }

                    @Override
                    public void onError(AdError adError) {
                        super.onError(adError);
                        // A load failure is reported as not loaded, so the caller learns the
                        // request ended without showing an ad.
                        listener.onFailure(State.ERR_NOT_LOADED);
                    }
                });
                rewardVideoAD.loadAD();
            }
        }
    }

    private void notifyAdCloseToServer(final String type, final Activity activity) {

        String reqUrl = Constants.MISSION_REEARD_VIDEO_COMPLETE;
        HashMap<String, Object> param = new HashMap<>();
        String userId = QsbkApp.getLoginUserInfo().userId;
        param.put("user_id", userId);
        param.put("reward_amount", 150);
        param.put("reward_name", "QbCoin");
        param.put("unit_id", getPosIdByType(type));
        param.put("unit_type", type);
        // Builds a transaction id from the first 24 characters of an MD5 of the user id joined
        // with the current time in milliseconds, so repeated rewards for one user differ.
        param.put("trans_id", Md5Utils.encryptMD5(userId + System.currentTimeMillis()).substring(0, 24));

        LogUtils.d(TAG, " 广点通完成激励视频 " + getPosIdByType(type));

        EncryptHttpTask httpTask = new EncryptHttpTask(reqUrl, reqUrl, new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject jo) {
                Log.e(RewardVideoPlugin.class.getSimpleName(), "onSuccess " + jo.toString());
                // The page is only told about the close if it is still open and can receive web
                // calls.
                if (!activity.isFinishing() && activity instanceof SimpleWebActivity) {
                    ((SimpleWebActivity) activity).reqWeb("rewardVideo", "closed", null, new IWebResponse() {
                        @Override
                        public void webResponse(JSONObject data) throws JSONException {
                        }
                    });
                }
            }

            @Override
            public void onFailure(String url, String errorMessage) {
                Log.e(RewardVideoPlugin.class.getSimpleName(), "onFailure " + errorMessage);
            }
        });
        httpTask.setMapParams(param);
        httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Reads index 1 of the array stored under the type in the QBAdPlaceIdMap config, falling back
     * to POS_ID; for {"sign":["a","123"]}, type "sign" gives "123", while ["a",""] or a missing
     * type gives POS_ID.
     */
    private String getPosIdByType(String type) {
        String posId = POS_ID;
        if (IndexConfig.getInstance().has("QBAdPlaceIdMap")) {
            JSONObject QBAdPlaceIdMap = IndexConfig.getInstance().optJSONObject("QBAdPlaceIdMap");
            if (QBAdPlaceIdMap.has(type)) {
                JSONArray jsonArray = QBAdPlaceIdMap.optJSONArray(type);
                if (jsonArray != null && !TextUtils.isEmpty(jsonArray.optString(1)))
                    posId = jsonArray.optString(1);
            }
        }
        return posId;
    }

    private State showAD(final RewardVideoAD rewardVideoAD, final RewardVideoPlugin.RewardVideoLoadAndShowListener listener) {
        // Starts as already shown, which also covers a null ad.
        State state = State.ERR_SHOWN;
        //判断广告是否已经被观看过。
        //视频广告只可观看一次。
        if (rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            // Requires at least 1000 ms of validity left: with an expiry of 50000, an elapsed time
            // of 48500 shows the ad, while 49500 gives ERR_EXPIRE.
            long delta = 1000;
            if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) { // 展示广告前判断广告素材是否在有效期内
                rewardVideoAD.showAD();
                state = State.SUCCESS;
            } else {
                state = State.ERR_EXPIRE;
            }
        }
        Log.e("GDTRewardVideoHelper", state.getMsg());
        // The listener is told the outcome once per call, whether or not the ad was shown.
        if (state == State.SUCCESS) {
            listener.onSuccess();
        } else {
            listener.onFailure(state);
        }
        return state;
    }

    /**
     * Base listener that only logs each callback, except that it records whether a reward was
     * granted.
     */
    public static class SimpleRewardVideoADListener implements RewardVideoADListener {

        /**
         * Set by onReward and read by subclasses in onADClose; each listener instance, and so each
         * ad, keeps its own flag.
         */
        protected boolean rewarded = false;

        @Override
        public void onADLoad() {
            LogUtils.d("SimpleRewardVideoADListener", "onADLoad");
        }

        @Override
        public void onVideoCached() {
            LogUtils.d("SimpleRewardVideoADListener", "onVideoCached");
        }

        @Override
        public void onADShow() {
            LogUtils.d("SimpleRewardVideoADListener", "onADShow");
        }

        @Override
        public void onADExpose() {
            LogUtils.d("SimpleRewardVideoADListener", "onADExpose");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            LogUtils.d("SimpleRewardVideoADListener", "onReward: ");
            rewarded = true;
        }

        @Override
        public void onADClick() {
            LogUtils.d("SimpleRewardVideoADListener", "onADClick");
        }

        @Override
        public void onVideoComplete() {
            LogUtils.d("SimpleRewardVideoADListener", "onVideoComplete");
        }

        @Override
        public void onADClose() {
            LogUtils.d("SimpleRewardVideoADListener", "onADClose");
        }

        @Override
        public void onError(AdError adError) {
            LogUtils.d("SimpleRewardVideoADListener", "onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
        }
    }
}
