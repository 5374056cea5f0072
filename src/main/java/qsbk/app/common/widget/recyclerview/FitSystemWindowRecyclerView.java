package qsbk.app.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView under a transparent status bar: it takes no padding from the window insets
 * itself, and hands them on to its items, which place their own top controls below the bar.
 */
public class FitSystemWindowRecyclerView extends RecyclerView {

    public FitSystemWindowRecyclerView(Context context) {
        super(context);
    }

    public FitSystemWindowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }
}
