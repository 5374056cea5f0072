/*
 * Runs a red envelope through sending, robbing and unfolding, checking the viewer's coins at each
 * step. The gift box's 红包 item opens the send dialog, and sending with a password takes 100 coins.
 * The room then shows an entry. Robbing that entry with the same password opens a result dialog
 * with the part won and the list of robbers. A single envelope put out over the room socket is
 * then unfolded once. Each dialog is reached through latest, which waits for the newest dialog to
 * be of the expected type and showing.
 */
package qsbk.app.live;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.widget.redenvelopes.RedEnvelopesDialog;
import qsbk.app.live.widget.redenvelopes.RedEnvelopesResultDialog;
import qsbk.app.live.widget.redenvelopes.SendRedEnvelopesDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSocketPlay;
import stubserver.StubServer;

/** Send a red envelope with a password, rob it, see who robbed it; unfold a single one. */
@RunWith(RobolectricTestRunner.class)
public class LiveRedEnvelopeTest {

    /**
     * The room is opened for the signed-in viewer in setUp.
     */
    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The viewer's balance starts at 1000, the base the coin checks below count from.
        LiveTests.signIn(1000);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void sendRobUnfold() {
        // the gift panel's red envelope opens the send dialog; the first item (100 in 5 parts)
        LiveTests.waitUntil(() -> mRoom.findViewById(R.id.live_gift_entry_btn) != null);
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        View box = mRoom.findViewById(R.id.gift_box);
        LiveTests.waitUntil(() -> LiveTests.findText(box, "红包") != null && LiveTests.findText(box, "红包").isShown());
        LiveTests.click(LiveTests.findText(box, "红包"));
        Dialog send = latest(SendRedEnvelopesDialog.class);
        ((EditText) send.findViewById(R.id.tv_pwd)).setText("大吉大利");
        // The password typed into tv_pwd goes out with the send.
        send.findViewById(R.id.btn_send).performClick();
        // 1000 - 100 = 900: the first item's 100 leaves the balance.
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 900);

        // the room shows it; a rob with its password gets a part
        View entry = mRoom.findViewById(R.id.fl_red_envelopes);
        // This waits only for the entry to stop being GONE, so an INVISIBLE entry would also pass.
        LiveTests.waitUntil(() -> entry.getVisibility() != View.GONE);
        entry.performClick();
        Dialog rob = latest(RedEnvelopesDialog.class);
        ((EditText) rob.findViewById(R.id.et_wish)).setText("大吉大利");
        // The rob carries the same password, typed into et_wish.
        rob.findViewById(R.id.btn_rob).performClick();
        Dialog result = latest(RedEnvelopesResultDialog.class);
        // The part shown equals an even split, 100 / 5 = 20.
        assertEquals("20", ((TextView) result.findViewById(R.id.tv_diamond)).getText().toString());
        // 900 + 20 = 920 once the part is credited.
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 920);
        result.findViewById(R.id.btn_view_others).performClick();
        LiveTests.waitUntil(() -> LiveTests.findText(result.findViewById(R.id.recyclerview), "viewer5101") != null);
        // The size line is built from the same string resource with "1" and "5", meaning one of
        // the five parts has been taken.
        assertEquals(getString(R.string.live_red_envelopes_size, "1", "5"), ((TextView) result.findViewById(R.id.tv_size)).getText().toString());

        // a single envelope put out in the room unfolds once, showing its money
        LiveSocketPlay.putOutSingle(LiveEndpoints.ROOM_ID, 188, 30);
        View single = mRoom.findViewById(R.id.fl_red_envelopes_single);
        // Being visible is not enough; the button must also be enabled before the click.
        LiveTests.waitUntil(() -> single.getVisibility() == View.VISIBLE && single.isEnabled());
        single.performClick();
        // The put-out amount of 188 is shown as "1.88" in the added-money text.
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, getString(R.string.live_red_envelopes_add, "1.88")));
        // The list must hold exactly one entry, the viewer, so the envelope was unfolded once and
        // only by this viewer.
        assertEquals(java.util.List.of(LiveTests.VIEWER), LiveSocketPlay.unfoldedBy(LiveEndpoints.ROOM_ID));
    }

    private String getString(int id, Object... args) {
        // Formats with the room's own resources, so the expected text matches what the room
        // renders.
        return mRoom.getString(id, args);
    }

    private static Dialog latest(Class<? extends Dialog> type) {
        // An older dialog of the same type, or one already closed, does not satisfy the wait; only
        // the newest dialog counts.
        LiveTests.waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
