/*
 * A ViewPager that steps forward one page at a time on a Handler timer and stops while a finger is
 * on it. Window attach, window focus, visibility and each setCurrentItem call restart or cancel
 * the same runnable. Because setCurrentItem restarts the timer, each automatic step schedules the
 * next one. The lifecycle value set from outside decides whether a tick advances, does nothing or
 * cancels. During a touch, the slope of the drag decides whether the parent may take the gesture,
 * and an optional bound view is disabled while the pager owns a horizontal drag.
 */
package qsbk.app.core.widget.carousel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.viewpager.widget.ViewPager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qsbk.app.core.utils.LogUtils;

public class CarouselViewPager extends ViewPager {

    @IntDef({RESUME, PAUSE, DESTROY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeCycle {}

    public static final int RESUME = 0;
    public static final int PAUSE = 1;
    public static final int DESTROY = 2;

    /**
     * One of RESUME, PAUSE or DESTROY. It starts at 0, which is RESUME, so auto-advance runs until
     * set otherwise.
     */
    private int mLifeCycle = 0;
    private boolean mIsTouching = false;
    /**
     * Wall-clock time of the last DOWN or MOVE seen while intercepting. A tick that comes sooner
     * than mScheduledTime after it only reschedules.
     */
    private long mTouchingTime = 0;
    private View mRefreshView;
    /**
     * Delay in milliseconds between automatic page steps, and also the quiet time the runnable
     * requires after the last touch.
     */
    public long mScheduledTime = 4000;
    private float xDown, yDown, xDiff, yDiff;
    /**
     * When false, the pager never calls requestDisallowInterceptTouchEvent, leaving the parent's
     * interception as it is.
     */
    private boolean needInterceptor = true;

    private boolean isAttachToWindow = false;

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifeCycle(@LifeCycle int mLifeCycle) {
        this.mLifeCycle = mLifeCycle;
    }

    public void bindRefreshView(View view) {
        this.mRefreshView = view;
    }

    public void setNeedInterceptor(boolean needInterceptor) {
        this.needInterceptor = needInterceptor;
    }

    private Handler mHandler = new Handler();

    public long getScheduledTime() {
        return mScheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.mScheduledTime = scheduledTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.d("banner", "onTouchEvent:" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                if (mRefreshView != null) {
                    mRefreshView.setEnabled(true);
                }
                // Restarts the full mScheduledTime delay after release and cancels any tick posted
                // before.
                startTimer();
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.d("banner", "onInterceptTouchEvent:" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shutdownTimer();
                if (mRefreshView != null) {
                    mRefreshView.setEnabled(false);
                }
                xDown = ev.getX();
                yDown = ev.getY();
            // There is no break above, so DOWN also runs this block with both diffs at 0. It
            // therefore falls to the else branch and claims the gesture from the parent.
            case MotionEvent.ACTION_MOVE:
                mIsTouching = true;
                mTouchingTime = System.currentTimeMillis();
                // 计算滑过的距离
                xDiff = Math.abs(ev.getX() - xDown);
                yDiff = Math.abs(ev.getY() - yDown);
                // A drag counts as vertical only when it is over 10 px and more than twice as tall
                // as wide. A move of x 5, y 12 gives 12 > 10 and 12 > 10, so it is vertical; x 8,
                // y 12 gives 12 > 16, which is false, so it is horizontal.
                if (yDiff > 10 && yDiff > xDiff * 2.0f) {
                    if (mRefreshView != null) {
                        mRefreshView.setEnabled(true);
                    }
                    if (needInterceptor) {
                        // yDiff>10:增加一点敏感阈值
                        // 如果是上下滑动，允许父布局拦截事件，使得父布局可以上下滑动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (needInterceptor) {
                        // 如果是左右滑动，禁止父布局拦截事件，由ViewPager处理
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                if (mRefreshView != null) {
                    mRefreshView.setEnabled(true);
                }
                // Posts after a fixed 2000 ms without cancelling earlier posts. With
                // mScheduledTime 4000, that tick finds only about 2000 ms since the last touch and
                // calls startTimer, so the next step comes about 6000 ms after release.
                mHandler.postDelayed(mScheduledRunnable, 2000);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachToWindow = true;
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachToWindow = false;
        shutdownTimer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus){
            startTimer();
        }else{
            shutdownTimer();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startTimer();
        } else {
            shutdownTimer();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // Each page change, manual or made by the runnable, restarts the countdown, which is what
        // keeps the carousel looping.
        startTimer();
    }

    private void startTimer() {
        // Removing first means a call here replaces a pending tick instead of adding a second one.
        shutdownTimer();
        mHandler.postDelayed(mScheduledRunnable, mScheduledTime);
    }

    private void shutdownTimer() {
        mHandler.removeCallbacks(mScheduledRunnable);
    }

    private Runnable mScheduledRunnable = new Runnable() {
        @Override
        public void run() {
            switch (mLifeCycle) {
                case RESUME:
                    // Needs at least two pages and no active touch. Otherwise the chain ends here
                    // and waits for another startTimer call.
                    if (!mIsTouching && getAdapter() != null && getAdapter().getCount() > 1) {
                        if (System.currentTimeMillis() - mTouchingTime > mScheduledTime) {
                            setCurrentItem(getCurrentItem() + 1);
                        } else {
                            startTimer();
                        }
                    }
                    break;
                case PAUSE:
                    // Does nothing and does not reschedule, so paging stays stopped until
                    // startTimer runs again, for example on attach, focus, visibility or
                    // setCurrentItem.
                    break;
                case DESTROY:
                    shutdownTimer();
                    break;
            }
        }
    };

    public boolean isAttachToWindow(){
        return isAttachToWindow;
    }
}
