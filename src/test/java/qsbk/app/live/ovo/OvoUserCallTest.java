package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.live.R;
import qsbk.app.live.audio.RoomTests;
import qsbk.app.live.presenter.websocket.OvoWebSocketPresenter;
import qsbk.app.live.ui.ovo.OvoGradeDialog;
import qsbk.app.live.ui.ovo.OvoTypeDialog;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import qsbk.app.live.ui.ovo.OvoUserPermissionDialog;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;

/** A user calls an anchor on air: the pre-check, the permissions, the call channel, gifts in the call, hanging up. */
@RunWith(RobolectricTestRunner.class)
public class OvoUserCallTest {

    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Puts the anchor on air with an approved show video, so the call list opens its video page. */
    static long onAirWithShowVideo(long id, String name) {
        long room = OvoEndpoints.goOnAir(id, name);
        OvoEndpoints.anchor(id).showVideoUrl = "https://video.app.example/show/" + id + ".mp4";
        OvoEndpoints.anchor(id).showVideoStatus = 4;
        return room;
    }

    /** From the call list to the anchor's show video page, whose video button places the call. */
    static void tapCallOnTheVideoPage(FragmentActivity home, String name) throws Exception {
        row(openList(home, name), name).performClick();
        Activity videos = openNext();
        waitFor("the anchor's page", () -> texts(videos).contains(name));
        RecyclerView pages = findList(videos.getWindow().getDecorView());
        row(pages, name).findViewById(R.id.ovo_svl_item_ll_video).performClick();
    }

    /** The anchor gets ready, and the video page's call, by video, rings her: the caller's call screen. */
    static OvoUserActivity ringFromTheVideoPage(FragmentActivity home, OvoCallPeer anchor, String name) throws Exception {
        waitFor("the anchor's channel", anchor::isOpen);
        anchor.send(5);
        tapCallOnTheVideoPage(home, name);
        waitForDialog(OvoTypeDialog.class).findViewById(R.id.ovo_type_dialog_ll_video).performClick();
        OvoUserActivity call = (OvoUserActivity) openNext();
        waitFor("the anchor's phone to ring", () -> anchor.statuses().contains(2));
        return call;
    }

    static OvoWebSocketPresenter channel(Activity call) {
        return ReflectionHelpers.getField(call, "mWebSocketPresenter");
    }

    @Test
    public void callRingsConnectsAndEndsWhenTheUserHangsUp() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4601, "caller");
        OvoEndpoints.setDiamonds(4601, 100);
        long room = onAirWithShowVideo(3201, "Ann");
        OvoCallPeer ann = new OvoCallPeer(room, 3201);
        waitFor("the anchor's channel", ann::isOpen);
        ann.send(5);

        tapCallOnTheVideoPage(home, "Ann");
        // Without camera and microphone the permission screen asks for them first.
        Activity permission = openNext();
        assertTrue(permission instanceof OvoUserPermissionDialog);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        permission.onRequestPermissionsResult(0, CALL_PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitForDialog(OvoTypeDialog.class).findViewById(R.id.ovo_type_dialog_ll_video).performClick();

        OvoUserActivity call = (OvoUserActivity) openNext();
        waitFor("the anchor's phone to ring", () -> ann.statuses().contains(2));
        assertTrue(channel(call).isRing());
        ann.send(3);
        waitFor("the call to connect", () -> channel(call).isOnCall());
        // The first chat row is Ann's card: the name, the state and the intro.
        RecyclerView chat = call.findViewById(R.id.live_ovo_aty_ctv_chat);
        waitFor("the first chat row", () -> chat.getChildCount() > 0);
        assertEquals("Ann 在线\nAnn爱聊天", ((android.widget.TextView) chat.getChildAt(0).findViewById(R.id.ovo_msg_item_tv_content)).getText().toString());

        call.findViewById(R.id.btn_hand_off).performClick();
        waitFor("the question whether to hang up", () -> call.getSupportFragmentManager().findFragmentByTag("ovo_close_dialog") != null);
        DialogFragment confirm = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("ovo_close_dialog");
        confirm.getDialog().findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
        waitFor("the call to end on both sides", () -> ann.statuses().contains(5) && !channel(call).isRingingOrCalling());
        // The other side is graded.
        waitForDialog(OvoGradeDialog.class);
        // One minute begun at Ann's price of 10 diamonds.
        assertEquals(90, OvoEndpoints.diamonds(4601));
        ann.close();
    }

    @Test
    public void giftsInACallArePaidAndCountedForTheAnchorAndOneTooDearIsRefused() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4603, "giver");
        OvoEndpoints.setDiamonds(4603, 25);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        long room = onAirWithShowVideo(3203, "Cleo");
        OvoCallPeer cleo = new OvoCallPeer(room, 3203);
        OvoUserActivity call = ringFromTheVideoPage(home, cleo, "Cleo");
        cleo.send(3);
        waitFor("the call to connect", () -> channel(call).isOnCall());

        // Two lollipops (10 diamonds each) at once after the first minute's 10: the box still shows
        // 15 diamonds for the second, which the server refuses.
        View box = call.findViewById(R.id.gift_box);
        call.findViewById(R.id.live_ovo_aty_iv_menu_gift).performClick();
        waitFor("the gifts", () -> RoomTests.shows(box, "棒棒糖"));
        RoomTests.tap(RoomTests.findText(box, "棒棒糖"));
        box.findViewById(R.id.btn_gift_send).performClick();
        call.findViewById(R.id.live_ovo_aty_iv_menu_gift).performClick();
        box.findViewById(R.id.btn_gift_send).performClick();
        waitFor("the refusal", () -> call.getSupportFragmentManager().findFragmentByTag("pay_dialog") != null);
        waitFor("the anchor's gift count", () -> cleo.received.stream().anyMatch(m -> Integer.valueOf(6).equals(m.get("type"))
                && ((Number) m.get("giftCount")).longValue() == 10));
        assertEquals("charged once", 5, OvoEndpoints.diamonds(4603));
        cleo.send(2);
        // The call has ended once the caller is asked to grade it (so no grade comes in a later test).
        waitForDialog(OvoGradeDialog.class);
        cleo.close();
    }

    @Test
    public void aCallGoesOnWhenTheCallersChannelDropsAndReconnects() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4611, "roamer");
        OvoEndpoints.setDiamonds(4611, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        long room = onAirWithShowVideo(3211, "Eve");
        OvoCallPeer eve = new OvoCallPeer(room, 3211);
        OvoUserActivity call = ringFromTheVideoPage(home, eve, "Eve");
        eve.send(3);
        waitFor("the call to connect", () -> channel(call).isOnCall());

        // The network drops the caller's channel, and the app connects again.
        int before = OvoCallSocket.sent(4611).size();
        okhttp3.WebSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(channel(call), "mWebSocketHandler"), "mWebSocket");
        socket.cancel();
        waitFor("the caller back on the channel", () -> OvoCallSocket.sent(4611).size() > before);
        int back = OvoCallSocket.sent(4611).size();
        waitFor("a heartbeat after the answer", () -> OvoCallSocket.sent(4611).subList(back, OvoCallSocket.sent(4611).size()).contains(999));
        assertTrue("the call goes on", channel(call).isOnCall());
        eve.send(2);
        waitForDialog(OvoGradeDialog.class);
        eve.close();
        // Eve goes off air, so the call list of a later test is as it was.
        OvoEndpoints.anchor(3211).roomId = 0;
    }

    @Test
    public void tooFewDiamondsOpenTheRechargeDialogInsteadOfACall() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4602, "poor caller");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PERMISSIONS);
        onAirWithShowVideo(3202, "Bea");

        tapCallOnTheVideoPage(home, "Bea");
        FragmentActivity videos = (FragmentActivity) qsbk.app.core.utils.AppUtils.getInstance().getAttachedActivity();
        waitFor("the recharge dialog", () -> videos.getSupportFragmentManager().findFragmentByTag("pay_dialog") != null);
        assertNull("no call opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
