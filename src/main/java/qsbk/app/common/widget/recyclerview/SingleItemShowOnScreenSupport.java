/*
 * Tracks which item takes up the largest visible height of a RecyclerView laid out by a
 * LinearLayoutManager. Each scroll step that finds a new leading item reports it through
 * onItemShowOnScreen. When scrolling stops, or the list lays out again while idle, notifyComplete
 * reports the item through onItemShowOnScreenComplete, sending onItemShowOnScreen first if that
 * position was not reported yet. The two remembered positions keep either callback from repeating
 * for the same item. Instances come only from addTo, which registers the object as both scroll
 * listener and layout-change listener.
 */
package qsbk.app.common.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * For a list that shows one item per screen: tells which item is coming on screen while it
 * scrolls, and which one has settled on screen once the scroll stops (and after a layout).
 */
public class SingleItemShowOnScreenSupport extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {
    private final RecyclerView mRecyclerView;
    private OnSingleItemShowOnScreenListener mListener;
    /**
     * Starts at NO_POSITION so the first item that is measured is always reported.
     */
    private int mShowingPosition = RecyclerView.NO_POSITION;
    private int mCompletePosition = RecyclerView.NO_POSITION;

    private SingleItemShowOnScreenSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static SingleItemShowOnScreenSupport addTo(RecyclerView recyclerView) {
        SingleItemShowOnScreenSupport support = new SingleItemShowOnScreenSupport(recyclerView);
        recyclerView.addOnScrollListener(support);
        recyclerView.addOnLayoutChangeListener(support);
        return support;
    }

    public void setOnSingleItemShowOnScreenListener(OnSingleItemShowOnScreenListener listener) {
        mListener = listener;
    }

    /** The item that covers most of the list. */
    private int findMainPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        int best = RecyclerView.NO_POSITION;
        int bestVisible = 0;
        // An empty list gives first == NO_POSITION, which ends the loop at once and returns
        // NO_POSITION.
        for (int position = first; position != RecyclerView.NO_POSITION && position <= last; position++) {
            View view = manager.findViewByPosition(position);
            if (view == null) continue;
            // Visible height is the child's span clipped to 0..list height. With a height of 1000,
            // a child at -600..400 gives 400 and one at 400..1400 gives 600, so the second wins.
            // Ties keep the earlier position, since only a strictly larger value replaces it.
            int visible = Math.min(view.getBottom(), mRecyclerView.getHeight()) - Math.max(view.getTop(), 0);
            if (visible > bestVisible) {
                bestVisible = visible;
                best = position;
            }
        }
        return best;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position = findMainPosition();
        if (position != RecyclerView.NO_POSITION && position != mShowingPosition) {
            mShowingPosition = position;
            if (mListener != null) {
                mListener.onItemShowOnScreen(recyclerView, position);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyComplete();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // Posting runs the check after the current layout pass, when child positions are
            // final; layouts during a scroll are skipped because the idle state reports then.
            mRecyclerView.post(this::notifyComplete);
        }
    }

    private void notifyComplete() {
        int position = findMainPosition();
        // A scroll that settles back on the item already completed reports nothing a second time.
        if (position == RecyclerView.NO_POSITION || position == mCompletePosition) return;
        mCompletePosition = position;
        if (mListener != null) {
            if (position != mShowingPosition) {
                mShowingPosition = position;
                mListener.onItemShowOnScreen(mRecyclerView, position);
            }
            mListener.onItemShowOnScreenComplete(mRecyclerView, position);
        }
    }

    public interface OnSingleItemShowOnScreenListener {
        /** The item is coming on screen (the list still scrolls). */
        void onItemShowOnScreen(RecyclerView recyclerView, int position);

        /** The item has settled on screen. */
        void onItemShowOnScreenComplete(RecyclerView recyclerView, int position);
    }
}
