package qsbk.app.activity.immersion;

import static org.junit.Assert.assertTrue;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.R;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.ad.feedsad.AdProvider;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.ad.feedsad.immersionapi.ImmersionApiAdItem;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdItemData;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.video.immersion2.AdImageImmersionCell2;
import stubserver.AdEndpoints;
import stubserver.ArticleEndpoints;
import stubserver.StubServer;

/**
 * As the immersive feed pages in its videos, ImmersionFeedsAd puts the own API ad
 * (AD_IMMERSION_VIDEO), GDT's and Pangle's ads into its list; the API ad's cell shows it and
 * reports the show to the ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImmersionFeedAdsTest {

    @Test
    public void theThreeProvidersAdsGoIntoTheFeed() throws Exception {
        StubServer.start();
        AdEndpoints.clear();
        IndexConfig.update(new JSONObject().put("QBVideoImmersionAdConfig", new JSONObject()
                .put("qbfAdPosition", new JSONArray().put(2).put(3))
                .put("feedAdRatio", new JSONObject().put("MobVistaAd", 1).put("GDTFeed", 1).put("TTFeedAd", 1))));
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", "api-7");
        ad.put("ad_titile", "Own feed ad");
        ad.put("type", "image");
        ad.put("valid_time", 300);
        AdEndpoints.publish("immersion", ad);
        ArticleEndpoints.resetArticles();
        for (int i = 10; i < 35; i++) {
            ArticleEndpoints.addArticle("52" + i, "视频" + i, "乙", false, null, 0);
            ArticleEndpoints.setVideo("52" + i, "https://video.video-host.example/52" + i + ".mp4", 0.5625, 8000);
        }
        VideoImmersionActivity2.launch(AppLauncher.home(), 0L);
        VideoImmersionActivity2 feed = (VideoImmersionActivity2) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(10)));
        RecyclerView list = feed.findViewById(R.id.listview);
        List<AdProvider> providers = ReflectionHelpers.getField(ReflectionHelpers.getField(feed, "mImmersionFeedsAd"), "mProviders");
        // each provider holds an ad, or has already handed one to the first page (all ratios are 1)
        waitUntil(() -> list.getAdapter().getItemCount() >= 10
                && providers.stream().allMatch(p -> p.getAdCount() > 0 || p.getPopCountDividRatio() > 1f));

        // the next pages, as a pull up at the end asks for them
        for (int count = list.getAdapter().getItemCount(); count < 25; count = list.getAdapter().getItemCount()) {
            int before = count;
            feed.onLoadMore();
            waitUntil(() -> list.getAdapter().getItemCount() > before);
        }
        List<Object> items = ReflectionHelpers.getField(feed, "articles");
        assertTrue(items.stream().anyMatch(i -> i instanceof GdtAdItemData));
        assertTrue(items.stream().anyMatch(i -> i instanceof ToutiaoAdItemData));
        int apiAd = new ArrayList<>(items).indexOf(items.stream().filter(i -> i instanceof ImmersionApiAdItem).findFirst().get());

        // the API ad's own cell shows it when the feed comes to it
        list.scrollToPosition(apiAd);
        waitUntil(() -> list.findViewHolderForAdapterPosition(apiAd) != null);
        assertTrue(((BaseRecyclerCell.CellViewHoler<?, ?>) list.findViewHolderForAdapterPosition(apiAd)).cell instanceof AdImageImmersionCell2);
        waitUntil(() -> AdEndpoints.TRACKED.contains("show:api-7"));
    }
}
