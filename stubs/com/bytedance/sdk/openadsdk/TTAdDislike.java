// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the close dialog; picking a reason
// fires onSelected, backing out fires onCancel.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTAdDislike {
    private final Activity activity;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /**
     * A plain system dialog takes the place of the SDK's own dislike UI, and onShow fires right
     * after show().
     */
    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setItems(DislikeInfo.REASONS, (dialog, which) -> {
                    if (callback != null) {
                        callback.onSelected(which, DislikeInfo.REASONS[which], false);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
        if (callback != null) {
            callback.onShow();
        }
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
