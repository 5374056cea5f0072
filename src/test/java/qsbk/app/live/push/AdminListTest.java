/*
 * Drives the anchor's admin features from the push screen in two tests. In the first, filling the
 * admin list to the server's maximum makes the server refuse one more. In the second, a viewer set
 * from his card and then cancelled from the list moves the header count from 1 to 0. Both tests
 * share two helpers: setBobAdminFromHisCard brings viewer Bob into the room over the room socket
 * and sets him from his card, and openAdminList opens the list through the more-actions panel.
 * Each test goes live in a room of its own first.
 */
package qsbk.app.live.push;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.live.R;
import qsbk.app.live.audio.RoomTests;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.widget.live.AdminListDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;

import static org.junit.Assert.assertEquals;
import static qsbk.app.live.push.PushSupport.*;

/** The anchor's admins: the list from the more actions counts them against the server's maximum, past which a set is refused; she sets one from a viewer's card and cancels him in the list. */
@RunWith(RobolectricTestRunner.class)
public class AdminListTest {

    private static final long ANCHOR = 5931;

    @Test
    public void adminListShowsCountAndMaximum() throws Exception {
        startApp(ANCHOR, "Ida");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, ANCHOR, "Admins");
        // Marks ADMIN_MAX uids as admins directly on the server, which fills every seat before Bob
        // is tried. With a maximum of 5 these are uids 3001 to 3005, none of them Bob's 5932.
        for (long uid = 3001; uid < 3001 + LiveEndpoints.ADMIN_MAX; uid++) {
            LiveEndpoints.setAdmin(broadcast.roomId, uid);
        }
        // a sixth, set from his card, is refused with the stand-in's message
        Dialog card = setBobAdminFromHisCard(push, broadcast.roomId);
        // The refusal toast carries the maximum in its text, so the expected string is built from
        // ADMIN_MAX.
        waitFor("the refusal", () -> ("管理员已满" + LiveEndpoints.ADMIN_MAX + "人").equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the card's button still shows the set-admin text, so the card did not
        // change.
        assertEquals(push.getString(R.string.admin_set), RoomTests.text(card.findViewById(R.id.tv_admin)));
        card.dismiss();

        openAdminList(push);
        // The list loads its rows after it shows. The wait therefore checks both the dialog type
        // and a full row count, not just that some dialog appeared.
        waitFor("the admins", () -> ShadowDialog.getLatestDialog() instanceof AdminListDialog
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview)).getAdapter().getItemCount() == LiveEndpoints.ADMIN_MAX);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        // The header reads count/maximum; with every seat filled, both numbers are 5.
        assertEquals("管理员（5/" + LiveEndpoints.ADMIN_MAX + "）", title.getText().toString());
    }

    @Test
    public void cardSetsAdminAndListCancels() throws Exception {
        startApp(5933, "Ivy");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, 5933, "Admins");
        Dialog card = setBobAdminFromHisCard(push, broadcast.roomId);
        // A successful set shows Bob's admin label on the card and turns its button to the cancel
        // text.
        waitFor("Bob's admin label", () -> card.findViewById(R.id.tv_admin_label).getVisibility() == View.VISIBLE);
        assertEquals(push.getString(R.string.admin_cancel), RoomTests.text(card.findViewById(R.id.tv_admin)));
        card.dismiss();

        openAdminList(push);
        waitFor("Bob in the admins", () -> ShadowDialog.getLatestDialog() instanceof AdminListDialog
                && RoomTests.shows(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), "Bob"));
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("管理员（1/" + LiveEndpoints.ADMIN_MAX + "）", RoomTests.text(list.findViewById(R.id.tv_title)));
        // Cancelling asks for confirmation, which RoomTests.confirm answers; the header then drops
        // from 1 to 0 and the list empties.
        RoomTests.tap(RoomTests.findText(list.findViewById(R.id.recyclerview), "取消管理"));
        RoomTests.confirm();
        waitFor("no admins in the header", () -> ("管理员（0/" + LiveEndpoints.ADMIN_MAX + "）").equals(RoomTests.text(list.findViewById(R.id.tv_title))));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** Viewer Bob speaks; the anchor opens his card from his line, taps 设为管理员 and confirms. */
    private static Dialog setBobAdminFromHisCard(LivePushActivity push, long roomId) throws Exception {
        // Bob enters the room before he speaks, so his line appears in the chat list as "Bob: hi";
        // tapping that line opens his card.
        LiveSocket.enter(roomId, 5932, "Bob");
        LiveSocket.say(roomId, 5932, "hi");
        waitFor("Bob's line", () -> RoomTests.shows(push.findViewById(R.id.recyclerview), "Bob: hi"));
        RoomTests.tap(RoomTests.findText(push.findViewById(R.id.recyclerview), "Bob: hi"));
        // At first the latest dialog may be a different one, so the wait also requires the admin
        // button and its set-admin text.
        waitFor("Bob's card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_admin) != null
                && RoomTests.shows(ShadowDialog.getLatestDialog().findViewById(R.id.tv_admin), push.getString(R.string.admin_set)));
        // The card is returned still open so that each caller can check the outcome, either the
        // refusal or the label, and then dismiss it.
        Dialog card = ShadowDialog.getLatestDialog();
        RoomTests.tap(card.findViewById(R.id.tv_admin));
        RoomTests.confirm();
        return card;
    }

    /** 更多 → 管理员. */
    private static void openAdminList(LivePushActivity push) throws Exception {
        // The admin entry appears among the bottom actions only once the more panel is open, hence
        // the wait before the tap.
        push.findViewById(R.id.btn_more).performClick();
        waitFor("the more actions", () -> RoomTests.shows(push.findViewById(R.id.bottom_actions), push.getString(R.string.live_admin)));
        RoomTests.tap(RoomTests.findText(push.findViewById(R.id.bottom_actions), push.getString(R.string.live_admin)));
    }
}
