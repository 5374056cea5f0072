package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.ad.feedsad.AdProvider;
import qsbk.app.ad.feedsad.ImmersionFeedsAd;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.ad.feedsad.immersionapi.ImmersionApiAdItem;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdItemData;
import qsbk.app.common.widget.video.immersion2.AdImageImmersionCell2;
import qsbk.app.model.qarticle.Article;
import stubserver.AdEndpoints;
import stubserver.StubServer;

/**
 * The ad side: ImmersionFeedsAd, as the immersive list's screen drives it, fills its
 * providers from the API ad server, GDT and Pangle, and puts their ads at the configured places;
 * the own ad's cell of the immersive list shows it and reports its show and tap to the ad server.
 * The places and ratios are those of the index config that the app gets at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionFeedsAdTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AdEndpoints.clear();
        // the places and ratios of the index config that the start gets
        AppLauncher.home();
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", "api-1");
        ad.put("ad_name", "remix");
        ad.put("ad_titile", "Own video ad");
        ad.put("type", "image");
        ad.put("valid_time", 300);
        AdEndpoints.publish("immersion", ad);
    }

    @Test
    public void adsOfTheThreeProvidersGoIntoTheList() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImmersionFeedsAd feedsAd = ImmersionFeedsAd.newInstance();
        feedsAd.init(host);
        java.util.List<AdProvider> providers = ReflectionHelpers.getField(feedsAd, "mProviders");
        assertTrue(AdTests.waitFor(() -> providers.stream().allMatch(p -> p.getAdCount() > 0), 30));

        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new Article());
        }
        // The first page gets one ad at the first place.
        feedsAd.insertQiushiImmersionAd(0, list);
        assertEquals(11, list.size());
        ImmersionApiAdItem apiAd = (ImmersionApiAdItem) list.get(2);
        assertEquals("Own video ad", apiAd.getTitle());
        // Its cell in the immersive list shows it; a tap on its button opens it.
        android.widget.FrameLayout listView = new android.widget.FrameLayout(host);
        host.setContentView(listView);
        AdImageImmersionCell2 cell = new AdImageImmersionCell2(null);
        cell.performCreate(2, listView, apiAd);
        cell.performUpdate(2, listView, apiAd);
        listView.addView(cell.getCellView());
        cell.onShowOnScreen(cell.getCellView());
        assertEquals("Own video ad", cell.userName.getText().toString());
        assertTrue(AdTests.waitFor(() -> AdEndpoints.TRACKED.contains("show:api-1"), 5));
        cell.getCellView().findViewById(qsbk.app.R.id.bottom_btn).performClick();
        assertTrue(AdTests.waitFor(() -> AdEndpoints.TRACKED.contains("click:api-1"), 5));

        // The next page gets one every third place from where it starts.
        feedsAd.insertQiushiImmersionAd(5, list);
        assertTrue(list.get(5) instanceof GdtAdItemData);
        assertTrue(list.get(8) instanceof ToutiaoAdItemData);
        assertTrue(list.get(11) instanceof AdItemData);
        assertEquals("GDT ad YOUR_GDT_POS_ID #1", ((GdtAdItemData) list.get(5)).getTitle());
    }

    /** A reused ad cell that last showed an empty slot shows the next ad again. */
    @Test
    public void aReusedCellShowsTheAdAfterAnEmptySlot() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImmersionFeedsAd feedsAd = ImmersionFeedsAd.newInstance();
        feedsAd.init(host);
        java.util.List<AdProvider> providers = ReflectionHelpers.getField(feedsAd, "mProviders");
        assertTrue(AdTests.waitFor(() -> providers.stream().allMatch(p -> p.getAdCount() > 0), 30));
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new Article());
        }
        feedsAd.insertQiushiImmersionAd(0, list);
        ImmersionApiAdItem apiAd = (ImmersionApiAdItem) list.get(2);

        android.widget.FrameLayout listView = new android.widget.FrameLayout(host);
        host.setContentView(listView);
        AdImageImmersionCell2 cell = new AdImageImmersionCell2(null);
        cell.performCreate(2, listView, null);
        cell.performUpdate(2, listView, null);
        listView.addView(cell.getCellView());
        assertEquals(android.view.View.GONE, cell.getCellView().getVisibility());
        cell.performUpdate(2, listView, apiAd);
        assertEquals(android.view.View.VISIBLE, cell.getCellView().getVisibility());
        assertEquals("Own video ad", cell.userName.getText().toString());
    }
}
