/*
 * Base auto-play helper for a RecyclerView. It records movement in onScrolled and re-checks
 * playback once scrolling returns to idle, posting updateTask to the RecyclerView. Subclasses can
 * react to each scroll step by overriding onScroll, which receives the currently playing widget
 * and does nothing here.
 */
package qsbk.app.business.media.common.autoplay;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.business.media.video.PlayWidget;

public abstract class RecyclerViewAutoPlayHelper extends LifeCycleAutoPlayHelper {
    protected RecyclerView mRecyclerView;
    protected boolean mScrolled;

    public RecyclerViewAutoPlayHelper(Lifecycle lifeCycle, RecyclerView recyclerView) {
        super(lifeCycle);
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrolled = true;
                onScroll(mRecyclerView, mPlayingWidget);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An idle state reached with no onScrolled call since the last check does not
                // trigger a new one.
                if (mScrolled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mScrolled = false;
                    updateAutoPlayState();
                }
            }
        });
    }

    /**
     * Stays false until setDataLoad is called. Subclasses read it through isDataLoad for their own
     * enable checks.
     */
    protected boolean mDataLoad = false;

    public void setDataLoad(boolean dataLoad) {
        mDataLoad = dataLoad;
        updateAutoPlayState();
    }

    public boolean isDataLoad() {
        return mDataLoad;
    }

    @Override
    public void updateAutoPlayState() {
        mRecyclerView.post(updateTask);
    }

    public void onScroll(RecyclerView recyclerView, PlayWidget playingWidget) {
    }
}
