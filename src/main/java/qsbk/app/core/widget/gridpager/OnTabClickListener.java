package qsbk.app.core.widget.gridpager;

/** Told when the tab of a page is tapped again while the page shows. */
public interface OnTabClickListener {
    void onTabClick();
}
