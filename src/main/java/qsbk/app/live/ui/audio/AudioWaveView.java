/*
 * Draws up to two white circles that grow outward from a base radius and fade as they grow, giving
 * a pulsing wave behind an audio avatar. A handler tick posted every FREQ ms redraws the view,
 * then advances the two widths by STEP, wrapping them at LIMIT. setAnim starts the ticks at once
 * but stops them only after a one-second delay, while hide stops at once and clears the rings. All
 * timing goes through one Handler, whose pending posts are dropped when the view leaves the
 * window.
 */
package qsbk.app.live.ui.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

public class AudioWaveView extends View {

    private Handler mHandler = new Handler();
    private Paint mPaint;
    private int mRadius;
    private int mWidth1;
    private int mWidth2;
    /**
     * Ring widths stay in [0, LIMIT) pixels beyond the base radius.
     */
    private final int LIMIT = WindowUtils.dp2Px(10);
    private final int STEP = 2;
    private final int FREQ = 40;
    private boolean mAnim = false;
    private Runnable mDelayHideRunnable;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AudioWaveView, 0, 0);
        // The size attribute is a diameter, so halving it gives the base radius; a missing
        // attribute gives 0.
        mRadius = typedArray.getDimensionPixelSize(R.styleable.AudioWaveView_size, 0) / 2;
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The wider circle is drawn first so the narrower, more opaque one is painted on top;
        // while animating both are drawn even at width 0, and once stopped a ring at 0 is skipped.
        int minWidth = mWidth1 > mWidth2 ? mWidth2 : mWidth1;
        int maxWidth = mWidth1 > mWidth2 ? mWidth1 : mWidth2;

        if (mAnim || maxWidth != 0) {
            // Alpha falls linearly from 150 at width 0 toward 0 at LIMIT; with LIMIT 30 px, a
            // width of 28 gives 150*2/30 = 10.
            mPaint.setAlpha(150 * (LIMIT - maxWidth) / LIMIT);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius + maxWidth, mPaint);
        }

        if (mAnim || minWidth != 0) {
            mPaint.setAlpha(150 * (LIMIT - minWidth) / LIMIT);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius + minWidth, mPaint);
        }
    }

    private Runnable mWaveRunnable;

    private void loadWave() {
        if (mWaveRunnable == null) {
            mWaveRunnable = new Runnable() {
                @Override
                public void run() {
                    invalidate();

                    if (mAnim) {
                        mWidth1 = (mWidth1 + STEP) % LIMIT;
                        // Ring two starts once ring one reaches half of LIMIT and then keeps
                        // stepping, so the rings stay half a cycle apart; with LIMIT 30 it starts
                        // when ring one reaches 16.
                        if (mWidth2 != 0 || mWidth1 >= LIMIT / 2) {
                            mWidth2 = (mWidth2 + STEP) % LIMIT;
                        }
                        loadWave();
                    } else {
                        // After stopping, each ring still out of 0 keeps growing until it wraps
                        // back to 0, so waves finish rather than vanish; posting ends when both
                        // are 0.
                        if (mWidth1 != 0 || mWidth2 != 0) {
                            if (mWidth1 != 0) {
                                mWidth1 = (mWidth1 + STEP) % LIMIT;
                            }
                            if (mWidth2 != 0) {
                                mWidth2 = (mWidth2 + STEP) % LIMIT;
                            }
                            loadWave();
                        }
                    }
                }
            };
        }

        // Removing before posting keeps at most one tick pending, so repeated calls do not speed
        // up the animation.
        mHandler.removeCallbacks(mWaveRunnable);
        mHandler.postDelayed(mWaveRunnable, FREQ);
    }

    /**
     * true cancels any pending stop and starts ticking only if not already animating; false defers
     * the stop by 1000 ms, so a true within that second keeps the waves running without a restart.
     */
    public void setAnim(boolean isAnim) {
        mHandler.removeCallbacks(mDelayHideRunnable);
        if (isAnim) {
            if (!mAnim) {
                mAnim = true;
                loadWave();
            }
        } else {
            if (mDelayHideRunnable == null) {
                mDelayHideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mAnim = false;
                    }
                };
            }
            mHandler.postDelayed(mDelayHideRunnable, 1000);
        }
    }

    /**
     * Zeroes both widths and posts one more tick, whose invalidate redraws the view without rings.
     */
    public void hide() {
        mHandler.removeCallbacks(mDelayHideRunnable);
        if (mAnim || mWidth1 != 0 || mWidth2 != 0) {
            mAnim = false;
            mWidth1 = mWidth2 = 0;
            loadWave();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending tick and delayed stop posted on this view's handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
