/*
 * Checks that a call the anchor declines leads to the anchor chooser, that the chooser leaves out
 * the anchor who declined, and that calling from it opens a second call screen. Two anchors go on
 * air, but only Dora has a peer on the call channel. The test rings Dora, has her decline, then
 * goes through the chooser and the call-type dialog.
 */
package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoTypeDialog;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import qsbk.app.live.ui.share.ChooseAnchorActivity;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.*;

/** A call the anchor declines is followed by other anchors to call; choosing one calls her. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAfterCallTest {

    @Test
    public void declinedCallRecommendsAnotherAnchorWhoIsCalledNext() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4801, "caller");
        OvoEndpoints.setDiamonds(4801, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long room = onAirWithShowVideo(3301, "Dora");
        // Cleo goes on air with no show video and no channel peer; being on air is all the chooser
        // needs to list her.
        OvoEndpoints.goOnAir(3302, "Cleo");
        OvoCallPeer dora = new OvoCallPeer(room, 3301);
        ringFromTheVideoPage(home, dora, "Dora");
        dora.send(2);

        // Dora's decline makes the app start the chooser, so it is the next screen to open.
        Activity choose = openNext();
        assertTrue(choose instanceof ChooseAnchorActivity);
        assertTrue(texts(choose).contains("Cleo"));
        RecyclerView anchors = choose.findViewById(R.id.recyclerview);
        // Two anchors are on air but the count is 1: Dora is left out, so row 0 is Cleo's.
        assertEquals("the declining anchor is not offered", 1, anchors.getAdapter().getItemCount());
        anchors.getChildAt(0).findViewById(R.id.anchor_call).performClick();
        waitForDialog(OvoTypeDialog.class).findViewById(R.id.ovo_type_dialog_ll_video).performClick();
        Activity next = openNext();
        assertTrue(next instanceof OvoUserActivity);
        // Waits until the caller has sent at least two messages on the call channel, so the new
        // call screen has dialled after the ring that went to Dora.
        waitFor("Cleo's room to dial", () -> stubserver.OvoCallSocket.sent(4801).size() >= 2);
        dora.close();
    }
}
