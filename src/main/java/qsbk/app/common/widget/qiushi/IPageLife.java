package qsbk.app.common.widget.qiushi;

/**
 * The life of a page inside a paged host (the immersive comment panes): created, shown and hidden
 * with the code of what did it, destroyed.
 */
public interface IPageLife {
    void onCreate();

    void onShow(int show_from_user);

    void onHide(int hide_from_scroll);

    void onDestory();
}
