/*
 * Draws a centered horizontal row of plain Views as page indicators, giving the dot at the
 * selected index the selected drawable and the others the normal one. Size and margin setters only
 * affect dots made by the next setDotCount, so they must be called before it. Drawable setters and
 * setSelectedDot repaint existing dots at once.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots: one per page, the selected one drawn with its own drawable.
 */
public class DotView extends LinearLayout {

    private int mDotNormal;
    private int mDotSelected;
    private int mLeftMargin;
    private int mDotHeight = LayoutParams.WRAP_CONTENT;
    private int mDotWide = LayoutParams.WRAP_CONTENT;
    /**
     * Index of the selected dot; it is not range-checked, so a value past the last dot leaves none
     * selected.
     */
    private int mSelected;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDotNormal(int drawableRes) {
        mDotNormal = drawableRes;
        refresh();
    }

    public void setDotSelected(int drawableRes) {
        mDotSelected = drawableRes;
        refresh();
    }

    /** The space before each dot but the first. */
    public void setLeftMargin(int px) {
        mLeftMargin = px;
    }

    public void setDotHeight(int px) {
        mDotHeight = px;
    }

    public void setDotWide(int px) {
        mDotWide = px;
    }

    public void setDotCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotWide, mDotHeight);
            lp.leftMargin = i == 0 ? 0 : mLeftMargin;
            addView(dot, lp);
        }
        // A selection beyond the new count falls back to the first dot: count 3 with selection 5
        // resets to 0.
        if (mSelected >= count) {
            mSelected = 0;
        }
        refresh();
    }

    public void setSelectedDot(int index) {
        mSelected = index;
        refresh();
    }

    public int getSelectedDot() {
        return mSelected;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            int res = i == mSelected ? mDotSelected : mDotNormal;
            // A drawable of 0 is skipped, so the dot keeps its previous background.
            if (res != 0) {
                dot.setBackgroundResource(res);
            }
            dot.setSelected(i == mSelected);
        }
    }
}
