/*
 * Lets several listeners follow the scrolling of one ListView. The constructor installs a single
 * internal listener that passes each callback on to every listener added through
 * addOnScrollListener, in the order they were added.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A ListView whose scrolling several listeners can follow. */
public class AutoLoadMoreListView extends ListView {

    private final List<OnScrollListener> mListeners = new ArrayList<>();

    public AutoLoadMoreListView(Context context) {
        // Passes null attrs so that both constructors share the dispatcher setup.
        this(context, null);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnScrollListener on this view later would replace this dispatcher, and then
        // the added listeners would stop hearing scrolls.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loops over a copy so that a listener added during a callback does not disturb
                // the iteration in progress.
                for (OnScrollListener l : new ArrayList<>(mListeners)) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : new ArrayList<>(mListeners)) {
                    l.onScroll(view, first, visible, total);
                }
            }
        });
    }

    public void addOnScrollListener(OnScrollListener listener) {
        // Null and repeated listeners are ignored, so each listener hears each callback only once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
}
