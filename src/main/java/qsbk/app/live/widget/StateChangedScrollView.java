/*
 * Turns a ScrollView's raw scroll-offset changes into RecyclerView-style scroll-state callbacks.
 * The first change after idle reports SCROLL_STATE_DRAGGING and posts a monitor that re-posts
 * itself; each later change refreshes a shared timestamp, and once 100 ms pass without one the
 * monitor reports SCROLL_STATE_IDLE. SETTLING is never reported, and the RecyclerView argument is
 * always null.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class StateChangedScrollView extends ScrollView {

    private RecyclerView.OnScrollListener mListener;
    /**
     * Time of the latest offset change; -1 means idle with no monitor pending.
     */
    private long lastScrollUpdate = -1;
    private long delayMillis = 100;
    private Runnable mScrollStateChangedMonitor = new Runnable() {
        @Override
        public void run() {
            // With a 100 ms threshold and 100 ms re-post delay, IDLE arrives roughly 100 to 200 ms
            // after the last change.
            if (System.currentTimeMillis() - lastScrollUpdate > 100) {
                lastScrollUpdate = -1;
                mListener.onScrollStateChanged(null, RecyclerView.SCROLL_STATE_IDLE);
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };

    public StateChangedScrollView(Context context) {
        super(context);
    }

    public StateChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateChangedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StateChangedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the idle-to-moving transition posts the monitor, so one monitor runs per
            // scroll.
            if (lastScrollUpdate == -1) {
                mListener.onScrollStateChanged(null, RecyclerView.SCROLL_STATE_DRAGGING);
                postDelayed(mScrollStateChangedMonitor, delayMillis);
            }
            lastScrollUpdate = System.currentTimeMillis();
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.mListener = listener;
    }
}
