package qsbk.app.core.widget.gridpager;

/**
 * A page of a tab bar that knows its place in it.
 */
public interface TabIndexListener {
    String getTabIndex();
}
