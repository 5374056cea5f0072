/*
 * Checks that following the anchor and liking the room reach the server and the room socket. Each
 * test starts the StubServer, signs in, and opens the anchor's room into mRoom. The test follows
 * the anchor, taps the room once, and presses the love button. After each action it waits for a
 * new record or socket frame from the viewer. The sent and count helpers scan the frames
 * LiveSocket has received, matching on the frame type "p" and the sender "i".
 */
package qsbk.app.live;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import qsbk.app.live.ui.LivePullActivity;
import stubserver.CoreEndpoints;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

/** Following the anchor from the room, and liking the room with a tap and with the love button. */
@RunWith(RobolectricTestRunner.class)
public class LiveFollowLikeTest {

    /**
     * A fresh room is opened in setUp for every test.
     */
    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(0);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void followTheAnchorAndLike() {
        mRoom.findViewById(R.id.fl_follow_anchor).performClick();
        // A follow is stored as a "kind:id" string, so following anchor ANCHOR_ID shows up as "2:"
        // plus that id.
        LiveTests.waitUntil(() -> CoreEndpoints.followsOf(LiveTests.VIEWER).contains("2:" + LiveEndpoints.ANCHOR_ID));
        // The follow also sends a type 2 frame from the viewer over the room socket.
        LiveTests.waitUntil(() -> sent(2));

        View touch = mRoom.findViewById(R.id.touch_view);
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart and sharing one downTime, make a single
        // tap on the touch layer, which should send a type 3 frame.
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        LiveTests.waitUntil(() -> sent(3));
        // the bottom bar's love button likes it too
        int likes = count(3);
        mRoom.btnLove.performClick();
        // Comparing with the snapshot taken before the click keeps the tap's earlier type 3 frames
        // from satisfying the wait.
        LiveTests.waitUntil(() -> count(3) > likes);

        // Once the follow's animation is over, the anchor's avatar and name show again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The delta is 0, so the alpha must be exactly 1.
        assertEquals(1f, mRoom.findViewById(R.id.ll_anchor).getAlpha(), 0f);
    }

    private static boolean sent(int type) {
        return count(type) > 0;
    }

    /**
     * "p" must equal an Integer, so a p held as a Long does not match. "i" is cast to Number and
     * widened to long, so any numeric type matches; a frame with a matching p but no "i" throws
     * NullPointerException.
     */
    private static int count(int type) {
        int count = 0;
        for (Map<String, Object> message : LiveSocket.received()) {
            if (Integer.valueOf(type).equals(message.get("p"))
                    && Long.valueOf(LiveTests.VIEWER).equals(((Number) message.get("i")).longValue())) {
                count++;
            }
        }
        return count;
    }
}
