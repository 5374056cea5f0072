/*
 * Robolectric tests for core services against the stub server, which is started before each test.
 * One test feeds a GPS fix to LocationDelegate through a bare lifecycle and reads it back from
 * LocationCache, then asks ReviewUtils for the review state. Another signs in, updates noble info
 * and then noble status in a chain, and checks the banner jumps through both a web URL and a
 * deeplink. The last test shows banners in a BannerView, empties them and measures the view.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import qsbk.app.AppLauncher;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.map.LocationDelegate;
import qsbk.app.core.model.Banner;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.BannerUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.widget.BannerView;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/** The location cache, review mode, noble info and banner jumps. */
@RunWith(RobolectricTestRunner.class)
public class CoreFacilitiesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void locationIsCachedAndReviewStateComesFromTheServer() throws Exception {
        // With the permission granted and a last known GPS fix at 39.9, 116.4, the delegate can
        // read a location without a real provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AtomicReference<Location> located = new AtomicReference<>();
        // A registry with no owner and no main-thread checks; the delegate only starts working
        // once the lifecycle moves to CREATED below.
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(() -> null);
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        new LocationDelegate(lifecycle, true, loc -> {
            located.set(loc);
            return kotlin.Unit.INSTANCE;
        }, null);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        CoreTests.waitUntil(() -> located.get() != null);
        // The fix just delivered is read back from the cache, called with 60_000, and its
        // longitude must match within 0.001.
        assertEquals(116.4, LocationCache.getInstance().getLocation(60_000).longitude, 0.001);

        AtomicReference<Boolean> released = new AtomicReference<>();
        // A WebActivity is opened only to serve as the BaseActivity the review check needs.
        BaseActivity home = (BaseActivity) AppLauncher.open(new android.content.Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "https://h5.live-host.example/h5/index.html"));
        ReviewUtils.checkReviewStateIfNeed(home, released::set, true);
        CoreTests.waitUntil(() -> released.get() != null);
        // The stub answers that the app is not in review: the callback gets true and sInReview
        // stays false.
        assertTrue(released.get());
        assertFalse(ReviewUtils.sInReview);
    }

    @Test
    public void nobleInfoAndBannerJumps() throws Exception {
        // 7 * 24 * 3600 is 604800, a week in seconds.
        CoreTests.signIn(81, 7 * 24 * 3600);
        CoreEndpoints.grantNoble(81, 2, 30);
        AtomicReference<Object> done = new AtomicReference<>();
        // Status is fetched only inside the info call's success, so the two run in order and done
        // is set after both.
        NobleUtil.instance().updateNobleInfo(new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(qsbk.app.core.net.response.BaseResponse response) {
                NobleUtil.instance().updateNobleStatus(new qsbk.app.core.net.Callback() {
                    @Override
                    public void onSuccess(qsbk.app.core.net.response.BaseResponse r) {
                        done.set(r);
                    }
                });
            }
        });
        CoreTests.waitUntil(() -> done.get() != null);
        // Level 2, granted just above, must be named 子爵 and copied into the signed-in user's
        // nobelLevel.
        assertEquals("子爵", NobleUtil.instance().getNobleName(2));
        assertEquals(2, AppUtils.getInstance().getUserInfoProvider().getUser().nobelLevel);
        assertNotNull(NobleUtil.instance().getNobleStatus(2));

        Activity activity = AppLauncher.home();
        Banner banner = new Banner();
        // A web banner with only a redirect URL opens an activity carrying that URL as its url
        // extra.
        banner.redirectType = "web";
        banner.redirectUrl = "https://h5.live-host.example/h5/index.html";
        BannerUtils.handleBannerClickJump(activity, banner);
        assertEquals(banner.redirectUrl, CoreTests.nextStarted().getStringExtra("url"));
        // Once a deeplink is set, which holds the same URL encoded as a query value, the jump must
        // land in WebActivity.
        banner.deeplink = "mqsbk://app/web/common?url=" + android.net.Uri.encode(banner.redirectUrl);
        BannerUtils.handleBannerClickJump(activity, banner);
        assertEquals(WebActivity.class.getName(), CoreTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannersEmptiedAfterShowingLeaveThePagerWorking() throws Exception {
        // A plain activity hosts the view so it is attached to a window before banners arrive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView view = new BannerView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        List<Banner> banners = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Banner banner = new Banner();
            banner.url = "https://static.live-host.example/banner" + i + ".png";
            // A ratio of 0.4 fits the later measure: 1080 × 0.4 = 432.
            banner.ratio = 0.4;
            banners.add(banner);
        }
        view.handleBanner(banners);
        // Idling runs the work the first handleBanner posted before the empty list replaces it.
        ShadowLooper.idleMainLooper();

        // The next answer has no banners; the pager's next layout pass must not throw.
        view.handleBanner(Collections.emptyList());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY));
        // After the empty answer the indicator must hold no dots.
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.dot_view)).getChildCount());
    }
}
