/*
 * Fills a drawable as two side-by-side halves, each with its own fixed color. The split is
 * computed once from the view's size in the constructor, so the view must already be laid out.
 * Later size changes do not move the halves.
 */
package qsbk.app.live.widget.pk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PkBackground extends Drawable {

    private Paint mPaint = new Paint();
    private Rect mLeftRect;
    private Rect mRightRect;
    private int mLeftColor = Color.parseColor("#D62374");
    private int mRightColor = Color.parseColor("#5148BE");

    /**
     * Before layout the width is 0, so both rects are empty and nothing is drawn. With an odd
     * width such as 101, the left rect spans 0 to 50 and the right spans 50 to 101.
     */
    public PkBackground(View pkLive) {
        int w = pkLive.getWidth();
        int h = pkLive.getHeight();
        mLeftRect = new Rect(0, 0, w / 2, h);
        mRightRect = new Rect(w / 2, 0, w, h);

        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // One shared paint is recolored for each half, so a color filter set on it applies to both
        // halves.
        mPaint.setColor(mLeftColor);
        canvas.drawRect(mLeftRect, mPaint);
        mPaint.setColor(mRightColor);
        canvas.drawRect(mRightRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
