/*
 * Acts as a plain ProgressBar. Its measure and draw overrides only call the ProgressBar versions,
 * and each constructor chains to the three-argument one with a null attribute set and a zero
 * style.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ExpProgressView extends ProgressBar {
    public ExpProgressView(Context context) {
        this(context, null);
    }

    public ExpProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
