/*
 * Provider for in-list feed ads. The code id comes from the constructor, and each request asks the
 * SDK's native express loader for two ads sized to the screen width. Every ad returned is
 * rendered. A render success queues the ad through onAdRequestSuccess and notifies the listener,
 * while a render failure destroys the ad. Load errors pass through onAdrequestFail, which clears
 * the requesting flag.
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

public class ToutiaoListAd extends ToutiaoAd {
    /**
     * Requested per load through getFetchAdCount, which puts it into the slot. The base class's
     * own AD_COUNT is a separate field.
     */
    private static final int AD_COUNT = 2;
    /**
     * Caller-supplied code id, returned as is by getAdCodeId and stored into the slot when init
     * builds it.
     */
    private String mAdId;

    public ToutiaoListAd(int ratio, String scene, String adId) {
        super(ratio, scene);
        this.mAdId = adId;
    }

    @Override
    public String getAdCodeId() {
        return mAdId;
    }

    @Override
    public int getFetchAdCount() {
        return AD_COUNT;
    }

    @Override
    public void fetchAd() {
        try {
            // Set before loading so tryFetchAd starts no second request meanwhile. The catch
            // below, onError (through onAdrequestFail), onRenderFail and the render-success path
            // reset it.
            mIsAdRequesting = true;
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.d(TAG, "load error : " + i + ", " + s);
                    // Unlike the immersion provider, load errors go through the shared failure
                    // hook rather than clearing the flag directly.
                    onAdrequestFail(new Exception("load error : " + i + ", " + s));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // Ads are queued only on render success. An ad whose render fails is in
                    // neither list, so it is destroyed at once.
                    for (final TTNativeExpressAd ad : list) {
                        ad.setCanInterruptVideoPlay(true);//设置广告可以干扰视频的播放
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                // The click and show callbacks here only log. Stat reporting for
                                // those events happens in ToutiaoAdItemData.
                                if (DEBUG) Log.i(TAG, "onAdClicked 广告被点击了 ");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                if (DEBUG) Log.i(TAG, "onAdShow 广告展示成功 ");
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if (DEBUG) Log.i(TAG, "onRenderFail 渲染失败，" + msg + " code:" + code);
                                ad.destroy();
                                mIsAdRequesting = false;
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                if (DEBUG) Log.i(TAG, "onRenderSuccess 渲染成功 ");
                                // The queuing is posted, so the item may be added to mAdItems
                                // after the listener below has been called.
                                onAdRequestSuccess(ad);
                                // getAdCount is mAdItems.size(), so this holds whenever the list
                                // is non-null. With two ads requested, the listener can be called
                                // once per successful render.
                                if (mAdItems != null && mAdItems.size() == getAdCount()) {
                                    if (listener != null) {
                                        listener.onFeedsAdLoaded();
                                        mIsAdRequesting = false;
                                    }
                                }
                            }
                        });
                        ad.render();

                    }
                }
            });

            // 计入请求
            FeedsAdStat2.onRequest(getStatParams());
            if (DEBUG) Log.i(TAG, "onAdFetch ");

        } catch (Exception ex) {
            // Reached only when starting the load throws. onError above reports load errors.
            onAdrequestFail(ex);
        }
    }

    @Override
    public AdSlot getAdSlot() {
        return new AdSlot.Builder()
                .setCodeId(getAdCodeId())
                .setAdCount(getFetchAdCount())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(WindowUtils.getScreenWidth(), 0)
                .setNativeAdType(2)
                .build();
    }
}
