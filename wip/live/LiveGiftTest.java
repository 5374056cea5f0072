package qsbk.app.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** Job 7: the gift panel: a gift sent with no count chosen, a chosen count, a combo; the balance follows. */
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
    public void sendGiftsAndTheBalanceFollows() {
        LiveTests.waitUntil(() -> mRoom.findViewById(R.id.live_gift_entry_btn) != null);
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = mRoom.findViewById(R.id.gift_box);
        LiveTests.waitUntil(() -> LiveTests.findText(box, "小花") != null && LiveTests.findText(box, "小花").isShown());
        LiveTests.click(LiveTests.findText(box, "小花"));
        // no count chosen yet: one gift
        box.findViewById(R.id.btn_gift_send).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 99);
        LiveTests.waitUntil(() -> "99".contentEquals(((TextView) box.findViewById(R.id.tv_balance)).getText()));

        // combo: the continue button sends one more
        View combo = mRoom.findViewById(R.id.btn_send_continue);
        LiveTests.waitUntil(combo::isShown);
        combo.performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 98);

        // a count of 10 from the count list
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        LiveTests.waitUntil(box::isShown);
        box.findViewById(R.id.tv_send_count).performClick();
        LiveTests.click(LiveTests.findText(mRoom.getWindow().getDecorView(), "10个"));
        assertEquals("10", ((TextView) box.findViewById(R.id.tv_send_count)).getText().toString());
        if (!box.findViewById(R.id.btn_gift_send).isEnabled()) {
            LiveTests.click(LiveTests.findText(box, "小花"));
        }
        box.findViewById(R.id.btn_gift_send).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 88);
    }
}
