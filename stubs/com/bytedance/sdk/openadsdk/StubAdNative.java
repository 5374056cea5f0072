// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): each load answers, on the main
// thread as the SDK does, with plain creatives built from the request.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class StubAdNative implements TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    StubAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        // Every load succeeds on a main-thread post; onError and onTimeout are never called,
        // unlike the SDK's network loads.
        MAIN.post(() -> listener.onSplashAdLoad(new TTSplashAd(context, slot.title(0))));
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        MAIN.post(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTFeedAd(slot, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        MAIN.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot, i));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        // Draw feed loads reuse the express path, so they get the same creatives.
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }
}
