/*
 * Animates a Fresco image between two scale types, back and forth without end. startTransform
 * cancels any running animation, then drives an InterpolatingScaleType from 0 to 1; every frame
 * writes the blend value, reapplies the scale type to the hierarchy and invalidates. Detaching
 * from the window cancels the animation.
 */
package qsbk.app.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class TransformImageView extends SimpleDraweeView {

    private ValueAnimator animator;

    public TransformImageView(Context context) {
        super(context);
    }

    public TransformImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startTransform(ScalingUtils.ScaleType fromType, ScalingUtils.ScaleType toType) {
        final ScalingUtils.InterpolatingScaleType interpolatingScaleType = new ScalingUtils.InterpolatingScaleType(fromType, toType);
        // Cancelling first keeps two animators from writing to the same hierarchy at once.
        stopTransform();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interpolatingScaleType.setValue((Float) animation.getAnimatedValue());
                GenericDraweeHierarchy hierarchy = getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(interpolatingScaleType);
                    invalidate();
                }
            }
        });
        // REVERSE with INFINITE repeats plays 0 to 1 then 1 to 0, so with a 10 s duration one
        // round trip takes 20 s.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(10000);
        animator.start();
    }

    /**
     * Only a running animator is cancelled and released; one that exists but is not running keeps
     * its reference.
     */
    public void stopTransform() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTransform();
    }
}
