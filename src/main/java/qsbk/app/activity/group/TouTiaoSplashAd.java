/*
 * Loads one splash ad from the ad SDK into a frame inflated inside the given ad view group, and
 * hands control to the main screen through gotoMain when the ad errors, times out, is skipped or
 * finishes. The constructor builds the SDK loader and the container. show() then starts the
 * request with this object as the listener. The SDK answers through onError, onTimeout or
 * onSplashAdLoad, and the show and click events go to the base class stat methods. onDestroy
 * clears the loader, so show() must run before it.
 */
package qsbk.app.activity.group;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import qsbk.app.R;
import qsbk.app.ad.SplashAdStat;
import qsbk.app.ad.feedsad.StatParams;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.utils.ReportAdForMedalUtil;

public class TouTiaoSplashAd extends SplashAdOtherActivity.BaseAd implements TTAdNative.SplashAdListener {
    public static final String TAG = "TTSplashAd";
    public static final String SPLASH_AD_CODE = "YOUR_SPLASH_AD_CODE_ID";
    private TTAdNative adNative;
    private FrameLayout container;
    private StatParams mStatParams;

    public TouTiaoSplashAd(Activity activity, ViewGroup adContainer, Runnable gotoMain) {
        super(activity, adContainer, gotoMain);
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The view is inflated with attachToRoot false and then added by hand below, so it picks
        // up adContainer's layout params; container is the inner frame that later holds the SDK's
        // splash view.
        View child = LayoutInflater.from(activity).inflate(R.layout.tt_ad_container, adContainer, false);
        container = child.findViewById(R.id.splash_ad_container);
        adContainer.addView(child);
        // The params are built once per instance, and statParams() returns this same object for
        // every stat call.
        mStatParams = SplashAdStat.buildParams().name("TouTiao").configSource("own");
    }

    @Override
    protected StatParams statParams() {
        return mStatParams;
    }


    @Override
    public void show() {
        LogUtils.d(TAG, "拉取 头条开屏广告");
        // The request asks for one ad as wide as the screen and as tall as the screen minus 105
        // dp. For example, on a 1920 px tall screen at density 3 the height is 1920 − 315 = 1605
        // px.
        adNative.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(SPLASH_AD_CODE)
                        .setAdCount(1)
                        .setImageAcceptedSize(WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight() - WindowUtils.dp2Px(105))
                        .build()
                , TouTiaoSplashAd.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adNative = null;
    }

    @Override
    public void onError(int i, String s) {
        // A failure is recorded with the SDK's code and message before leaving the splash.
        statSplashAdLoadFailed(i, s);
        gotoMain();
    }

    @Override
    public void onTimeout() {
        // A timeout leaves without recording a failure stat.
        gotoMain();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Log.d(TAG, "头条开屏广告请求成功");
        // A null ad returns here without calling gotoMain.
        if (null == ttSplashAd) {
            return;
        }
        //获取SplashView
        View view = ttSplashAd.getSplashView();
        if (null != container) {
            container.removeAllViews();
            //把SplashView 添加到ViewGroup中
            container.addView(view);
        } else {
            // With no container the ad is never shown and the user moves on, yet the listeners
            // below are still attached.
            gotoMain();
        }
        //设置广告互动监听回调
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click is reported both to the medal report and to the splash click stat.
                ReportAdForMedalUtil.report(ReportAdForMedalUtil.AD_PROVIDER.TT, ReportAdForMedalUtil.AD_TYPE.KAIPING);
                statSplashAdClick();
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                statSplashAdShow();
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                // Skipping ends the splash straight away, the same as when the countdown ends.
                gotoMain();
            }

            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                gotoMain();
            }
        });
        // 4: download-type interaction
        if (ttSplashAd.getInteractionType() == 4) {
            ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                boolean hasShow = false;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Only the first active-download callback changes state, by setting hasShow;
                    // the other download states take no action.
                    if (!hasShow) {
                        hasShow = true;
                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }
}
