/*
 * Seeds two gifts on the server, then opens the rank and level screens by route. Senders must be
 * ranked by the coupons they sent, receivers by the coupons they got, and the level page must show
 * the signed-in user's progress. Neither screen may show the app's name as a title.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import qsbk.app.live.R;
import qsbk.app.live.ui.LiveRankActivity;
import qsbk.app.live.ui.LiveUserLevelActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.side.SideSupport.*;

/** The gift rank pages rank by the coupons of sent gifts; the level page shows the user's level. */
@RunWith(RobolectricTestRunner.class)
public class RankLevelTest {

    @Test
    public void ranksAndLevelFollowTheGiftsSent() throws Exception {
        startApp();
        signIn(5201, "Rich");
        LiveSideEndpoints.giftSent(5203, "Second", 5202, "Star", 40);
        // Rich sends 250 and Second sends 40, both to Star, so Rich ranks 1, Second ranks 2, and
        // Star receives 40 + 250 = 290.
        LiveSideEndpoints.giftSent(5201, "Rich", 5202, "Star", 250);

        Activity rank = openRoute("/live/rank");
        assertTrue(rank instanceof LiveRankActivity);
        View decor = rank.getWindow().getDecorView();
        // Waiting for the lower-ranked sender ensures the list has loaded before both rows are
        // read.
        waitFor("the senders", () -> row(decor, "Second") != null);
        assertTrue(qsbk.app.AppLauncher.texts(row(decor, "Rich")).containsAll(List.of("1", "250")));
        assertTrue(qsbk.app.AppLauncher.texts(row(decor, "Second")).containsAll(List.of("2", "40")));
        // A sender's row opens that user's profile, which carries the id as the userId string
        // extra.
        row(decor, "Rich").performClick();
        Activity rich = openNext();
        assertEquals("5201", rich.getIntent().getStringExtra("userId"));
        // The receive tab lives in the same window, so the same root finds Star's row once that
        // list loads.
        rank.findViewById(R.id.ll_tab_gift_receive).performClick();
        waitFor("the anchors", () -> row(decor, "Star") != null);
        assertTrue(qsbk.app.AppLauncher.texts(row(decor, "Star")).contains("290"));
        assertFalse("no title set, none shown", texts(rank).contains(rank.getString(R.string.app_name)));

        Activity level = openRoute("/live/level");
        assertTrue(level instanceof LiveUserLevelActivity);
        waitFor("the user's level", () -> texts(level).contains("50/100"));
        assertTrue(texts(level).contains("LV.2"));
        assertTrue(texts(level).contains("LV.3"));
        assertFalse("no title set, none shown", texts(level).contains(level.getString(R.string.app_name)));
    }
}
