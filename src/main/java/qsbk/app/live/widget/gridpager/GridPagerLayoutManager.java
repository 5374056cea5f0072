/*
 * Positions a RecyclerView's items page by page. Item i goes to page i / (rows × columns), and its
 * remainder within the page gives its row and column; pages sit one content width apart
 * horizontally. mOffsetX is the only scroll state, and both layout and scrolling re-place every
 * visible child from it. After each layout or scroll, notifyPages reports the page count and the
 * page nearest the offset, but only when they have changed. GridPagerSnapHelper uses
 * getDistanceToPage to settle on a page.
 */
package qsbk.app.live.widget.gridpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, the pages side by side, scrolled horizontally.
 * Tells its listener how many pages there are and which one is shown.
 */
public class GridPagerLayoutManager extends RecyclerView.LayoutManager {

    public interface OnPageChangeListener {
        void onPageSizeChanged(int pageCount);

        void onPageSelect(int pageIndex);
    }

    private final int mRows;
    private final int mColumns;
    private int mOffsetX;
    /**
     * Starting at -1 makes the first notify report both the count and the page.
     */
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private OnPageChangeListener mListener;

    /**
     * orientation is kept for the callers; pages always run horizontally.
     */
    public GridPagerLayoutManager(int rows, int columns, int orientation) {
        // Rows and columns are at least 1, so the page size and cell divisions are never zero.
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getOnePageSize() {
        return mRows * mColumns;
    }

    public int getTotalPageCount() {
        // Ceiling division: 10 items with 8 per page give (10 + 7) / 8 = 2 pages.
        return (getItemCount() + getOnePageSize() - 1) / getOnePageSize();
    }

    public int getCurrentPageIndex() {
        int width = getPageWidth();
        // The offset is rounded to the nearest page: an offset of 600 with a width of 1000 is 0.6,
        // which rounds to page 1.
        return width > 0 ? Math.round((float) mOffsetX / width) : 0;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            // With no items, the offset resets, so new items start on page 0.
            mOffsetX = 0;
            notifyPages();
            return;
        }
        // When items are removed, the offset is pulled back so it never points past the last page.
        mOffsetX = Math.min(mOffsetX, getMaxOffset());
        fill(recycler);
        notifyPages();
    }

    private int getMaxOffset() {
        // For example, 3 pages of width 1000 give a maximum offset of 2000; one page gives 0.
        return Math.max(0, (getTotalPageCount() - 1) * getPageWidth());
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Every child is scrapped, and only those in view are added back.
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        int itemWidth = pageWidth / mColumns;
        int itemHeight = getPageHeight() / mRows;
        // Before the view has a size, the cells are zero and nothing is laid out.
        if (itemWidth <= 0 || itemHeight <= 0) {
            return;
        }
        int size = getOnePageSize();
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / size;
            int inPage = i % size;
            // For example, with 2 rows and 4 columns, item 9 is on page 1 at in-page position 1,
            // so it is in column 1 and row 0.
            int left = getPaddingLeft() + page * pageWidth + (inPage % mColumns) * itemWidth - mOffsetX;
            // Cells that lie wholly outside the visible width are skipped.
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            int top = getPaddingTop() + (inPage / mColumns) * itemHeight;
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The rest of the page is passed as used space, so the child is measured to fit one
            // cell.
            measureChildWithMargins(child, pageWidth - itemWidth, getPageHeight() - itemHeight);
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset is clamped to [0, max offset]. The amount returned is what was actually used,
        // which is less than dx at either edge, and that tells RecyclerView the scroll hit the
        // end.
        int newOffset = Math.max(0, Math.min(getMaxOffset(), mOffsetX + dx));
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        fill(recycler);
        notifyPages();
        return consumed;
    }

    /**
     * Pixels to scroll to bring the given page fully into view.
     */
    int getDistanceToPage(int pageIndex) {
        // A negative result means scrolling back toward earlier pages.
        return pageIndex * getPageWidth() - mOffsetX;
    }

    private void notifyPages() {
        if (mListener == null) {
            return;
        }
        int pageCount = getTotalPageCount();
        if (pageCount != mPageCount) {
            mPageCount = pageCount;
            mListener.onPageSizeChanged(pageCount);
        }
        int pageIndex = getCurrentPageIndex();
        if (pageIndex != mPageIndex) {
            mPageIndex = pageIndex;
            mListener.onPageSelect(pageIndex);
        }
    }
}
