/*
 * Drives the third-party splash through its launch path and checks which ad network's view it
 * shows and that it then hands off to MainActivity. Each splash test sets the ad_group preference
 * and an index config whose ratioConfig weighs GDT against TT. It then opens SplashAdOtherActivity
 * with to_main set, waits for text to appear, and reads the next started intent. The StatSDK log
 * tag carries the splash events that the Pangle test inspects, and the last test calls
 * TouTiaoSplashAd's callbacks directly.
 */
package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.group.SplashAdOtherActivity;
import qsbk.app.activity.group.TouTiaoSplashAd;
import qsbk.app.utils.SharePreferenceUtils;
import stubserver.StubServer;

/** The third-party splash, picked by ad_group and the index config's ratio; the splash stats. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdOtherTest {

    @Before
    public void setUp() throws Exception {
        // Every splash test reaches the stub server, so it is started before each one.
        StubServer.start();
        // Preset to 0 for each test; only the mediation test raises it to 1 for itself.
        SharePreferenceUtils.setSharePreferencesValue("ad_group", 0);
    }

    /** Opens the splash as the start does, and returns the texts it showed and where it went. */
    private static String showSplash(int gdt, int tt) throws Exception {
        // Each caller gives one weight 1 and the other 0, for example showSplash(0, 1), so the
        // expected network is the only one with a share.
        IndexConfig.update(new JSONObject().put("OpenAdConfig",
                new JSONObject().put("ratioConfig", new JSONObject().put("GDT", gdt).put("TT", tt))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdOtherActivity.class);
        intent.putExtra("to_main", true);
        Activity splash = AppLauncher.open(intent);
        // Text appears only once the ad view is in the window, so the texts are read after this
        // wait rather than right after opening.
        AdTests.waitFor(() -> AppLauncher.texts(splash.getWindow().getDecorView()).size() > 0, 2);
        String texts = AppLauncher.texts(splash.getWindow().getDecorView()).toString();
        // The splash must move on within five seconds; a null here fails at getComponent with an
        // exception instead of an assertion.
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_splash", false));
        return texts;
    }

    @Test
    public void pangleSplashShowsThenGoesToMainAndIsCounted() throws Exception {
        String texts = showSplash(0, 1);
        // GDT weighs 0 and TT 1, so the Pangle view's text comes first.
        assertTrue(texts, texts.startsWith("[Pangle ad YOUR_SPLASH_AD_CODE_ID #1"));
        String stats = ShadowLog.getLogsForTag("StatSDK").toString();
        assertTrue(stats, stats.contains("event splash_ads_loaded_") && stats.contains("event splash_ads_show_"));
        assertTrue(stats, stats.contains("[TouTiao]"));
    }

    @Test
    public void gdtSplashShowsThenGoesToMain() throws Exception {
        String texts = showSplash(1, 0);
        // The exact list is the GDT view's text plus one button label.
        assertEquals("[GDT splash YOUR_GDT_SPLASH_POS_ID, 跳过]", texts);
    }

    @Test
    public void mediationSplashWhenAdGroupIsOne() throws Exception {
        // With ad_group at 1 the mediation splash shows, even though GDT is weighted 1.
        SharePreferenceUtils.setSharePreferencesValue("ad_group", 1);
        String texts = showSplash(1, 0);
        assertTrue(texts, texts.startsWith("[GroMore splash YOUR_SPLASH_AD_UNIT_ID"));
    }

    @Test
    public void pangleErrorAndTimeoutGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger wentOn = new AtomicInteger();
        // The third argument is the continuation, and counting its calls shows how many times the
        // ad moved on.
        TouTiaoSplashAd ad = new TouTiaoSplashAd(activity, new FrameLayout(activity), wentOn::incrementAndGet);
        ad.onError(40001, "no fill");
        ad.onTimeout();
        // The error and the timeout each continue once: 1 + 1 = 2.
        assertEquals(2, wentOn.get());
    }
}
