/*
 * Measures, after each layout pass while a delegate is set, how far the window's visible frame
 * stops short of the root view's height, and passes that gap to the delegate as the keyboard
 * height. The delegate is called on every layout, not only when the value changes, so it may get
 * the same height many times.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, on each layout, tells its delegate how much of the screen the soft
 * keyboard covers (0 when it is hidden).
 */
public class SizeNotifierRelativeLayout extends RelativeLayout implements ISizeNotifier {

    public interface SizeNotifierRelativeLayoutDelegate {
        void onSizeChanged(int keyboardHeight);
    }

    /**
     * Reused on every layout so no new Rect is made per pass.
     */
    private final Rect mRect = new Rect();
    private SizeNotifierRelativeLayoutDelegate mDelegate;

    public SizeNotifierRelativeLayout(Context context) {
        super(context);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSizeNotifierRelativeLayoutDelegate(SizeNotifierRelativeLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDelegate != null) {
            getWindowVisibleDisplayFrame(mRect);
            int screenHeight = getRootView().getHeight();
            // For example, a root height of 1920 and a visible bottom of 1100 give 820. Clamping
            // at 0 keeps a frame that reaches below the root from giving a negative height.
            int keyboardHeight = Math.max(screenHeight - mRect.bottom, 0);
            mDelegate.onSizeChanged(keyboardHeight);
        }
    }
}
