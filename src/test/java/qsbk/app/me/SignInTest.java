package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.FillUserDataActivity;
import qsbk.app.me.login.ActionBarLoginActivity;
import stubserver.MeEndpoints;

/** Sign-in by phone code, and the first sign-in of a new QQ account (error 114). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void phoneCodeSignIn() throws Exception {
        startServer();
        ActionBarLoginActivity.launch(QsbkApp.getInstance());
        ActionBarLoginActivity login = (ActionBarLoginActivity) AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        ((EditText) login.findViewById(R.id.userName)).setText("13900001111");
        login.findViewById(R.id.get_code).performClick();
        waitUntil(() -> MeEndpoints.lastCode("13900001111") != null);
        ((EditText) login.findViewById(R.id.passwd)).setText(MeEndpoints.lastCode("13900001111"));
        login.findViewById(R.id.login).performClick();
        waitUntil(QsbkApp::isUserLogin);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newQqAccountPicksItsNameAndIsSignedIn() throws Exception {
        startServer();
        Intent intent = new Intent(QsbkApp.getInstance(), FillUserDataActivity.class);
        intent.putExtra("type", "qq");
        intent.putExtra("token", "qq-token-1");
        intent.putExtra("expires_in", "7776000");
        intent.putExtra("openid", "qq-alice");
        Activity fill = AppLauncher.open(intent);
        ((EditText) fill.findViewById(R.id.userName)).setText("阿丽");
        fill.findViewById(R.id.submit).performClick();
        waitUntil(QsbkApp::isUserLogin);
        assertEquals("阿丽", QsbkApp.getLoginUserInfo().userName);
    }
}
