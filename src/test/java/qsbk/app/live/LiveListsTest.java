/*
 * Opens the home screen and its live tab, then checks which anchors each list shows. The hot list
 * shows Mia and Lily but not Nora, and the 语音 list shows Nora but not Mia. Going back to 热门 and
 * tapping Lily's cell must start LivePullActivity carrying Lily's room.
 */
package qsbk.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.live.ui.LivePullActivity;
import stubserver.StubServer;

/** The home's live tab shows the hot, new and audio lists; a cell opens its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveListsTest {

    @Before
    public void setUp() throws Exception {
        // No sign-in happens here, unlike the room tests, so the lists are read without a session.
        StubServer.start();
    }

    @Test
    public void liveTabListsRoomsAndOpensOne() throws Exception {
        FragmentActivity home = (FragmentActivity) AppLauncher.home();
        home.getWindow().getDecorView().findViewWithTag("tab_live").performClick();
        // hot: most viewers first
        LiveTests.waitUntil(() -> LiveTests.shows(home, "Mia") && LiveTests.shows(home, "Lily"));
        // Nora belongs only to the audio list; the check runs right after the wait, once Mia and
        // Lily are shown.
        assertNull(LiveTests.findText(home.getWindow().getDecorView(), "Nora"));

        LiveTests.findText(home.getWindow().getDecorView(), "语音").performClick();
        LiveTests.waitUntil(() -> LiveTests.shows(home, "Nora"));
        assertNull(LiveTests.findText(home.getWindow().getDecorView(), "Mia"));

        LiveTests.findText(home.getWindow().getDecorView(), "热门").performClick();
        LiveTests.waitUntil(() -> LiveTests.shows(home, "Lily"));
        LiveTests.click(LiveTests.findText(home.getWindow().getDecorView(), "Lily"));
        // The tap on the cell is expected to start exactly this room intent.
        Intent room = LiveTests.nextStarted();
        assertEquals(LivePullActivity.class.getName(), room.getComponent().getClassName());
        // The cell passes its room as the serializable "data" extra, and that room's author is the
        // tapped anchor.
        assertEquals("Lily", ((CommonVideo) room.getSerializableExtra("data")).author.name);
    }
}
