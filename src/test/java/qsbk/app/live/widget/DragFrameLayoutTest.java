/*
 * Places a 100×50 DragFrameLayout at margins 40 and 30 inside the activity's content. It sends a
 * down, two moves and an up through the content view, then checks that the layout's translation
 * equals the finger's total travel. The non-zero margins keep the view's left and top away from
 * the parent's origin, so the expected translation comes only from finger movement.
 */
package qsbk.app.live.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** A dragged layout follows the finger. */
@RunWith(RobolectricTestRunner.class)
public class DragFrameLayoutTest {

    @Test
    public void followsTheFingerWhenPlacedAwayFromTheCorner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        DragFrameLayout drag = new DragFrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 50);
        lp.leftMargin = 40;
        lp.topMargin = 30;
        content.addView(drag, lp);
        ShadowLooper.idleMainLooper();

        // the finger goes down on it and moves twice by 10 px right and 5 px down
        long down = SystemClock.uptimeMillis();
        // The down point (60, 50) lies inside the view, which spans x 40 to 140 and y 30 to 80.
        content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 60, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 70, 55, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, 80, 60, 0));

        // From (60, 50) to (80, 60) is 20 px right and 10 px down, and the translation must match
        // exactly.
        assertEquals(20f, drag.getTranslationX(), 0f);
        assertEquals(10f, drag.getTranslationY(), 0f);
    }
}
