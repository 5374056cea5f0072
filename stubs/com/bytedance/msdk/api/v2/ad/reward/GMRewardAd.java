// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): a reward video. A load answers with a ready ad; showing it plays it to the end at once:
// onRewardedAdShow, onVideoComplete, onRewardVerify, then onRewardedAdClosed.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String unitId;
    private boolean ready;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        MAIN.post(() -> {
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        GMRewardedAdListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(() -> {
            l.onRewardedAdShow();
            l.onVideoComplete();
            l.onRewardVerify(new RewardItem());
            l.onRewardedAdClosed();
        });
    }

    /** 1: Pangle. */
    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return unitId;
    }

    public String getPreEcpm() {
        return "0";
    }
}
