/*
 * Drives the me tab of MainActivity through AppLauncher.start, with a signed-in user and the
 * privacy agreement value preset, and reads the shown texts with shows. The first test seeds one
 * profile visit from another account, then checks the header, the counters and the config rows. It
 * also checks that header taps start the fans list, the settings and the user's own home, then
 * turns teen mode on and waits for the rows to change. The second test finds the row tagged wallet
 * and follows it through RedirectActivity to WalletActivity. teenModeOff runs after each test.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.me.MeTestHelper.shows;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;
import static qsbk.app.me.MeTestHelper.waitUntil;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.me.settings.ActionBarUserSettingNavi;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.me.userhome.contact.MyFansActivity;
import qsbk.app.me.wallet.WalletActivity;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.SharePreferenceUtils;
import stubserver.MeEndpoints;

/** The me tab of MainActivity, for a signed-in user, with the rows of the index config that the start gets. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @After
    public void teenModeOff() {
        // Turns teen mode back off so the next test starts without it.
        AdolescentModeManager.saveAdolescentMode(false);
        // the change reaches the me tab through the main looper
        ShadowLooper.idleMainLooper();
    }

    /**
     * A 1000 dp tall screen gives the me tab room to lay out its lower rows, so their texts can be
     * found in the view tree.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void showsUserCountersRowsAndVisitors() throws Exception {
        startServer();
        String me = MeEndpoints.addUser("小明", "pw", null);
        String fan = MeEndpoints.addUser("粉丝甲", "pw", null);
        MeEndpoints.follow(fan, me);
        // Fetching the profile while signed in as the fan counts as one visit, which is where the
        // visitor total of 1 comes from.
        signIn("粉丝甲", "pw");
        HttpClient.getIntentce().get(String.format(Constants.URL_USER_INFO, me));
        signIn("小明", "pw");
        // With the agreement value present, the start goes past the agreement screen to
        // MainActivity.
        SharePreferenceUtils.setSharePreferencesValue(PrivacyAgreementActivity.AGREE_PRIVACY, "0");

        List<Activity> path = AppLauncher.start();
        // start returns the activities opened in order; the main screen is the last one.
        MainActivity main = (MainActivity) path.get(path.size() - 1);
        main.goTab("tab_me");
        // The visitor text is matched with its two spaces, as the tab renders it.
        waitUntil(() -> shows(main, "小明") && shows(main, "总访客  1") && shows(main, "糗百钱袋"));
        assertTrue(shows(main, "小黑屋") && shows(main, "青少年模式") && shows(main, "任务"));

        main.findViewById(R.id.profile_fans_container).performClick();
        assertEquals(MyFansActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.my_profile_setting).performClick();
        assertEquals(ActionBarUserSettingNavi.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((android.view.View) main.findViewById(R.id.login).getParent()).performClick();
        Intent own = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(me, own.getStringExtra("userId"));

        // in teen mode, the rows that teen mode supports
        AdolescentModeManager.saveAdolescentMode(true);
        // The mode change arrives through the looper, so this waits until a teen-mode row shows
        // and a regular row is gone.
        waitUntil(() -> shows(main, "意见反馈") && !shows(main, "小黑屋"));
        assertTrue(shows(main, "小明") && shows(main, "青少年模式"));
    }

    @Test
    public void walletRowOpensTheWalletThroughTheRedirect() throws Exception {
        startServer();
        MeEndpoints.addUser("小红", "pw", null);
        signIn("小红", "pw");
        SharePreferenceUtils.setSharePreferencesValue(PrivacyAgreementActivity.AGREE_PRIVACY, "0");
        List<Activity> path = AppLauncher.start();
        MainActivity main = (MainActivity) path.get(path.size() - 1);
        main.goTab("tab_me");
        waitUntil(() -> shows(main, "糗百钱袋"));
        findTagged(main.getWindow().getDecorView(), "wallet").performClick();
        Intent redirect = AppLauncher.nextStarted(java.time.Duration.ofSeconds(2));
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        // Opening the redirect activity is what starts the wallet screen; its intent is taken
        // next.
        AppLauncher.open(redirect);
        assertEquals(WalletActivity.class.getName(), AppLauncher.nextStarted(java.time.Duration.ofSeconds(2)).getComponent().getClassName());
    }

    /**
     * Depth-first search in child order that compares the value stored under the key R.id.tag; it
     * returns the first match, or null if no view carries the tag.
     */
    static android.view.View findTagged(android.view.View view, String tag) {
        if (tag.equals(view.getTag(R.id.tag))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = findTagged(((android.view.ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
