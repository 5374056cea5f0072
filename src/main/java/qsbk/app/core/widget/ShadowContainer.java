package qsbk.app.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow of the shadow colour around the area of its children.
 */
public class ShadowContainer extends FrameLayout {

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public ShadowContainer(Context context) {
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 6 * getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setShadowColor(0x33000000);
    }

    public void setShadowColor(int color) {
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setShadowLayer(mRadius, 0, mRadius / 3, color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mShadowPaint);
        super.dispatchDraw(canvas);
    }
}
