package qsbk.app.core.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * How core loads images; the app registers one through AppUtils.setImageProvider.
 */
public interface ImageProvider {

    interface BitmapCallback {
        void call(Bitmap bitmap);

        void fail();
    }

    /** Shows the image at url, animated when it is an animated WebP or GIF. */
    void loadWebpImage(ImageView imageView, String url);

    /** Shows only the first frame of the image at url. */
    void loadStaticImage(ImageView imageView, String url);

    /** Shows the image blurred: iterations passes of a box blur of the given radius. */
    void loadBlurImage(ImageView imageView, String url, int iterations, int radius);

    /** Decodes the image at url and hands the bitmap to callback on the main thread, or tells it that this failed. */
    void getCacheBitmap(Context context, String url, BitmapCallback callback);

    void getCacheBitmap(Context context, ImageRequest request, BitmapCallback callback);

    void prefetchToBitmapCache(Context context, String url);

    void clearMemoryCaches();
}
