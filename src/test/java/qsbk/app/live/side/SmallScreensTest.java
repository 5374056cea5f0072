/*
 * Visits several small screens in one run as a single signed-in user. The gender picker must save
 * the choice both on the server and in the local user, and the level-up popup must show the level
 * and message it was launched with. The network tip, network config and encoder config screens
 * must each open. Screens are taken from the started-intent queue one at a time, in order.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.NetworkUnavailableTipActivity;
import qsbk.app.live.ui.config.NetworkConfigActivity;
import qsbk.app.live.ui.config.VideoEncoderParamConfigActivity;
import qsbk.app.live.ui.user.GenderPickerActivity;
import qsbk.app.live.ui.user.UserLevelUpActivity;
import stubserver.LiveSideEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.side.SideSupport.*;

/** The gender picker saves the choice; the level-up popup, the network help and config pages open. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void genderLevelUpAndNetworkPages() throws Exception {
        Activity home = startApp();
        signIn(5701, "Pat");
        Activity picker = openRoute("/live/gender/picker");
        assertTrue(picker instanceof GenderPickerActivity);
        picker.findViewById(R.id.tv_gender_female).performClick();
        picker.findViewById(R.id.positive).performClick();
        // The picker finishing marks the end of the save; female must then be stored as f in both
        // places.
        waitFor("the saved gender", picker::isFinishing);
        assertEquals("f", LiveSideEndpoints.gender(5701));
        assertEquals("f", AppUtils.getInstance().getUserInfoProvider().getUser().gender);

        // Level 12 must show as LV.12 beside the given message.
        UserLevelUpActivity.launch(home, 12, "Level up!");
        Activity levelUp = openNext();
        assertTrue(texts(levelUp).contains("LV.12"));
        assertTrue(texts(levelUp).contains("Level up!"));

        assertTrue(openRoute("/live/network/tip") instanceof NetworkUnavailableTipActivity);

        home.startActivity(new Intent(home, NetworkConfigActivity.class));
        Activity config = openNext();
        // each toggle names what it switches and its state: the online network config (off), a date by voice (on)
        assertTrue(texts(config).toString(), texts(config).contains("网络配置：线上") && texts(config).contains("约会：语音"));
        config.findViewById(R.id.btn_modify_video_encoder_param).performClick();
        assertTrue(openNext() instanceof VideoEncoderParamConfigActivity);
    }
}
