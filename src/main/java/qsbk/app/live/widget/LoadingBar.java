/*
 * Draws a horizontally scrolling strip made by tiling one bitmap, faded in and out as a loading
 * indicator. show() starts a delayed alpha fade-in whose start callback decodes the bitmap and
 * begins redraws. Each onDraw tiles the bitmap from mOffset and, while isStarted holds, shifts the
 * offset left and schedules the next frame 25 ms later. hide() clears isStarted, which ends that
 * redraw chain, and fades the view out before setting it GONE. releaseResource(), also run on
 * detach, recycles the bitmap, and a later show() decodes it again.
 */
package qsbk.app.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

public class LoadingBar extends View {
    /**
     * Frame interval in milliseconds; setSpeed uses it to turn a per-second speed into a per-frame
     * shift.
     */
    private final int mSpeed = 25;
    private ObjectAnimator mAnimator;
    private final Rect clipBounds = new Rect();
    private Bitmap mBitmap;
    /**
     * Left edge of the first tile in pixels; onDraw lowers it each frame while running and wraps
     * it back by whole tile widths.
     */
    private float mOffset;
    private float mEveryStepMoved;
    /**
     * Gates both the scroll loop in onDraw and the bitmap load in the fade-in start callback;
     * hide() and releaseResource() clear it.
     */
    private volatile boolean isStarted = false;

    public LoadingBar(Context context) {
        super(context);
        init();
    }

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSpeed(20);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.getClipBounds(clipBounds);
        // Wraps the offset so the tiles start near the left edge; e.g. with width 100 an offset of
        // -230 becomes -30, and tiles are drawn at -30, 70, 170 and so on up to the clip width.
        while (mOffset <= -mBitmap.getWidth()) {
            mOffset += mBitmap.getWidth();
        }
        for (float offset = mOffset; offset < clipBounds.width(); offset += mBitmap.getWidth()) {
            canvas.drawBitmap(mBitmap, offset, 0, null);
        }
        if (isStarted) {
            mOffset -= mEveryStepMoved;
            postInvalidateDelayed(25);
        }
    }

    public void show(int delay) {
        if (isStarted) {
            return;
        }
        isStarted = true;
        cancelAnimator();
        mAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1).setDuration(1000);
        mAnimator.setStartDelay(delay);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isStarted) {
                    if (mBitmap == null || mBitmap.isRecycled()) {
                        try {
                            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.live_connecting);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(LoadingBar.this, VISIBLE);
                    postInvalidateDelayed(25);
                }
            }
        });
        mAnimator.start();
    }

    public void hide() {
        cancelAnimator();
        // Nothing is running, so the fade-out is skipped and the view is hidden at once.
        if (!isStarted) {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
            return;
        }
        isStarted = false;
        // Redraws once with isStarted false, so onDraw posts no further frame.
        invalidate();
        mAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0).setDuration(1000);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility(LoadingBar.this, GONE);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResource();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void releaseResource() {
        isStarted = false;
        cancelAnimator();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setSpeed(int speed) {
        // Pixels moved per 25 ms frame for a speed given in dp per second; at a density where 20
        // dp is 60 px this is 60 * 25 / 1000 = 1.5 px per frame.
        mEveryStepMoved = WindowUtils.dp2Px(speed) * mSpeed / 1000f;
        if (isStarted) {
            invalidate();
        }
    }
}
