/*
 * Calls onLoadMore from scroll events once the last visible row is within two positions of the
 * end, only while scrolling down and only under a LinearLayoutManager or a subclass of it.
 */
package qsbk.app.common.widget.recyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more when a list scrolled down comes within a few items of its end.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // With 20 items, a last visible position of 18 gives 20 >= 20 and loads, while 17 does
            // not; every further downward scroll near the end calls onLoadMore again.
            if (lastVisible + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
                onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
