/*
 * Loads more only on a pull up at the end of the content. There is no header, pull-down refresh or
 * over-scroll effect, and the refresh and auto-load-more flags are stored but never read.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
 * registry serves. It holds its content (its first child); a pull up at the end of the content,
 * with load-more on and more data to come, shows the footer and calls the load-more listener
 * until finishLoadMore. Pull-down refresh and the over-scroll effects are not drawn.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData;
    private boolean mLoading;
    private OnLoadMoreListener mLoadMoreListener;
    private ClassicsFooter mFooter;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0 && mFooter != null) {
            mFooter.setPrimaryColor(getResources().getColor(colorIds[0]));
        }
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * This and the next setter ignore their flag, whereas the library turns over-scroll bounce and
     * drag on or off with them.
     */
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    public void setEnableOverScrollDrag(boolean enabled) {
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Only the flag changes here; the library's footer would also switch to its no-more-data look.
     */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    @Override
    public void finishLoadMore(boolean success) {
        finishLoadMore(0, success, mNoMoreData);
    }

    /** Ends the load after delayed ms; noMoreData keeps further pulls from loading. */
    public void finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mNoMoreData = noMoreData;
                if (mFooter != null) {
                    mFooter.setVisibility(GONE);
                }
            }
        }, delayed);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mFooter) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                if (mDownY - ev.getY() > mTouchSlop && content != null && !content.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startLoadMore() {
        if (!mEnableLoadMore || mLoading || mNoMoreData || mLoadMoreListener == null) {
            return;
        }
        mLoading = true;
        if (mFooter != null) {
            mFooter.setVisibility(VISIBLE);
            mFooter.onLoading(false);
        }
        mLoadMoreListener.onLoadMore(this);
    }
}
