/*
 * A FrameLayout that adds its own hidden spinner in the constructor. showLoading and hideLoading
 * walk every child, swapping the spinner with the other content, and toggle enabled.
 */
package qsbk.app.common.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A button that, while its request runs, shows a spinner in place of its content and takes no
 * taps.
 */
public class LoadingButton extends FrameLayout {
    private final ProgressBar mProgress;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        // Sets the spinner to 16dp, converted to pixels with the screen density.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void showLoading() {
        setLoading(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content goes INVISIBLE rather than GONE, so it keeps its space and the button keeps
            // its size while the spinner shows.
            child.setVisibility(child == mProgress ? (loading ? VISIBLE : GONE) : (loading ? INVISIBLE : VISIBLE));
        }
        // A disabled view does not run its click listener, so taps are ignored until hideLoading.
        setEnabled(!loading);
    }
}
