// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): a self-rendered ad. Taps on the
// registered views fire the click callbacks; the container's first attach fires onAdShow.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    final AdSlot slot;
    final String title;
    private TTAdDislike dislike;

    TTNativeAd(AdSlot slot, int index) {
        this.slot = slot;
        this.title = slot.title(index);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "";
    }

    public String getSource() {
        return "Pangle";
    }

    /**
     * The icon's URL is empty here, while the SDK gives the address of the creative's icon.
     */
    public TTImage getIcon() {
        return new TTImage("");
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * This always returns one image with an empty URL, unlike the SDK, which lists the creative's
     * images.
     */
    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(""));
        return images;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    /** One dialog per ad, so every call hands back the one whose callback was set. */
    public TTAdDislike getDislikeDialog(Activity activity) {
        if (dislike == null) {
            dislike = new TTAdDislike(activity);
        }
        return dislike;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        StubCreative.onFirstAttach(container, () -> listener.onAdShow(this));
    }

    public void destroy() {
        dislike = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
