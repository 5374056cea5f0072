/*
 * Lets a paged gift grid and a scrolling parent share horizontal swipes. Each ACTION_DOWN records
 * the start point and blocks the parent from intercepting. Each ACTION_MOVE compares the current
 * point with that start and decides whether the parent may take the gesture. The grid keeps
 * horizontal swipes unless it is already on its first page (swiping right) or its last page
 * (swiping left).
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.live.widget.gridpager.GridPagerLayoutManager;

public class GiftRecyclerView extends RecyclerView {

    /**
     * Raw screen coordinates of the latest ACTION_DOWN. They are shared with every following
     * ACTION_MOVE of the same gesture.
     */
    private int startX;
    private int startY;

    public GiftRecyclerView(Context context) {
        super(context);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the gesture up front stops the parent from stealing it before the first
                // move is judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getRawX();
                int endY = (int) ev.getRawY();
                LayoutManager layoutManager = getLayoutManager();
                // A tie between horizontal and vertical distance counts as horizontal. Paging
                // rules apply only with a GridPagerLayoutManager.
                if (Math.abs(endX - startX) >= Math.abs(endY - startY)
                        && layoutManager instanceof GridPagerLayoutManager) {

                    GridPagerLayoutManager pagerLayoutManager =
                            (GridPagerLayoutManager) layoutManager;
                    // Moving right, or not at all horizontally, means going back a page. On page 0
                    // there is nothing before, so the parent gets the swipe. For example, startX
                    // 100, endX 160 on page 0 releases the parent.
                    if (endX >= startX) {
                        if (pagerLayoutManager.getCurrentPageIndex() == 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                    } else {

                        // Moving left on the last page (index total-1) releases the parent, since
                        // there is no next page.
                        if (pagerLayoutManager.getCurrentPageIndex()
                                == pagerLayoutManager.getTotalPageCount() - 1) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    // Vertical-dominant moves, or any other layout manager, always let the parent
                    // intercept.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Whatever was decided, the event still goes through normal RecyclerView dispatch.
        return super.dispatchTouchEvent(ev);
    }
}
