// Stand-in for the TRTC SDK's device manager (com.tencent.liteav.device), which no registry
// serves: there is no camera; it remembers which one was asked for.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean mFrontCamera = true;

    public int switchCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
        return 0;
    }
}
