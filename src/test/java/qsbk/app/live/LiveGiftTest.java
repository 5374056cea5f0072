package qsbk.app.live;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** Job 7: the gift panel: a gift sent with no count chosen (one gift), a combo; the balance follows. */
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

    }
}
