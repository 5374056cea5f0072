package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.ui.noble.NobleListDialog;
import stubserver.CoreEndpoints;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** Job 11: the room's guard entry (the follow button once followed) the gift panel's noble entry and the room's nobles (its count, their levels). */
@RunWith(RobolectricTestRunner.class)
public class LiveSideScreensTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(0);
        CoreEndpoints.grantNoble(LiveTests.VIEWER, 2, 30);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void guardAndNobleEntriesOpenTheirScreens() {
        mRoom.findViewById(R.id.fl_follow_anchor).performClick();
        LiveTests.waitUntil(() -> CoreEndpoints.followsOf(LiveTests.VIEWER).contains("2:" + LiveEndpoints.ANCHOR_ID)
                && mRoom.getAnchor().isFollow);
        mRoom.findViewById(R.id.fl_follow_anchor).performClick();
        assertEquals(GuardActivity.class.getName(), LiveTests.nextStarted().getComponent().getClassName());

        LiveTests.waitUntil(() -> mRoom.findViewById(R.id.live_gift_entry_btn) != null);
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        mRoom.findViewById(R.id.gift_box).findViewById(R.id.iv_noble).performClick();
        assertEquals(NobleActivity.class.getName(), LiveTests.nextStarted().getComponent().getClassName());

        // the room's nobles: the viewer holds one, listed with their level
        TextView nobleCount = mRoom.findViewById(R.id.tv_noble_count);
        LiveTests.waitUntil(() -> "1".contentEquals(nobleCount.getText()));
        nobleCount.performClick();
        Dialog nobles = ShadowDialog.getLatestDialog();
        assertTrue(nobles instanceof NobleListDialog);
        LiveTests.waitUntil(() -> LiveTests.findText(nobles.getWindow().getDecorView(), "viewer" + LiveTests.VIEWER) != null);
        assertTrue(LiveTests.findText(nobles.getWindow().getDecorView(), "1级") != null);
    }
}
