package qsbk.app.business.media.video.exo;

import android.os.Build;

public class ExoHelper {
    /**
     * Before Android 6.0 a decoder cannot change its output surface, so moving a playing ExoPlayer
     * to another TextureView stalls the picture; there the player is stopped and started again.
     */
    public static boolean isDeviceCanNotSmoothSwitchPlayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
