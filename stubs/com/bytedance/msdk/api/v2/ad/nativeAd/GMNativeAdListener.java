// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): click and show of a native ad.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdListener {
    void onAdClick();

    void onAdShow();
}
