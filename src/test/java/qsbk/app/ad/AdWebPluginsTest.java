/*
 * Drives the ad plugins of a web page the way its script would, by calling the JS bridge through
 * AdTests.exec on a SimpleWebActivity opened at PAGE. Before each test, setUp starts the stub
 * server, empties the rewards AdEndpoints has recorded and signs in user 4242. The reward tests
 * read the posted reward fields from AdEndpoints.REWARDS. The overlay test looks for a view tagged
 * with the ad type in the activity's content view. AdTests.waitFor pumps the main looper and real
 * time because loading ads and posting rewards finish asynchronously.
 */
package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.ad.reward.State;
import qsbk.app.ad.reward.TTRewardVideoHelper;
import qsbk.app.business.cafe.plugin.RewardVideoPlugin;
import stubserver.AdEndpoints;
import stubserver.StubServer;

/** The reward video and the feed ad overlay that a web page asks for. */
@RunWith(RobolectricTestRunner.class)
public class AdWebPluginsTest {
    private static final String PAGE = "https://www.community-host.example/mission/sign.html";

    /**
     * REWARDS outlives a single test, so it must be cleared here for the exact-size assertions to
     * hold.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AdEndpoints.clear();
        AdTests.signIn("4242");
    }

    @Test
    public void rewardVideoClosesWithTheRewardPostedAndThePageTold() throws Exception {
        Activity page = AdTests.openWebPage(PAGE);
        AdTests.exec(page, "rewardVideo", "openRewardVideo", "cb1", "{\"type\":\"sign_reward_video\"}");

        // The page learns of the close through a loaded URL that calls onNativeReq with
        // "rewardVideo" and "closed", so the shadow web view's last loaded URL is polled for up to
        // 10 s; String.valueOf turns a null URL into text before contains is called.
        assertTrue(AdTests.waitFor(() -> String.valueOf(shadowOf(AdTests.webView(page)).getLastLoadedUrl())
                .contains("onNativeReq(\"rewardVideo\",\"closed\""), 10));
        // Exactly one reward is expected, so a second post for the same close would fail here.
        assertEquals(1, AdEndpoints.REWARDS.size());
        Map<String, String> reward = AdEndpoints.REWARDS.values().iterator().next();
        assertEquals("4242", reward.get("user_id"));
        assertEquals("sign_reward_video", reward.get("unit_type"));
        assertEquals("150", reward.get("reward_amount"));
    }

    @Test
    public void pangleRewardVideoMadeBeforeSignInPostsTheRewardOfTheUserSignedInSince() throws Exception {
        // The helper is created and initialised while signed out, and user 4343 signs in only
        // afterwards, so the reward must carry the user signed in when it is posted.
        QsbkApp.getInstance().logout();
        TTRewardVideoHelper helper = new TTRewardVideoHelper();
        helper.init(RuntimeEnvironment.getApplication());
        AdTests.signIn("4343");
        Activity page = AdTests.openWebPage(PAGE);
        // Both callbacks are empty because the result is read only from REWARDS.
        helper.loadAndShowAD(page, "sign_reward_video", new RewardVideoPlugin.RewardVideoLoadAndShowListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(State state) {
            }
        });

        assertTrue(AdTests.waitFor(() -> AdEndpoints.REWARDS.size() == 1, 10));
        assertEquals("4343", AdEndpoints.REWARDS.values().iterator().next().get("user_id"));
    }

    @Test
    public void feedAdOverlayShowsOverThePageAndGoes() throws Exception {
        Activity page = AdTests.openWebPage(PAGE);
        ViewGroup content = page.findViewById(android.R.id.content);
        // The width of 300 given in the style shows up in the ad's text as 300x0, and the type
        // sign_banner becomes the overlay's tag.
        AdTests.exec(page, "qbwebFeedAd", "showFeedAdView", "cb1",
                "{\"type\":\"sign_banner\",\"style\":{\"top\":20,\"left\":0,\"width\":300}}");
        assertTrue(AdTests.waitFor(() -> AdTests.findByTag(content, "sign_banner") != null, 5));
        ViewGroup ad = (ViewGroup) AdTests.findByTag(content, "sign_banner");
        assertEquals("[Pangle ad 945575292 #1 300x0, ×]", AppLauncher.texts(ad).toString());
        assertNotNull(ad);

        // No wait follows because exec idles the main looper after the bridge call.
        AdTests.exec(page, "qbwebFeedAd", "removeFeedAdView", "cb2", "{\"type\":\"sign_banner\"}");
        assertNull(AdTests.findByTag(content, "sign_banner"));
    }
}
