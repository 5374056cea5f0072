package qsbk.app.live.widget.gridpager;


public class GridPagerSnapHelper {
    // TODO attachToRecyclerView(RecyclerView)
}
