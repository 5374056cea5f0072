/*
 * While draggable, consumes every touch: it tells an optional listener when a gesture begins and
 * ends, and on each move shifts the translation by the finger's motion from the down point. When
 * dragging is off, touches go to the default FrameLayout handling.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout moved by dragging. Its translation is clamped to [0, limit] on each axis.
 */
public class DragFrameLayout extends FrameLayout {
    /**
     * The down point in the view's own coordinates. That frame moves with the translation, so
     * after each move the finger sits back at this point. Each new delta is therefore only the
     * motion since the last event.
     */
    private float moveX, moveY;
    /**
     * The upper bounds of the translation. MAX_VALUE means no upper bound until setLimit is
     * called. The lower bound is always 0, so the layout only moves right or down from its
     * laid-out place.
     */
    private float mLimitX = Float.MAX_VALUE, mLimitY = Float.MAX_VALUE;
    private DragListener mListener;
    private boolean mDraggable = true;

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDraggable) {
            return super.onTouchEvent(event);
        }
        // Second-finger events carry pointer bits in getAction. They fall to the default case and
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveX = event.getX();
                moveY = event.getY();
                if (mListener != null) {
                    mListener.onDragBegin();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onDragEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's move is added to the translation alone, as the layout's own offset
                // in its parent stays. At translation 100, a finger moving from 20 to 50 gives 130.
                float xValue = getTranslationX() + (event.getX() - moveX);
                float yValue = getTranslationY() + (event.getY() - moveY);
                xValue = xValue < 0 ? 0 : (xValue > mLimitX ? mLimitX : xValue);
                yValue = yValue < 0 ? 0 : (yValue > mLimitY ? mLimitY : yValue);
                setTranslationX(xValue);
                setTranslationY(yValue);
                break;
            default:
                break;
        }
        // Returning true on ACTION_DOWN claims the gesture, so the move and up events are
        // delivered here.
        return true;
    }

    /**
     * Limits apply from the next move event. A translation already beyond a new limit is not
     * pulled back until then.
     */
    public void setLimit(float limitX, float limitY) {
        this.mLimitX = limitX;
        this.mLimitY = limitY;
    }

    public void setDraggable(boolean draggable) {
        // Turning dragging off mid-gesture sends the rest of the gesture to super, so onDragEnd is
        // not called for it.
        mDraggable = draggable;
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public interface DragListener {
        void onDragBegin();

        void onDragEnd();
    }
}
