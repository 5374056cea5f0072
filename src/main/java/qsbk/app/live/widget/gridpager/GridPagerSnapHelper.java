/*
 * Adds a scroll listener to the RecyclerView. Each time scrolling becomes idle with a
 * GridPagerLayoutManager, it smooth-scrolls by the distance to the page nearest the current
 * offset. A null view is ignored, and other layout managers are left alone.
 */
package qsbk.app.live.widget.gridpager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a GridPagerLayoutManager stop on whole pages: once a scroll comes to rest it finishes on
 * the nearest page.
 */
public class GridPagerSnapHelper {

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !(view.getLayoutManager() instanceof GridPagerLayoutManager)) {
                    return;
                }
                GridPagerLayoutManager layoutManager = (GridPagerLayoutManager) view.getLayoutManager();
                // For example, with a page width of 1000 and an offset of 1400, the nearest page
                // is 1 and dx is -400; at 1600 it is page 2 and dx is 400. The snap ends idle with
                // dx 0, so it stops there.
                int dx = layoutManager.getDistanceToPage(layoutManager.getCurrentPageIndex());
                if (dx != 0) {
                    view.smoothScrollBy(dx, 0);
                }
            }
        });
    }
}
