/*
 * Loads a raw-resource WebP into an ImageView through the app-wide image provider.
 */
package qsbk.app.core.provider;

import android.widget.ImageView;

import qsbk.app.core.utils.AppUtils;

public final class ImageProviderHelper {

    public static void loadAnimOfRaw(ImageView iv, int id) {
        AppUtils.getInstance().getImageProvider().loadWebpImage(iv, "res://raw/" + id);
    }

}
