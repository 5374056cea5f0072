/*
 * Turns raw touches on a live room into gestures: a horizontal drag slides the content layer
 * sideways off screen, a vertical drag in a pull activity previews the neighbouring live room and
 * may switch to it, and a plain tap sends a like. onTouch records the down point, fixes a
 * direction once the finger has moved more than 10 pixels, scrolls views while moving, and on
 * release calls scrollTo, which animates to a settled position. mDirection is the shared state
 * read by the animator callbacks. It is cleared at the next ACTION_DOWN or when a settle animation
 * ends, so isScrolling stays true until then.
 */
package qsbk.app.live.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.StreamMediaActivity;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.utils.VibratorUtils;
import qsbk.app.live.widget.gift.LargeGiftLayout;

public class LiveTouchPresenter extends LivePresenter implements View.OnTouchListener{
    private static final String TAG = "LiveTouchPresenter";

    /**
     * NONE means no direction is fixed yet, so release counts as a tap. UNKNOWN means the gesture
     * is consumed but neither scrolls nor taps.
     */
    public static final int NONE = -1;
    public static final int UNKNOWN = 0;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 3;

    /**
     * -1 : 无, 0 : unknown, 2 : 横向滑动 , 3 : 垂直滑动
     */
    private int mDirection = NONE;

    /**
     * Down point in raw screen coordinates. The direction choice and the release thresholds
     * measure total travel from here.
     */
    private int mDownX;
    private int mDownY;

    /**
     * Previous move point, used for per-event deltas. ACTION_UP zeroes it, and 0,0 is read as no
     * down event having been seen.
     */
    private int mLastX;
    private int mLastY;

    /**
     * Read once at construction, so later size changes are not picked up. They bound the
     * horizontal scroll and set the release thresholds.
     */
    public final int mScreenWidth;
    public final int mScreenHeight;

    private int mOffsetY;
    private int mOffsetX;
    /**
     * Neighbouring room shown in the preview. Null means there is no neighbour, and a vertical
     * release then always snaps back.
     */
    private CommonVideo mSwitchLive;
    /**
     * Inflated once, on the first allowed vertical drag. It is added at index 0 of the content
     * root, so it is drawn beneath the other children.
     */
    private View mNextView;

    /**
     * Null until the first vertical move of a gesture. A change of direction mid-drag reloads the
     * preview, and the value is cleared after a vertical settle.
     */
    private Boolean mVerticalUp = null;
    private ViewGroup mRootView;
    private View mContainer;
    private FrameLayout mContentContainer;
    private LargeGiftLayout mLargeGiftAnimLayout;

    public LiveTouchPresenter(FragmentActivity activity){
        super(activity);

        mScreenWidth = WindowUtils.getScreenWidth();
        mScreenHeight = WindowUtils.getScreenExactHeight();

        mRootView = (ViewGroup) findViewById(android.R.id.content);
        mContainer = findViewById(R.id.container);
        mContentContainer = (FrameLayout) findViewById(R.id.layout_content);
        mLargeGiftAnimLayout = (LargeGiftLayout) findViewById(R.id.large_gift_anim);
    }

    public boolean isScrolling(){
        return mDirection!=NONE;
    }

    /**
     * Vertical switching needs a LivePullActivity with no mic connection in progress, and a touch
     * that is not on the activity's recycler view.
     */
    public boolean isAllowVerticalScrollSwitchLive(View v){
        if(mActivity instanceof LivePullActivity && !mActivity.isMicConnecting() && v != mActivity.mRecyclerView){
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates stay stable while the views under the finger are being scrolled.
        int rawY = (int)event.getRawY();
        int rawX = (int)event.getRawX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = rawX;
                mLastX = rawX;
                mDownY = rawY;
                mLastY = rawY;

                // When the activity takes the tap, UNKNOWN suppresses both scrolling and the like;
                // release then only resets scroll.
                if(mBaseActivity instanceof StreamMediaActivity){
                    StreamMediaActivity mediaActivity = (StreamMediaActivity) mBaseActivity;
                    if(mediaActivity.onInterceptTapPressed()){
                        mDirection = UNKNOWN;
                        break;
                    }
                }
                mDirection = NONE;
                break;
            case MotionEvent.ACTION_MOVE:{
                // This covers a move that arrives without a prior ACTION_DOWN: the first move
                // becomes the down point and produces zero deltas.
                if(mLastX == 0 && mLastY == 0){//down事件不执行，当做第一次mmove
                    mDownX = rawX;
                    mLastX = rawX;
                    mDownY = rawY;
                    mLastY = rawY;
                }

                // The direction is fixed only once per gesture. A move of 12,30 px gives VERTICAL
                // or UNKNOWN. A move of 15,15 gives HORIZONTAL, because ties go horizontal.
                if(mDirection == NONE){
                    int abs_deltaX = Math.abs(mDownX - rawX);
                    int abs_deltaY = Math.abs(mDownY - rawY);
                    if(abs_deltaX > 10 || abs_deltaY > 10){
                        if(abs_deltaX >= abs_deltaY){
                            mDirection = HORIZONTAL;
                        }else{
                            if(isAllowVerticalScrollSwitchLive(v)){
                                if(mNextView == null){
                                    mNextView = LayoutInflater.from(mBaseActivity).inflate(R.layout.live_next_view, mRootView, false);
                                    mRootView.addView(mNextView, 0);
                                }
                                mDirection = mNextView != null ? VERTICAL : UNKNOWN;
                            }else{
                                mDirection = UNKNOWN;
                            }
                        }
                    }
                    // The preview is shown only for a vertical gesture and hidden for any other.
                    if(mNextView != null){
                        int nextVisibility = mDirection == VERTICAL ? View.VISIBLE : View.GONE;
                        mNextView.setVisibility(nextVisibility);
                        VdsAgent.onSetViewVisibility(mNextView, nextVisibility);
                    }
                }
                // Deltas are taken from the previous event, so scrollBy accumulates movement step
                // by step.
                mOffsetX = rawX - mLastX;
                mOffsetY = rawY - mLastY;
                if(mDirection == HORIZONTAL){
                    // The scroll value is negated so the content follows the finger. It is then
                    // clamped to one screen width either way.
                    mContentContainer.scrollBy(-mOffsetX, 0);
                    if (mContentContainer.getScrollX() > mScreenWidth) {
                        mContentContainer.scrollTo(mScreenWidth, 0);
                    } else if (mContentContainer.getScrollX() < -mScreenWidth) {
                        mContentContainer.scrollTo(-mScreenWidth, 0);
                    }
                }else if(mDirection == VERTICAL){
                    // The gesture counts as upward when the finger is above its down point.
                    boolean verticalUp = mDownY-rawY > 0;
                    // The preview is rebuilt only on the first vertical move or when the direction
                    // flips.
                    if(mVerticalUp == null || mVerticalUp.booleanValue() != verticalUp){
                        mVerticalUp = verticalUp;
                        mSwitchLive = verticalUp ? LiveHelper.getNextLive(false) : LiveHelper.getPrevLive(false);
                        //TODO 模糊厉害就降低采样
                        SimpleDraweeView next_image = (SimpleDraweeView) mNextView.findViewById(R.id.iv_next);
                        if(mSwitchLive != null){
                            AppUtils.getInstance().getImageProvider().loadBlurImage(next_image, mSwitchLive.getLiveBgUrl(), 5, 10);
                        }else{
                            next_image.setImageURI((String)null);
                        }

                        View container_next = mNextView.findViewById(R.id.container_next);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container_next.getLayoutParams();
                        layoutParams.gravity = mVerticalUp ? Gravity.TOP : Gravity.BOTTOM;
                        container_next.setLayoutParams(layoutParams);
                        container_next.setAlpha(1);
                        TextView tv_next = (TextView) mNextView.findViewById(R.id.tv_next);
                        tv_next.setText(mVerticalUp ? "上滑进入下一个直播间" : "下滑进入上一个直播间");
                        View iv_arrow_up = mNextView.findViewById(R.id.iv_arrow_up);
                        int upVisibility = mVerticalUp ? View.VISIBLE : View.GONE;
                        iv_arrow_up.setVisibility(upVisibility);
                        VdsAgent.onSetViewVisibility(iv_arrow_up, upVisibility);
                        View iv_arrow_down = mNextView.findViewById(R.id.iv_arrow_down);
                        int downVisibility = mVerticalUp ? View.GONE: View.VISIBLE;
                        iv_arrow_down.setVisibility(downVisibility);
                        VdsAgent.onSetViewVisibility(iv_arrow_down, downVisibility);
                        // The preview is parked one screen off its side. Example: on a 300 px
                        // upward drag its scrollY goes from -H to -H+300 while the container's
                        // goes from 0 to 300, so the preview rises in step.
                        mNextView.scrollTo(0,mVerticalUp ? -mScreenHeight : mScreenHeight);
                    }
                    // Both views move by the same amount, so the preview stays attached to the
                    // edge of the container.
                    mContainer.scrollBy(0, -mOffsetY);
                    mNextView.scrollBy(0, -mOffsetY);
                }

                LogUtils.d(TAG, "onTouch direction "+mDirection + " verticalUp " + mVerticalUp+" offsetY "+mOffsetY + " nextView " + (mNextView != null ? mNextView.getScrollY() : ""));

                mLastY = rawY;
                mLastX = rawX;
                break;
            }
            case MotionEvent.ACTION_UP:
                if(mDirection == HORIZONTAL){
                    int deltaX = mDownX - rawX;
                    // The slide commits only past a quarter width in the scrolled direction.
                    // Example: with a width of 1080 the threshold is 270, so a 300 px leftward
                    // drag with positive scrollX animates to 1080.
                    if (mContentContainer.getScrollX() > 0 && deltaX > mScreenWidth / 4) {
                        scrollTo(mContentContainer, mScreenWidth);
                    } else if (mContentContainer.getScrollX() < 0 && deltaX < -mScreenWidth / 4) {
                        scrollTo(mContentContainer, -mScreenWidth);
                    } else {
                        scrollTo(mContentContainer, 0);
                    }
                }else if(mDirection == VERTICAL){
                    int deltaY = mDownY-rawY;
                    // Switching needs a neighbour and a drag past one fifth of the height, for
                    // example 384 px on a 1920 px screen. Otherwise the view springs back to 0.
                    if(mSwitchLive != null && mContainer.getScrollY() > 0 && deltaY > mScreenHeight / 5){
                        scrollTo(mContainer, mScreenHeight);
                    }else if(mSwitchLive != null && mContainer.getScrollY() < 0 && deltaY < -mScreenHeight / 5){
                        scrollTo(mContainer, -mScreenHeight);
                    }else{
                        scrollTo(mContainer, 0);
                    }
                }else if(mDirection == UNKNOWN){
                    // There is no animation here, so mDirection stays UNKNOWN until the next down.
                    resetViewScroll();
                }else if(mDirection == NONE){
                    // A tap sends a like unless the PK presenter claims the touch.
                    if(mActivity != null && !mActivity.mPkPresenter.onInterceptTouchEvent(v)){
                        mActivity.doSendLove();
                        resetViewScroll();
                    }
                }

                // Zeroing makes the next move without a down event start a fresh gesture.
                mLastX = mLastY = 0;
                break;
        }
        // The event still goes to the view's own handling, and its result is returned.
        return v.onTouchEvent(event);
    }

    /**
     * Snaps the decor view, content layer and container back to 0,0 at once, with no animation.
     */
    private void resetViewScroll(){
        getDecorView().scrollTo(0,0);
        mContentContainer.scrollTo(0,0);
        mContainer.scrollTo(0,0);
    }

    /**
     * Maps x linearly from 200 at x=0 down to 0 at x=mScreenWidth.
     */
    private int getAlpha(int x) {
        return (int) (((float) mScreenWidth - x) * 200.0F / mScreenWidth);
    }

    private View getDecorView() {
        return mBaseActivity.getWindow().getDecorView();
    }

    /**
     * Animates the view's scroll over 250 ms from its current offset to the target x, on the axis
     * chosen by mDirection. A non-zero target first stops the decor presenter's animation.
     */
    private void scrollTo(final View view, final int x) {
        if(x!=0 && mActivity != null){
            mActivity.mDecorPresenter.stopAnimation(true);
        }
        // The axis is read from mDirection, so this must run before mDirection is reset.
        int startPos = mDirection != VERTICAL ? view.getScrollX() : view.getScrollY();
        ValueAnimator animator = ValueAnimator.ofInt(startPos, x);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if(mDirection == HORIZONTAL){
                    view.scrollTo(value, 0);
                }else if(mDirection == VERTICAL){
                    view.scrollTo(0, value);
                    // The preview stays one screen from the container on the side it came from, as
                    // shown by the sign of startPos. Example: from 400 to H, the preview goes from
                    // 400-H to 0 and fills the screen, while its label fades out.
                    if(startPos >= 0){
                        mNextView.scrollTo(0, value-mScreenHeight);
                    }else{
                        mNextView.scrollTo(0, value + mScreenHeight);
                    }
                    mNextView.findViewById(R.id.container_next).setAlpha(1 - animation.getAnimatedFraction());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view stays disabled while it settles and is re-enabled in onAnimationEnd.
                view.setEnabled(false);
                // Sliding back hides the close button at the start. Sliding out clears and hides
                // the large gift animation.
                if(mDirection == HORIZONTAL){
                    if(x == 0){
                        if(mActivity != null && mActivity.btnCloseScroll != null){
                            mActivity.btnCloseScroll.setVisibility(View.GONE);
                        }
                    }else{
                        mLargeGiftAnimLayout.clearAnim();
                        mLargeGiftAnimLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mLargeGiftAnimLayout, View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each horizontal case undoes what the start step did: gifts reappear after
                // sliding back, and the close button appears after sliding out.
                if(mDirection == HORIZONTAL){
                    if(x == 0){//显示
                        mLargeGiftAnimLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mLargeGiftAnimLayout, View.VISIBLE);
                    }else{
                        if(mActivity != null && mActivity.btnCloseScroll != null){
                            mActivity.btnCloseScroll.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(mDirection == VERTICAL){
                    if(x != 0){
                            // There are six evenly spaced keyframes over 1500 ms. The view stays
                            // fully transparent until 900 ms, reaches 0.5 at 1200 ms and is opaque
                            // at 1500 ms.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 0, 0, 0, 0.5f, 1).setDuration(1500);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // While the view is invisible, its scroll is reset and the
                                    // room is switched to the neighbour, fetched again with true.
                                    view.scrollTo(0,0);
                                    CommonVideo switchLive = mVerticalUp ? LiveHelper.getNextLive(true) : LiveHelper.getPrevLive(true);
                                    if(switchLive != null){
                                        ((LivePullActivity) mActivity).switchLive(switchLive);
                                    }
                                }
                            });
                            anim.start();
                        VibratorUtils.vibrator(5);
                    }
                    // Cleared so the next vertical gesture reloads the preview.
                    mVerticalUp = null;
                }
                // For animated gestures this is the only reset of mDirection, so isScrolling stays
                // true until the settle ends.
                mDirection = NONE;
                view.setEnabled(true);
            }
        });
        animator.setDuration(250);
        animator.start();
    }
}
