// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): a splash ad. Its view shows the
// creative with a skip mark; once on screen it fires onAdShow and, after its 3 s, onAdTimeOver.
// A tap fires onAdClicked, the skip mark onAdSkip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    static final long SHOW_MILLIS = 3000;
    private final View view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, String title) {
        view = StubCreative.view(context, title, "跳过", v -> {
            if (listener != null && !ended) {
                listener.onAdClicked(v, getInteractionType());
            }
        }, v -> end(true));
        StubCreative.onFirstAttach(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, getInteractionType());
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
            listener.onAdTimeOver();
        }
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
