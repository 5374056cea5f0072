package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a picture that a vertical drag pulls away: the group follows the finger while its
 * background fades; released far enough it asks to exit, otherwise it goes back to its place.
 */
public class FingerPanGroup extends FrameLayout {

    public interface onAlphaChangedListener {
        void onAlphaChanged(float alpha);

        void onTranslationYChanged(float transY);

        void actionUpAndExit();

        void actionUpAndReset();
    }

    private onAlphaChangedListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mPanning;

    public FingerPanGroup(Context context) {
        this(context, null);
    }

    public FingerPanGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAlphaChangeListener(onAlphaChangedListener listener) {
        mListener = listener;
    }

    /** A drag farther than this, up or down, closes the page on release. */
    private float exitDistance() {
        return getHeight() / 6f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsPan(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPanning && !startsPan(event)) {
            // Taps that no child takes go to the click listener.
            super.onTouchEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pan(event.getRawY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPanning = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(getTranslationY()) > exitDistance()) {
                    if (mListener != null) {
                        mListener.onAlphaChanged(0);
                        mListener.actionUpAndExit();
                    }
                } else {
                    pan(0);
                    if (mListener != null) {
                        mListener.onAlphaChanged(1);
                        mListener.actionUpAndReset();
                    }
                }
                break;
        }
        return true;
    }

    /** Notes where a touch went down, and whether it has turned into a one-finger vertical drag. */
    private boolean startsPan(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mPanning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mPanning && ev.getPointerCount() == 1 && Math.abs(dy) > mTouchSlop
                        && Math.abs(dy) > Math.abs(dx)) {
                    mPanning = true;
                    if (mListener != null) {
                        mListener.onAlphaChanged(1);
                    }
                }
                break;
        }
        return mPanning;
    }

    private void pan(float transY) {
        setTranslationY(transY);
        float alpha = getHeight() > 0 ? Math.max(0f, 1f - Math.abs(transY) / getHeight()) : 1f;
        if (getBackground() != null) {
            getBackground().setAlpha((int) (alpha * 255));
        }
        if (mListener != null) {
            mListener.onTranslationYChanged(transY);
        }
    }
}
