/*
 * Plays an AnimationDrawable frame by frame under a ValueAnimator rather than the drawable's own
 * timer, picking day or night frames by theme on every update. startdAnim runs progress 0 to 100
 * linearly over the given duration, getDrawableFromProgress maps progress to a frame, and at the
 * end animDone schedules the same run again after the pause held in time, so once started the
 * animation keeps repeating. Frame changes requested off the main thread are posted to it.
 */
package qsbk.app.business.checkin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import qsbk.app.R;
import qsbk.app.utils.SchedulerUtils;
import qsbk.app.utils.UIHelper;

public class GoldCoinImageView extends AppCompatImageView {

    /**
     * Fallback duration in ms, used when start is given no duration or a non-positive one.
     */
    private static final int DURING = 1000;
    private static final int MAX_PROGRESS = 100;
    private static final int STEP = 2;
    private ValueAnimator animator;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawableNight;
    /**
     * Progress units per frame; see getDrawableFromProgress.
     */
    private int mStep = STEP;

    public GoldCoinImageView(Context context) {
        this(context, null);
    }

    public GoldCoinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    public void setStep(int step) {
        mStep = step;
    }

    private void initAll() {
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.qb_gold_coin_anim);
        animationDrawableNight = (AnimationDrawable) getResources().getDrawable(R.drawable.qb_gold_coin_anim_night);
    }

    private AnimationDrawable getAnimationDrawable() {
        return UIHelper.isNightTheme() ? animationDrawableNight : animationDrawable;
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable, AnimationDrawable animationDrawableNight) {
        this.animationDrawable = animationDrawable;
        this.animationDrawableNight = animationDrawableNight;
    }

    public void onResume() {
    }

    public void onPause() {
    }


    private void progress(int progress) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageDrawable(getDrawableFromProgress(progress));
        } else {
            SchedulerUtils.runInMain(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = getDrawableFromProgress(progress);
                    setImageDrawable(drawable);
                }
            });
        }
    }

    /**
     * isDelaying is true while a restart is scheduled; time is the pause before that restart, in
     * ms.
     */
    private boolean isDelaying = false;
    private long time = 0;

    /**
     * The flag keeps at most one restart queued; a negative pause is treated as 0.
     */
    private void animDone(long duration) {
        if (isDelaying) {
            return;
        }
        isDelaying = true;
        if (time < 0) {
            time = 0;
        }
        SchedulerUtils.runInMainDelay(time, () -> {
            startdAnim(duration);
            isDelaying = false;
        });
    }


    public void start() {
        start(DURING,0);
    }

    /**
     * While a restart is pending this only resets to frame 0; the pending restart keeps the
     * duration it captured, and the new pause applies to the cycles after it.
     */
    public void start(long during, long time) {
        this.time = time;
        if (isDelaying) {
            progress(0);
            return;
        }
        startdAnim(during);
    }

    /**
     * Cancelling the previous animator first keeps two animators from driving the same view.
     */
    private void startdAnim(long duration) {
        if (animator != null) {
            animator.cancel();
        }
        progress(0);
        animator = ValueAnimator.ofFloat(0, MAX_PROGRESS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The linear interpolator makes the fraction track elapsed time; fraction 1 is the
                // last update and triggers the next cycle.
                float animatedValue = animation.getAnimatedFraction();
                final int progress = (int) (animatedValue * 100);
                if (animatedValue == 1) {
                    animDone(duration);
                }
                progress(progress);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration <= 0 ? DURING : duration);
        animator.start();
    }

    private Drawable getDrawableFromProgress(int progress) {
        if (progress == 0) {
            return getAnimationDrawable().getFrame(0);
        }

        if (progress >= 100) {
            return getAnimationDrawable().getFrame(getAnimationDrawable().getNumberOfFrames() - 1);
        }
        // Frame index is ceil(progress / mStep), clamped to the last frame. Example with mStep 6:
        // progress 13 gives 2 plus 1 for the remainder, so frame 3; progress 99 gives 17, clamped
        // when the drawable has 17 or fewer frames.
        int step = progress / mStep + (progress % mStep > 0 ? 1 : 0);
        final int index = getAnimationDrawable().getNumberOfFrames() <= step ? getAnimationDrawable().getNumberOfFrames() - 1 : step;
        return getAnimationDrawable().getFrame(index);
    }
}
