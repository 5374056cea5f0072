/*
 * Shows a short-lived volume bar over a seek bar. setVolume() makes it visible, posts
 * refreshRunnable to compute the bar widths and schedules hideRunnable to fade it out after one
 * second. draw() paints two rounded bars. For a raise, the foreground first stops at the previous
 * level and after 300 ms grows to the new one. For a lower, a background bar up to the previous
 * level is painted over the new foreground until that same 300 ms catch-up. The fade takes alpha
 * from 1 to 0 over one second and then sets the view GONE, and each setVolume() call cancels a
 * pending or running fade.
 */
package qsbk.app.core.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;

public class VolumeControllerView extends AppCompatSeekBar {
    private int foregroundColor = 0xffffffff;
    private int backgroundColor = 0xff888888;
    private Paint foregroundPaint, backgroundPaint;
    /**
     * Widths are in pixels; width caches getWidth() on the first refresh and stays fixed
     * afterwards.
     */
    private int currentVolume, finalWidth, currentForeWidth, currentBackWidth, width, maxVolume;
    private int direction;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHideAnim == null) {
                mHideAnim = ObjectAnimator.ofFloat(VolumeControllerView.this, ALPHA, 1, 0);
                mHideAnim.setDuration(1000);
            }
            // A fresh end listener is added each time the fade runs; setVolume() clears them all
            // before cancelling.
            mHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    VolumeControllerView.this.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(VolumeControllerView.this, View.GONE);
                }
            });
            mHideAnim.start();
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            setVolumeWidth();
            postInvalidate();
            // After 300 ms both moving widths catch up to finalWidth, which is also where the next
            // volume change starts from.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentForeWidth = currentBackWidth = finalWidth;
                    postInvalidate();
                }
            }, 300);
        }
    };

    private void setVolumeWidth() {
        // Only on the first refresh is the starting width derived from the volume one step away;
        // after that, the catch-up has already left it at the previous final width. Example: a
        // raise to 5 of 10 on a 200 px bar gives a starting foreground of 80 and a final width of
        // 100.
        if (width == 0) {
            width = getWidth();
            if (direction == AudioManager.ADJUST_RAISE) {
                currentForeWidth = (int) ((currentVolume - 1 >= 0 ? currentVolume - 1 : 0) * 1.0f / maxVolume * width);
            } else {
                currentBackWidth = (int) ((currentVolume + 1 <= maxVolume ? currentVolume + 1 : maxVolume) * 1.0f / maxVolume * width);
            }
        }
        //设置最终值
        finalWidth = (int) (currentVolume * 1.0f / maxVolume * width);
    }

    private Animator mHideAnim;

    public VolumeControllerView(Context context) {
        this(context, null);
    }

    public VolumeControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.VolumeControllerView, defStyleAttr, 0);
        foregroundColor = array.getColor(R.styleable.VolumeControllerView_firstColor, this.foregroundColor);
        backgroundColor = array.getColor(R.styleable.VolumeControllerView_secondColor, this.backgroundColor);
        array.recycle();
        foregroundPaint = new Paint();
        foregroundPaint.setColor(foregroundColor);
        foregroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        this.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this, View.GONE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (direction == AudioManager.ADJUST_RAISE) {
            RectF backRectF = new RectF(0, 0, finalWidth, getHeight());
            canvas.drawRoundRect(backRectF, 2, 2, backgroundPaint);
            RectF rectF = new RectF(0, 0, currentForeWidth, getHeight());
            canvas.drawRoundRect(rectF, 2, 2, foregroundPaint);
        } else {
            RectF foreRectF = new RectF(0, 0, finalWidth, getHeight());
            canvas.drawRoundRect(foreRectF, 2, 2, foregroundPaint);
            RectF backRectF = new RectF(0, 0, currentBackWidth, getHeight());
            canvas.drawRoundRect(backRectF, 2, 2, backgroundPaint);
        }
    }

    public void setVolume(int currentValue, int maxValue, int direction) {
        this.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        this.currentVolume = currentValue;
        this.maxVolume = maxValue;
        this.direction = direction;

        // Listeners are removed first because cancel() also delivers onAnimationEnd, which would
        // hide the view that is being shown.
        if (mHideAnim != null) {
            mHideAnim.removeAllListeners();
            mHideAnim.cancel();
        }
        setAlpha(1);
        // Removing both pending runnables restarts the one-second hide timer on every volume
        // change.
        removeCallbacks(refreshRunnable);
        removeCallbacks(hideRunnable);

        post(refreshRunnable);
        postDelayed(hideRunnable, 1000);
    }
}
