/*
 * Checks the privilege route for two signed-in users. One has no privilege, so the notice dialog
 * appears and its positive button closes the screen. The other is granted the privilege through
 * OvoEndpoints first, and the screen finishes without any dialog to tap.
 */
package qsbk.app.live.ovo;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qsbk.app.live.ui.ovo.OvoApplyForPrivilegeActivity;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertTrue;
import static qsbk.app.live.ovo.OvoTestSupport.*;

/** A user without the call privilege is told how to apply for it. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForPrivilegeTest {

    @Test
    public void showsTheServersNoticeAndClosesWithIt() throws Exception {
        startApp();
        signIn(4401, "applicant");
        Activity screen = openRoute("/ovo/privilege");
        assertTrue(screen instanceof OvoApplyForPrivilegeActivity);
        // The dialog may not exist yet when polling starts, so null is ruled out before its texts
        // are read.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("视频通话仅对认证主播开放，去申请成为主播吧。"));
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(qsbk.app.core.R.id.dialog_positive).performClick();
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void closesWhenTheServerHasNoNotice() throws Exception {
        startApp();
        signIn(4402, "Ada");
        // With the privilege granted, the server has no notice to send, so no dialog is tapped and
        // the screen is expected to finish by itself.
        OvoEndpoints.grantPrivilege(4402, "Ada");
        Activity screen = openRoute("/ovo/privilege");
        assertTrue(screen instanceof OvoApplyForPrivilegeActivity);
        waitFor("the screen to close", screen::isFinishing);
    }
}
