/*
 * An abstract full-screen guide overlay: a subclass supplies the layout, the animation drawable
 * and the ImageView that shows it. The constructor inflates the layout and puts the drawable in
 * that view. If the drawable is an AnimationDrawable, it is first wrapped in a listener that
 * replays it and then dismisses the overlay. show() sets the view's margins and adds the overlay
 * to the activity's content frame. Attaching the overlay starts the animation, and a touch-down
 * removes it.
 */
package qsbk.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import qsbk.app.R;
import qsbk.app.utils.CompatUtil;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.WindowUtils;

public abstract class CommonGuideLayout extends ConstraintLayout implements View.OnTouchListener {

    ImageView mAnimateView;

    public CommonGuideLayout(Context context) {
        this(context, null);
    }

    public CommonGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        mAnimateView = initAnimateView();
        Drawable drawable = CompatUtil.getDrawable(getAnimResId());
        if(drawable instanceof AnimationDrawable){
            // Only an AnimationDrawable gets this wrapper; any other drawable is shown as it is
            // and never dismisses the overlay by itself.
            CommonAnimationDrawable animationDrawable = new CommonAnimationDrawable((AnimationDrawable)drawable);
            animationDrawable.setOnAnimationListener(new CommonAnimationDrawable.OnAnimationListener() {
                private long s;
                @Override
                public void onAnimationStart(CommonAnimationDrawable drawable) {
                    // The start time is kept only so the end callback can log how long one play
                    // actually took.
                    s = SystemClock.elapsedRealtime();
                    LogUtil.i("qsbk.guide","onAnimationStart，第"+times+"次开始播放");
                }

                @Override
                public void onAnimationEnd(CommonAnimationDrawable drawable,long duration) {
                    long d = SystemClock.elapsedRealtime() - s;
                    boolean isOneShot = drawable.isOneShot();
                    // With times starting at 3, a one-shot animation replays while times is 3, 2
                    // and 1, so it plays four times in all and dismisses when times reaches 0. An
                    // animation that is not one-shot dismisses after its first end event.
                    if (isOneShot && times > 0) {
                        LogUtil.i("qsbk.guide","[onAnimationEnd]第"+times+"次动画完毕，继续播放，d："+d);
                        times--;
                        drawable.start();
                    } else {
                        LogUtil.i("qsbk.guide","[onAnimationEnd] 动画完毕，dismiss: " + isOneShot + "，d："+d);
                        dismiss();
                    }

                }
            });
            drawable = animationDrawable;
        }
        mAnimateView.setImageDrawable(drawable);
        this.setOnTouchListener(this);
        // A mask color of -1 leaves the background unset.
        if (getMaskColor() != -1) {
            setBackgroundColor(getMaskColor());
        }
    }

    /**
     * Counts the replays still left; it is not reset, so a reused instance does not replay again.
     */
    int times = 3;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawable is set during construction, but it is only started here so playback begins
        // once the overlay is actually on screen.
        if (mAnimateView != null) {
            Drawable drawable = mAnimateView.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
    }

    protected abstract int getLayoutResId();

    protected abstract int getAnimResId();

    protected abstract ImageView initAnimateView();

    public CommonGuideLayout show(Activity activity) {
        FrameLayout viewGroup = activity.findViewById(android.R.id.content);
        // Without a content frame, nothing is added, but the same instance is still returned.
        if (viewGroup != null) {
            //这里是要将图片居底
            Rect margin = marginRect();
            if(margin != null){
                // The cast assumes the animate view is a direct ConstraintLayout child. The
                // navigation bar height is added to the bottom margin: a bottom margin of 20 with
                // a 48 px bar gives 68.
                LayoutParams layoutParams = (LayoutParams) mAnimateView.getLayoutParams();
                int navigationBarHeight = WindowUtils.getNavigationBarHeight(activity);
                layoutParams.bottomMargin = margin.bottom + navigationBarHeight;
                layoutParams.leftMargin = margin.left;
                layoutParams.rightMargin = margin.right;
                layoutParams.topMargin = margin.top;
            }
            viewGroup.addView(this);
        }
        return this;
    }

    public void dismiss() {
        removeFromWindow();
    }

    private void removeFromWindow() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        // A null parent means the overlay is not shown, so calling dismiss again does nothing.
        if (viewGroup != null) {
            viewGroup.removeView(CommonGuideLayout.this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeFromWindow();
        }
        // Returning true consumes every touch, so the views underneath get no events while the
        // overlay is shown.
        return true;
    }

    protected int getMaskColor() {
        return CompatUtil.getColor(R.color.mask_color);
    }

    /**
     * An empty Rect gives zero margins, which leaves only the navigation bar height at the bottom.
     */
    protected Rect marginRect(){
        //默认居底
        return new Rect();
    }
}
