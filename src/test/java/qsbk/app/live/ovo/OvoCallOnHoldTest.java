/*
 * Shows that an anchor who turns on call-on-hold keeps her room after leaving her screen. She
 * opens her own screen by route and taps the status button with real touch events. The stub server
 * then has to report calls on hold and an open room. A peer rings and hangs up, and after she
 * backs out OvoHelper still reports on hold and the stub server keeps the same room id.
 */
package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoHelper;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.channel;

/** An anchor puts calls on hold; a caller reaches her, and her room stays open after she leaves until she turns it off. */
@RunWith(RobolectricTestRunner.class)
public class OvoCallOnHoldTest {

    @Test
    public void callsOnHoldKeepTheRoomOpen() throws Exception {
        startApp();
        signIn(5002, "Ivy");
        OvoEndpoints.grantPrivilege(5002, "Ivy");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ARouter.getInstance().build("/ovo/new").withString("from", "main").navigation(RuntimeEnvironment.getApplication());
        Activity own = openNext();
        // The settings must have loaded into mOvoConfig before the setting button is clicked.
        waitFor("the anchor's settings", () -> ReflectionHelpers.getField(own, "mOvoConfig") != null);
        own.findViewById(R.id.btn_setting).performClick();

        // The status button gets a down and up touch pair instead of performClick, so the click
        // goes through the view's touch handling.
        tap(own.findViewById(R.id.btn_status));
        waitFor("calls on hold", () -> OvoEndpoints.anchor(5002).callOnHold && OvoEndpoints.anchor(5002).roomId > 0);
        long room = OvoEndpoints.anchor(5002).roomId;
        waitFor("the anchor on the call channel", () -> OvoCallSocket.isConnected(room, 5002));
        OvoCallPeer caller = new OvoCallPeer(room, 6002);
        waitFor("the caller's channel", caller::isOpen);
        caller.send(1);
        // The ring must be seen on both sides: the anchor's channel rings and the peer has
        // received status 1.
        waitFor("the ring", () -> channel(own).isRing() && caller.statuses().contains(1));
        caller.send(2);
        waitFor("the caller to hang up", () -> !channel(own).isRing());

        waitFor("the anchor to leave", () -> {
            own.onBackPressed();
            return own.isFinishing();
        });
        // These two checks run after the screen finished, which is the point of the test: the hold
        // flag and the room both outlive it.
        assertTrue(OvoHelper.isCallOnHold());
        assertEquals(room, OvoEndpoints.anchor(5002).roomId);
        caller.close();
    }

    /** A tap on the view: down and up at its middle. */
    private static void tap(View view) throws InterruptedException {
        // Layout must have happened first, or the middle of a zero-size view would be 0,0.
        waitFor("the view's layout", () -> view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, with the up 50 ms after it, so the view sees them as a
        // single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }
}
