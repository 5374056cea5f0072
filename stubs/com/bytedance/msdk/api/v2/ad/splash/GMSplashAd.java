// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): a splash ad. A load answers with success; showAd puts the creative with a skip mark in the
// container, fires onAdShow once it is on screen and onAdDismiss after its 3 s. A tap fires
// onAdClicked, the skip mark onAdSkip.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private static final long SHOW_MILLIS = 3000;
    private final Activity activity;
    private final String unitId;
    private GMAdSlotSplash slot;
    private GMSplashAdListener listener;
    private boolean ended;
    private LinearLayout view;

    public GMSplashAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        this.slot = slot;
        // Load always succeeds on a main-thread post; the fallback is ignored, and
        // onSplashAdLoadFail and onAdLoadTimeout are never called.
        new Handler(Looper.getMainLooper()).post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        view = new LinearLayout(activity);
        view.setBackgroundColor(Color.parseColor("#F2F2F2"));
        TextView title = new TextView(activity);
        title.setTextColor(Color.BLACK);
        title.setText("GroMore splash " + unitId + " " + slot.width + "x" + slot.height);
        view.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView skip = new TextView(activity);
        skip.setText("跳过");
        skip.setOnClickListener(v -> end(true));
        view.addView(skip);
        view.setOnClickListener(v -> {
            if (listener != null && !ended) {
                listener.onAdClicked();
            }
        });
        container.addView(view);
        // onAdShow fires on the view's next posted turn rather than on a real impression, and
        // dismissal follows after the fixed SHOW_MILLIS.
        view.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
            view.postDelayed(() -> end(false), SHOW_MILLIS);
        });
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdDismiss();
        }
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

    public void destroy() {
        listener = null;
    }
}
