/*
 * Resizes a content view to follow the visible window height, so the view shrinks or grows by the
 * same amount when the soft keyboard opens or closes. A global-layout listener, attached on
 * Lollipop and later, compares the visible frame height with the last one seen and adds the
 * difference to the view's height. enable and disable add and remove that same listener.
 */
package qsbk.app.common.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyBoardAdjustHelper {
    public static final boolean DEBUG = false;
    public static final String TAG = "KeyBoardAdjustHelper";

    private View contentView;
    /**
     * Zero means not yet recorded; the first layout pass stores the current values as the
     * baseline.
     */
    private int previousViewMeasureHeight;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams contentViewLayoutParams;

    public KeyBoardAdjustHelper(View contentView) {
        this.contentView = contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void enable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        if (contentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            int contentViewMeasureHeight = contentView.getMeasuredHeight();
            int usableHeightNow = rect.height();
            if (usableHeightPrevious == 0) {
                usableHeightPrevious = usableHeightNow;
            }
            if (previousViewMeasureHeight == 0) {
                previousViewMeasureHeight = contentViewMeasureHeight;
            }
            // A visible height of 0 is skipped, so a frame that has not been measured yet cannot
            // collapse the view.
            if (usableHeightNow != usableHeightPrevious && usableHeightNow != 0) {
                // Example: the visible height drops from 1800 to 1000 when the keyboard opens, so
                // the difference is -800. A view that was 1700 tall becomes 900, and its bottom is
                // set to its top plus 900.
                int heightDiff = usableHeightNow - usableHeightPrevious;
                int newContentHeight = previousViewMeasureHeight + heightDiff;
                int newContentViewMeasureHeight = newContentHeight + contentView.getTop();

                contentViewLayoutParams = contentView.getLayoutParams();
                if (contentViewLayoutParams != null) {
                    contentViewLayoutParams.height = newContentHeight;
                    contentView.setLayoutParams(contentViewLayoutParams);
                }

                // The new bounds are applied directly as well as through the params, so they take
                // effect before the requested layout pass runs.
                contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), newContentViewMeasureHeight);
                contentView.requestLayout();
                // The baselines move to the new values so the next change is measured from here;
                // an unchanged height skips this whole block.
                usableHeightPrevious = usableHeightNow;
                previousViewMeasureHeight = newContentHeight;
            }
        }
    };
}
