// Stand-in for the NetEase liveness-detection SDK's camera preview (com.netease.nis.alivedetected),
// which no registry serves. It is only a plain SurfaceView: the pay part's face-check layout
// holds one, and no liveness check runs here.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NISCameraPreview extends SurfaceView {
    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
