/*
 * Adds outer-edge gaps to the single-span cells of a RecyclerView grid. Cells in the first column
 * get a left gap and cells in the last column get a right gap. With the spacing flag on, the first
 * spanCount positions also get a top gap and last-row cells get a bottom gap. Items of any other
 * span size get no gap, and nothing is set without an adapter or a GridLayoutManager.
 */
package qsbk.app.live.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BorderSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mSpacing;

    public BorderSpaceItemDecoration(int space) {
        this(space, false);
    }

    public BorderSpaceItemDecoration(int space, boolean spacing) {
        mSpace = space;
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        GridLayoutManager lmr = null;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            lmr = (GridLayoutManager) parent.getLayoutManager();
        }
        if (lmr == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager.SpanSizeLookup lookup = lmr.getSpanSizeLookup();
        // Any span size other than 1 is treated as full width and gets zero insets, even if the
        // item covers only part of a row.
        boolean fullSpanSize = lookup.getSpanSize(position) != 1;
        if (fullSpanSize) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int count = adapter.getItemCount();
        if (count == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = lmr.getSpanCount();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int top = 0, bottom = 0;
        if (mSpacing) {
            if (position < spanCount) {
                top = mSpace;
            }
            // Adding the columns left in this row to the position shows whether a next row could
            // start. With spanCount 3 and count 7, position 6 at index 0 gives 9 ≥ 7 and gets a
            // bottom gap, while position 3 gives 6 < 7 and gets none.
            if (position + spanCount - spanIndex >= count) {
                bottom = mSpace;
            }
        }
        // With spanCount 1 the index 0 is both first and last column, so the item gets both side
        // gaps.
        outRect.set(spanIndex == 0 ? mSpace : 0, top, spanIndex == spanCount - 1 ? mSpace : 0, bottom);
    }
}
