/*
 * Adds a page-selected flag to the RecyclerView helper for lists hosted in a pager. Every change
 * to the flag re-posts the auto-play check.
 */
package qsbk.app.business.media.common.autoplay;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewInPagerAutoPlayHelper extends RecyclerViewAutoPlayHelper {
    private boolean mIsSelected;

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
        updateAutoPlayState();
    }

    public RecyclerViewInPagerAutoPlayHelper(Lifecycle lifeCycle, RecyclerView recyclerView) {
        super(lifeCycle, recyclerView);
    }
}
