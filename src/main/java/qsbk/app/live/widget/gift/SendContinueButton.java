/*
 * Draws a round button whose fill drains downward as a moving sine wave over three seconds, and
 * drives press-and-hold behaviour. A layout that changes the size builds an offscreen bitmap and a
 * table of wave heights, then starts the wave animator. Each animator tick sets the fill fraction
 * and shifts the wave phase, and onDraw paints the circle, wave and ring into that bitmap.
 * Pressing swaps the wave for a repeating 200 ms animator plus a vibration loop, and releasing
 * restarts the wave. Both animators report to one listener: a repeat event every 200 ms while
 * held, and an end event only when the drain finishes without being cancelled.
 */
package qsbk.app.live.widget.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.utils.VibratorUtils;

/**
 * 连击：波浪动画
 */
public class SendContinueButton extends View {
    private int mForegroundColor = Color.rgb(253, 170, 46);
    private int mBackgroundColor = Color.rgb(253, 219, 46);
    private Paint mForegroundPaint, mBackgroundPaint;
    /**
     * Fill fraction: 1 puts the wave baseline at the top (full) and 0 at the bottom (empty); the
     * wave animator sets it on every tick.
     */
    private float mPercent = 1f;
    private int mCircleWidth = WindowUtils.dp2Px(4);
    public int mWidth, mHeight;
    private Path wavePath = new Path();
    /**
     * Horizontal spacing in pixels between consecutive wave samples.
     */
    public int mStep = WindowUtils.dp2Px(2);
    /**
     * Sine offsets in pixels, one per step, that are added to the fill baseline.
     */
    private int[] wavePoints;
    /**
     * Phase offset into wavePoints; advancing it slides the wave sideways.
     */
    private int waveIndex;
    private ValueAnimator mWaveAnimator, mPressingAnimator;
    private Bitmap bitmap, highlightBitmap;
    /**
     * Canvas over `bitmap`; it is never cleared, so each frame repaints the circle over the
     * previous frame's wave.
     */
    private Canvas bitmapCanvas;
    private int center;
    private float radius;

    public SendContinueButton(Context context) {
        this(context, null);
    }

    public SendContinueButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendContinueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mForegroundPaint = new Paint();
        mForegroundPaint.setColor(mForegroundColor);
        mForegroundPaint.setStyle(Paint.Style.FILL);
        mForegroundPaint.setAntiAlias(true);
        mForegroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStrokeWidth(mCircleWidth);
        mBackgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Compared before overwriting, so the table and bitmap are rebuilt and the wave restarted
        // only on a real size change, not on every layout pass.
        boolean sizeChanged = getWidth() != mWidth || getHeight() != mHeight;
        mWidth = getWidth();
        mHeight = getHeight();
        center = mWidth / 2;
        // Inset by the ring width so the filled disc sits inside the stroked ring.
        radius = center - mCircleWidth;
        if (sizeChanged) {
            initWavePoints();
            startWave();
        }
    }

    private void initWavePoints() {
        // Phase step per sample, chosen so the table spans one sine period over twice the width:
        // width 200 px and step 4 px give 100 samples and fw = π/50, so sample 25 is the peak (sin
        // π/2).
        double fw = Math.PI * mStep / mWidth;
        int height = WindowUtils.dp2Px(6);
        // Allocated only on the first call; later resizes refill the existing array at its first
        // length.
        if (wavePoints == null) {
            wavePoints = new int[mWidth * 2 / mStep];
        }
        for (int index = 0; index < wavePoints.length; index++) {
            wavePoints[index] = (int) (height * Math.sin(index * fw));
        }
        waveIndex = 0;
        bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        // The bitmap reaches the screen before this frame's shapes are painted into it, so the
        // screen shows what the previous onDraw composed.
        canvas.drawBitmap(bitmap, 0, 0, mBackgroundPaint);
        // The disc is painted first so the SRC_IN wave paint lands only on pixels inside it,
        // leaving the corners clear.
        bitmapCanvas.drawCircle(center, center, radius, mBackgroundPaint);
        if (highlightBitmap == null || highlightBitmap.isRecycled()) {
            // Decoded lazily, and decoded again if it has been recycled.
            highlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_gift_highlight);
        }
        canvas.drawBitmap(highlightBitmap, 0, 0, mBackgroundPaint);
        setWavePath(wavePath, waveIndex, wavePoints);
        bitmapCanvas.drawPath(wavePath, mForegroundPaint);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        // Stroke centred at radius center - mCircleWidth / 2, so the ring's outer edge touches the
        // view bounds.
        bitmapCanvas.drawCircle(center, center, center - mCircleWidth / 2, mBackgroundPaint);
    }


    private void setWavePath(Path wavePath, int beginIndex, int... wavePoints) {
        wavePath.reset();
        // Starting at the bottom-left makes the closed path fill everything below the wave.
        wavePath.moveTo(0, mHeight);
        int pointCount = wavePoints.length;
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            // Modulo rotates the table, so a larger beginIndex shifts the samples left across the
            // points.
            int index = (beginIndex + pointIndex) % pointCount;
            // y = sample + height × (1 - percent): with height 100 and percent 0.75, the baseline
            // is at 25 px, moved up or down by the sample. The x values run to about twice the
            // width, past the right edge.
            wavePath.lineTo(mStep * pointIndex, wavePoints[index] + mHeight * (1 - mPercent));
        }
        int waveIndex = (beginIndex + pointCount - 1) % pointCount;
        // Come back to the right edge at the last sample's height, then drop to the bottom-right
        // corner and close the path.
        wavePath.lineTo(mWidth, wavePoints[waveIndex] + mHeight * (1 - mPercent));
        wavePath.lineTo(mWidth, mHeight);
        wavePath.close();
    }

    public void startWave() {
        // Cancels both animators, so releasing also stops the repeating press timer.
        clearAnimators();
        if (mWaveAnimator == null) {
            mWaveAnimator = ValueAnimator.ofFloat(1, 0);
            mWaveAnimator.setInterpolator(new LinearInterpolator());
            mWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private long updateWaveIndex;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPercent = (float) animation.getAnimatedValue();
                    invalidate();
                    // Play time is counted in 50 ms slots, and the phase moves 4 samples once per
                    // slot rather than once per frame: a full 3000 ms run gives 60 shifts.
                    long playTime = animation.getCurrentPlayTime() / 50;
                    if (updateWaveIndex != playTime) {
                        updateWaveIndex = playTime;
                        waveIndex += 4;
                        if (wavePoints != null && waveIndex >= wavePoints.length) {
                            waveIndex = 0;
                        }
                    }
                }
            });
            mWaveAnimator.addListener(new AnimatorListenerAdapter() {
                // Animator.cancel also calls onAnimationEnd; this flag, reset on each start, keeps
                // a cancelled drain from reporting an end.
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled && mOnWaveAnimListener != null) {
                        mOnWaveAnimListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mCanceled = false;
                }

            });
            mWaveAnimator.setDuration(3000);
        } else {
            // Reusing the existing animator: rewind it to full before starting again.
            mWaveAnimator.setCurrentPlayTime(0);
        }
        mWaveAnimator.start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // mWidth > 0 means layout has already built the bitmap and wave table that onDraw uses.
        if (visibility == VISIBLE && mWidth > 0) {
            startWave();
        }
    }

    private Runnable mVibratorRunnable = new Runnable() {
        @Override
        public void run() {
            VibratorUtils.vibrator(5);
            // Reposts itself every 120 ms until removeCallbacks runs in onPressUp or
            // onDetachedFromWindow.
            SendContinueButton.this.postDelayed(this, 120);
        }
    };

    /**
     * Must be paired with onPressUp, which is what ends the vibration loop.
     */
    public void onPressDown() {
        startAutoSendGiftTimer();
        post(mVibratorRunnable);
    }

    public void onPressUp() {
        removeCallbacks(mVibratorRunnable);
        startWave();
    }

    private void startAutoSendGiftTimer() {
        clearAnimators();
        if (mPressingAnimator == null) {
            // The animated values are unused; only its repeat events matter, fired every 200 ms
            // for as long as it runs.
            mPressingAnimator = ValueAnimator.ofInt(1, 0);
            mPressingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (mOnWaveAnimListener != null) {
                        mOnWaveAnimListener.onAnimationRepeat(animation);
                    }
                }
            });
            mPressingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mPressingAnimator.setDuration(200);
        }
        mPressingAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting vibration and both animators so they do not keep running once
        // the view is removed.
        removeCallbacks(mVibratorRunnable);
        clearAnimators();
    }

    private void clearAnimators() {
        if (mPressingAnimator != null && mPressingAnimator.isRunning()) {
            mPressingAnimator.cancel();
        }
        if (mWaveAnimator != null && mWaveAnimator.isRunning()) {
            mWaveAnimator.cancel();
        }
    }

    /**
     * Gets onAnimationRepeat from the press timer and onAnimationEnd from an uncancelled wave
     * drain; it may be null.
     */
    private AnimatorListenerAdapter mOnWaveAnimListener;

    public void setOnWaveAnimListener(AnimatorListenerAdapter listener) {
        mOnWaveAnimListener = listener;
    }
}
