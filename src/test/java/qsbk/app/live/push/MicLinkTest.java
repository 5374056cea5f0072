/*
 * Drives a push room's mic link from start to end. The anchor signs in and goes live, then a
 * viewer enters and chats. Tapping that chat line opens the viewer's card, and the card's mic
 * button makes LiveSocketPush hold a mic record while the room shows the viewer as waiting. The
 * viewer's answer turns the room to connecting. The close button, once confirmed, clears the
 * record and hides the mic views. Each step waits through waitFor, which advances the main looper
 * until the app reaches the state the next step needs.
 */
package qsbk.app.live.push;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.R;
import qsbk.app.live.ui.LivePushActivity;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.LiveSocketPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static qsbk.app.live.push.PushSupport.*;

/** The anchor invites a viewer to the mic from the viewer's card, the viewer takes it with video, the anchor closes it. */
@RunWith(RobolectricTestRunner.class)
public class MicLinkTest {

    private static final long ANCHOR = 5911;
    private static final long BOB = 5912;

    @Test
    public void inviteConnectAndClose() throws Exception {
        startApp(ANCHOR, "Amy");
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/live/new").navigation(org.robolectric.RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, ANCHOR, "Talk with me");
        LiveSocket.enter(broadcast.roomId, BOB, "Bob");
        LiveSocket.say(broadcast.roomId, BOB, "hi Amy");
        // A one-slot array, because the lambda can only capture an effectively final local but has
        // to hand the found view out.
        View[] line = new View[1];
        waitFor("Bob's line", () -> (line[0] = find(push.findViewById(R.id.recyclerview), "Bob: hi Amy")) != null);
        // The chat text itself may not take clicks, so this climbs to the nearest clickable
        // ancestor, which is the view whose handler the click must reach.
        while (!line[0].isClickable()) {
            line[0] = (View) line[0].getParent();
        }
        line[0].performClick();
        // The card has to show its mic button, not merely hold it, before the button is clicked.
        waitFor("Bob's card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_mic) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_mic).getVisibility() == View.VISIBLE);
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.btn_mic).performClick();
        waitFor("the invite", () -> LiveSocketPush.mic(broadcast.roomId) != null && push.findViewById(R.id.mic_user_name) != null
                && "Bob".equals(((TextView) push.findViewById(R.id.mic_user_name)).getText().toString()));
        assertEquals(push.getString(R.string.live_mic_waiting), ((TextView) push.findViewById(R.id.mic_user_tips)).getText().toString());

        LiveSocketPush.answerMic(broadcast.roomId, BOB, 3);
        waitFor("the mic link", push::isMicConnecting);
        // The recorded operation must equal the value the viewer passed when answering.
        assertEquals(3, LiveSocketPush.mic(broadcast.roomId).operation);

        push.findViewById(R.id.mic_user_close).performClick();
        confirm();
        waitFor("the mic closed", () -> LiveSocketPush.mic(broadcast.roomId) == null);
        assertFalse(push.isMicConnecting());
        assertFalse(push.findViewById(R.id.mic_user_name).isShown());
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text contains the given
     * text, and returns null when none does; a view that is not a group ends its branch.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
