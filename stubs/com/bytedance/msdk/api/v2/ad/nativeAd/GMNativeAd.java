// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): one native ad, won by Pangle. Taps on the registered views fire onAdClick; the container's
// first attach fires onAdShow.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMAdDislike;

import java.util.ArrayList;
import java.util.List;

public class GMNativeAd {
    private final String title;
    private GMNativeAdListener listener;
    private boolean shown;

    GMNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Description, icon and images are empty here; the SDK returns the served ad's assets.
     */
    public String getDescription() {
        return "";
    }

    public String getSource() {
        return "GroMore";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getImageList() {
        return new ArrayList<>();
    }

    /** 3: a large image. */
    public int getAdImageMode() {
        return 3;
    }

    /** 3: opens a landing page. */
    public int getInteractionType() {
        return 3;
    }

    /** 1: Pangle. */
    public int getAdNetworkPlatformId() {
        return 1;
    }

    /**
     * creativeViews and binder are ignored; onAdShow fires once from a container post, not after
     * an impression check.
     */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                });
            }
        }
        container.post(() -> {
            if (!shown && listener != null) {
                shown = true;
                listener.onAdShow();
            }
        });
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public boolean hasDislike() {
        return true;
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike(activity);
    }

    public void destroy() {
        listener = null;
    }
}
