package qsbk.app.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.pay.ui.auth.AuthAuditActivity;
import qsbk.app.pay.ui.auth.AuthNoticeActivity;
import stubserver.PayEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.pay.PayTestSupport.*;

/** The real-name check opens the screen that the server's codes name. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn();
    }

    private static Activity askForTheCheck() throws Exception {
        Activity withdraw = openRoute("/pay/withdraw");
        withdraw.findViewById(R.id.auth_help).performClick();
        return openNext();
    }

    @Test
    public void uncheckedUserGetsTheNotice() throws Exception {
        PayEndpoints.setVerify(String.valueOf(USER_ID), 0, 0);
        Activity notice = askForTheCheck();
        assertEquals(AuthNoticeActivity.class, notice.getClass());
        assertEquals("https://static.live-app.example/html/authen.html", notice.getIntent().getStringExtra("url"));
        assertTrue(texts(notice).contains("关于实名认证"));
    }

    @Test
    public void manualReviewGoesBeforeTheCode() throws Exception {
        // Code 5 alone would open the time-limit screen; a manual review under way (3) comes first.
        PayEndpoints.setVerify(String.valueOf(USER_ID), 5, 3);
        Activity audit = askForTheCheck();
        assertEquals(AuthAuditActivity.class, audit.getClass());
        assertTrue(texts(audit).contains("你的资料正在审核中。"));
        // The title bar keeps its own 48dp and the text starts under it, on screen.
        View bar = (View) audit.findViewById(R.id.tv_title).getParent();
        View text = ((ViewGroup) bar.getParent()).getChildAt(1);
        assertEquals(Math.round(48 * audit.getResources().getDisplayMetrics().density), bar.getHeight());
        assertTrue(text.getTop() == bar.getBottom() && text.getHeight() > 0);
    }
}
