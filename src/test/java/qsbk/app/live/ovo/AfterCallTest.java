/*
 * Drives a caller through a finished call and an anchor's leave-message screen under Robolectric,
 * then checks what the stub server's OvoEndpoints recorded. The first test signs a caller in, gets
 * a room from onAirWithShowVideo, rings it from the video page and uses an OvoCallPeer as the
 * anchor's side of the channel. It then uses the grade dialog that follows to report twice and
 * grade once, checking REPORTS and GRADES. The second test routes straight to the leave-message
 * screen with an Ovo that has only its author set, and checks MESSAGES.
 */
package qsbk.app.live.ovo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import qsbk.app.core.model.Ovo;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoGradeDialog;
import qsbk.app.live.ui.ovo.OvoLeaveMsgActivity;
import qsbk.app.live.ui.ovo.OvoReportDialog;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import stubserver.OvoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.ovo.OvoTestSupport.*;
import static qsbk.app.live.ovo.OvoUserCallTest.*;

/** After a call, grading and reporting the other side; leaving a message for an anchor. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    @Test
    public void gradeAndReportTheAnchorAfterTheCall() throws Exception {
        FragmentActivity home = (FragmentActivity) startApp();
        signIn(4701, "caller");
        // The caller's diamonds are set on the stub server before the call rings, since the call
        // is paid from this balance.
        OvoEndpoints.setDiamonds(4701, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long room = onAirWithShowVideo(3401, "Eve");
        // The anchor's side of the call is a socket joined to the room's channel under her uid
        // 3401.
        OvoCallPeer eve = new OvoCallPeer(room, 3401);
        OvoUserActivity call = ringFromTheVideoPage(home, eve, "Eve");
        // The peer sends status 3 and the caller's channel must then report being on call; the
        // later status 2 is followed by the grade dialog.
        eve.send(3);
        waitFor("the call to connect", () -> channel(call).isOnCall());
        eve.send(2);
        // The grade dialog stays open while the report dialogs come and go, so its views are
        // clicked again further down.
        Dialog grade = waitForDialog(OvoGradeDialog.class);

        grade.findViewById(R.id.tv_report).performClick();
        // The report dialog opened by the click is now the latest dialog Robolectric has recorded.
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof OvoReportDialog);
        report.findViewById(R.id.btn_report_1).performClick();
        waitForToast("举报成功");
        // Only one report is recorded after the first try, so the second attempt below is checked
        // by its toast alone.
        assertEquals(1, OvoEndpoints.REPORTS.size());
        // The same call again: the server refuses, and the screen says so instead of success.
        grade.findViewById(R.id.tv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report_2).performClick();
        waitForToast("已经举报过这次通话");

        // The fourth grade icon is what reaches the server as score "4", sent with to_id equal to
        // the anchor's uid 3401.
        grade.findViewById(R.id.iv_grade_4).performClick();
        grade.findViewById(R.id.tv_submit).performClick();
        waitFor("the grade to be sent", () -> !OvoEndpoints.GRADES.isEmpty());
        Map<String, String> sent = OvoEndpoints.GRADES.get(0);
        assertEquals("4", sent.get("score"));
        assertEquals("3401", sent.get("to_id"));
        // Submitting the grade finishes the call screen; the peer socket is closed only after
        // that.
        waitFor("the call screen to close", call::isFinishing);
        eve.close();
    }

    @Test
    public void leaveAMessageForAnAnchor() throws Exception {
        startApp();
        signIn(4702, "fan");
        OvoEndpoints.grantPrivilege(3402, "Fay");
        // The screen reads the Ovo from the "data" extra; only its author is set, as uid 3402, who
        // was given the privilege above.
        Ovo ovo = new Ovo();
        ovo.author = user(3402, "Fay", 2);
        ARouter.getInstance().build("/ovo/leavemsg").withSerializable("data", ovo).navigation(RuntimeEnvironment.getApplication());
        Activity screen = openNext();
        assertTrue(screen instanceof OvoLeaveMsgActivity);
        // The greeting is read from the dialog shown over the screen, and it is built from the
        // author's name.
        waitFor("the anchor's greeting", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Fay不在，给她留言吧？"));
        // No text is typed before send.
        ShadowDialog.getLatestDialog().findViewById(R.id.ovo_leave_msg_dialog_btn_send).performClick();
        waitFor("the message to be left", () -> !OvoEndpoints.MESSAGES.isEmpty());
        assertEquals("回来后给我打电话", OvoEndpoints.MESSAGES.get(0).get("message"));
        // Leaving the message also closes the screen.
        waitFor("the screen to close", screen::isFinishing);
    }
}
