/*
 * Image view that plays the one-shot funny_shake frame animation at a touch point and hides itself
 * when it ends. like() restarts playback: stopAnim hides the view and clears pending polls, then
 * startAnim shows it, starts the drawable and posts the runnable. The runnable checks the current
 * frame every 100 ms until the last frame is shown. Detaching from the window, or a temporary
 * detach, stops playback. clean() drops the handler and the drawable, after which like() does
 * nothing.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import qsbk.app.R;

public class AnimImageView extends AppCompatImageView {

    /**
     * Kept only to install the animation as the background; animationDrawable is the same object
     * cast to AnimationDrawable.
     */
    private Drawable supportDrawable;
    private AnimationDrawable animationDrawable;
    private static final int DELAYTIME = 100;
    /**
     * Created on the constructing thread's looper, so the polling runnable runs there.
     */
    private Handler handler = new Handler();

    public void setFitSystem(boolean fitSystem) {
        this.fitSystem = fitSystem;
    }
    /**
     * 是否适配系统
     */
    private boolean fitSystem = true;

    /**
     * A one-shot AnimationDrawable stays on its last frame after it finishes. Comparing the
     * current frame with the last frame is how the end is found. The view is then hidden and
     * polling stops; otherwise it checks again in DELAYTIME ms.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Drawable current = animationDrawable.getCurrent();
            if (animationDrawable != null
                    && (current.equals(animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1)))
                    && getVisibility() == VISIBLE) {
                // 播放完成
                setVisibility(GONE);
                // 播放完成，取消
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            } else {
                if (handler != null) {
                    handler.postDelayed(this, DELAYTIME); // 延时调用
                }

            }
        }
    };

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    private void initAll() {
        // The drawable must be an animation-list resource or the cast below throws
        // ClassCastException.
        supportDrawable = getContext().getResources().getDrawable(R.drawable.funny_shake);
        setBackgroundDrawable(supportDrawable);
        animationDrawable = (AnimationDrawable) getBackground();
        // One-shot makes the animation stop on its last frame, which the runnable relies on to
        // detect the end.
        animationDrawable.setOneShot(true);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 if it is not
     * defined.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Centres the view on the raw screen touch point. With width 100 and rawX 300, x becomes 250.
     * When fitSystem is false the status bar height is also subtracted from y.
     */
    public void updateLoaction(MotionEvent event) { // 更新位置
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float x = event.getRawX();
        float y = event.getRawY();
        setX(x - (width / 2));
        setY(y - (height / 2) - ((fitSystem)?0:getStatusBarHeight()));
    }

    /**
     * startAnim does nothing while the drawable is running, so stopping first makes a repeated tap
     * restart the animation from the first frame.
     */
    public void like() {
        stopAnim();
        startAnim();

    }

    private void startAnim() {

        if (animationDrawable != null && !animationDrawable.isRunning()) {
            setVisibility(VISIBLE);
            animationDrawable.start();
            if (handler != null) {
                handler.post(runnable);
            }

        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    private void stopAnim() {
        if (animationDrawable == null) {
            return;
        }
        setVisibility(GONE);

        animationDrawable.stop();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * After this, handler and animationDrawable are null. The null checks in startAnim and
     * stopAnim then turn later calls into no-ops.
     */
    public void clean() {
        stopAnim();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
        if (animationDrawable != null) {
            animationDrawable = null;
        }

    }
}
