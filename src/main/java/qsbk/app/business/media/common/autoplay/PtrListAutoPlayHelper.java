/*
 * Base for ListView auto-play inside a PtrLayout. It listens to the layout's scroll events and
 * re-checks playback when a real scroll settles or when the select or data-loaded flag changes.
 * Choosing the widget is left to subclasses through findPlayWidget. Every re-check is posted to
 * the layout as updateTask.
 */
package qsbk.app.business.media.common.autoplay;

import android.widget.AbsListView;

import androidx.lifecycle.Lifecycle;

import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.common.widget.PtrLayout;

public abstract class PtrListAutoPlayHelper extends LifeCycleAutoPlayHelper {
    protected PtrLayout mPtr;
    protected boolean mIsSelect;

    protected boolean scrolled;

    public PtrListAutoPlayHelper(Lifecycle lifeCycle, PtrLayout ptr) {
        super(lifeCycle);
        mPtr = ptr;
        // The listener field is initialised before this constructor body runs, so it is non-null
        // when registered.
        mPtr.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void updateAutoPlayState() {
        mPtr.post(updateTask);
    }

    @Override
    public abstract PlayWidget findPlayWidget();

    /**
     * 检测自动播放的条件
     * 1、当前页面处于 resume 状态
     * 2、当前页面处于选中状态
     * 3、当前数据已经加载完毕成功(无论数据有没有)
     */
    @Override
    public boolean autoPlayEnable() {
        return mIsSelect && mDataLoad && isResume();
    }

    protected boolean mDataLoad = false;

    public void setSelect(boolean isSelect) {
        mIsSelect = isSelect;
        updateAutoPlayState();
    }

    public void setDataLoad(boolean dataLoad) {
        mDataLoad = dataLoad;
        updateAutoPlayState();
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // scrolled gates the idle re-check, so reaching idle without movement triggers
            // nothing. Entering touch or fling removes a pending check.
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolled)) {
                scrolled = false;
                view.post(updateTask);
            } else {
                view.removeCallbacks(updateTask);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only a widget that is still playing gets stopped, detached from its player and
            // cleared. A paused off-screen widget stays referenced.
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
}
