/*
 * An ImageView that draws a white ring over its image, sweeping from the top in proportion to
 * mProgress. setProgress stores the value and redraws. When fading is requested and the view is
 * visible, reaching 100 fades it out and hides it.
 */
package qsbk.app.common.widget.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The loading mark over a picture that is being downloaded: its image with a ring that fills as
 * the download goes on (0..100). When asked, it fades out once the download reaches 100.
 */
public class ProgressImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mProgress;
    /**
     * Set through setNeedFinishAnim; it must be set before progress reaches 100 for the fade to
     * run.
     */
    private boolean mNeedFinishAnim;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Sets the stroke to 3dp in pixels.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
        // A view that is already GONE, or still fading at alpha below 1 but VISIBLE, is only
        // skipped in the first case. Repeated calls at 100 on a visible view start the fade again.
        if (progress >= 100 && mNeedFinishAnim && getVisibility() == VISIBLE) {
            animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    // Alpha is restored after hiding, so the view is fully opaque the next time it
                    // is made visible.
                    setAlpha(1f);
                }
            }).start();
        }
    }

    public void setNeedFinishAnim(boolean need) {
        mNeedFinishAnim = need;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the ring's stroke inside the view's edges.
        float inset = mPaint.getStrokeWidth();
        mArc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at -90° (twelve o'clock) and sweeps clockwise 3.6° per unit; progress 25 gives
        // 90°, a quarter ring from top to right.
        canvas.drawArc(mArc, -90, 360f * mProgress / 100, false, mPaint);
    }
}
