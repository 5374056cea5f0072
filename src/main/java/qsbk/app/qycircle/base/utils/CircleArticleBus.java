/*
 * Keeps one static set of listeners. Each broadcast method calls every registered listener in
 * turn, on the caller's thread, before returning. A listener stays referenced until it is
 * unregistered.
 */
package qsbk.app.qycircle.base.utils;

import java.util.concurrent.CopyOnWriteArraySet;

import qsbk.app.model.qycircle.CircleArticle;

/**
 * Tells the circle lists that an article was published, changed or deleted elsewhere.
 */
public class CircleArticleBus {

    public interface OnArticleUpdateListener {
        void onArticleCreate(CircleArticle article);

        void onArticleUpdate(CircleArticle article);

        void onArticleDelete(CircleArticle article);
    }

    /**
     * A copy-on-write set lets a listener register or unregister while a broadcast runs without a
     * ConcurrentModificationException; the running loop keeps its snapshot. Adding the same
     * listener twice keeps a single entry.
     */
    private static final CopyOnWriteArraySet<OnArticleUpdateListener> sListeners = new CopyOnWriteArraySet<>();

    public static void register(OnArticleUpdateListener listener) {
        sListeners.add(listener);
    }

    public static void unregister(OnArticleUpdateListener listener) {
        sListeners.remove(listener);
    }

    public static void newArticle(CircleArticle article) {
        for (OnArticleUpdateListener listener : sListeners) {
            listener.onArticleCreate(article);
        }
    }

    public static void updateArticle(CircleArticle article) {
        for (OnArticleUpdateListener listener : sListeners) {
            listener.onArticleUpdate(article);
        }
    }

    public static void deleteArticle(CircleArticle article) {
        for (OnArticleUpdateListener listener : sListeners) {
            listener.onArticleDelete(article);
        }
    }
}
