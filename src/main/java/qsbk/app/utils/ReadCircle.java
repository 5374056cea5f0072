package qsbk.app.utils;

import android.widget.AbsListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import qsbk.app.common.widget.PtrLayout;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * Which circle articles the user has seen: those a tracked list scrolled past on screen, and the
 * first article of a freshly loaded list.
 */
public class ReadCircle {
    private static final Set<String> READ = new HashSet<>();

    /** Marks the articles of the list's rows as read while they are on screen. */
    public static void trackListView(PtrLayout ptr) {
        ptr.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                    Object item = view.getItemAtPosition(i);
                    if (item instanceof CircleArticle) {
                        setRead((CircleArticle) item);
                    }
                }
            }
        });
    }

    /** Marks the first article of the list as read. */
    public static void setFirstArticleRead(List<Object> articles) {
        for (Object item : articles) {
            if (item instanceof CircleArticle) {
                setRead((CircleArticle) item);
                return;
            }
        }
    }

    private static synchronized void setRead(CircleArticle article) {
        READ.add(article.id);
    }
}
