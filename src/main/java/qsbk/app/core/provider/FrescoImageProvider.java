/*
 * Turns URLs into Fresco image requests and shows them in image views, hands decoded bitmaps to
 * callbacks, and warms or clears the decode caches. Every loading method goes through show. A
 * DraweeView gets a new controller for the request. Any other ImageView gets a bitmap fetched by
 * getCacheBitmap, which subscribes to the decode pipeline and calls back on the main thread. A
 * null or empty URL makes no request: views are left unchanged and callbacks get fail().
 */
package qsbk.app.core.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads images with Fresco. Views that are not DraweeViews get the bitmap set directly.
 */
public class FrescoImageProvider implements ImageProvider {

    private void show(ImageView imageView, ImageRequest request, boolean animated) {
        if (imageView == null || request == null) {
            return;
        }
        // Passing the old controller lets Fresco reuse it for this view instead of building a new
        // one for each load. Animations play only when animated is true.
        if (imageView instanceof DraweeView) {
            ((DraweeView<?>) imageView).setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(((DraweeView<?>) imageView).getController())
                    .setAutoPlayAnimations(animated)
                    .setImageRequest(request)
                    .build());
        } else {
            // A plain ImageView fetches the decoded image and sets it when it arrives. A failed
            // load leaves the view showing what it had.
            getCacheBitmap(imageView.getContext(), request, new BitmapCallback() {
                @Override
                public void call(Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void fail() {
                }
            });
        }
    }

    private static ImageRequest request(String url) {
        // Returns null for a null or empty URL, and show turns a null request into a quiet no-op.
        return url == null || url.isEmpty() ? null : ImageRequest.fromUri(Uri.parse(url));
    }

    @Override
    public void loadWebpImage(ImageView imageView, String url) {
        show(imageView, request(url), true);
    }

    @Override
    public void loadStaticImage(ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Forcing a static image decodes only the first frame, so an animated source shows as a
        // still picture.
        show(imageView, ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
                .build(), false);
    }

    @Override
    public void loadBlurImage(ImageView imageView, String url, int iterations, int radius) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // The blur runs as a postprocessor on the decoded bitmap. For example, iterations 3 and
        // radius 10 apply three passes of a 10-pixel box blur.
        show(imageView, ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, radius))
                .build(), false);
    }

    @Override
    public void getCacheBitmap(Context context, String url, BitmapCallback callback) {
        ImageRequest request = request(url);
        if (request == null) {
            // A missing URL fails right away, on the caller's thread, without starting a fetch.
            callback.fail();
            return;
        }
        getCacheBitmap(context, request, callback);
    }

    @Override
    public void getCacheBitmap(Context context, ImageRequest request, BitmapCallback callback) {
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // The subscriber runs on Fresco's immediate UI-thread executor, so call and fail reach the
        // callback on the main thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco takes the bitmap back after this call, so the callback gets its own copy.
                if (bitmap == null) {
                    callback.fail();
                } else {
                    // The false argument makes the copy immutable.
                    callback.call(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.fail();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void prefetchToBitmapCache(Context context, String url) {
        ImageRequest request = request(url);
        // Only a usable URL is prefetched; the decoded image is kept in the bitmap cache so a
        // later load can be served from memory.
        if (request != null) {
            Fresco.getImagePipeline().prefetchToBitmapCache(request, context);
        }
    }

    @Override
    public void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
