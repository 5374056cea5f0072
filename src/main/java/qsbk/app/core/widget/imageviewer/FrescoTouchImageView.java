package qsbk.app.core.widget.imageviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A picture that fits the view, shown first from a small copy when there is one, and that the
 * user can zoom with two fingers (between 1x and 4x).
 */
public class FrescoTouchImageView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public FrescoTouchImageView(Context context) {
        this(context, null);
    }

    public FrescoTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    /** Loads the picture at highRes, showing lowRes (when given) until it arrives. */
    public void loadImage(Uri lowRes, Uri highRes) {
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setLowResImageRequest(lowRes != null ? ImageRequest.fromUri(lowRes) : null)
                .setImageRequest(ImageRequest.fromUri(highRes))
                .build());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            return mScaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
