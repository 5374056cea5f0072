package qsbk.app.live.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The spinning ring: one spin however often it is shown, and a lower progress drawn after the spin stopped. */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressViewTest {

    /** Counts the redraws the ring asks for. */
    private static class Ring extends CircleProgressView {
        int redraws;

        Ring(Context context) {
            super(context);
        }

        @Override
        public void postInvalidate() {
            redraws++;
            super.postInvalidate();
        }
    }

    @Test
    public void spinsOnceWhenShownAgainAndRedrawsALowerProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ring ring = new Ring(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ring);
        ShadowLooper.idleMainLooper();

        // hidden and shown again while a frame waits: still one frame each 12 ms
        ring.setVisibility(View.INVISIBLE);
        ring.setVisibility(View.VISIBLE);
        ring.redraws = 0;
        ShadowLooper.idleMainLooper(120, TimeUnit.MILLISECONDS);
        assertTrue("redraws: " + ring.redraws, ring.redraws <= 10);

        // full, the spin stops; a lower progress afterwards is drawn
        ring.setProgress(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ring.redraws = 0;
        ring.setProgress(40);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ring.redraws);
    }
}
