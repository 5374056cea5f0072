package qsbk.app.common.cutoutscreen;

import android.os.Build;
import android.view.Window;

import qsbk.app.common.cutoutscreen.core.AndroidPCutoutScreenSupportStrategy;

/**
 * The screen cutout of this device, through the platform's API (Android 9 and later); earlier
 * devices count as having none.
 */
public class CutoutScreenSupport {

    private static CutoutScreenSupport sInstance;
    private final AndroidPCutoutScreenSupportStrategy mStrategy =
            Build.VERSION.SDK_INT >= 28 ? new AndroidPCutoutScreenSupportStrategy() : null;

    public static synchronized CutoutScreenSupport getInstance() {
        if (sInstance == null) {
            sInstance = new CutoutScreenSupport();
        }
        return sInstance;
    }

    public boolean isCutoutScreen(Window window) {
        return mStrategy != null && mStrategy.isCutoutScreen(window);
    }

    /** Lets the window's content reach into the cutout. */
    public void setDisplayCutoutScreen(Window window) {
        if (mStrategy != null) {
            mStrategy.setWindowLayoutCutout(window);
        }
    }
}
