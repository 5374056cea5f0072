package qsbk.app.fragments;

/**
 * A list of articles inside a tab: the tab scrolls it up, refreshes it and asks it for news.
 */
public interface IArticleList {
    void scrollToTop();

    void refresh();

    boolean hasNewArticle();
}
