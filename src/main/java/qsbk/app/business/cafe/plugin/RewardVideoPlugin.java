/*
 * Bridges reward-video requests from a web page to the shared RewardVideoManager singleton. exec
 * picks a handler by action name: opening loads and shows an ad and reports the outcome through
 * the page's Callback, while preloading returns nothing. Both paths act only when the current
 * activity is a SimpleWebActivity. onDestroy hands teardown to the same manager.
 */
package qsbk.app.business.cafe.plugin;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.ad.reward.RewardVideoManager;
import qsbk.app.core.web.plugin.Callback;
import qsbk.app.core.web.plugin.Plugin;

public class RewardVideoPlugin extends Plugin {

    public static final String MODEL = "rewardVideo";

    public static final String ACTION_OPEN = "openRewardVideo";

    public static final String ACTION_PRELOAD_VIDEO = "preloadRewardVideo";

    public static final String ACTION_CLOSE = "closed";

    public RewardVideoPlugin() {
    }

    @Override
    public void exec(String action, JSONObject data, final Callback callback) throws JSONException {
        // Actions other than open and preload fall through silently, so no result is ever sent for
        // them.
        if (ACTION_OPEN.equals(action)) {//打开激励视频并加载
            // A missing "type" key becomes an empty string; data itself must be non-null or this
            // throws.
            String type = data.has("type") ? data.optString("type") : "";
            openRewardVideo(callback, type);
        } else if (ACTION_PRELOAD_VIDEO.equals(action)) {//预加载视频
            String preloadType = data.has("type") ? data.optString("type") : "";
            preloadRewardVideo(preloadType);
        }
    }

    /**
     * 加载并播放激励视频
     */
    private void openRewardVideo(final Callback callback, String type) {
        Activity activity = mContext.getCurActivity();
        // For any other activity the ad is skipped and the callback never fires.
        if(activity instanceof SimpleWebActivity) {
            RewardVideoManager.INSTANCE.loadAndShowAd(activity, type, new RewardVideoLoadAndShowListener() {
                @Override
                public void onSuccess() {
                    // Result code 0 means the ad finished; 1 carries the failure state's message.
                    callback.sendResult(0, null, "");
                }

                @Override
                public void onFailure(qsbk.app.ad.reward.State state) {
                    callback.sendResult(1, state.getMsg(), "");
                }
            });
        }
    }

    /**
     * 预加载视频
     */
    private void preloadRewardVideo(String type) {
        Activity activity = mContext.getCurActivity();
        if(activity instanceof SimpleWebActivity) {
            RewardVideoManager.INSTANCE.preloadAd(activity, type);
        }
    }

    @Override
    public void onDestroy() {
        RewardVideoManager.INSTANCE.onDestroy();
    }

    public interface RewardVideoLoadAndShowListener {
        void onSuccess();
        void onFailure(qsbk.app.ad.reward.State state);
    }
}
