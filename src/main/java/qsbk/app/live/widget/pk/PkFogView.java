/*
 * Scrolls a fog image sideways across the view by redrawing itself on a timer while it is visible.
 * The bitmap is decoded on first draw at the view's height and tiled across the width. Each frame
 * draws the tiles, advances an offset and schedules the next redraw, so the loop lives entirely in
 * onDraw. Visibility changes start and stop the loop. releaseResource recycles the bitmap, and
 * onDraw decodes it again if drawing resumes.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import qsbk.app.core.utils.ImageUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

/**
 * 动态扩散背景
 */

public class PkFogView extends View {

    /**
     * Frame interval in milliseconds for postInvalidateDelayed; it also scales the distance moved
     * per frame.
     */
    private int mSpeed = 25;
    private Bitmap mBitmap;
    /**
     * Horizontal shift of the tiled pattern in pixels. It is wrapped below one bitmap width before
     * tiles are drawn.
     */
    private float mOffset;
    private Path mPath;
    /**
     * Pixels moved per frame, derived in setSpeed from a speed in dp per second.
     */
    private float mEveryStepMoved;
    private Rect clipBounds = new Rect();
    private volatile boolean isStarted = false;

    public PkFogView(Context context) {
        this(context, null);
    }

    public PkFogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSpeed(40);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            mBitmap = ImageUtils.decodeFixedHeightBitmap(getResources(), R.drawable.live_pk_fog, getHeight());
        }

        // The clip path is built from the size at first draw and is not rebuilt if the view is
        // later resized.
        if (mPath == null) {
            mPath = new Path();
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = getWidth();
            rectF.bottom = getHeight();
            mPath.addRect(rectF, Path.Direction.CW);
        }
        if (canvas != null && mBitmap != null && !mBitmap.isRecycled() && isStarted) {
            canvas.getClipBounds(clipBounds);
            canvas.clipPath(mPath);

            // Wraps the offset into the range from 0 up to the bitmap width. With a 300 px bitmap,
            // an offset of 650 becomes 50.
            while (mOffset >= mBitmap.getWidth()) {
                mOffset = mOffset - mBitmap.getWidth();
            }

            // Starting one tile left of the offset covers the gap at the left edge. With offset 50
            // and width 300, tiles land at -250, 50, 350 and onward until x passes the clip width.
            for (float x = mOffset - mBitmap.getWidth(); x < clipBounds.width(); x += mBitmap.getWidth()) {
                canvas.drawBitmap(mBitmap, x, 0, null);
            }

            // The next frame is scheduled only while started, so once stopped the chain ends after
            // the current draw.
            if (isStarted) {
                mOffset += mEveryStepMoved;
                postInvalidateDelayed(mSpeed);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // The guard keeps repeated visible callbacks from posting extra redraws.
            if (!isStarted) {
                isStarted = true;
                postInvalidateDelayed(mSpeed);
            }
        } else {
            if (isStarted) {
                isStarted = false;
                // This redraw runs with isStarted false, so onDraw draws no tiles and the fog
                // disappears.
                invalidate();
            }
        }
    }

    public void releaseResource() {
        // Stopping first keeps onDraw from drawing tiles until it has decoded a fresh bitmap.
        isStarted = false;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setSpeed(int speed) {
        // With the 25 ms interval and speed 40, each frame moves dp2Px(40) × 25 / 1000 pixels. If
        // 40 dp is 120 px, that is 3 px per frame.
        mEveryStepMoved = WindowUtils.dp2Px(speed) * mSpeed / 1000f;
        if (isStarted) {
            invalidate();
        }
    }
}
