/*
 * Shows a countdown digit image that pulses in each time the caller reports a new value, and hides
 * itself once the animation for zero finishes. The image is looked up by name among the drawable
 * resources, so a drawable must exist for each value passed in. Repeated calls with the same value
 * are ignored, which lets a caller report the time on every tick without restarting the animation.
 */
package qsbk.app.live.widget.pk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.live.R;

public class PkCountDownView extends FrameLayout {
    private ImageView mPkCountDownIv;
    /**
     * Starts at 0, so a first call with 0 is ignored and the view is never shown for it.
     */
    private long mCurrentTime = 0;

    public PkCountDownView(Context context) {
        this(context, null);
    }

    public PkCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PkCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.pk_count_down_view, this);
        mPkCountDownIv = findViewById(R.id.iv_pk_count_down);
    }

    public void setCurrentTime(long time) {
        if (mCurrentTime != time) {
            mCurrentTime = time;
            // For time 3 the name is live_pk_count_down_3. getIdentifier returns 0 when no
            // drawable has that name.
            int resId = getResources().getIdentifier("live_pk_count_down_" + mCurrentTime, "drawable", getContext().getPackageName());
            mPkCountDownIv.setImageResource(resId);

            // Each value shrinks from 1.2x to 0.7x while fading in, and the set runs for 1000 ms.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPkCountDownIv, View.SCALE_X, 1.2f, 0.7f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPkCountDownIv, View.SCALE_Y, 1.2f, 0.7f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mPkCountDownIv, View.ALPHA, 0f, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, alpha);
            animatorSet.setDuration(1000);
            // Only the value 0 hides the view; earlier values leave it visible for the next call.
            if (mCurrentTime == 0) {
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(PkCountDownView.this, View.GONE);
                    }
                });
            }

            animatorSet.start();
            // Visibility is set on every new value, so a view hidden after a previous zero appears
            // again when a new countdown starts.
            setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        }
    }
}
