/*
 * Adds a size change to the colour change: super sets the colour first, then the title scales to 1
 * when selected or to mMinScale when not.
 */
package qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A tab title that shrinks to minScale when its page is not the selected one.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    /**
     * A change takes effect at the next onDeselected call; a title that is already shrunk keeps
     * its old scale.
     */
    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(mMinScale);
        setScaleY(mMinScale);
    }
}
