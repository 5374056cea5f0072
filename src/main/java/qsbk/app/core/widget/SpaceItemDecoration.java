/*
 * Gives each single-span cell of a RecyclerView grid its spacing. Every such cell gets mSpace on
 * top, its horizontal gaps depend on its column and on mIncludeEdge, and only cells in the last
 * row also get mSpace at the bottom. A missing or empty adapter, a layout manager that is not a
 * GridLayoutManager, or a cell spanning more than one column gets no extra space.
 */
package qsbk.app.core.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.core.utils.WindowUtils;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    /**
     * 8dp converted to pixels once, when the class loads; the constructors that take no space
     * argument use it.
     */
    private static final int DEFAULT_SPACE = WindowUtils.dp2Px(8);

    private final boolean mIncludeEdge;

    // 多列时,是否在item四周空出相同宽度的间隙,默认为true

    public SpaceItemDecoration() {
        this(DEFAULT_SPACE);
    }

    public SpaceItemDecoration(int space) {
        this(space, true);
    }

    public SpaceItemDecoration(boolean includeEdge) {
        this(DEFAULT_SPACE, includeEdge);
    }

    public SpaceItemDecoration(int space, boolean includeEdge) {
        this.mSpace = space;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        GridLayoutManager layoutManager = parent.getLayoutManager() instanceof GridLayoutManager ? (GridLayoutManager) parent.getLayoutManager() : null;
        if (layoutManager == null) {
            return;
        }
        int adapterPosition = parent.getChildAdapterPosition(view);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Multi-span cells, such as full-width headers, are left with no offsets at all.
        if (spanSizeLookup.getSpanSize(adapterPosition) != 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        int column = spanSizeLookup.getSpanIndex(adapterPosition, spanCount); // item column

        int left;
        int right;
        // With mSpace 16 and 3 columns this gives left/right of 16/8, 8/8 and 8/16, so the outer
        // edges get a full gap and each inner gap totals 16; a single column gets 16/16.
        if (mIncludeEdge) {  // 每个item的四周都空出间隙
            left = mSpace; // item left
            if (column != 0) {
                left = mSpace / 2;
            }
            right = column == spanCount - 1 ? mSpace : mSpace / 2;  // item right
        } else {
            //每个item分到一半的间隙，item两边则都无间隙。
            if (spanCount > 1) {
                //多列
                if (column == 0) {  // 第一列
                    // 右边
                    left = 0; // item left
                    right = mSpace / 2;  // item right
                } else {
                    // 左边
                    right = column == spanCount - 1 ? 0 : mSpace / 2; // item right
                    left = mSpace / 2;  // item left
                }
            } else {
                left = 0; // item left
                right = 0;  // item right
            }
        }
        // Assumes every cell in the row spans one column: adapterPosition + spanCount - column is
        // the first position of the next row, and if that is past the end this row is the last.
        // With 7 items and 3 columns, position 6 (column 0) gives 9 >= 7, so it is last; position
        // 4 (column 1) gives 6 < 7, so it is not.
        int last = (adapterPosition + spanCount - column >= itemCount) ? 1 : 0;
        int bottom = last != 0 ? mSpace : 0;
        outRect.set(left, mSpace, right, bottom);
    }
}
