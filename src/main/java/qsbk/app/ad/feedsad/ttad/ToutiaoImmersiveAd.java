/*
 * Provider for full-screen immersion ads. fetchAd asks the SDK's draw-feed loader for express ads
 * sized to the whole screen and renders each one. Each successful render is handed to
 * onAdRequestSuccess to be queued. One ad is requested each time, through getFetchAdCount and the
 * slot. After a render success the listener is notified and the requesting flag is cleared, so a
 * later popAd can fetch again.
 */
package qsbk.app.ad.feedsad.ttad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;

public class ToutiaoImmersiveAd extends ToutiaoAd {
    /**
     * Fixed code id, used for every request from this provider whatever scene it was built with.
     */
    public static final String IMMERSION_AD_ID = "945497743";
    private static final int AD_COUNT = 1;

    public ToutiaoImmersiveAd(int ratio, String scene) {
        super(ratio, scene);
    }

    @Override
    public String getAdCodeId() {
        return IMMERSION_AD_ID;
    }

    @Override
    public int getFetchAdCount() {
        return AD_COUNT;
    }

    @Override
    public void fetchAd() {
        try {
            // Set before loading so tryFetchAd starts no second request meanwhile. The catch
            // below, onError, onRenderFail and the render-success path reset it.
            mIsAdRequesting = true;
            // Uses the draw-feed loader, whereas the list provider calls loadNativeExpressAd.
            mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.d(TAG, "load error : " + i + ", " + s);
                    mIsAdRequesting = false;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // Logs list.size() before the loop, so the SDK must pass a non-null list.
                    LogUtils.d(TAG, "onNativeAdLoad : " + list.size());
                    // Every returned ad is rendered, but only ads whose render succeeds are
                    // queued. A render failure destroys the ad and clears the requesting flag.
                    for (final TTNativeExpressAd ad : list) {
                        ad.setCanInterruptVideoPlay(true);//设置广告可以干扰视频的播放
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                            }


                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                ad.destroy();
                                mIsAdRequesting = false;
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                if (DEBUG) Log.i(TAG, "onRenderSuccess 渲染成功 ");
                                // onAdRequestSuccess only posts the queuing to the main looper.
                                // The ad may therefore not be in mAdItems yet when onFeedsAdLoaded
                                // below runs.
                                onAdRequestSuccess(ad);
                                // getAdCount returns mAdItems.size(), so this compares the list
                                // with itself and holds whenever mAdItems is non-null. The flag is
                                // cleared here only if a listener is set.
                                if (mAdItems != null && mAdItems.size() == getAdCount()) {
                                    if (listener != null) {
                                        listener.onFeedsAdLoaded();
                                        mIsAdRequesting = false;
                                    }
                                }
                            }
                        });
                        // The render result arrives later, through onRenderSuccess or onRenderFail
                        // above.
                        ad.render();

                    }
                }
            });
            // 计入请求
            FeedsAdStat2.onRequest(getStatParams());
            if (DEBUG) Log.i(TAG, "onAdFetch ");
        } catch (Exception e) {
            // Reached only when starting the load throws. Load errors reported later go to
            // onError, which logs and clears the requesting flag.
            onAdrequestFail(e);
        }

    }

    @Override
    public AdSlot getAdSlot() {
        // The image size and the express size are both the full screen width and height, to fill
        // the immersion slot.
        return new AdSlot.Builder()
                .setCodeId(getAdCodeId())
                .setAdCount(getFetchAdCount())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight())
                .setExpressViewAcceptedSize(WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight())
                .setNativeAdType(2)
                .build();
    }
}
