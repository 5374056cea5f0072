/*
 * Checks the call list screen against the stub server's anchors. One test gives the user a single
 * accost free card and accosts one anchor with it, seeing the local card count drop to 0. It then
 * accosts a second anchor with nothing left and gets the recharge dialog instead. The other test
 * opens the row of an anchor with a show video and checks that the video page shows her name and
 * has a video set to play.
 */
package qsbk.app.live.ovo;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.core.arouter.FreeCardServiceKt;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.FreeCardCache;
import qsbk.app.live.ui.ovo.OvoShowVideoListActivity;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.widget.player.FeedAutoPlayVideoView;
import stubserver.OvoEndpoints;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.ovo.OvoTestSupport.*;

/** The call list, its welcome window, accosting for a free card or diamonds, the show videos. */
@RunWith(RobolectricTestRunner.class)
public class OvoListTest {

    @Test
    public void accostPaysWithTheFreeCardThenAsksForDiamonds() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4501, "browser");
        // Only one accost card is given, so the first accost uses it up and the second has none.
        OvoEndpoints.giveCards(4501, FreeCardServiceKt.FREE_CARD_ACCOST, 1);
        RecyclerView list = openList(home, OvoEndpoints.ANCHOR_NAME);

        row(list, OvoEndpoints.ANCHOR_NAME).findViewById(R.id.ovo_list_item_sdv_start).performClick();
        // The expected toast is AbTestConfig's accost text followed by a fixed suffix.
        waitForToast(AbTestConfig.getOvoAccostText() + "成功");
        assertTrue(OvoEndpoints.accosted(4501, OvoEndpoints.ANCHOR_ID));
        // The local FreeCardCache must also show the spent card, not only the server.
        assertEquals(0, FreeCardCache.INSTANCE.getCount(FreeCardServiceKt.FREE_CARD_ACCOST));

        // No card left and no diamonds: the server refuses, and the recharge dialog opens.
        // A tap within half a second of the last one is taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, OvoEndpoints.SHOW_ANCHOR_NAME).findViewById(R.id.ovo_list_item_sdv_start).performClick();
        // The recharge dialog is found by its fragment tag pay_dialog on the home activity.
        waitFor("the recharge dialog", () -> home.getSupportFragmentManager().findFragmentByTag("pay_dialog") != null);
        // The refused accost leaves no record on the server.
        assertFalse(OvoEndpoints.accosted(4501, OvoEndpoints.SHOW_ANCHOR_ID));
    }

    @Test
    public void anAnchorWithAShowVideoOpensTheVideoPages() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4502, "watcher");
        RecyclerView list = openList(home, OvoEndpoints.SHOW_ANCHOR_NAME);
        // The row itself is clicked here, not its start button, which is what opens the video
        // pages.
        row(list, OvoEndpoints.SHOW_ANCHOR_NAME).performClick();
        Activity videos = openNext();
        assertTrue(videos instanceof OvoShowVideoListActivity);
        waitFor("the anchor's page", () -> texts(videos).contains(OvoEndpoints.SHOW_ANCHOR_NAME));
        FeedAutoPlayVideoView video = videos.findViewById(R.id.ovo_svl_item_vv);
        // The player view must have a video path set and be in video mode.
        assertTrue("the show video is set to play", video.hasSetVideoPath() && video.isVideo());
    }
}
