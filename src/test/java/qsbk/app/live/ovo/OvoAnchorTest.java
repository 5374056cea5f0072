package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoHelper;
import stubserver.OvoCallSocket;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.channel;

/** Job 3: an anchor gets ready, sets her price, opens her room and takes a call. */
@RunWith(RobolectricTestRunner.class)
public class OvoAnchorTest {

    @Test
    public void anchorSetsHerPriceOpensHerRoomAndTakesACall() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(5001, "Hana");
        OvoEndpoints.grantPrivilege(5001, "Hana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        boolean[] refreshed = {false};
        OvoHelper.checkOvoAnchorStatus(() -> refreshed[0] = true);
        waitFor("the anchor's state", () -> refreshed[0]);

        ARouter.getInstance().build("/ovo/new").withString("from", "main").navigation(home);
        Activity own = openNext();
        assertTrue(own instanceof OvoAnchorActivity);
        waitFor("the anchor's settings", () -> org.robolectric.util.ReflectionHelpers.getField(own, "mOvoConfig") != null);

        own.findViewById(R.id.btn_setting).performClick();
        own.findViewById(R.id.tv_call_price).performClick();
        AlertDialog prices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(prices).clickOnItem(1);
        waitFor("the new price", () -> OvoEndpoints.anchor(5001).price == 20);

        own.findViewById(R.id.btn_start).performClick();
        waitFor("the room to open", () -> OvoEndpoints.anchor(5001).roomId > 0);
        long room = OvoEndpoints.anchor(5001).roomId;
        waitFor("the anchor on the call channel", () -> OvoCallSocket.isConnected(room, 5001));

        OvoCallPeer caller = new OvoCallPeer(room, 6001);
        waitFor("the caller's channel", caller::isOpen);
        caller.send(1);
        waitFor("the ring", () -> channel(own).isRing());
        own.findViewById(R.id.btn_accept).performClick();
        waitFor("the call to connect", () -> caller.statuses().contains(3) && channel(own).isOnCall());
        caller.send(2);
        waitFor("the call to end", () -> !channel(own).isRingingOrCalling());
        assertEquals(Integer.valueOf(5), caller.statuses().get(caller.statuses().size() - 1));
        caller.close();
    }
}
