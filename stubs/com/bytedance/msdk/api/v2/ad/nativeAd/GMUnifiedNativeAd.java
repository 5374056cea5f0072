// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the native ad loader; a load answers, on the main thread, with plain creatives built from
// the request.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private final String unitId;

    public GMUnifiedNativeAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new GMNativeAd("GroMore ad " + unitId + " #" + (i + 1) + " " + slot.width + "x" + slot.height));
            }
            callback.onAdLoaded(ads);
        });
    }
}
