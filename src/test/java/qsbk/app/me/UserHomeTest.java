/*
 * Signs in as one new user and opens a second user's page, then follows, unfollows, blacklists,
 * sets a remark and bans through the page's own buttons, menus and dialogs. After each action the
 * test waits with waitUntil until the server's record in MeEndpoints and the page's text both show
 * the change. The @Before method takes the intent that UserHomeActivity.launch starts and opens it
 * itself, so every test except one starts on the same page, with the other user not yet followed.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.utils.RemarkManager;
import stubserver.MeEndpoints;

/** A user's page, opened with UserHomeActivity.launch for the user's id. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {
    /**
     * The signed-in viewer's id, which is the first side of every follow, remark and admin check.
     */
    private String me;
    /**
     * The id of the user whose page is open, as returned by addUser.
     */
    private String other;
    private UserHomeActivity page;

    @Before
    public void openOthersPage() throws Exception {
        startServer();
        me = MeEndpoints.addUser("看客", "pw", null);
        other = MeEndpoints.addUser("段子手", "pw", null);
        signIn("看客", "pw");
        // launch only starts the activity through the context. The started intent is taken from
        // the application's shadow, its userId extra is checked against other, and then it is
        // opened.
        UserHomeActivity.launch(QsbkApp.getInstance(), other);
        Intent intent = shadowOf(QsbkApp.getInstance()).getNextStartedActivity();
        assertEquals(other, intent.getStringExtra("userId"));
        page = (UserHomeActivity) AppLauncher.open(intent);
        // 「+ 关注」 is the label of a page not yet followed, so every test starts from that state.
        waitUntil(() -> shows(page, "段子手") && shows(page, "+ 关注"));
    }

    @Test
    public void followThenUnfollow() {
        // The first tap follows at once. The wait needs both the server's record and the 已关注
        // label.
        page.findViewById(R.id.user_home_follow).performClick();
        waitUntil(() -> MeEndpoints.follows(me, other) && shows(page, "已关注"));
        // On a page that is already followed, the same button asks for confirmation first instead
        // of unfollowing.
        page.findViewById(R.id.user_home_follow).performClick();
        // the confirmation's "取消关注" button sends the unfollow
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // After an unfollow only the server's record is checked, not the label.
        waitUntil(() -> !MeEndpoints.follows(me, other));
    }

    @Test
    public void blacklistAndLeaveIt() {
        // the overflow offers 移除粉丝 to a fan only, and to a blacklisted user as 移出黑名单
        page.findViewById(R.id.choice).performClick();
        // The menu is the latest popup window's content. Its remove-fans item is hidden because
        // other neither follows me nor is blacklisted.
        android.view.View menu = shadowOf(QsbkApp.getInstance()).getLatestPopupWindow().getContentView();
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.personal_remove_fans).getVisibility());
        menu.findViewById(R.id.personal_black).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Blacklisting takes effect only after the dialog's submit is pressed.
        dialog.findViewById(R.id.submit).performClick();
        waitUntil(() -> shows(page, "已拉黑"));
        page.findViewById(R.id.choice).performClick();
        // After blacklisting, the same menu item that was hidden is shown and is tapped. Its
        // confirmation's negative button then lifts the blacklist, which brings back 「+ 关注」.
        shadowOf(QsbkApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.personal_remove_fans).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shows(page, "+ 关注"));
    }

    /** Mia (3002), whom only the live stand-ins know: follow and blacklist hold as for the me side's own accounts. */
    @Test
    public void followAndBlacklistALiveUser() throws Exception {
        // The page opens on top of the one from @Before, and its intent is taken from the
        // application's shadow in the same way.
        UserHomeActivity.launch(QsbkApp.getInstance(), "3002");
        UserHomeActivity mia = (UserHomeActivity) AppLauncher.open(shadowOf(QsbkApp.getInstance()).getNextStartedActivity());
        waitUntil(() -> shows(mia, "Mia") && shows(mia, "+ 关注"));
        mia.findViewById(R.id.user_home_follow).performClick();
        waitUntil(() -> MeEndpoints.follows(me, "3002") && shows(mia, "已关注"));
        // Calls the menu's handler directly with item 1 instead of tapping the popup. The dialog
        // it opens is then submitted, as on the blacklist path.
        mia.setPopupItemEvent(1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitUntil(() -> shows(mia, "已拉黑"));
    }

    @Test
    public void remarkIsReadBack() {
        // The follow is written to the server directly, and the page on screen is not reloaded for
        // it.
        MeEndpoints.follow(me, other);
        page.showResetDialog(page);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.reset_remark)).setText("老段");
        dialog.findViewById(R.id.submit).performClick();
        // The remark has to reach the server and also show on the page with the 备注： prefix.
        waitUntil(() -> "老段".equals(MeEndpoints.remarkOf(me, other)) && shows(page, "备注：老段"));
        // RemarkManager's own copy of the remark is updated as well, keyed by the other user's id.
        assertEquals("老段", RemarkManager.getRemark(other));
    }

    @Test
    public void adminBansTheUser() {
        // The admin flag is set on the server after the page has already loaded.
        MeEndpoints.setAdmin(me, true);
        // Item 5 opens a list dialog of reasons. A click on a reason then opens a second list, and
        // the code below takes its first entry.
        page.setPopupItemEvent(5);
        androidx.appcompat.app.AlertDialog reasons = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(null, 1, 1);
        androidx.appcompat.app.AlertDialog times = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        times.getListView().performItemClick(null, 0, 0);
        // Only the server's suspension record is checked.
        waitUntil(() -> MeEndpoints.isSuspended(other));
    }
}
