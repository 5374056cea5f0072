/*
 * Draws a translucent track with an opaque filled part and a round thumb at mProgress / mMax of
 * the padded width. A touch maps its x position to a progress, clamps it to 0..mMax and reports
 * changes to every listener; while the finger is down, player updates through setProgress are
 * dropped. A touch down tells each listener of the start before the first change; up or cancel
 * reports the last position before clearing tracking and telling each listener of the stop.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A thin progress bar of a video's control layer that the user can drag to seek: 0 to max, told
 * to every listener added.
 */
public class SeekView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnSeekViewChangeListener> mListeners = new ArrayList<>();
    /**
     * The progress runs from 0 up to this, which defaults to 100.
     */
    private int mMax = 100;
    private int mProgress;
    /**
     * True from touch down until up or cancel.
     */
    private boolean mTracking;

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnSeekViewChangeListener(OnSeekViewChangeListener listener) {
        // No check for duplicates: a listener added twice is told twice.
        mListeners.add(listener);
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public boolean isTracking() {
        return mTracking;
    }

    /** The player's progress; ignored while the user drags. */
    public void setProgress(int progress) {
        if (!mTracking) {
            updateProgress(progress, false);
        }
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Clamps, e.g. a drag past the right end gives mMax; an unchanged value neither redraws
        // nor notifies.
        progress = Math.max(0, Math.min(mMax, progress));
        if (progress == mProgress) return;
        mProgress = progress;
        invalidate();
        for (OnSeekViewChangeListener listener : mListeners) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // E.g. width 200 after padding, left padding 10, x 110: (110 - 10) * 100 / 200 = 50; a
        // zero width gives 0.
        int progress = width <= 0 ? 0 : (int) ((event.getX() - getPaddingLeft()) * mMax / width);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                // Keeps a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnSeekViewChangeListener listener : mListeners) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(progress, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is reported while tracking is still true, before the stop
                // callbacks.
                updateProgress(progress, true);
                mTracking = false;
                for (OnSeekViewChangeListener listener : mListeners) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Bar thickness is a sixth of the height but at least 2 px; the thumb radius is twice
        // that, e.g. height 30 gives 5 and 10.
        float lineHeight = Math.max(2, getHeight() / 6f);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawRect(left, centerY - lineHeight / 2, right, centerY + lineHeight / 2, mPaint);
        // E.g. progress 50 of 100 over a 200 px track puts the thumb at left + 100.
        float progressX = left + (right - left) * mProgress / mMax;
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawRect(left, centerY - lineHeight / 2, progressX, centerY + lineHeight / 2, mPaint);
        canvas.drawCircle(progressX, centerY, lineHeight * 2, mPaint);
    }

    public interface OnSeekViewChangeListener {
        void onProgressChanged(SeekView seekView, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekView seekView);

        void onStopTrackingTouch(SeekView seekView);
    }
}
