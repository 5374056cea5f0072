/*
 * Opens an anchor's room and checks what it shows on entry. That covers the anchor's name and id,
 * the header's guard and noble entries, and the bottom bar's buttons. It also checks the viewer
 * list and count after a second viewer joins over the socket. Then it drives the touch layer with
 * raw motion events. A horizontal drag must move the content and spring back, and a vertical swipe
 * must start the next room.
 */
package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.noble.NobleListDialog;
import qsbk.app.live.widget.CustomButtonView;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

/** Entering a room: its socket, anchor and their id, viewers and counts, the bottom bar, and the swipe to the next room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomEnterTest {

    /**
     * Opened in setUp after signing in, so the room is seen as the viewer.
     */
    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(0);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void roomShowsAnchorAndViewersAndSwipesToTheNext() throws Exception {
        assertEquals("Lily", ((TextView) mRoom.findViewById(R.id.tv_name)).getText().toString());
        // The nick id is the anchor's number shown beside the name, here "3001".
        assertEquals("3001", ((TextView) mRoom.findViewById(R.id.tv_nick_id)).getText().toString());
        // the header: one guard count, and the noble count after its word
        List<String> header = AppLauncher.texts((View) mRoom.findViewById(R.id.tv_noble_count).getParent());
        // Exactly one 暂无守护 is shown, not zero and not a repeat.
        assertEquals(header.toString(), 1, Collections.frequency(header, "暂无守护"));
        assertTrue(header.toString(), header.contains("贵族"));
        // the word opens the room's nobles as the count does
        LiveTests.findText((View) mRoom.findViewById(R.id.tv_noble_count).getParent(), "贵族").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NobleListDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // the bottom bar: share, gift and play with the pictures the room gives them, and love
        ViewGroup bar = mRoom.findViewById(R.id.ll_custom_buttons);
        // The bar must hold exactly three custom buttons, and the love button must be showing.
        LiveTests.waitUntil(() -> bar.getChildCount() == 3 && mRoom.btnLove.isShown());
        for (int i = 0; i < bar.getChildCount(); i++) {
            CustomButtonView button = (CustomButtonView) bar.getChildAt(i);
            // Each button is waited on until its hierarchy has an image, meaning the room's
            // picture has loaded.
            LiveTests.waitUntil(() -> button.isShown() && button.getHierarchy().hasImage());
        }
        // The love button is checked only for a placeholder image.
        assertTrue(mRoom.btnLove.getHierarchy().hasPlaceholderImage());
        LiveSocket.enter(LiveEndpoints.ROOM_ID, 7001, "Bob");
        RecyclerView viewers = mRoom.findViewById(R.id.live_online_user);
        // Two items: the signed-in viewer and Bob (7001).
        LiveTests.waitUntil(() -> viewers.getAdapter().getItemCount() == 2);
        // 12 viewers before, the viewer and Bob came in
        LiveTests.waitUntil(() -> "14".contentEquals(((TextView) mRoom.findViewById(R.id.tv_online_user_count)).getText()));

        // The vertical swipe below moves to a next room, so this waits until LiveHelper has one.
        LiveTests.waitUntil(() -> LiveHelper.getNextLive(false) != null);
        View touch = mRoom.findViewById(R.id.touch_view);
        // Touch heights are given as fractions of the root view's height.
        int height = touch.getRootView().getHeight();
        // a drag to the left past a full width stops with the content one width away, and slides back
        View content = mRoom.findViewById(R.id.layout_content);
        // The drag is measured against the touch presenter's screen width.
        int width = mRoom.mLiveTouchPresenter.mScreenWidth;
        long drag = SystemClock.uptimeMillis();
        // The drag starts 10 px from the right edge at mid height.
        touch.dispatchTouchEvent(MotionEvent.obtain(drag, drag, MotionEvent.ACTION_DOWN, width - 10, height * 0.5f, 0));
        // Moving to -width/2 drags 1.5 widths to the left. With a width of 480 that is 470 to
        // -240, 710 px, yet the content's scrollX must stop at exactly one width.
        touch.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 50, MotionEvent.ACTION_MOVE, -width * 0.5f, height * 0.5f, 0));
        assertEquals(width, content.getScrollX());
        touch.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 100, MotionEvent.ACTION_MOVE, width - 10, height * 0.5f, 0));
        // The finger goes back to its start before lifting, so this drag does not count as a
        // change of room.
        touch.dispatchTouchEvent(MotionEvent.obtain(drag, drag + 150, MotionEvent.ACTION_UP, width - 10, height * 0.5f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of main-looper time, the content has slid back to 0.
        assertEquals(0, content.getScrollX());
        long down = SystemClock.uptimeMillis();
        // The swipe goes up from 80% to 20% of the height at x = 100, in steps 50 ms apart.
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, height * 0.8f, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, height * 0.5f, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, height * 0.2f, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, height * 0.2f, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds of idle let the swipe's animation finish before the started intent is read.
        Intent next = LiveTests.nextStarted();
        // The next room's data travels under the "live" extra, and its author is Mia.
        assertEquals("Mia", ((CommonVideo) next.getSerializableExtra("live")).author.name);
    }

}
