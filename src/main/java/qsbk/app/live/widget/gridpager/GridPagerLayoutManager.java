package qsbk.app.live.widget.gridpager;


public class GridPagerLayoutManager {
    public int currentPageIndex;
    public long totalPageCount;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public long getTotalPageCount() {
        return totalPageCount;
    }
}
