/*
 * Signs in the owner and launches AudioRoomNoticeActivity twice for room 99001: first as a caption
 * editor, then as an intro view that turns into an editor. Each save finishes the screen, which
 * the test uses as its signal, and LiveSideEndpoints then reads back what the server stored. The
 * caption run also returns RESULT_OK with the new text in its content extra.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.live.R;
import qsbk.app.live.ui.audio.AudioRoomNoticeActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.side.SideSupport.*;

/** The audio room's owner edits its title, then its intro, which the server keeps and the room gets back. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomNoticeTest {

    @Test
    public void ownerEditsTheTitleAndIntro() throws Exception {
        Activity home = startApp();
        signIn(5801, "Owner");
        AudioRoomNoticeActivity.launch(home, 99001, "Old title", "Old title", AudioRoomNoticeActivity.TYPE_CAPTION, true, 3);
        Activity notice = openNext();
        ((EditText) notice.findViewById(R.id.content)).setText("Night talk");
        notice.findViewById(R.id.confirm).performClick();
        // Finishing is the sign that the save has been answered, so the server value is only read
        // after it.
        waitFor("the saved title", notice::isFinishing);
        assertEquals("Night talk", LiveSideEndpoints.audioRoomText(99001, "title"));
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        assertEquals("Night talk", shadowOf(notice).getResultIntent().getStringExtra("content"));

        // the intro shows first; its button turns it into an editor, then saves
        AudioRoomNoticeActivity.launch(home, 99001, "Old intro", "Night talk", AudioRoomNoticeActivity.TYPE_INTRO, true, 4);
        Activity intro = openNext();
        // This first click only switches the intro into its editor. The wait makes sure the field
        // is shown before any text goes in.
        intro.findViewById(R.id.confirm).performClick();
        waitFor("the intro editor", () -> intro.findViewById(R.id.content).isShown());
        ((EditText) intro.findViewById(R.id.content)).setText("Songs till late");
        intro.findViewById(R.id.confirm).performClick();
        waitFor("the saved intro", intro::isFinishing);
        assertEquals("Songs till late", LiveSideEndpoints.audioRoomText(99001, "intro"));
        // Saving the intro must leave the stored title as the first save set it.
        assertEquals("Night talk", LiveSideEndpoints.audioRoomText(99001, "title"));
    }
}
