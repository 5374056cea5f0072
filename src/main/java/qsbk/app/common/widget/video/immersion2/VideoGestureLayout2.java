package qsbk.app.common.widget.video.immersion2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over an immersive video that hands its touches to a gesture detector (tap to show the
 * controls, double tap to like).
 */
public class VideoGestureLayout2 extends FrameLayout {
    private GestureDetector mGestureDetector;

    public VideoGestureLayout2(Context context) {
        super(context);
    }

    public VideoGestureLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
