package qsbk.app.live;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.widget.doodle.GiftDoodleAnimationView;
import qsbk.app.live.widget.doodle.GiftDoodleDrawView;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gift panel: a gift sent with no count chosen (one gift), a combo; the balance follows; a doodle gift drawn and sent from its pad; a big gift's box opens; a count from the count list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveGiftTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(100);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void sendGiftsAndTheBalanceFollows() throws Exception {
        LiveTests.waitUntil(() -> mRoom.findViewById(R.id.live_gift_entry_btn) != null);
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = mRoom.findViewById(R.id.gift_box);
        LiveTests.waitUntil(() -> LiveTests.findText(box, "小花") != null && LiveTests.findText(box, "小花").isShown());
        LiveTests.click(LiveTests.findText(box, "小花"));
        // the continue button shows with the gift's message, for three seconds (which may pass in one wait here)
        View combo = mRoom.findViewById(R.id.btn_send_continue);
        boolean[] shown = new boolean[1];
        combo.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> shown[0] |= v.isShown());
        // no count chosen yet: one gift
        box.findViewById(R.id.btn_gift_send).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 99);
        LiveTests.waitUntil(() -> shown[0]);
        LiveTests.waitUntil(() -> "99".contentEquals(((TextView) box.findViewById(R.id.tv_balance)).getText()));

        // combo: the continue button sends one more
        combo.performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 98);

        // a doodle gift: its pad opens with its own gift box; a touch draws the gift's picture (decoded: native graphics);
        // too few are refused, enough go with the pad's send, its points to the stand-in, and the room replays the doodle
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        LiveTests.waitUntil(() -> LiveTests.findText(box, "爱心") != null && LiveTests.findText(box, "爱心").isShown());
        LiveTests.click(LiveTests.findText(box, "爱心"));
        GiftDoodleDrawView doodle = mRoom.findViewById(R.id.gift_doodle_draw);
        LiveTests.waitUntil(doodle::isShown);
        mRoom.onSingleTap();
        View padBox = doodle.findViewById(R.id.gift_doodle_box);
        View send = padBox.findViewById(R.id.btn_gift_send);
        LiveTests.waitUntil(() -> send.isShown() && send.isEnabled());
        // the pad's own box: the viewer's balance, and its gifts' tiles with their names and prices
        TextView padBalance = padBox.findViewById(R.id.tv_balance);
        LiveTests.waitUntil(() -> "98".contentEquals(padBalance.getText()));
        LiveTests.waitUntil(() -> LiveTests.findText(padBox, "爱心") != null);
        assertTrue(LiveTests.findText(padBox, "爱心").getGlobalVisibleRect(new Rect()) && LiveTests.findText(padBox, "1钻石").getGlobalVisibleRect(new Rect()));
        for (int i = 1; i < LiveEndpoints.DOODLE_MIN; i++) {
            draw(doodle, i);
        }
        send.performClick();
        assertEquals("至少画" + LiveEndpoints.DOODLE_MIN + "个礼物", ShadowToast.getTextOfLatestToast());
        draw(doodle, LiveEndpoints.DOODLE_MIN);
        send.performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 98 - LiveEndpoints.DOODLE_MIN);
        Map<?, ?> sent = (Map<?, ?>) LiveSocket.received().stream().filter(frame -> ((Number) frame.get("p")).intValue() == 6)
                .reduce((first, last) -> last).get().get("m");
        assertEquals(LiveEndpoints.DOODLE_MIN, ((List<?>) ((Map<?, ?>) sent.get("dg")).get("ps")).size());
        ViewGroup large = mRoom.findViewById(R.id.large_gift_anim);
        LiveTests.waitUntil(() -> LiveTests.findText(large, "爱心 x" + LiveEndpoints.DOODLE_MIN) != null);
        // the replay is drawn under its line, and the pad's balance fell by the doodle's price
        View line = LiveTests.findText(large, "爱心 x" + LiveEndpoints.DOODLE_MIN);
        assertTrue("the room replays the doodle under its line", large.getChildAt(large.indexOfChild(line) - 1) instanceof GiftDoodleAnimationView);
        assertFalse(doodle.isShown());
        LiveTests.waitUntil(() -> String.valueOf(98 - LiveEndpoints.DOODLE_MIN).contentEquals(padBalance.getText()));

        // Bob's rocket leaves a gift box in the room: the viewer opens it and sees its gift
        LiveSocket.enter(LiveEndpoints.ROOM_ID, 7001, "Bob");
        LiveEndpoints.setCoins(7001, 500);
        LiveSocket.give(LiveEndpoints.ROOM_ID, 7001, 201, LiveEndpoints.ANCHOR_ID);
        View giftBox = mRoom.findViewById(R.id.container_big_gift_box_content);
        LiveTests.waitUntil(giftBox::hasOnClickListeners);
        giftBox.performClick();
        LiveTests.waitUntil(() -> "小花".contentEquals(((TextView) mRoom.findViewById(R.id.tv_gift_box_card_name)).getText()));

        // a count from the count list: a row a count, its number beside its words
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        LiveTests.waitUntil(box::isShown);
        LiveTests.click(LiveTests.findText(box, "小花"));
        long coins = LiveEndpoints.coins(LiveTests.VIEWER);
        box.findViewById(R.id.tv_send_count).performClick();
        ViewGroup container = mRoom.findViewById(R.id.container);
        View popup = container.getChildAt(container.getChildCount() - 1);
        View list = popup.findViewById(R.id.barrage_list);
        LiveTests.waitUntil(() -> LiveTests.findText(list, "10个") != null && LiveTests.findText(list, "10个").getWidth() > 0);
        // the list stands over the gift panel: drawn after it, and over its area
        assertTrue(container.indexOfChild(popup) > container.indexOfChild(box));
        int[] at = new int[2];
        int[] boxAt = new int[2];
        list.getLocationOnScreen(at);
        box.getLocationOnScreen(boxAt);
        assertTrue(at[1] + list.getHeight() > boxAt[1]);
        View row = (View) LiveTests.findText(list, "10个").getParent();
        assertTrue(row.getHeight() < list.getHeight());
        assertTrue(row.findViewById(R.id.tv_count).getRight() <= row.findViewById(R.id.tv_content).getLeft());
        LiveTests.click(row);
        box.findViewById(R.id.btn_gift_send).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == coins - 10);

        // back closes the open gift box first; the next back leaves the room
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        LiveTests.waitUntil(box::isShown);
        mRoom.onBackPressed();
        assertFalse("back with the gift box open left the room", mRoom.isFinishing());
        LiveTests.waitUntil(() -> !box.isShown());
        mRoom.onBackPressed();
        assertTrue(mRoom.isFinishing());
    }

    /** Taps the pad at the n-th place of a row until it holds n points (the first waits for the gift's picture). */
    private static void draw(GiftDoodleDrawView pad, int n) {
        LiveTests.waitUntil(() -> {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50 * n, 100, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50 * n, 100, 0));
            return pad.getGiftDoodlePoints().size() == n;
        });
    }
}
