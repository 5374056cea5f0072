package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.core.model.Ovo;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoInviteDialog;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.*;

/** An anchor's call goes the invite way: the invite dialog, then the anchor's own call screen, whose room calls the invitee. */
@RunWith(RobolectricTestRunner.class)
public class OvoInviteTest {

    @Test
    public void anAnchorInvitesTheOtherSideFromHerOwnCallScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4901, "Gia");
        OvoEndpoints.grantPrivilege(4901, "Gia");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        tapCallOnTheVideoPage(home, OvoEndpoints.SHOW_ANCHOR_NAME);
        waitFor("the invite dialog", () -> ShadowDialog.getLatestDialog() instanceof OvoInviteDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog invite = ShadowDialog.getLatestDialog();
        // Not on air yet: the dialog offers to go on air and invite.
        invite.findViewById(R.id.ovo_invite_dialog_tv_open_and_invite).performClick();
        Activity own = openNext();
        assertTrue(own instanceof OvoAnchorActivity);
        Ovo invited = (Ovo) own.getIntent().getSerializableExtra("data");
        assertEquals(OvoEndpoints.SHOW_ANCHOR_ID, invited.author.getOriginId());

        // her room opens and her call reaches the invitee, who is rung on the room's channel
        waitFor("her room", () -> OvoEndpoints.anchor(4901).roomId > 0);
        waitFor("the call to the invitee", () -> OvoCallSocket.sent(4901).contains(5));
        OvoCallPeer invitee = new OvoCallPeer(OvoEndpoints.anchor(4901).roomId, OvoEndpoints.SHOW_ANCHOR_ID);
        waitFor("the invitee's channel", invitee::isOpen);
        invitee.send(4);
        waitFor("the invitee rung", () -> invitee.statuses().contains(2));
        invitee.close();
    }
}
