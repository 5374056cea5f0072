/*
 * Covers the guard flow for a viewer. Launched directly with a hand-built anchor, the guard page
 * opens as a bottom sheet; opened from a live room, it takes its title from the room's anchor. The
 * viewer's diamonds are set both on the server and in the local user info, so both start from
 * 1000. Purchases are checked against the server's balance, after which the screens move on to the
 * task page, the draw dialog and the two rank lists. The fragment helper finds the pay page and
 * the task page among the activity's fragments.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.guard.GuardDrawResultDialog;
import qsbk.app.live.ui.guard.GuardMemberRankActivity;
import qsbk.app.live.ui.guard.GuardPayFragment;
import qsbk.app.live.ui.guard.GuardTaskFragment;
import stubserver.LiveSideEndpoints;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.side.SideSupport.*;

/** A viewer opens the guard page as a bottom sheet, buys a guard, draws the group gift, sees the rank. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    @Test
    public void viewerBuysAGuardAndDrawsTheGroupGift() throws Exception {
        Activity home = startApp();
        signIn(5301, "Fan");
        LiveSideEndpoints.name(5301, "Fan");
        OvoEndpoints.setDiamonds(5301, 1000);
        // Makes the locally held balance match the 1000 set on the server just above.
        AppUtils.getInstance().getUserInfoProvider().setBalance(1000, -1);
        User anchor = new User();
        anchor.id = 5302;
        anchor.originId = 5302;
        anchor.origin = 2;
        anchor.name = "Star";
        anchor.headUrl = "https://static.live-app.example/a.png";

        // Launching with this anchor must put the screen into bottom-sheet mode, which the next
        // assertion reads from the activity's field.
        GuardActivity.launch(home, anchor, 7);
        GuardActivity guard = (GuardActivity) openNext();
        assertEquals("launch's show mode arrives", GuardActivity.SHOW_MODE_BOTTOM_DIALOG, guard.mShowMode);
        waitFor("the pay page", () -> fragment(guard, GuardPayFragment.class) != null
                && fragment(guard, GuardPayFragment.class).getView() != null);
        // In sheet mode the title row carrying the app's name must not be shown.
        assertFalse("the sheet hides its title row", texts(guard).contains(guard.getString(R.string.app_name)));
        // 3 months and 1 more for 900 diamonds
        waitFor("the month average", () -> texts(guard).contains("平均每月225钻石"));
        fragment(guard, GuardPayFragment.class).getView().findViewById(R.id.btn_pay).performClick();
        // Paying must cost 300 of the 1000 diamonds, leaving 700 on the server.
        waitFor("the guard bought", () -> OvoEndpoints.diamonds(5301) == 700);
        // After the purchase the sheet swaps to the task page, and its view must exist before the
        // count is checked.
        waitFor("the task page of a guard", () -> fragment(guard, GuardTaskFragment.class) != null
                && fragment(guard, GuardTaskFragment.class).getView() != null);
        assertTrue(texts(guard).contains("1"));

        // Cleared so the latest dialog is the draw's result only if this send opened it.
        ShadowDialog.reset();
        fragment(guard, GuardTaskFragment.class).getView().findViewById(R.id.btn_send).performClick();
        waitFor("the draw's result", () -> ShadowDialog.getLatestDialog() instanceof GuardDrawResultDialog);

        // The guard count opens the member rank, whose title joins the anchor's name Star with
        // 的守护团.
        guard.findViewById(R.id.tv_guard_count).performClick();
        Activity rank = openNext();
        assertTrue(rank instanceof GuardMemberRankActivity);
        waitFor("the guard in the rank", () -> row(rank.getWindow().getDecorView(), "Fan") != null);
        assertTrue("the title its code sets", texts(rank).contains("Star的守护团"));

        guard.findViewById(R.id.tv_intimacy).performClick();
        Activity month = openNext();
        waitFor("the guard in the month list", () -> row(month.getWindow().getDecorView(), "Fan") != null);
        assertTrue(texts(month).contains("守护月榜"));
        // The launcher's text helper is applied to Fan's row alone, so the 守护1人 count is his.
        assertTrue("the anchors he guards", qsbk.app.AppLauncher.texts(row(month.getWindow().getDecorView(), "Fan")).contains("守护1人"));
    }

    @Test
    public void theGuardPageFromARoomIsTitledByItsAnchor() throws Exception {
        startApp();
        signIn(5303, "Fan");
        OvoEndpoints.setDiamonds(5303, 1000);
        AppUtils.getInstance().getUserInfoProvider().setBalance(1000, -1);
        // The room is opened by route with the anchor's id in the query, as a link would open it.
        ARouter.getInstance().build(Uri.parse("/live/detail?userId=3002")).navigation();
        Activity room = openNext();
        waitFor("Mia's room", () -> "Mia".contentEquals(((TextView) room.findViewById(R.id.tv_name)).getText()));
        room.findViewById(R.id.tv_guard_count_1).performClick();
        GuardActivity guard = (GuardActivity) openNext();
        // The title starts empty and is filled once the anchor's user info arrives, so the wait is
        // for any text before the exact one is checked.
        waitFor("the title from /user/info", () -> !"".contentEquals(((TextView) guard.findViewById(R.id.tv_name)).getText()));
        assertEquals("Mia的守护团", ((TextView) guard.findViewById(R.id.tv_name)).getText().toString());

        // a guard bought in the room: its header counts him, and so does the header of the next entry
        waitFor("the pay page", () -> fragment(guard, GuardPayFragment.class) != null && fragment(guard, GuardPayFragment.class).getView() != null);
        fragment(guard, GuardPayFragment.class).getView().findViewById(R.id.btn_pay).performClick();
        // The falling balance shows the purchase went through; the room's header must then show
        // the server's current guard count for 3002 after the 守护 prefix, without reopening the
        // room.
        waitFor("the header's new count", () -> OvoEndpoints.diamonds(5303) < 1000
                && ("守护" + LiveSideEndpoints.guardCount(3002)).contentEquals(((TextView) room.findViewById(R.id.tv_guard_count_1)).getText()));
        // A fresh entry into the same room must read the same count when it loads.
        ARouter.getInstance().build(Uri.parse("/live/detail?userId=3002")).navigation();
        Activity again = openNext();
        waitFor("the count on entry", () -> ("守护" + LiveSideEndpoints.guardCount(3002)).contentEquals(((TextView) again.findViewById(R.id.tv_guard_count_1)).getText()));
    }

    /**
     * Returns the first top-level fragment of the given type in the activity's support fragment
     * manager, or null if there is none; fragments nested inside other fragments are not searched.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
