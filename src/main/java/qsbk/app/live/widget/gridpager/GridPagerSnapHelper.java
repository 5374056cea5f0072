package qsbk.app.live.widget.gridpager;

public class GridPagerSnapHelper {
}
