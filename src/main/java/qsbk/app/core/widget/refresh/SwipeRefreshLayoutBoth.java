/*
 * Intercepts a vertical drag past the touch slop once the content can no longer scroll that way.
 * On release, it compares the total drag with a 64 dp trigger to start a refresh at the top or
 * bottom edge. The content is the first visible child other than the spinner, and an
 * OnChildScrollCallback, when set, replaces the views' own scroll check. All touches are ignored
 * while refreshing, until setRefreshing(false) hides the spinner.
 */
package qsbk.app.core.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A layout whose content refreshes on a pull down at its top and loads more on a pull up at its
 * bottom. While refreshing, a spinner shows at the edge that was pulled.
 */
public class SwipeRefreshLayoutBoth extends FrameLayout {

    public enum SwipeRefreshLayoutDirection {
        TOP, BOTH, BOTTOM
    }

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    /** Tells whether the content can still scroll, in which case a pull scrolls it instead. */
    public interface OnChildScrollCallback {
        boolean canChildScrollUp(SwipeRefreshLayoutBoth refreshLayout, View target);

        boolean canChildScrollDown(SwipeRefreshLayoutBoth refreshLayout, View target);
    }

    private static final int TRIGGER_DISTANCE_DP = 64;

    private final ProgressBar mSpinner;
    private final int mTouchSlop;
    /**
     * This is in pixels: at density 3 it is 192 px, so a release must land more than 192 px from
     * the down point.
     */
    private final float mTriggerDistance;
    private OnRefreshListener mListener;
    private OnChildScrollCallback mChildScrollCallback;
    private boolean mRefreshing;
    private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.TOP;
    private float mDownY;
    private boolean mBeingDragged;

    public SwipeRefreshLayoutBoth(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBoth(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density;
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(GONE);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // The spinner is a child of this layout, appended after any other child and hidden;
        // getTarget skips it when picking the content.
        super.addView(mSpinner, -1, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnChildScrollCallback(OnChildScrollCallback callback) {
        mChildScrollCallback = callback;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** The edge of the last pull (or TOP for a refresh started from code). */
    public SwipeRefreshLayoutDirection getDirection() {
        return mDirection;
    }

    /** Shows or hides the spinner; started from code, it counts as a refresh from the top. */
    public void setRefreshing(boolean refreshing) {
        // Only a change from false to true resets the edge to TOP, so calling setRefreshing(true)
        // during a pull-up refresh leaves the spinner at the bottom.
        if (refreshing && !mRefreshing) {
            mDirection = SwipeRefreshLayoutDirection.TOP;
        }
        mRefreshing = refreshing;
        updateSpinner();
    }

    public boolean canScrollVertically(View target, int direction) {
        return target != null && target.canScrollVertically(direction);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Returns the first visible non-spinner child in index order, or null when there is
            // none; canScrollVertically treats null as unable to scroll.
            if (child != mSpinner && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return mChildScrollCallback != null ? mChildScrollCallback.canChildScrollUp(this, target)
                : canScrollVertically(target, -1);
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        return mChildScrollCallback != null ? mChildScrollCallback.canChildScrollDown(this, target)
                : canScrollVertically(target, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No gesture is intercepted while refreshing, so the content scrolls normally until the
        // refresh ends.
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A positive dy is a pull down, which is taken only when the content is at its
                // top. For example, with a slop of 8 px, a move 10 px below the down point with
                // the list at its top starts the drag.
                if (dy > mTouchSlop && !canChildScrollUp()) {
                    mBeingDragged = true;
                } else if (dy < -mTouchSlop && !canChildScrollDown()) {
                    mBeingDragged = true;
                }
                break;
            // Up, cancel and any other action end the drag, so the next gesture starts again from
            // a fresh down.
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Only the distance from down to release counts, not the path taken. With a 192 px
                // trigger and the content at its top, a 200 px pull refreshes from TOP and a 150
                // px pull does nothing; an upward pull works the same way for BOTTOM.
                float dy = ev.getY() - mDownY;
                mBeingDragged = false;
                if (dy > mTriggerDistance && !canChildScrollUp()) {
                    startRefresh(SwipeRefreshLayoutDirection.TOP);
                } else if (-dy > mTriggerDistance && !canChildScrollDown()) {
                    startRefresh(SwipeRefreshLayoutDirection.BOTTOM);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(SwipeRefreshLayoutDirection direction) {
        // The direction is stored before updateSpinner reads it to pick the edge, and the listener
        // is told last, once the spinner already shows.
        mDirection = direction;
        mRefreshing = true;
        updateSpinner();
        if (mListener != null) {
            mListener.onRefresh(direction);
        }
    }

    private void updateSpinner() {
        LayoutParams lp = (LayoutParams) mSpinner.getLayoutParams();
        // Every direction except BOTTOM, TOP included, puts the spinner at the top edge.
        lp.gravity = Gravity.CENTER_HORIZONTAL
                | (mDirection == SwipeRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        mSpinner.setLayoutParams(lp);
        mSpinner.setVisibility(mRefreshing ? VISIBLE : GONE);
        // Keeps the spinner drawn over the content even when children were added after it.
        mSpinner.bringToFront();
    }
}
