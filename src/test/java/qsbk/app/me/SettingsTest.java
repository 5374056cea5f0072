/*
 * Opens settings screens directly with AppLauncher.open against the stub server. The first test
 * checks that saving a domain in the test-domain screen replaces Constants.CONTENT_DOMAINS,
 * rebuilds derived URLs such as WALLET_BALANCE, and stores the domain in DomainCfgStorage under
 * "content". The second checks that the ad recommendation switch starts on and its change is kept
 * in SettingPref, and that black list management sends a signed-out user to sign-in. The last two
 * cover rebinding a phone with the code sent to the old number, and ReAuthActivity signing the
 * user out.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.storage.DomainCfgStorage;
import qsbk.app.common.widget.NotificationSettingItem;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.settings.ActionBarUserSettingNavi;
import qsbk.app.me.settings.SettingPref;
import qsbk.app.me.settings.about.SwitchTestDomainActivity;
import qsbk.app.me.settings.account.ReAuthActivity;
import qsbk.app.me.settings.account.ReBindPhoneActivity;
import qsbk.app.me.settings.privacy.PrivacyActivity;
import stubserver.MeEndpoints;

/** The settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void testDomainIsSavedAndTakesEffect() throws Exception {
        startServer();
        Activity settings = AppLauncher.open(new Intent(QsbkApp.getInstance(), ActionBarUserSettingNavi.class));
        settings.findViewById(R.id.setting_test_domain).performClick();
        // The settings row only starts the screen; nextStarted takes its intent, allowing up to
        // one second.
        Activity screen = AppLauncher.open(AppLauncher.nextStarted(java.time.Duration.ofSeconds(1)));
        assertTrue(screen instanceof SwitchTestDomainActivity);
        ((EditText) screen.findViewById(R.id.content)).setText("https://api.test-host.example");
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("https://api.test-host.example", Constants.CONTENT_DOMAINS);
        // Derived URLs must be rebuilt from the new domain, not just the base constant.
        assertTrue(Constants.WALLET_BALANCE.startsWith("https://api.test-host.example/"));
        assertEquals("https://api.test-host.example", DomainCfgStorage.getInstance().get("content", null));
    }

    @Test
    public void privacySwitchesAreKept() throws Exception {
        startServer();
        Activity privacy = AppLauncher.open(new Intent(QsbkApp.getInstance(), PrivacyActivity.class));
        NotificationSettingItem ads = privacy.findViewById(R.id.ad_recommend);
        // The switch is on by default, so one click turns it off.
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(SettingPref.isIndividuateAdSuggestOpen(privacy));
        privacy.findViewById(R.id.black_list_manage).performClick();
        // Nobody is signed in here, so black list management first opens the sign-in screen.
        assertEquals(ActionBarLoginActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rebindPhoneChecksTheOldPhonesCode() throws Exception {
        startServer();
        // The third argument gives the user a bound phone, which is the old phone whose code is
        // checked.
        MeEndpoints.addUser("换号的人", "pw", "13711112222");
        signIn("换号的人", "pw");
        ReBindPhoneActivity screen = (ReBindPhoneActivity) AppLauncher.open(new Intent(QsbkApp.getInstance(), ReBindPhoneActivity.class));
        screen.findViewById(R.id.get_code).performClick();
        // The server keeps the last code sent to each number; waiting for it shows the code
        // request went through.
        waitUntil(() -> MeEndpoints.lastCode("13711112222") != null);
        ((EditText) screen.findViewById(R.id.verify_code)).setText(MeEndpoints.lastCode("13711112222"));
        screen.findViewById(R.id.submit).performClick();
        // Submitting is asynchronous, and the screen finishes only after the server accepts the
        // code.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("secret").length() > 0);
    }

    @Test
    public void reAuthSignsOut() throws Exception {
        startServer();
        MeEndpoints.addUser("被挤下线", "pw", null);
        signIn("被挤下线", "pw");
        // Sign-out happens while the screen is created, so the check comes right after open.
        AppLauncher.open(ReAuthActivity.getIntent(QsbkApp.getInstance(), "在别处登录了"));
        assertFalse(QsbkApp.isUserLogin());
    }
}
