/*
 * ViewPager meant to sit inside another touch-handling parent. On touch-down it stops the parent
 * from intercepting. While moving, it hands the gesture back when the move is mostly vertical or
 * pushes past the first or last page. The start coordinates saved on ACTION_DOWN are kept in
 * fields for the later moves.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChildViewPager extends ViewPager {
    private int startX;
    private int startY;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getChildCount counts attached page views, not adapter pages, so with zero or one
                // child the parent may still intercept.
                if(getChildCount() > 1)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // Raw screen coordinates, so the distances are not affected by this view moving
                // during the drag.
                startX = (int) ev.getRawX();
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getRawX();
                int endY = (int) ev.getRawY();
                // Ties and vertical-dominant moves fall to the else branch and release the parent.
                if(Math.abs(endX - startX) > Math.abs(endY - startY)) {
                    if(endX > startX){//向右滑
                        if (getCurrentItem() == 0)
                            getParent().requestDisallowInterceptTouchEvent(false);
                    } else {//向左滑
                        if(getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1)
                            getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
