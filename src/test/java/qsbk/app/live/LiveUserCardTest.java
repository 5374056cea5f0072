/*
 * Sets up a room where the signed-in viewer is an admin and Bob has entered and spoken. The test
 * then reopens Bob's user card from chat lines and drives silence, follow, message, report, his
 * user page and an @ mention in turn. Each step is checked against the stub endpoints, the stub
 * socket or the next started screen. openCard is the shared entry: it clicks a line and returns
 * the card only once it has finished loading. The steps share one room and one Bob, so later steps
 * depend on the earlier ones, for example on the silence notice line.
 */
package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.im.ConversationActivity;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.me.userhome.UserHomeActivity;
import stubserver.CoreEndpoints;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

/** The user card of a viewer in the room: who they are, follow, @, silence (as an admin), a message, a report and their page. */
@RunWith(RobolectricTestRunner.class)
public class LiveUserCardTest {

    /**
     * Bob's id is reused as the socket user, the follow key "2:7001", the chat's sessionId extra
     * and the report's user field.
     */
    private static final long BOB = 7001;
    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        // The stub server starts before signIn, which opens the viewer's session and sets the
        // coins through LiveEndpoints.
        StubServer.start();
        LiveTests.signIn(0);
        // The viewer is made an admin of the room before entering it, so that the card offers the
        // silence action.
        LiveEndpoints.setAdmin(LiveEndpoints.ROOM_ID, LiveTests.VIEWER);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
        // Bob enters only after openRoom has waited for the viewer on the socket, and the wait
        // below makes sure his line is in the chat before anything clicks it.
        LiveSocket.enter(LiveEndpoints.ROOM_ID, BOB, "Bob");
        LiveSocket.say(LiveEndpoints.ROOM_ID, BOB, "hello all");
        LiveTests.waitUntil(() -> LiveTests.shows(mRoom, "Bob: hello all"));
    }

    /** Opens Bob's card from a line of his in the chat. */
    private Dialog openCard(String line) {
        // A chat line's text view may not take clicks itself, so click climbs to the nearest
        // clickable ancestor.
        LiveTests.click(LiveTests.findText(mRoom.findViewById(R.id.recyclerview), line));
        // The card counts as ready only when its progress bar exists and is hidden; a card that is
        // still loading would be missing its name and buttons.
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar) != null
                && !ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar).isShown());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cardSilencesFollowsAndMentions() throws Exception {
        Dialog card = openCard("Bob: hello all");
        card.findViewById(R.id.ll_silent).performClick();
        // Silencing asks for confirmation first, so the latest dialog is now that confirmation
        // rather than the card.
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Both sides must agree: the server marks Bob silenced and the room shows the notice line.
        LiveTests.waitUntil(() -> LiveEndpoints.isSilenced(LiveEndpoints.ROOM_ID, BOB) && LiveTests.shows(mRoom, "Bob 被禁言"));
        // Once he is silenced, the stub socket refuses Bob's message, so say returns false.
        assertFalse(LiveSocket.say(LiveEndpoints.ROOM_ID, BOB, "can I talk"));

        // The silence notice line also opens Bob's card, and the remaining steps reopen it from
        // there.
        card = openCard("Bob 被禁言");
        assertEquals("Bob", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.findViewById(R.id.btn_follow).performClick();
        LiveTests.waitUntil(() -> CoreEndpoints.followsOf(LiveTests.VIEWER).contains("2:" + BOB));

        // the card's message button opens the chat with Bob
        card.findViewById(R.id.btn_message).performClick();
        // Only the intent is checked here; the conversation screen is never launched.
        Intent chat = LiveTests.nextStarted();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(BOB), chat.getStringExtra("sessionId"));

        // a report of Bob is kept with the reason picked
        openCard("Bob 被禁言").findViewById(R.id.ll_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The first reason in the list is picked, so the kept report must carry entry 0 of
        // live_report_types as its content and Bob's id as a string.
        LiveTests.waitUntil(() -> LiveEndpoints.reports().stream().anyMatch(report -> String.valueOf(BOB).equals(report.get("user"))
                && mRoom.getResources().getStringArray(R.array.live_report_types)[0].equals(report.get("content"))));

        // the name on the card opens Bob's user page, named as the stand-ins know him
        openCard("Bob 被禁言").findViewById(R.id.tv_name).performClick();
        // Unlike the chat intent, this one is launched, so the page can load and show Bob's name.
        Activity page = AppLauncher.open(LiveTests.nextStarted());
        assertEquals(UserHomeActivity.class, page.getClass());
        LiveTests.waitUntil(() -> LiveTests.shows(page, "Bob"));

        card = openCard("Bob 被禁言");
        // The @ button prefills the room's comment input with "@Bob"; the test appends its own
        // text and sends it.
        card.findViewById(R.id.btn_at).performClick();
        EditText input = mRoom.findViewById(R.id.et_comment);
        LiveTests.waitUntil(() -> input.getText().toString().startsWith("@Bob"));
        input.append("nice");
        mRoom.findViewById(R.id.btn_send).performClick();
        LiveTests.waitUntil(LiveUserCardTest::mentionedBob);
    }

    @SuppressWarnings("unchecked")
    private static boolean mentionedBob() {
        // The test looks through every message the socket received for one with type p 1 whose map
        // m names Bob as originId.
        for (Map<String, Object> message : LiveSocket.received()) {
            Object content = message.get("m");
            // originId is read through Number so it matches whether it arrived as an Integer or a
            // Long; when it is missing, the default 0 never equals Bob.
            if (Integer.valueOf(1).equals(message.get("p")) && content instanceof Map
                    && Long.valueOf(BOB).equals(((Number) ((Map<String, Object>) content).getOrDefault("originId", 0)).longValue())) {
                return true;
            }
        }
        return false;
    }
}
