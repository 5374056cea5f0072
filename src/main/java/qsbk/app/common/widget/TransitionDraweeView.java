/*
 * Animates the view over 300 ms from the pre bounds to the after bounds by scaling and translating
 * it, without touching its layout. Callers set the bounds, scale types and listener, then call
 * startEnterAnim(). Each frame interpolates left, top, width and height linearly, and when pre
 * visible bounds are given, clips the view so at first only the part that was visible before
 * shows. The pre scale type is applied before the animator starts and the after scale type when it
 * ends, and the listener gets every animator callback and each frame update.
 */
package qsbk.app.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image that plays a screen's enter transition: it starts at the bounds the image had on the
 * screen before (pre bounds, shown only within the pre visible bounds, with the pre scale type)
 * and grows to its bounds here (after bounds, with the after scale type).
 */
public class TransitionDraweeView extends SimpleDraweeView {
    private static final long ANIM_DURATION = 300;

    private Rect mPreBounds;
    private Rect mPreVisibleBounds;
    private Rect mAfterBounds;
    private ScalingUtils.ScaleType mPreScaleType;
    private ScalingUtils.ScaleType mAfterScaleType;
    private SimpleAnimationListener mEnterAnimListener;

    public TransitionDraweeView(Context context) {
        super(context);
    }

    public TransitionDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreBounds(Rect preBounds) {
        mPreBounds = preBounds;
    }

    public void setPreVisibleBounds(Rect preVisibleBounds) {
        mPreVisibleBounds = preVisibleBounds;
    }

    public void setAfterBounds(Rect afterBounds) {
        mAfterBounds = afterBounds;
    }

    public void setPreScaleType(ScalingUtils.ScaleType scaleType) {
        mPreScaleType = scaleType;
    }

    public void setAfterScaleType(ScalingUtils.ScaleType scaleType) {
        mAfterScaleType = scaleType;
    }

    public void setOnEnterAnimListener(SimpleAnimationListener listener) {
        mEnterAnimListener = listener;
    }

    public long getAnimDuration() {
        return ANIM_DURATION;
    }

    public void startEnterAnim() {
        // Without after bounds, the target is the view's own size at the origin. Without pre
        // bounds, before equals after, so nothing scales or moves.
        final Rect after = mAfterBounds != null ? mAfterBounds : new Rect(0, 0, getWidth(), getHeight());
        final Rect before = mPreBounds != null ? mPreBounds : after;
        if (mPreScaleType != null) {
            getHierarchy().setActualImageScaleType(mPreScaleType);
        }
        // A top-left pivot keeps scaling from shifting the left and top edges, so translation
        // alone places that corner at the interpolated position.
        setPivotX(0);
        setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                float left = before.left + (after.left - before.left) * f;
                float top = before.top + (after.top - before.top) * f;
                float width = before.width() + (after.width() - before.width()) * f;
                float height = before.height() + (after.height() - before.height()) * f;
                // Scale is the interpolated size over the after size: before width 100, after 400
                // and f 0.5 give width 250 and scaleX 0.625. If an after side is 0, that frame
                // applies no scale.
                if (after.width() > 0 && after.height() > 0) {
                    setScaleX(width / after.width());
                    setScaleY(height / after.height());
                }
                // Translation is relative to the laid-out position: before.left 20, after.left 0
                // and f 0.25 give left 15, so translationX is 15.
                setTranslationX(left - after.left);
                setTranslationY(top - after.top);
                // Only the part that was visible before shows at the start; the clip opens up to
                // the whole view by the end.
                if (mPreVisibleBounds != null && before.width() > 0 && before.height() > 0) {
                    // The clip is in the view's unscaled coordinates, so insets measured in pre
                    // pixels are scaled by after over before. For example, a width going from 100
                    // to 400 gives sx 4, and a visible left 10 px inside gives l 40 at f 0, 20 at
                    // f 0.5 and 0 at the end.
                    float sx = after.width() * 1f / before.width();
                    float sy = after.height() * 1f / before.height();
                    int l = (int) ((mPreVisibleBounds.left - before.left) * sx * (1 - f));
                    int t = (int) ((mPreVisibleBounds.top - before.top) * sy * (1 - f));
                    // The right and bottom edges are measured inward from the full after size, and
                    // their hidden insets shrink the same way as the left and top.
                    int r = (int) (after.width() - (before.right - mPreVisibleBounds.right) * sx * (1 - f));
                    int b = (int) (after.height() - (before.bottom - mPreVisibleBounds.bottom) * sy * (1 - f));
                    // On the last frame the clip is cleared entirely rather than set to a
                    // full-size rectangle.
                    setClipBounds(f < 1 ? new Rect(l, t, r, b) : null);
                }
                if (mEnterAnimListener != null) {
                    mEnterAnimListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mEnterAnimListener != null) mEnterAnimListener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs only on end, not on cancel, so a cancelled animation leaves the pre
                // scale type in place.
                if (mAfterScaleType != null) {
                    getHierarchy().setActualImageScaleType(mAfterScaleType);
                }
                if (mEnterAnimListener != null) mEnterAnimListener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mEnterAnimListener != null) mEnterAnimListener.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mEnterAnimListener != null) mEnterAnimListener.onAnimationRepeat(animation);
            }
        });
        animator.start();
    }

    /** Listens to the enter transition; override what is needed. */
    public static class SimpleAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }
    }
}
