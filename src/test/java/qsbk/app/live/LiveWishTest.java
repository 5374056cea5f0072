package qsbk.app.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.wish.WishDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSocketPlay;
import stubserver.StubServer;

/** The anchor's wish: its gift goal shows in the room, a gift sent counts toward it, the dialog shows progress and helpers, a helper's avatar opens their page. */
@RunWith(RobolectricTestRunner.class)
public class LiveWishTest {

    private static final long MIA = 3002;
    private static final long MIA_ROOM = 88002;

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(100);
        LiveSocketPlay.makeWish(MIA_ROOM, 101, 10, "唱首歌");
        mRoom = LiveTests.openRoom(MIA, MIA_ROOM);
    }

    @Test
    public void wishProgressFollowsGifts() throws Exception {
        View label = mRoom.findViewById(R.id.wish_anchor_view);
        LiveTests.waitUntil(() -> label.isShown() && LiveTests.findText(label, "心愿 0/10") != null);

        // a 小花 sent counts toward the goal of ten
        LiveTests.waitUntil(() -> mRoom.findViewById(R.id.live_gift_entry_btn) != null);
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = mRoom.findViewById(R.id.gift_box);
        LiveTests.waitUntil(() -> LiveTests.findText(box, "小花") != null && LiveTests.findText(box, "小花").isShown());
        LiveTests.click(LiveTests.findText(box, "小花"));
        box.findViewById(R.id.btn_gift_send).performClick();
        LiveTests.waitUntil(() -> LiveTests.findText(label, "心愿 1/10") != null);

        // the dialog: the gift's progress and its reward
        label.performClick();
        LiveTests.waitUntil(() -> dialogShows("1/10") && dialogShows("唱首歌"));

        // the helper's avatar opens the helper's user page (the route gives the id as a long)
        Fragment dialog = mRoom.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WishDialog).findFirst().get();
        ((ViewGroup) dialog.getView().findViewById(R.id.cl_wish_rank_container)).getChildAt(0).performClick();
        Activity page = AppLauncher.open(LiveTests.nextStarted());
        LiveTests.waitUntil(() -> LiveTests.shows(page, "viewer" + LiveTests.VIEWER));
    }

    private boolean dialogShows(String text) {
        for (Fragment fragment : mRoom.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WishDialog && fragment.getView() != null) {
                View found = LiveTests.findText(fragment.getView(), text);
                return found != null && found.isShown();
            }
        }
        return false;
    }
}
