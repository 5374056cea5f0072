/*
 * Sends image URLs through the Fresco pipeline and puts the result on an ImageView by one of two
 * routes. A Drawee view gets its hierarchy set (placeholder, failure image, rounding, border) and
 * a new controller for the request. Any other ImageView gets its placeholder at once and the
 * decoded bitmap later, posted to the main thread and kept only if the view still wants that URI.
 * Every display method ends in load, which builds the request with an optional post-processor and
 * resize; an empty URL there means no request at all.
 */
package qsbk.app.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.utils.UIHelper;

/**
 * Shows images from URLs through Fresco: in a Drawee view through its controller (placeholder,
 * rounding, resize, post-processing, animation), in a plain ImageView as the decoded bitmap.
 */
public class FrescoImageloader {

    /**
     * Posts bitmap results to the main thread, where views may be changed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void displayAvatar(ImageView view, String url) {
        // Border width 0, so the transparent border color has no effect.
        displayAvatar(view, url, UIHelper.getDefaultAvatar(), true, Color.TRANSPARENT, 0);
    }

    public static void displayAvatar(ImageView view, String url, int placeholderRes, boolean asCircle, int borderColor) {
        displayAvatar(view, url, placeholderRes, asCircle, borderColor, 0);
    }

    /**
     * Settings are applied only when given, so a placeholder or rounding set on the same Drawee by
     * an earlier call stays in force. A border needs both a circle and a width above zero. For a
     * plain ImageView only the placeholder applies, since it has no hierarchy to round.
     */
    public static void displayAvatar(ImageView view, String url, int placeholderRes, boolean asCircle, int borderColor, int borderWidth) {
        if (view == null) {
            return;
        }
        if (view instanceof GenericDraweeView) {
            GenericDraweeHierarchy hierarchy = ((GenericDraweeView) view).getHierarchy();
            if (placeholderRes != 0) {
                hierarchy.setPlaceholderImage(placeholderRes);
            }
            if (asCircle) {
                RoundingParams rounding = RoundingParams.asCircle();
                if (borderWidth > 0) {
                    rounding.setBorder(borderColor, borderWidth);
                }
                hierarchy.setRoundingParams(rounding);
            }
        } else if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // An empty or null URL becomes a null URI, which load treats as no image, so the
        // placeholder stays.
        load(view, TextUtils.isEmpty(url) ? null : Uri.parse(url), null, 0, 0, false);
    }

    public static void displayCircleAvatar(ImageView view, Uri uri) {
        // Only the rounding is set here; a null URI loads nothing.
        if (view instanceof GenericDraweeView) {
            ((GenericDraweeView) view).getHierarchy().setRoundingParams(RoundingParams.asCircle());
        }
        load(view, uri, null, 0, 0, false);
    }

    public static void displayImage(ImageView view, String url) {
        displayImage(view, url, null, null, false, 0, null, false, 0, 0);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder) {
        displayImage(view, url, placeholder, null, false, 0, null, false, 0, 0);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, Drawable failure) {
        displayImage(view, url, placeholder, failure, false, 0, null, false, 0, 0);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, boolean autoPlay) {
        displayImage(view, url, placeholder, null, false, 0, null, autoPlay, 0, 0);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, boolean autoPlay, int width, int height) {
        displayImage(view, url, placeholder, null, false, 0, null, autoPlay, width, height);
    }

    public static void displayImage(ImageView view, String url, Drawable placeholder, Drawable failure, boolean asCircle, int radiusDp) {
        displayImage(view, url, placeholder, failure, asCircle, radiusDp, null, false, 0, 0);
    }

    /**
     * The fullest form: placeholder and failure images, a circle or rounded corners (radiusDp),
     * a post-processor, whether animations play, and the size to decode at (0 for the image's own).
     */
    public static void displayImage(ImageView view, String url, Drawable placeholder, Drawable failure, boolean asCircle,
                                    int radiusDp, Postprocessor postprocessor, boolean autoPlay, int width, int height) {
        if (view == null) {
            return;
        }
        if (view instanceof GenericDraweeView) {
            GenericDraweeHierarchy hierarchy = ((GenericDraweeView) view).getHierarchy();
            if (placeholder != null) {
                hierarchy.setPlaceholderImage(placeholder);
            }
            if (failure != null) {
                hierarchy.setFailureImage(failure);
            }
            // A circle wins over radiusDp. A radius is turned from dp into pixels, and 0 or less
            // sets no rounding.
            if (asCircle) {
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            } else if (radiusDp > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(UIHelper.dip2px(radiusDp)));
            }
        } else if (placeholder != null) {
            // A plain ImageView can only take the placeholder; the failure image and the rounding
            // are not applied to it.
            view.setImageDrawable(placeholder);
        }
        load(view, TextUtils.isEmpty(url) ? null : Uri.parse(url), postprocessor, width, height, autoPlay);
    }

    /** Lays the image of url over what the Drawee view shows (an avatar's head frame). */
    public static void loadOverlay(final GenericDraweeView view, String url) {
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), QsbkApp.getInstance());
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // The pipeline's bitmap is only valid inside this callback, so a copy is made
                // before it is handed to a later main-thread post. A bitmap with no known config
                // is copied as ARGB_8888.
                final Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                MAIN.post(() -> view.getHierarchy().setOverlayImage(new BitmapDrawable(view.getResources(), copy)));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Fetches an image into the bitmap cache ahead of its showing. */
    public static void prefetchToBitmapCache(String url) {
        // An empty or null URL is skipped.
        if (!TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(url), null);
        }
    }

    private static void load(final ImageView view, final Uri uri, Postprocessor postprocessor, int width, int height, boolean autoPlay) {
        if (view == null) {
            return;
        }
        ImageRequest request = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (postprocessor != null) {
                builder.setPostprocessor(postprocessor);
            }
            // A resize is asked for only when both sides are positive, so 200 by 0 decodes at full
            // size.
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            request = builder.build();
        }
        if (view instanceof DraweeView) {
            DraweeView<?> drawee = (DraweeView<?>) view;
            // Passing the old controller lets Fresco reuse it. A null request shows the
            // hierarchy's placeholder and fetches nothing.
            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(drawee.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(autoPlay)
                    .build());
            return;
        }
        if (request == null) {
            // Clearing the tag makes any result still on its way from an earlier request fail the
            // check in the posted block, so that result is dropped.
            view.setTag(R.id.image_loader_uri, null);
            return;
        }
        // The tag records the URI this view now wants, and a later call overwrites it.
        view.setTag(R.id.image_loader_uri, uri);
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(request, QsbkApp.getInstance());
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                final Bitmap copy = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
                MAIN.post(() -> {
                    // Say A is loaded, then B. If A's bitmap arrives after B set the tag, the URIs
                    // do not match and A is dropped, so the view ends on B.
                    if (uri.equals(view.getTag(R.id.image_loader_uri))) {
                        view.setImageBitmap(copy);
                    }
                });
            }

            // Failures are ignored; the view keeps its placeholder or its earlier image.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
