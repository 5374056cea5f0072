/*
 * Draws a circular progress ring: a full background circle with an arc on top whose sweep is the
 * progress share of 360 degrees. The arc starts at an angle that can spin. With rotation enabled,
 * becoming visible starts a runnable that turns the start angle 5 degrees and redraws about every
 * 12 ms. It keeps reposting until its flag is cleared by hiding, detaching or progress reaching
 * the maximum. setProgress clamps the value into range and triggers its own redraw only when that
 * loop is not running.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.live.R;

public class CircleProgressView extends View {
    private int mMinProgress = 0;
    private int mMaxProgress = 100;
    private int mCircleColor = Color.WHITE;
    private int mBackgroundColor = Color.GRAY;
    private float mCircleWidth = 12;
    private boolean mRotateEnable = true;
    private long mProgress = 5;
    /**
     * Arc bounds reused by every draw and reset each time, so drawing allocates nothing.
     */
    private RectF oval = new RectF();
    private Paint mCirclePaint, mBackgroundPaint;
    private float mStartAngle = 270;
    private Handler mHandler = new Handler();
    /**
     * Gate for the refresh loop. The runnable reposts itself only while this is true. It is
     * volatile so a write from one thread is seen by the thread running the loop.
     */
    private volatile boolean continueRefresh = true;
    /**
     * Frame delay in milliseconds. At 5 degrees per frame, a full turn takes 72 frames, roughly
     * 864 ms plus draw time.
     */
    private static final int REFRESH_INTERNAL = 12;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, 0);
        mMinProgress = typedArray.getInt(R.styleable.CircleProgressView_minProgress, mMinProgress);
        mMaxProgress = typedArray.getInt(R.styleable.CircleProgressView_maxProgress, mMaxProgress);
        mCircleColor = typedArray.getColor(R.styleable.CircleProgressView_circleColor, mCircleColor);
        mBackgroundColor = typedArray.getColor(R.styleable.CircleProgressView_backgroundColor, mBackgroundColor);
        mCircleWidth = typedArray.getDimension(R.styleable.CircleProgressView_circleWidth, mCircleWidth);
        mRotateEnable = typedArray.getBoolean(R.styleable.CircleProgressView_rotateEnable, mRotateEnable);
        typedArray.recycle();

        mCirclePaint = new Paint();
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setAntiAlias(true);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setStrokeWidth(mCircleWidth);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setAntiAlias(true);
    }

    private void setStartAngle() {
        if (mRotateEnable) {
            // 270 is the top of the circle in Canvas angles. Adding 5 and taking mod 360 wraps 355
            // to 0, so the angle stays in [0, 360).
            mStartAngle += 5;
            mStartAngle %= 360;
        }
    }

    private Runnable mRefreshRunable = new Runnable() {
        @Override
        public void run() {
            setStartAngle();
            postInvalidate();
            if (continueRefresh) {
                // At full progress the flag is cleared but one more frame is still posted. That
                // frame redraws and then stops, leaving a still ring.
                if (mProgress >= mMaxProgress) {
                    continueRefresh = false;
                }
                // This reposts through the View's own queue, while onVisibilityChanged posts
                // through mHandler, which is why both queues are cleared there.
                postDelayed(mRefreshRunable, REFRESH_INTERNAL);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int center = getWidth() / 2;
        // The radius is pulled in by half the stroke so the centered stroke stays inside the view.
        // Width 100 and stroke 12 give center 50 and radius 44. Only the width is used, for both
        // axes.
        final int radius = (int) (center - mCircleWidth / 2);
        oval.set(center - radius, center - radius, center + radius, center + radius);
        canvas.drawCircle(center, center, radius, mBackgroundPaint);
        // The sweep is progress times 360 over max. Progress 25 of 100 gives 90 degrees.
        canvas.drawArc(oval, mStartAngle, 360L * mProgress / mMaxProgress, false, mCirclePaint);
    }

    public boolean setProgress(long progress) {
        // The value is clamped to [min, max]. A value equal to the current one returns false and
        // skips the redraw.
        progress = constrain(progress, mMinProgress, mMaxProgress);
        if (progress == mProgress) {
            return false;
        }
        mProgress = progress;
        // With rotation on, the refresh loop already redraws every frame while it runs.
        if (!mRotateEnable || !continueRefresh) {
            postInvalidate();
        }
        return true;
    }

    private long constrain(long amount, long low, long high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    public long getProgress() {
        return mProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The current progress is not re-clamped or redrawn here. The new maximum only shows up in
        // the next draw.
        this.mMaxProgress = maxProgress;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts the rotation loop, dropping a frame still pending so only one
        // loop runs. Hiding only clears the flag, so a pending frame runs once more and stops.
        if (visibility == VISIBLE) {
            continueRefresh = true;
            removeCallbacks(mRefreshRunable);
            mHandler.removeCallbacks(mRefreshRunable);
            if (mRotateEnable) {
                mHandler.postDelayed(mRefreshRunable, REFRESH_INTERNAL);
            }
        } else {
            continueRefresh = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        continueRefresh = false;
    }
}
