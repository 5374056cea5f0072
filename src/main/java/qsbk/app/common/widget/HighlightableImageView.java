/*
 * Image view that adds a custom "highlighted" drawable state and animates between a normal look
 * and a spinning loading look. setHighlighted(true) runs the normal-to-refresh transition: fade
 * and shrink, swap to the highlighted drawable, then spin back in. showLoading() starts an endless
 * 400 ms spin, optionally mirrored on a combined view. A later setHighlighted(false) only raises
 * needStopLoading, which the spin checks on each repeat before ending and running the
 * refresh-to-normal transition. The flags isHighLight, isNormalToRefresh, needStopLoading and
 * isLoading are shared across these animator callbacks, and each phase reports to the
 * OnStateChangeListener.
 */
package qsbk.app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import qsbk.app.R;

public class HighlightableImageView extends AppCompatImageView {
    /**
     * Drives onCreateDrawableState; it changes only through the animation paths below, so callers
     * must not assume setHighlighted(false) clears it at once.
     */
    private boolean isHighLight = false;
    private static final int[] HIGHLIGHTABLE_ATTR = {R.attr.state_highlighted};
    /**
     * Set by setHighlighted(false) and checked on each repeat of the loading spin; it is cleared
     * once the fade-out of the return transition ends.
     */
    private boolean needStopLoading;
    private ObjectAnimator refreshAnimator;
    private ObjectAnimator combineAnimator;
    private View combineVew;
    private OnStateChangeListener listener;

    /**
     * True from the start of the normal-to-refresh fade-out until its rotation ends, so a
     * setHighlighted(false) during that window is ignored.
     */
    public boolean isNormalToRefresh;
    /**
     * True from the first frame of the loading spin until the return transition's zoom-in
     * finishes.
     */
    public boolean isLoading;

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public HighlightableImageView(Context context) {
        super(context);
    }

    public HighlightableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reserves one extra slot (extraSpace + 1) so that mergeDrawableStates has room to append
     * state_highlighted; without it the merge would not fit into the returned array.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (isHighLight) {
            final int[] drawableState = super.onCreateDrawableState(extraSpace+1);
            mergeDrawableStates(drawableState, HIGHLIGHTABLE_ATTR);
            return drawableState;
        }
        else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    public boolean isHighlighted() {
        return isHighLight;
    }

    /**
     * Calls that match the current state do nothing. Turning the highlight off only schedules the
     * stop, so the visual change waits for the next repeat of a running loading spin.
     */
    public void setHighlighted(boolean highlighted) {
        if (isHighLight != highlighted) {
            if (isHighLight && isNormalToRefresh) {
                return;
            }
            if (highlighted) {
                isHighLight = true;
                isNormalToRefresh = true;
                animateNormalToRefresh();
            } else {
                needStopLoading = true;
            }
        }
    }

    /**
     * 点击下拉刷新时，底部的view旋转动画
     * @param focusableView
     */
    public void setCombineView(View focusableView) {
        this.combineVew = focusableView;
    }

    /**
     * Marks the view highlighted and notifies (hide true, complete false) right away, then spins
     * this view and any combined view 0 to 360 degrees every 400 ms with a linear pace and no end.
     */
    public void showLoading() {
        isHighLight = true;
        refreshDrawableState();
        if (listener != null) {
            listener.onStateChange(true, false);
        }
        refreshAnimator = ObjectAnimator.ofFloat(this, ROTATION, 0f, 360f);
        refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
        refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet combineSet = new AnimatorSet();
        if (combineVew != null) {
            // The combined view stays unfocusable until the zoom-in of the return transition
            // finishes.
            combineVew.setFocusable(false);
            combineAnimator = ObjectAnimator.ofFloat(combineVew, ROTATION, 0f, 360f);
            combineAnimator.setRepeatMode(ValueAnimator.RESTART);
            combineAnimator.setRepeatCount(ValueAnimator.INFINITE);
            combineSet.playTogether(refreshAnimator, combineAnimator);
        } else {
            combineSet.playTogether(refreshAnimator);
        }
        combineSet.setDuration(400);
        combineSet.setInterpolator(new LinearInterpolator());
        refreshAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isLoading = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Replacing the infinite repeat counts with finite ones lets the spin reach
                // onAnimationEnd, which starts the return transition; isHighLight is cleared first
                // so that the later refreshDrawableState drops the highlighted look.
                if (needStopLoading) {
                    isHighLight = false;
                    refreshAnimator.setRepeatCount(1);
                    if (combineAnimator != null)
                        combineAnimator.setRepeatCount(2);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateRefreshToNormal();
                combineVew = null;
            }
        });
        combineSet.start();
    }

    /**
     * 下拉刷新，底部的刷新过渡到加号
     */
    private void animateRefreshToNormal() {
        // keep the view, the field is cleared before the animation ends
        final View combineView = combineVew;
        ObjectAnimator zoomOut = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f);
        zoomOut.setDuration(120);
        ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0f);
        zoomOutX.setDuration(160);
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 0f);
        zoomOutY.setDuration(160);
        AnimatorSet zoomOutSet = new AnimatorSet();
        zoomOutSet.playTogether(zoomOut, zoomOutX, zoomOutY);
        final ObjectAnimator zoomIn = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f);
        final ObjectAnimator zoomInX = ObjectAnimator.ofFloat(this, SCALE_X, 0f, 1f);
        final ObjectAnimator zoomInY = ObjectAnimator.ofFloat(this, SCALE_Y, 0f, 1f);
        final AnimatorSet zoomInSet = new AnimatorSet();
        zoomInSet.setDuration(260);
        zoomInSet.playTogether(zoomIn, zoomInX, zoomInY);
        zoomInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (combineView != null) {
                    combineView.setFocusable(true);
                }
                if (refreshAnimator != null) {
                    // Cancelling the spin here keeps it from running on after the transition; the
                    // field is then nulled so that a later showLoading builds a new one.
                    refreshAnimator.cancel();
                    refreshAnimator = null;
                }
                isLoading = false;
            }
        });
        zoomOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onStateChange(false, true);
                }
                needStopLoading = false;
                refreshDrawableState();
                zoomInSet.start();
            }
        });
        zoomOutSet.start();
    }

    /**
     * 点击下拉刷新，底部的加号过渡到刷新
     */
    private void animateNormalToRefresh() {
        ObjectAnimator zoomOut = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f);
        zoomOut.setDuration(120);
        ObjectAnimator zoomOutX = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0f);
        zoomOutX.setDuration(160);
        ObjectAnimator zoomOutY = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 0f);
        zoomOutY.setDuration(160);
        AnimatorSet zoomOutSet = new AnimatorSet();
        zoomOutSet.playTogether(zoomOut, zoomOutX, zoomOutY);
        final ObjectAnimator zoomIn = ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f);
        final ObjectAnimator zoomInX = ObjectAnimator.ofFloat(this, SCALE_X, 0f, 1f);
        final ObjectAnimator zoomInY = ObjectAnimator.ofFloat(this, SCALE_Y, 0f, 1f);
        final AnimatorSet zoomInSet = new AnimatorSet();
        zoomInSet.setDuration(260);
        zoomInSet.playTogether(zoomIn, zoomInX, zoomInY);
        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, ROTATION, -360f, 0f);
        rotateAnimator.setDuration(400);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isNormalToRefresh = false;
                if (listener != null) {
                    listener.onStateChange(true, true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomInSet.start();
                    }
                }, 40);
            }
        });
        zoomOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshDrawableState();
                rotateAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isNormalToRefresh = true;
                if (listener != null) {
                    listener.onStateChange(true, false);
                }
            }
        });
        zoomOutSet.start();
    }

    /**
     * In this class the callbacks arrive as (true, false) when a transition or the loading spin
     * begins, (true, true) when the normal-to-refresh rotation ends, and (false, true) when the
     * fade-out back to normal ends.
     */
    public interface OnStateChangeListener {
        /**
         *
         * @param hide true, 隐藏底部的+ 号
         * @param complete true, 动画刷到+号后触发回调, false 动画开始触发回调
         */
        void onStateChange(boolean hide, boolean complete);
    }
}
