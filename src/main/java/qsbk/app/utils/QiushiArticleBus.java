package qsbk.app.utils;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.model.qarticle.Article;

/**
 * Tells the screens that show articles when one of them changed elsewhere (deleted, updated), so
 * each keeps its own copy in step.
 */
public class QiushiArticleBus {
    /** The arg of an update that deleted the article. */
    public static final String ARG_DELETED = "deleted";

    private static final List<OnArticleUpdateListener> LISTENERS = new ArrayList<>();

    public static synchronized void register(OnArticleUpdateListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(OnArticleUpdateListener listener) {
        LISTENERS.remove(listener);
    }

    private static void onArticleUpdate(Article article, Object arg) {
        List<OnArticleUpdateListener> listeners;
        synchronized (QiushiArticleBus.class) {
            listeners = new ArrayList<>(LISTENERS);
        }
        for (OnArticleUpdateListener listener : listeners) {
            listener.onArticleUpdate(article, arg);
        }
    }

    public static void onArticleDeleted(Article article) {
        article.isDelete = true;
        onArticleUpdate(article, ARG_DELETED);
    }

    public interface OnArticleUpdateListener {
        void onArticleUpdate(Article article, Object arg);
    }
}
