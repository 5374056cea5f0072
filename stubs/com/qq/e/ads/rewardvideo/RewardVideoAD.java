// Stand-in for the GDT ad SDK (com.qq.e): a reward video. loadAD answers onADLoad and onVideoCached; showAD plays it to the end at
// once: onADShow, onADExpose, onVideoComplete, onReward, then onADClose. It can be shown once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        MAIN.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        MAIN.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + expireTimestamp);
            listener.onReward(reward);
            listener.onADClose();
        });
    }
}
