/*
 * Before each test, starts the stub server, presets the privacy agreement and loads an index
 * config with just a wallet row. It then builds MainActivity and waits for the signed-out header
 * of the me tab. Each test taps one sign-in button and follows its path: QQ for a new account
 * through FillUserDataActivity, Weibo through WeiboLoginActivity's result, WeChat through
 * WXEntryActivity.onResp, and phone with a server-sent code. A last test taps QQ without the
 * agreement and expects the sign-in screen instead. The third-party accounts come from system
 * properties and MeEndpoints bindings.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.FillUserDataActivity;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.WeiboLoginActivity;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.wxapi.WXAuthHelper;
import qsbk.app.wxapi.WXEntryActivity;
import stubserver.MeEndpoints;

/** Sign-in from the me tab's signed-out header. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set in openMeTab before each test; the controller is kept so a test can pause and resume the
     * main screen.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void openMeTab() throws Exception {
        startServer();
        SharePreferenceUtils.setSharePreferencesValue(PrivacyAgreementActivity.AGREE_PRIVACY, "0");
        // A minimal index config, so the me tab builds with one known bottom row.
        IndexConfig.update(new JSONObject("{\"my_list_v2\":{\"bottom\":[{\"id\":\"wallet\"}]}}"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.goTab("tab_me");
        // The QQ button exists only once the signed-out header has been laid out.
        waitUntil(() -> main.findViewById(R.id.qqLayout) != null);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void qqNewAccountFillsItsNameThenIsSignedIn() throws Exception {
        // No binding exists for this QQ account, so the app treats it as new and asks for a user
        // name.
        System.setProperty("qsbk.qq.account", "qq-alice");
        click(R.id.qqLayout);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // intent that ended the wait.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(FillUserDataActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("qq", next[0].getStringExtra("type"));
        Activity fill = AppLauncher.open(next[0]);
        ((EditText) fill.findViewById(R.id.userName)).setText("阿丽");
        fill.findViewById(R.id.submit).performClick();
        waitUntil(() -> QsbkApp.isUserLogin());
        assertEquals("阿丽", QsbkApp.getLoginUserInfo().userName);
        // Pausing and resuming the main screen makes the me tab reload, so the new user name shows
        // in the header.
        controller.pause().resume();
        waitUntil(() -> shows(main, "阿丽"));
    }

    @Test
    public void weiboSignInKeepsTheSinaToken() throws Exception {
        // A null password makes this an account reachable only through its bound third-party id.
        String id = MeEndpoints.addUser("微博老王", null, null);
        MeEndpoints.bindThirdParty("wb", "laowang", id);
        System.setProperty("qsbk.weibo.account", "laowang");
        click(R.id.sinaLayout);
        // Weibo sign-in starts for a result; Robolectric does not deliver it, so receiveResult
        // below hands it back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WeiboLoginActivity.class.getName(), request.getComponent().getClassName());
        Activity weibo = AppLauncher.open(request);
        waitUntil(weibo::isFinishing);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(weibo).getResultIntent());
        waitUntil(() -> QsbkApp.isUserLogin());
        assertEquals(id, QsbkApp.getLoginUserInfo().userId);
        // The Weibo token is kept under a key that starts with the user id.
        assertNotNull(SharePreferenceUtils.getSharePreferencesValue(id + "_sina_access_token"));
    }

    @Test
    public void weChatReplyThroughWXEntryActivitySignsIn() throws Exception {
        String id = MeEndpoints.addUser("微信小李", null, null);
        MeEndpoints.bindThirdParty("wx", "wx-xiaoli", id);
        // The click starts the WeChat request, which sets the state that the response must echo.
        click(R.id.wxLayout);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "xiaoli";
        // WeChat hands back the state of the app's request
        resp.state = ReflectionHelpers.getField(WXAuthHelper.getInstance(main), "mState");
        // Opening WXEntryActivity and calling onResp stands in for the reply WeChat would deliver.
        WXEntryActivity entry = (WXEntryActivity) AppLauncher.open(new Intent(main, WXEntryActivity.class));
        entry.onResp(resp);
        waitUntil(() -> QsbkApp.isUserLogin());
        assertEquals(id, QsbkApp.getLoginUserInfo().userId);
    }

    @Test
    public void phoneCodeSignIn() throws Exception {
        click(R.id.phoneLayout);
        Intent next = shadowOf(main).getNextStartedActivity();
        ActionBarLoginActivity login = (ActionBarLoginActivity) AppLauncher.open(next);
        ((EditText) login.findViewById(R.id.userName)).setText("13900001111");
        login.findViewById(R.id.get_code).performClick();
        waitUntil(() -> MeEndpoints.lastCode("13900001111") != null);
        ((EditText) login.findViewById(R.id.passwd)).setText(MeEndpoints.lastCode("13900001111"));
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> QsbkApp.isUserLogin());
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutPrivacyConsentThirdPartySignInOpensTheSignInScreen() {
        // Removing the value undoes the agreement preset in openMeTab, so third-party sign-in is
        // not allowed.
        SharePreferenceUtils.remove(PrivacyAgreementActivity.AGREE_PRIVACY);
        click(R.id.qqLayout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionBarLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(QsbkApp.isUserLogin());
    }
}
