package qsbk.app.fragments;

/**
 * A page of a pager that is told when it comes into view again.
 */
public interface IPageableFragment {
    void doResume();
}
