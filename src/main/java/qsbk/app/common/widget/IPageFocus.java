package qsbk.app.common.widget;

/**
 * A page of a pager that wants to know whether it is the page on screen.
 */
public interface IPageFocus {
    void setSelected(boolean selected);
}
