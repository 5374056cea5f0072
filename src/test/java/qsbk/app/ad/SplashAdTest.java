/*
 * Checks the app's own splash ad across two launches. setUp publishes one web-type ad on the stub
 * server and runs a first SplashActivity start with nothing cached. It waits until the picture
 * file is written and SplashAdManager holds a group, then drops every intent that start opened.
 * secondStart launches SplashActivity again, expects it to route to SplashAdActivity and opens
 * that screen. The tests then check the delay before MainActivity, the tap-through to the ad's
 * page, the medal report and the StatSDK events.
 */
package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.activity.group.SplashActivity;
import qsbk.app.activity.group.SplashAdActivity;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.SplashAdManager;
import stubserver.AdEndpoints;
import stubserver.StubServer;

/** The own splash, cached at one start and shown at the next, after the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The ad's web_link; the tap test expects SimpleWebActivity to receive exactly this URL.
     */
    private static final String LINK = "https://www.community-host.example/act/7";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Clears what earlier tests published or reported, so the MEDAL_REPORTS check sees only
        // this test's report.
        AdEndpoints.clear();
        SharePreferenceUtils.setSharePreferencesValue("_agree_privacy", "0");
        // Epoch seconds. start_time a minute back and end_time an hour ahead put now inside the
        // ad's window; for example, now = 1000 gives 940 to 4600.
        int now = (int) (System.currentTimeMillis() / 1000);
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", 7);
        ad.put("type", "web");
        ad.put("pic_url", AdEndpoints.picture(72, 128));
        // The 3-second delay is what the first test times: nothing starts in the first 2000 ms,
        // then MainActivity starts within the next 3 s.
        ad.put("delay", 3);
        ad.put("web_link", LINK);
        ad.put("start_time", now - 60);
        ad.put("end_time", now + 3600);
        AdEndpoints.publish("splash", ad);
        // The first start has nothing cached: it loads the own ads for the next one.
        AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The cache file is named "I" followed by the picture URL's String hashCode, so the test
        // builds the same name to tell when the download has finished.
        File picture = new File(SplashAdManager.getDataDir(), "I" + AdEndpoints.picture(72, 128).hashCode());
        // Both the picture bytes and the loaded group must be present, or the second start would
        // have no cached ad to show.
        assertTrue(AdTests.waitFor(() -> picture.length() > 0 && SplashAdManager.instance().getGroup() != null, 10));
        // Each poll waits up to 300 ms, and draining stops at the first empty poll, so later
        // nextStarted calls see only the second start's intents.
        while (AppLauncher.nextStarted(Duration.ofMillis(300)) != null) {
            // drops what the first start opened
        }
    }

    private static Activity secondStart() throws Exception {
        AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(1));
        // The second start must route to SplashAdActivity within a second; that intent is then
        // opened itself.
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        return AppLauncher.open(next);
    }

    @Test
    public void cachedSplashShowsForItsDelayThenMain() throws Exception {
        Activity splash = secondStart();
        // The ad is a picture, so the only text in the window is the one button label.
        assertEquals("[跳过]", AppLauncher.texts(splash.getWindow().getDecorView()).toString());
        assertEquals(null, AppLauncher.nextStarted(Duration.ofMillis(2000)));
        Intent main = AppLauncher.nextStarted(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_splash", false));
        assertTrue(ShadowLog.getLogsForTag("StatSDK").toString().contains("event splash_ads_show_"));
    }

    @Test
    public void tapOpensTheItemsPageAndCountsForTheMedal() throws Exception {
        AdTests.signIn("77");
        Activity splash = secondStart();
        // A click on the root view counts as a tap on the ad.
        splash.findViewById(R.id.root).performClick();
        // The page is started last, so it comes first.
        Intent page = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), AppLauncher.nextStarted(Duration.ofSeconds(1)).getComponent().getClassName());
        assertEquals(LINK, page.getStringExtra(SimpleWebActivity.EXTRA_URL));
        // The medal report is sent asynchronously, so it is polled for up to the bound of 5.
        assertTrue(AdTests.waitFor(() -> AdEndpoints.MEDAL_REPORTS.contains("qiubai:kaiping"), 5));
        assertTrue(ShadowLog.getLogsForTag("StatSDK").toString().contains("event splash_ads_click_"));
    }
}
