/*
 * Produces a blurred copy of a picture for Fresco's postprocessing step. The source is scaled
 * down, copied into a new bitmap and box-blurred in place, and the small result is returned. A
 * blur on the small bitmap covers as much of the picture as a larger one would on the full size.
 * The cache key includes all three settings, so results made with different settings are cached
 * apart.
 */
package qsbk.app.image;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a picture cheaply: it is scaled down by scaleRatio, box-blurred iterations times with
 * blurRadius, and the smaller blurred bitmap is what the view stretches.
 */
public class ScalingBlurPostprocessor extends BasePostprocessor {
    private final int iterations;
    private final int blurRadius;
    private final int scaleRatio;

    public ScalingBlurPostprocessor(int iterations, int blurRadius, int scaleRatio) {
        this.iterations = iterations;
        this.blurRadius = blurRadius;
        // Clamped to at least 1 so the divisions below never divide by zero; 0 or a negative value
        // means no scaling.
        this.scaleRatio = Math.max(1, scaleRatio);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        // For example, a 720x1280 source with scaleRatio 4 gives 180x320. The max keeps a source
        // smaller than the ratio at 1 pixel rather than 0.
        int width = Math.max(1, source.getWidth() / scaleRatio);
        int height = Math.max(1, source.getHeight() / scaleRatio);
        CloseableReference<Bitmap> ref = bitmapFactory.createScaledBitmap(source, width, height, true);
        try {
            CloseableReference<Bitmap> out = bitmapFactory.createBitmap(width, height, FALLBACK_BITMAP_CONFIGURATION);
            // Cleared to transparent before drawing, so that no earlier pixels of a reused bitmap
            // show through transparent parts of the copy.
            out.get().eraseColor(0);
            new android.graphics.Canvas(out.get()).drawBitmap(ref.get(), 0, 0, null);
            // The radius shrinks with the picture so the blur looks the same once stretched back.
            // blurRadius 40 with ratio 4 gives 10; the result is then held between 1 and 25.
            IterativeBoxBlurFilter.boxBlurBitmapInPlace(out.get(), iterations, Math.max(1, Math.min(blurRadius / scaleRatio, 25)));
            return out;
        } finally {
            // Only the intermediate scaled bitmap is released here, including when the blur
            // throws; the returned reference belongs to the caller.
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    public String getName() {
        return "ScalingBlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("i" + iterations + "r" + blurRadius + "s" + scaleRatio);
    }
}
