package qsbk.app.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.widget.doodle.GiftDoodleDrawView;
import qsbk.app.live.widget.doodle.GiftDoodlePoint;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Job 7: the gift panel: a gift sent with no count chosen (one gift), a combo; the balance follows; a doodle gift; a big gift's box opens; a count from the count list. */
@RunWith(RobolectricTestRunner.class)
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

        // a doodle gift: its pad opens, and the gift goes once a point drawn
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        LiveTests.waitUntil(() -> LiveTests.findText(box, "爱心") != null && LiveTests.findText(box, "爱心").isShown());
        LiveTests.click(LiveTests.findText(box, "爱心"));
        GiftDoodleDrawView doodle = mRoom.findViewById(R.id.gift_doodle_draw);
        LiveTests.waitUntil(doodle::isShown);
        for (int i = 0; i < LiveEndpoints.DOODLE_MIN; i++) {
            GiftDoodlePoint point = new GiftDoodlePoint();
            point.giftId = 103;
            doodle.getGiftDoodlePoints().add(point);
        }
        // the pad's send, as its gift panel's send button calls it
        doodle.doSendGift();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 98 - LiveEndpoints.DOODLE_MIN);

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
    }
}
