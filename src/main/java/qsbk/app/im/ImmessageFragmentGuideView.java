/*
 * Full-screen masked overlay on the message screen that shows two guide hints in turn. show()
 * places both hints below the status bar and adds the view to the activity's content frame. The
 * first touch-down swaps the right hint for the left one, and the second notifies the listener and
 * removes the overlay. Every touch is consumed, so content underneath gets none while the overlay
 * is attached.
 */
package qsbk.app.im;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.utils.CompatUtil;

/**
 * Description:消息界面的引导view
 */
public final class ImmessageFragmentGuideView extends ConstraintLayout implements View.OnTouchListener {


    private View rightGuideView;
    private View leftGuideView;
    /**
     * Never reset, so an instance shown again finishes on its first tap.
     */
    private boolean leftAlreadyShown = false;

    private OnGuideFinishListener listener;

    public ImmessageFragmentGuideView setOnGuideFinishListener(OnGuideFinishListener onGuideFinishListener) {
        this.listener = onGuideFinishListener;
        return this;
    }

    public ImmessageFragmentGuideView(Context context) {
        this(context, null);
    }

    public ImmessageFragmentGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmessageFragmentGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's children become children of this view, which the
        // following findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_guide_immessage_fragment, this, true);
        rightGuideView = findViewById(R.id.right_guide_view);
        leftGuideView = findViewById(R.id.left_guide_view);
        this.setOnTouchListener(this);
        setBackgroundColor(CompatUtil.getColor(R.color.mask_color));
    }


    public void show(Activity activity) {
        // If the activity has no content frame, nothing is shown.
        FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
        if (container == null) {
            return;
        }
        final LayoutParams rightParams = (LayoutParams) rightGuideView.getLayoutParams();
        // Both hints get the same offset, the status bar height plus qb_px_5, so they sit just
        // below the status bar.
        rightParams.topMargin = WindowUtils.getStatusBarHeight() + CompatUtil.getDimen(R.dimen.qb_px_5);
        rightGuideView.setLayoutParams(rightParams);
        final LayoutParams leftParams = (LayoutParams) leftGuideView.getLayoutParams();
        leftParams.topMargin = WindowUtils.getStatusBarHeight() + CompatUtil.getDimen(R.dimen.qb_px_5);
        leftGuideView.setLayoutParams(leftParams);
        container.addView(this);
    }

    public void dismiss() {
       removeFromWindow();
    }

    private void removeFromWindow() {
        ViewGroup parentView = (ViewGroup) getParent();
        // Parent is null when the overlay is not attached, so dismiss then does nothing.
        if(parentView!=null) {
            parentView.removeView(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (leftAlreadyShown) {
                // Only the finishing tap notifies the listener; dismiss() removes the view
                // silently.
                if (listener != null) {
                    listener.onGuideFinish();
                }
                removeFromWindow();
            } else {
                rightGuideView.setVisibility(View.GONE);
                // Each visibility change is also reported to VdsAgent right after it is made.
                VdsAgent.onSetViewVisibility(rightGuideView, View.GONE);
                leftGuideView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(leftGuideView, View.VISIBLE);
                leftAlreadyShown = true;
            }
        }
        // True for every event, including non-down actions, so touches never reach views below the
        // mask.
        return true;
    }

    public interface OnGuideFinishListener {
        void onGuideFinish();
    }
}
