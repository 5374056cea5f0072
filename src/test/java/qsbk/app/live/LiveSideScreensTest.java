package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import qsbk.app.AppLauncher;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.ui.noble.NobleListDialog;
import qsbk.app.live.ui.noble.NoblePayActivity;
import stubserver.CoreEndpoints;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** The room's guard entry (the follow button once followed) the gift panel's noble entry and the room's nobles (its count, their levels), and the noble page (each level's privileges lit, whether the viewer holds it) and its 开通 (the present and the date the level runs to). */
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
    public void guardAndNobleEntriesOpenTheirScreens() throws Exception {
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

        // its 开通贵族: each level's page, titled by its name, lights the privileges the level holds, and tells whether the viewer holds it
        nobles.findViewById(R.id.btn_redirect).performClick();
        NobleActivity noble = (NobleActivity) AppLauncher.open(LiveTests.nextStarted());
        assertEquals("骑士", ((TextView) noble.findViewById(R.id.tv_title)).getText().toString());
        LiveTests.waitUntil(() -> LiveTests.findText(page(noble, 1), "已点亮特权 2/6") != null && LiveTests.findText(page(noble, 1), "未开通贵族") != null);
        assertTrue(LiveTests.findText(page(noble, 1), "进场特效").isSelected());
        assertFalse(LiveTests.findText(page(noble, 1), "专属头像框").isSelected());
        ((ViewPager) noble.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("子爵", ((TextView) noble.findViewById(R.id.tv_title)).getText().toString());
        LiveTests.waitUntil(() -> LiveTests.findText(page(noble, 2), "到期") != null);
        assertTrue(LiveTests.findText(page(noble, 2), "已点亮特权 4/6") != null);
        assertTrue(LiveTests.findText(page(noble, 2), "专属头像框").isSelected());
        // its 开通 renews the level held: the renewal's present, and the expiry a month on
        noble.findViewById(R.id.btn_open).performClick();
        assertEquals("续费后赠送160钻石，有效期至" + LocalDate.now().plusDays(60), payTips());

        // a viewer without a noble level holds none of them
        PrefKeys.INSTANCE.setToken(LiveEndpoints.openSession(LiveTests.VIEWER + 1, "plain"));
        NobleActivity.launch(mRoom, 2, null, -1);
        NobleActivity plain = (NobleActivity) AppLauncher.open(LiveTests.nextStarted());
        LiveTests.waitUntil(() -> LiveTests.findText(page(plain, 2), "未开通贵族") != null);
        assertTrue(LiveTests.findText(page(plain, 2), "已点亮特权 4/6") != null);
        // and opens one from today
        plain.findViewById(R.id.btn_open).performClick();
        assertEquals("开通后赠送200钻石，有效期至" + LocalDate.now().plusDays(30), payTips());
    }

    /** The tips of the noble pay page that the app starts next. */
    private static String payTips() throws Exception {
        NoblePayActivity pay = (NoblePayActivity) AppLauncher.open(LiveTests.nextStarted());
        return ((TextView) pay.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** The page of the noble level, once drawn. */
    private static View page(NobleActivity noble, long level) {
        for (Fragment page : noble.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getLong("level") == level && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }
}
