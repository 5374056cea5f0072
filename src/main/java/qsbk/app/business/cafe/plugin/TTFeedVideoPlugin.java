/*
 * Bridges web-page script calls to native feed ads: exec routes the showFeedAdView action to a
 * load that places an ad view over the current SimpleWebActivity, and removeFeedAdView to its
 * removal. Both paths key the ad view by the caller's "type" string, which is set as the view's
 * tag on show and passed to removeDynamicView on removal. The ad code id comes from
 * getPosIdByType, which reads the IndexConfig place-id map and falls back to POS_ID. Results go
 * back through the Callback: 0 after the render request, STATUS_INIT_FAIL on a load error, and
 * STATUS_USER_CLOSE_AD after a dislike choice or a JSON parse error.
 */
package qsbk.app.business.cafe.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.plugin.Callback;
import qsbk.app.core.web.plugin.Plugin;

public class TTFeedVideoPlugin extends Plugin {
    /**
     * Created once per plugin from the application context, so loading does not depend on which
     * activity is in front.
     */
    private final TTAdNative ttAdManager;
    public static final int STATUS_INIT_FAIL = -1;
    public static final int STATUS_USER_CLOSE_AD = 1;
    public static final String TAG = "TTFeedVideoPlugin";
    public static final String MODEL = "qbwebFeedAd";
    public static final String ACTION_OPEN = "showFeedAdView";
    public static final String ACTION_CLOSE = "removeFeedAdView";
    public static final String POS_ID = "945575292";
    /**
     * Key of the IndexConfig entry that maps each ad type to an array of code ids; read only by
     * getPosIdByType.
     */
    public static final String QB_AD_PLACE_ID_MAP = "QBAdPlaceIdMap";

    public TTFeedVideoPlugin() {
        ttAdManager = TTAdSdk.getAdManager().createAdNative(QsbkApp.mContext);
    }

    @Override
    public void exec(String action, JSONObject args, Callback callback) throws JSONException {
        // Any other action is ignored and the callback is never called.
        if (ACTION_OPEN.equals(action)) {
            showFeedAdView(args, callback);
        } else if (ACTION_CLOSE.equals(action)) {
            removeFeedAdView(args, callback);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Acts only when the front activity is a SimpleWebActivity; a missing "type" is printed and
     * nothing is removed, and the callback is not used.
     */
    private void removeFeedAdView(JSONObject args, Callback callback) {
        Activity activity = mContext.getCurActivity();
        if (activity instanceof SimpleWebActivity) {
            try {
                String type = args.getString("type");
                ((SimpleWebActivity) activity).removeDynamicView(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showFeedAdView(JSONObject args, Callback callback) {
        Activity activity = mContext.getCurActivity();
        if (activity instanceof SimpleWebActivity) {
            try {
                JSONObject styleObj = args.getJSONObject("style");
                String type = args.getString("type");
                // top and left arrive in dp and are converted to pixels for the translation below;
                // width goes to the ad slot as given, and scale defaults to 1 when absent.
                int top = WindowUtils.dp2Px(styleObj.getInt("top"));
                int left = WindowUtils.dp2Px(styleObj.getInt("left"));
                int width = styleObj.getInt("width");
                float xy = styleObj.has("scale") ? (float) styleObj.getDouble("scale") : 1;
                // Logged-out users get no ad and no callback, because the slot below needs the
                // login user's id.
                if (!QsbkApp.isUserLogin()) {
                    return;
                }
                // The slot carries the code id chosen for this type and the logged-in user's id.
                AdSlot adSlot = new AdSlot.Builder()
                        .setExpressViewAcceptedSize(width, 0)
                        .setCodeId(getPosIdByType(type))
                        .setSupportDeepLink(true)
                        .setUserID(QsbkApp.getLoginUserInfo().userId)
                        .setOrientation(TTAdConstant.VERTICAL).build();
                // 加载信息流广告
                if (ttAdManager != null) {
                    // The load is asynchronous; every result reaches the page through the callback
                    // captured here.
                    ttAdManager.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String reason) {
                            LogUtils.d(TAG, "onError code: " + code + " reason: " + reason);
                            callback.sendResult(STATUS_INIT_FAIL, "获取广告失败", "");
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // Only the first returned ad is shown; a null or empty list sends no
                            // result at all.
                            if (ads != null && ads.size() > 0) {
                                TTNativeExpressAd nativeExpressAd = ads.get(0);

                                View nativeExpressAdView = nativeExpressAd.getExpressAdView();
                                // Translation moves the view to the page's requested offset, and
                                // the same scale factor is applied on both axes.
                                nativeExpressAdView.setTranslationX(left);
                                nativeExpressAdView.setTranslationY(top);
                                nativeExpressAdView.setScaleX(xy);
                                nativeExpressAdView.setScaleY(xy);
                                // The tag is the type string, the same value removeFeedAdView
                                // later passes to removeDynamicView.
                                nativeExpressAdView.setTag(type);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                ((SimpleWebActivity) activity).addDynamicView(nativeExpressAdView, params);
                                LogUtils.d("TouTiaoFeedView id: " + getPosIdByType(type));

                                //使用默认模板中默认dislike弹出样式
                                nativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                    @Override
                                    public void onShow() {
                                    }

                                    @Override
                                    public void onSelected(int position, String value, boolean enforce) {
                                        // Reuses the original args so the view with the same type
                                        // is removed, then reports the chosen reason text to the
                                        // page.
                                        removeFeedAdView(args, callback);
                                        callback.sendResult(STATUS_USER_CLOSE_AD, value, "");
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                                //调用render方法后sdk才会开始渲染广告
                                nativeExpressAd.render();

                                // Success is reported right after render is requested, without
                                // waiting for rendering to finish.
                                callback.sendResult(0, "", "");

                            }
                        }
                    });
                }
            } catch (JSONException e) {
                // Reached when style, type, top, left or width is missing or of the wrong kind.
                callback.sendResult(STATUS_USER_CLOSE_AD, e.getMessage(), "");
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with the map {"x":["111"]}, type "x" gives "111"; an absent type, a non-array value
     * or an empty first entry keeps POS_ID. Only the first array element is ever read.
     */
    private String getPosIdByType(String type) {
        String posId = POS_ID;
        if (IndexConfig.getInstance().has(QB_AD_PLACE_ID_MAP)) {
            JSONObject qbAdPlaceIdMap = IndexConfig.getInstance().optJSONObject(QB_AD_PLACE_ID_MAP);
            if (qbAdPlaceIdMap.has(type)) {
                JSONArray idsArr = qbAdPlaceIdMap.optJSONArray(type);
                if (idsArr != null && !TextUtils.isEmpty(idsArr.optString(0))) {
                    posId = idsArr.optString(0);
                }
            }
        }
        return posId;
    }
}
