/*
 * Signs one user in with a password on MainActivity's me tab, then takes that user through a live
 * room, the noble page, a one-to-one call and the recharge screen, checking each step against the
 * stub server's records for the same user id. The 100 coins set once on the server show as 99
 * after the room's gift, and again in the call and on recharge, so all three read one balance.
 * Signing out in the settings comes last, after which a follow in a newly opened room must start
 * the login screen.
 */
package qsbk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.audio.RoomTests.findText;
import static qsbk.app.live.audio.RoomTests.nextStarted;
import static qsbk.app.live.audio.RoomTests.shows;
import static qsbk.app.live.audio.RoomTests.signInOnMeTab;
import static qsbk.app.live.audio.RoomTests.tap;
import static qsbk.app.live.audio.RoomTests.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import qsbk.app.activity.MainActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.ui.ovo.OvoTypeDialog;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.settings.ActionBarUserSettingNavi;
import stubserver.CoreEndpoints;
import stubserver.LiveEndpoints;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.MeEndpoints;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

/**
 * One sign-in: the user who signs in with a password on the me tab is the live, one-to-one and pay
 * sides' user too, and signing out there signs out everywhere.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSignInTest {

    @Test
    public void theMeTabsSignInServesTheLiveCallAndPaySides() throws Exception {
        ShadowMMKV.reset();
        // The field is static, so it is not reset with the app; zero starts the test with no
        // recorded click.
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        // addUser hands back the new user's id as text; the parsed number is the id that every
        // server check below is keyed by.
        long me = Long.parseLong(MeEndpoints.addUser("林默", "pw", null));
        // home() runs the start, agrees to the privacy agreement and returns the last screen,
        // which the cast expects to be MainActivity.
        MainActivity main = (MainActivity) AppLauncher.home();
        signInOnMeTab(main, "林默", "pw");
        assertEquals("林默", AppUtils.getInstance().getUserInfoProvider().getUser().name);

        // the room: a follow, a chat line and a gift, paid from the user's one balance on the server
        LiveEndpoints.setCoins(me, 100);
        // Level 2 is the page that noblePage looks for later, where the held level's expiry must
        // show.
        CoreEndpoints.grantNoble(me, 2, 30);
        // The room is opened with this user as the viewer, so it returns only once the room's
        // socket counts this user in.
        LivePullActivity room = openRoom(me);
        room.findViewById(R.id.fl_follow_anchor).performClick();
        // The follow is checked on the server, not on screen, so it proves the room sent it for
        // the signed-in user.
        waitUntil(() -> CoreEndpoints.followsOf(me).contains("2:" + LiveEndpoints.ANCHOR_ID));
        // the room's notice opens its chat
        waitUntil(() -> shows(room.getWindow().getDecorView(), "欢迎来到Lily的直播间"));
        ((EditText) room.findViewById(R.id.et_comment)).setText("你好");
        room.findViewById(R.id.btn_send).performClick();
        // The chat line carries the sender's name, so its text shows the room posts as the me
        // tab's user.
        waitUntil(() -> shows(room.getWindow().getDecorView(), "林默: 你好"));
        room.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = room.findViewById(R.id.gift_box);
        waitUntil(() -> findText(box, "小花") != null);
        tap(findText(box, "小花"));
        box.findViewById(R.id.btn_gift_send).performClick();
        // The 100 coins set above, less the gift, must show as 99 in the gift box's balance.
        waitUntil(() -> "99".contentEquals(((TextView) box.findViewById(R.id.tv_balance)).getText()));

        // the noble page shows the level the user holds, and a level ordered stays unpaid
        box.findViewById(R.id.iv_noble).performClick();
        NobleActivity noble = (NobleActivity) openNext();
        ((ViewPager) noble.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> noblePage(noble) != null && findText(noblePage(noble), "到期") != null);
        noble.findViewById(R.id.btn_open).performClick();
        Activity pay = openNext();
        pay.findViewById(R.id.pay_ali).performClick();
        pay.findViewById(R.id.btn_action).performClick();
        // Exactly one order for this user is expected: level 2, paid with Alipay, left unpaid.
        waitUntil(() -> List.of("2/ali/false").equals(LiveSideEndpoints.nobleOrders(me)));

        // a one-to-one call, from the same balance
        OvoEndpoints.goOnAir(3291, "Iris");
        OvoEndpoints.anchor(3291).showVideoUrl = "https://video.app.example/show/3291.mp4";
        OvoEndpoints.anchor(3291).showVideoStatus = 4;
        // Granting both permissions up front lets the call screen open without waiting on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // After the reset, getLatestDialog sees only dialogs opened from here on.
        ShadowDialog.reset();
        main.getWindow().getDecorView().findViewWithTag("tab_live").performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_live");
        ((ViewGroup) ((ViewGroup) tab.getView()).getChildAt(0)).getChildAt(3).performClick();
        waitUntil(() -> tab.getChildFragmentManager().findFragmentByTag("live_list_3") != null
                && tab.getChildFragmentManager().findFragmentByTag("live_list_3").getView() != null
                && findText(tab.getChildFragmentManager().findFragmentByTag("live_list_3").getView(), "Iris") != null
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog that shows over the list must be closed before the anchor's row is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        tap(findText(tab.getChildFragmentManager().findFragmentByTag("live_list_3").getView(), "Iris"));
        Activity videos = openNext();
        waitUntil(() -> findText(videos.getWindow().getDecorView(), "Iris") != null);
        videos.findViewById(R.id.ovo_svl_item_ll_video).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof OvoTypeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ovo_type_dialog_ll_video).performClick();
        OvoUserActivity call = (OvoUserActivity) openNext();
        // The call has started once the call socket has a message from this user.
        waitUntil(() -> !OvoCallSocket.sent(me).isEmpty());
        call.findViewById(R.id.live_ovo_aty_iv_menu_gift).performClick();
        // The call's gift box reads the same balance as the room, still 99.
        assertEquals("99", ((TextView) call.findViewById(R.id.gift_box).findViewById(R.id.tv_balance)).getText().toString());

        // recharge: the same balance; the pay-way dialog's Alipay orders for the user, and the order ends unpaid
        ARouter.getInstance().build("/pay/recharge").navigation(RuntimeEnvironment.getApplication());
        Activity recharge = openNext();
        waitUntil(() -> shows(recharge.getWindow().getDecorView(), "¥648"));
        assertEquals("99", ((TextView) recharge.findViewById(R.id.tv_balance)).getText().toString());
        // Runs what is due on the looper in the next second before the dialog record is cleared,
        // so the dialog awaited below is the one the item's click opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.reset();
        RecyclerView items = recharge.findViewById(R.id.pay_aty_rv);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_pay).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ali).performClick();
        // The pay-way dialog's Alipay choice must end in the unpaid toast.
        waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));

        // signing out on the me tab signs the room out: its follow asks for the sign-in again
        main.goTab("tab_me");
        main.findViewById(R.id.my_profile_setting).performClick();
        Activity settings = openNext();
        assertTrue(settings instanceof ActionBarUserSettingNavi);
        settings.findViewById(R.id.setting_logout).performClick();
        // Signing out in the settings must sign the shared user provider out at once.
        assertTrue(!AppUtils.getInstance().getUserInfoProvider().isLogin());
        // Viewer 0 is what the room's socket is expected to hold once no one is signed in.
        LivePullActivity again = openRoom(0);
        again.findViewById(R.id.fl_follow_anchor).performClick();
        // A follow with no signed-in user must start the login screen rather than reach the
        // server.
        assertEquals(ActionBarLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the anchor's room by its route, as a link does, and waits for the viewer on its socket. */
    private static LivePullActivity openRoom(long viewer) throws Exception {
        // The route carries the anchor's id as userId, as a link to the room would.
        ARouter.getInstance().build(android.net.Uri.parse("/live/detail?userId=" + LiveEndpoints.ANCHOR_ID)).navigation();
        LivePullActivity room = (LivePullActivity) openNext();
        // Both the socket's viewer and the gift button must be there before the room is used.
        waitUntil(() -> LiveSocket.isIn(LiveEndpoints.ROOM_ID, viewer) && room.findViewById(R.id.live_gift_entry_btn) != null);
        return room;
    }

    /**
     * Returns the view of the noble page whose level argument is 2, or null while that page's view
     * has not been made.
     */
    private static View noblePage(NobleActivity noble) {
        for (Fragment page : noble.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getLong("level") == 2 && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * Opens the activity that RoomTests.nextStarted reports as started next, through
     * AppLauncher.open.
     */
    private static Activity openNext() throws Exception {
        return AppLauncher.open(nextStarted());
    }
}
