/*
 * Wraps the first list child found at inflate time, fans its scroll events out to the listeners,
 * and starts a load more when the last visible item comes within mLeftItemWhenTrickLoadMore of the
 * end. A load is guarded by a flag that only loadMoreDone clears, and by the state, which
 * STATE_NO_MORE blocks. Refresh start times are recorded both for a pull and for refresh(), so
 * refreshDone can keep the indicator up for at least mLoadingMinTime.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh around a list (a ListView or a RecyclerView), and load more when the list is
 * scrolled near its end. The list's scroll events are passed on to the listeners added here.
 */
public class PtrLayout extends SwipeRefreshLayout {

    public interface PtrListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Load-more states; only STATE_NO_MORE stops tryLoadMore, so a failed load is retried by the
     * next scroll near the end.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NO_MORE = 3;

    private PtrListener mPtrListener;
    private final List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<>();
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private int mLeftItemWhenTrickLoadMore = 2;
    private int mLoadingMinTime = 500;
    /**
     * Uptime in milliseconds at which the current refresh began.
     */
    private long mRefreshStart;
    private int mLoadMoreState = STATE_IDLE;
    private String mLoadMoreText;
    private View mContentView;

    public PtrLayout(@NonNull Context context) {
        this(context, null);
    }

    public PtrLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // A refresh started by the pull gesture records its start time too.
        setOnRefreshListener(() -> {
            mRefreshStart = SystemClock.uptimeMillis();
            if (mPtrListener != null) {
                mPtrListener.onRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first AbsListView or RecyclerView child becomes the content; with none,
        // scrolling never loads more.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof RecyclerView) {
                attachContent(child);
                break;
            }
        }
    }

    private void attachContent(View content) {
        mContentView = content;
        // An AbsListView holds a single scroll listener, so this one replaces any set on the list
        // directly; others must be added here to be told.
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    for (AbsListView.OnScrollListener l : listeners()) {
                        l.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    for (AbsListView.OnScrollListener l : listeners()) {
                        l.onScroll(view, first, visible, total);
                    }
                    // E.g. total 20 and 2 left: loads once first + visible reaches 18, i.e. the
                    // last visible index is 17, the same point as the RecyclerView branch.
                    if (total > 0 && first + visible >= total - mLeftItemWhenTrickLoadMore) {
                        tryLoadMore();
                    }
                }
            });
        } else {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    // Only downward scrolls count, and only with a LinearLayoutManager or a
                    // subclass of it; e.g. 20 items and 2 left: loads once the last visible
                    // position reaches 17.
                    if (dy > 0 && lm instanceof LinearLayoutManager) {
                        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                        if (last >= lm.getItemCount() - 1 - mLeftItemWhenTrickLoadMore) {
                            tryLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * A copy, so a listener that adds another during dispatch does not change the list being
     * walked; the setOnScrollListener one is told first.
     */
    private List<AbsListView.OnScrollListener> listeners() {
        List<AbsListView.OnScrollListener> all = new ArrayList<>(mScrollListeners);
        if (mOnScrollListener != null) {
            all.add(0, mOnScrollListener);
        }
        return all;
    }

    /**
     * One load at a time, none while refreshing, and none without a listener.
     */
    private void tryLoadMore() {
        if (mLoadMoreEnable && !mLoadingMore && mLoadMoreState != STATE_NO_MORE
                && !isRefreshing() && mPtrListener != null) {
            mLoadingMore = true;
            mLoadMoreState = STATE_LOADING;
            mPtrListener.onLoadMore();
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public PtrListener getPtrListener() {
        return mPtrListener;
    }

    public void setPtrListener(PtrListener listener) {
        mPtrListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        // Null and an already-added listener are ignored.
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void setRefreshEnable(boolean enable) {
        // Disabling the SwipeRefreshLayout turns off the pull gesture.
        setEnabled(enable);
    }

    public boolean getLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** Loads more once fewer than this many items remain below the visible ones. */
    public void setLeftItemWhenTrickLoadMore(int count) {
        mLeftItemWhenTrickLoadMore = Math.max(count, 0);
    }

    /** The shortest time the refresh indicator shows, in milliseconds. */
    public void setLoadingMinTime(int millis) {
        mLoadingMinTime = Math.max(millis, 0);
    }

    /** Shows the refresh indicator and asks the listener to refresh. */
    public void refresh() {
        // A second call while refreshing does not ask the listener again.
        if (isRefreshing()) {
            return;
        }
        setRefreshing(true);
        mRefreshStart = SystemClock.uptimeMillis();
        if (mPtrListener != null) {
            mPtrListener.onRefresh();
        }
    }

    public void autoRefresh() {
        refresh();
    }

    public void refreshDone() {
        // E.g. min time 500 and done after 200 ms: the indicator hides 300 ms later.
        long shown = SystemClock.uptimeMillis() - mRefreshStart;
        if (shown < mLoadingMinTime) {
            postDelayed(() -> setRefreshing(false), mLoadingMinTime - shown);
        } else {
            setRefreshing(false);
        }
    }

    public void refreshComplete() {
        refreshDone();
    }

    /**
     * Must be called after each load, or no further load starts; a failure sets STATE_FAILED,
     * which still allows a retry.
     */
    public void loadMoreDone(boolean success) {
        mLoadingMore = false;
        mLoadMoreState = success ? STATE_IDLE : STATE_FAILED;
    }

    /** The state of loading more ({@link #STATE_LOADING}, {@link #STATE_NO_MORE}...) and its text. */
    public void setLoadMoreState(int state, String text) {
        // Does not clear the in-progress flag, which only loadMoreDone does; the text is only
        // stored.
        mLoadMoreState = state;
        mLoadMoreText = text;
    }
}
