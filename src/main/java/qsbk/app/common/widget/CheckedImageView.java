/*
 * Draws an image and, while it is checked, a filled circle in its top-right corner; a change of
 * the checked state redraws the view, and a view made uncheckable is unchecked at once.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** An image that can be checked: a checked one is drawn with a mark in its corner. */
public class CheckedImageView extends SimpleDraweeView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCheckable = true;
    private boolean mChecked;

    public CheckedImageView(Context context) {
        super(context);
        mPaint.setColor(0xFF2EC26B);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2EC26B);
    }

    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
        if (!checkable) {
            setChecked(false);
        }
    }

    public void setChecked(boolean checked) {
        // A view that isn't checkable stays unchecked, even after setChecked(true).
        boolean value = mCheckable && checked;
        if (mChecked != value) {
            mChecked = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // The radius is a tenth of the width and the centre sits 1.5 radii in from the top and
            // right: at width 100, r is 10, the centre is (85, 15), and the circle stays 5 px
            // inside both edges.
            float r = getWidth() / 10f;
            canvas.drawCircle(getWidth() - r * 1.5f, r * 1.5f, r, mPaint);
        }
    }
}
