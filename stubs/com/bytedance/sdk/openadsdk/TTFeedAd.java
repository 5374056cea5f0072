// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): a feed ad. The plain creative is an
// image one, so it has no player view and its video callbacks never fire.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTFeedAd extends TTNativeAd {
    private VideoAdListener videoAdListener;

    TTFeedAd(AdSlot slot, int index) {
        super(slot, index);
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public View getAdView() {
        return null;
    }

    public int getAdViewWidth() {
        return slot.imageWidth;
    }

    public int getAdViewHeight() {
        return slot.imageHeight;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
