// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): answers of the close dialog.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
