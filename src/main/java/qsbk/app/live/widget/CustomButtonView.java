/*
 * Shows a configured button image in a Fresco view, with an optional red dot drawn in its
 * top-right corner. When the button's param is positive, the image goes through WebPLoader with an
 * interval of param seconds, at least one second. That load is tied to the host's lifecycle and
 * only happens when the context is a LifecycleOwner. Otherwise the image is set as a plain Fresco
 * URI, stretched with FIT_XY, with no fade and an optional placeholder.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.ext.WebPLoader;
import qsbk.app.core.model.CustomButton;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

public class CustomButtonView extends SimpleDraweeView {

    /**
     * The last button passed to show, even if it is null or has no image. getBundle returns it.
     */
    private CustomButton mCustomButton;
    private boolean mShowRedDot = false;
    private Paint mPaint;

    public CustomButtonView(Context context) {
        this(context, null);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FF3F41"));
    }

    public void show(CustomButton cb, int placeholderResId) {
        mCustomButton = cb;
        // Visibility is set before the checks. A null or imageless button therefore leaves the
        // view visible with whatever it showed before.
        setVisibility(VISIBLE);
        if (cb == null) {
            return;
        }
        if (cb.image == null || cb.image.isEmpty()) {
            return;
        }
        if (cb.param > 0) {
            // The param is converted from seconds to milliseconds, so a param of 3 gives an
            // interval of 3000.
            long millis = cb.param * 1000;
            final long frame = Math.max(millis, 1000);
            Context context = getContext();
            // Without a LifecycleOwner context, this branch loads nothing.
            if (context instanceof LifecycleOwner) {
                LifecycleOwner owner = (LifecycleOwner) context;
                // This path ignores placeholderResId and always uses the discount icon as its
                // placeholder.
                WebPLoader.of().lifecycleOwner(owner)
                        .imageView(this)
                        .placeholderRes(R.drawable.live_discount_icon)
                        .uri(cb.image)
                        .interval(frame)
                        .build()
                        .load();
            }
        } else {
            GenericDraweeHierarchy hierarchy = getHierarchy();
            // A new FIT_XY hierarchy is built only when none exists. Otherwise the current one is
            // reused with its scale type switched.
            if (hierarchy == null) {
                hierarchy =
                        new GenericDraweeHierarchyBuilder(getContext().getResources())
                                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            }
            if (placeholderResId > 0) {
                hierarchy.setPlaceholderImage(placeholderResId);
            }
            // A zero fade makes the image appear at once instead of fading in.
            hierarchy.setFadeDuration(0);
            setHierarchy(hierarchy);
            setImageURI(cb.image);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRedDot) {
            // Draws a circle of radius 4 dp centered 4 dp in from the top and right edges, so it
            // touches both edges at the corner.
            canvas.drawCircle(getWidth() - WindowUtils.dp2Px(4), WindowUtils.dp2Px(4), WindowUtils.dp2Px(4), mPaint);
        }
    }

    public void showRedDot(boolean isShow) {
        mShowRedDot = isShow;
        // The redraw is needed because onDraw reads the flag only when drawing.
        invalidate();
    }

    public CustomButton getBundle() {
        return mCustomButton;
    }
}
