/*
 * Drives video auto-play for a circle article ListView, allowing playback only when the page is
 * selected, its data has loaded and the lifecycle is resumed. Each flag change, and each scroll
 * that comes to rest, posts updateTask on the list. A CircleStrategy built over the same list
 * supplies the on-screen widget to play. While the list scrolls, a widget that is still playing
 * after leaving the screen is stopped and released.
 */
package qsbk.app.business.media.common.autoplay;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import qsbk.app.business.media.common.autoplay.strategy.CircleStrategy;
import qsbk.app.business.media.common.autoplay.strategy.ListViewStrategy;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.common.widget.listview.ListViewScrollSupport;
import qsbk.app.utils.VideoLoadConfig;

public class CircleArticleAutoPlayHelper extends LifeCycleAutoPlayHelper {
    private boolean scrolled;

    private ListView mListView;
    private ListViewStrategy mLisViewStrategy;
    boolean mIsSelect;

    public CircleArticleAutoPlayHelper(Lifecycle lifeCycle, ListView listView, ListViewScrollSupport scrollSupport) {
        super(lifeCycle);
        mListView = listView;
        // The listener goes through scrollSupport rather than onto the list directly. Field
        // initialisers run before this body, so mOnScrollListener is already non-null here.
        scrollSupport.addOnScrollListener(mOnScrollListener);
        mLisViewStrategy = new CircleStrategy(this, mListView);
    }

    @Override
    public void updateAutoPlayState() {
        // Posting hands the check to the list's UI-thread message queue, so calls from setters and
        // lifecycle callbacks all run it on the UI thread.
        mListView.post(updateTask);
    }

    @Override
    public PlayWidget findPlayWidget() {
        if (mLisViewStrategy != null)
            return mLisViewStrategy.findTargetPlayWidgetOnScreen();
        return null;
    }

    @Override
    public boolean autoPlayEnable() {
        // All three must hold. mDataLoad starts false, so nothing plays until setDataLoad(true) is
        // called.
        return mIsSelect && mDataLoad && isResume();
    }

    @Override
    protected void onAutoPlay(PlayWidget widget) {
        // The sound preference is read at every auto-play start, so a changed setting applies from
        // the next video.
        widget.setSoundsEnable(VideoLoadConfig.isListVideoSoundsEnable());
        super.onAutoPlay(widget);
    }


    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a scroll that actually moved the list (scrolled, set in onScroll) re-checks
            // when it comes to rest. Any other state change cancels a pending check so it doesn't
            // run mid-gesture.
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolled)) {
                scrolled = false;
                view.post(updateTask);
            } else {
                view.removeCallbacks(updateTask);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An off-screen widget that is not playing stays referenced as mPlayingWidget.
            if (mPlayingWidget != null && !mPlayingWidget.isDisplayOnScreen()) {
                if (mPlayingWidget.isPlaying()) {
                    mPlayingWidget.stop();
                    mPlayingWidget.setPlayer(null);
                    mPlayingWidget = null;
                }
            }
            scrolled = true;
        }
    };

    protected boolean mDataLoad = false;

    public void setSelect(boolean isSelect) {
        mIsSelect = isSelect;
        updateAutoPlayState();
    }

    public void setDataLoad(boolean dataLoad) {
        mDataLoad = dataLoad;
        updateAutoPlayState();
    }
}
