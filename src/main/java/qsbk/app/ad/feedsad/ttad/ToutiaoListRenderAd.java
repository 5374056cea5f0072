/*
 * Loads feed ads through the ad SDK's TTAdNative for one list position. Each returned TTFeedAd is
 * wrapped in a ToutiaoRenderAdItemData carrying the stat parameters, and the listener is told once
 * the batch is in. The ad unit id and per-request count given to the constructor feed getAdSlot,
 * which asks for images sized to the screen width. Errors, whether reported by the SDK or thrown
 * while starting the request, both end in onAdrequestFail.
 */
package qsbk.app.ad.feedsad.ttad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.utils.LogUtil;

public class ToutiaoListRenderAd extends ToutiaoAd {
    private int mFetchAdCount;
    private String mAdId;

    /**
     * position and source go to the base ad; adId becomes the SDK code id and fetchAdCount the
     * number of ads asked for per request.
     */
    public ToutiaoListRenderAd(int position, String source, String adId, int fetchAdCount) {
        super(position, source);
        mAdId = adId;
        mFetchAdCount = fetchAdCount;
    }

    @Override
    public void fetchAd() {
        try {
            // The flag is raised before the request so it stays up while the load is pending. It
            // is cleared by the load callback, or by onAdrequestFail on an error.
            mIsAdRequesting = true;

            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.d(TAG, "onError: code=" + i + " s:" + s);
                    // The SDK code and message are joined into one exception text, so
                    // onAdrequestFail gets them as a single cause.
                    onAdrequestFail(new Exception("code=" + i + " s:" + s));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    for (TTFeedAd ttFeedAd : list) {
                        if (DEBUG) {
                            // Runs only in debug builds; it is the only place the dislike info is
                            // read here.
                            LogUtil.d(TAG, "ttFeedAd: title" + ttFeedAd.getTitle() + " icon:" + ttFeedAd.getIcon() + " adLogo:" + ttFeedAd.getAdLogo() + " Description:" + ttFeedAd.getDescription() + " Source:" + ttFeedAd.getSource() + " ImageList:" + ttFeedAd.getImageList() + " InteractionType:" + ttFeedAd.getInteractionType() + " FilterWords:" + ttFeedAd.getDislikeInfo().getFilterWords());
                        }
                        // Ads are appended in the order the SDK returned them, each wrapped with
                        // the stat parameters current at load time.
                        mAdItems.add(new ToutiaoRenderAdItemData(ttFeedAd, getStatParams()));
                    }
                    // getAdCount() is mAdItems.size(), so the load is announced, and the flag
                    // cleared, after every batch, a smaller one too, while a listener is set.
                    if (mAdItems != null && mAdItems.size() == getAdCount() && listener != null) {
                        FeedsAdStat2.onLoad(getStatParams());
                        listener.onFeedsAdLoaded();
                        mIsAdRequesting = false;
                    }
                }
            });
            // The request stat is recorded after the listener is handed to the SDK, and only when
            // loadFeedAd itself did not throw.
            FeedsAdStat2.onRequest(getStatParams());
            if (DEBUG)
                Log.i(TAG, "onAdFetch ");
        } catch (Exception e) {
            e.printStackTrace();
            // A throw while building or starting the request takes the same failure path as an SDK
            // error.
            onAdrequestFail(e);
        }
    }


    @Override
    public int getFetchAdCount() {
        return mFetchAdCount;
    }

    @Override
    public String getAdCodeId() {
        return mAdId;
    }

    @Override
    public AdSlot getAdSlot() {
        // The image height follows a 1.78 width-to-height ratio truncated to int, e.g. a
        // 1080-pixel-wide screen asks for 1080 by 606 (1080 / 1.78 = 606.7); the express view size
        // gives only the width, with height 0.
        return new AdSlot.Builder()
                .setCodeId(getAdCodeId())
                .setAdCount(getFetchAdCount())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(WindowUtils.getScreenWidth(), (int) (WindowUtils.getScreenWidth() / 1.78f))
                .setExpressViewAcceptedSize(WindowUtils.getScreenWidth(), 0.0f)
                .build();
    }
}
