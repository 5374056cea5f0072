package qsbk.app.live.push;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import qsbk.app.activity.MainActivity;
import qsbk.app.live.R;
import qsbk.app.live.model.PKAnchorWrapper;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.widget.pk.PkInviteDialog;
import qsbk.app.live.widget.pk.PkListDialog;
import qsbk.app.live.widget.pk.PkMatchMissDialog;
import qsbk.app.live.widget.pk.PkRejectDialog;
import qsbk.app.live.widget.pk.PkWaitingDialog;
import stubserver.LiveEndpoints;
import stubserver.LivePkAudioEndpoints;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.LiveSocketPk;
import stubserver.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.audio.RoomTests.signInOnMeTab;
import static qsbk.app.live.push.PushSupport.*;

/** PK as anchor, from the push room's PK button to a PK with its bar, and its close. */
@RunWith(RobolectricTestRunner.class)
public class LivePkTest {

    /** Mia, on air in room 88002 of the stand-in. */
    private static final long MIA = 3002;
    private static final long MIA_ROOM = 88002;

    @Test
    public void inviteRejectMissThenPkWithItsBarAndClose() throws Exception {
        // the anchor is an account of the me tab and signs in there
        long nell = Long.parseLong(MeEndpoints.addUser("Nell", "pw", null));
        signInOnMeTab((MainActivity) startApp(), "Nell", "pw");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, nell, "PK night");

        // the matching list: Mia is there; in its settings the anchor takes only anchors it follows
        PkListDialog list = openPkList(push);
        list.findViewById(R.id.iv_settings).performClick();
        View onlyFollowed = list.findViewById(R.id.sb_pk_only_followers);
        waitFor("the settings page", () -> onlyFollowed.isShown() && onlyFollowed.getWidth() > 0);
        tap(onlyFollowed);
        waitFor("the PK setting saved", () -> LivePkAudioEndpoints.followPeerTrigger(nell));
        list.findViewById(R.id.iv_settings).performClick();

        // Mia takes only anchors she follows: the invitation waits (the anchor's own screen shows
        // no invitation to her), then Mia rejects it
        LivePkAudioEndpoints.setFollowPeerTrigger(MIA, true);
        invite(list, "Mia");
        waitFor("the rejection", () -> ShadowDialog.getLatestDialog() instanceof PkRejectDialog);
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertEquals("Mia", ((TextView) rejected.findViewById(R.id.name)).getText().toString());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PkWaitingDialog
                && "Mia".equals(((TextView) d.findViewById(R.id.name)).getText().toString())));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PkInviteDialog));

        // a random match where every anchor on air takes only those it follows misses
        for (PKAnchorWrapper anchor : ReflectionHelpers.<List<PKAnchorWrapper>>getField(list, "mDatas")) {
            LivePkAudioEndpoints.setFollowPeerTrigger(anchor.anchorId, true);
        }
        rejected.findViewById(R.id.pk_match).performClick();
        waitFor("the match miss", () -> ShadowDialog.getLatestDialog() instanceof PkMatchMissDialog);
        Dialog miss = ShadowDialog.getLatestDialog();
        assertEquals(push.getString(R.string.live_pk_match_miss), ((TextView) miss.findViewById(R.id.tv_tips)).getText().toString());

        // Mia takes anyone again and has won 3 PKs: she accepts, the PK bar shows both sides
        LivePkAudioEndpoints.setFollowPeerTrigger(MIA, false);
        LiveSocketPk.setWins(MIA, 3);
        miss.findViewById(R.id.invite_other).performClick();
        list = (PkListDialog) ShadowDialog.getLatestDialog();
        waitForRows(list);
        invite(list, "Mia");
        waitFor("the PK", () -> LiveSocketPk.inPk(broadcast.roomId) && text(push, R.id.tv_pk_name_other).equals("Mia"));
        View winsOther = push.findViewById(R.id.tv_pk_win_time_other);
        waitFor("Mia's wins", () -> winsOther.getVisibility() == View.VISIBLE);
        assertEquals("Nell", text(push, R.id.tv_pk_name_owner));
        assertEquals("3", ((TextView) winsOther.findViewById(R.id.tv_win_count)).getText().toString());
        assertEquals(View.GONE, push.findViewById(R.id.tv_pk_win_time_owner).getVisibility());
        // the anchors in the PK send no props themselves
        assertEquals(View.GONE, push.findViewById(R.id.view_send_healing).getVisibility());

        // gifts in both rooms are the PK's values
        LiveSocket.enter(broadcast.roomId, 7101, "Ada");
        LiveSocket.enter(MIA_ROOM, 7102, "Bo");
        LiveEndpoints.setCoins(7101, 1000);
        LiveEndpoints.setCoins(7102, 1000);
        LiveSocket.give(broadcast.roomId, 7101, 201, nell);
        LiveSocket.give(MIA_ROOM, 7102, 102, MIA);
        waitFor("the PK values", () -> text(push, R.id.tv_pk_value_owner).equals("500")
                && text(push, R.id.tv_pk_value_other).equals("10"));

        // Mia's props: her fog hides the anchor's points for a while, her healing salve counts down
        LiveSocket.give(MIA_ROOM, 7102, 213, MIA);
        LiveSocket.give(MIA_ROOM, 7102, 214, MIA);
        View ownerFog = push.findViewById(R.id.view_owner_fog);
        View otherHealing = push.findViewById(R.id.view_other_blood);
        waitFor("the props", () -> ownerFog.getVisibility() == View.VISIBLE && otherHealing.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) ownerFog.findViewById(R.id.tv_count_down)).getText().toString().matches("\\d+s"));
        assertEquals(View.VISIBLE, push.findViewById(R.id.view_pk_fog).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.tv_pk_value_owner_fog).getVisibility());
        assertEquals("50", text(push, R.id.tv_pk_value_other_fog));

        // the anchor closes the PK through its button: the stand-in gets the close, the anchor won
        push.mLiveButtonPresenter.getCustomBtn("PK").performClick();
        confirm();
        waitFor("the close", () -> LiveSocket.received().stream().anyMatch(m -> Integer.valueOf(111).equals(m.get("p"))
                && Integer.valueOf(12).equals(((java.util.Map<?, ?>) m.get("m")).get("pkStatus"))));
        waitFor("the PK's end", () -> !LiveSocketPk.inPk(broadcast.roomId) && !push.mPkPresenter.isInPkMode());
        assertEquals(1, LiveSocketPk.wins(nell));
        assertFalse(LiveSocketPk.inPk(MIA_ROOM));
    }

    /** The view's text, or "" while the PK's views are not yet added. */
    private static String text(LivePushActivity push, int id) {
        TextView view = push.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Taps the PK button of the push room's bottom bar; the matching list opens with its anchors. */
    private static PkListDialog openPkList(LivePushActivity push) throws InterruptedException {
        waitFor("the PK button", () -> push.mLiveButtonPresenter.getCustomBtn("PK") != null);
        push.mLiveButtonPresenter.getCustomBtn("PK").performClick();
        waitFor("the PK list", () -> ShadowDialog.getLatestDialog() instanceof PkListDialog);
        PkListDialog list = (PkListDialog) ShadowDialog.getLatestDialog();
        waitForRows(list);
        return list;
    }

    private static void waitForRows(PkListDialog list) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor("the anchors to invite", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0
                && rows.getChildCount() > 0);
    }

    /** Clicks the invite button of the list's row named name. */
    private static void invite(PkListDialog list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.tv_action).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not in the PK list");
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
