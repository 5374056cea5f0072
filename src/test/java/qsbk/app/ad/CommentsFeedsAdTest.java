/*
 * Tests ads placed inside comment lists. The first test fills the circle-comment CommentsFeedsAd
 * under a config weighted to GDT and inserts an ad into five hot comments. It then renders the
 * header and the ad row through CircleCommentBaseListAdapter and checks that the show and the tap
 * reach StatSDK's log. The second test posts four liked comments on article p-1 over HTTP and
 * opens it in SlideActivity. It then waits for a Pangle render ad at adapter position 4 and for
 * its title to be drawn in the list.
 */
package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.ad.feedsad.ttad.ToutiaoRenderAdItemData;
import qsbk.app.adapter.QiushiCommentBaseAdapter;
import qsbk.app.model.qarticle.Article;
import qsbk.app.qarticle.ArtTestSupport;
import qsbk.app.qarticle.detail.slide.SlideActivity;
import qsbk.app.utils.HttpClient;
import stubserver.ArticleEndpoints;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import qsbk.app.IndexConfig;
import qsbk.app.R;
import qsbk.app.ad.feedsad.CommentsFeedsAd;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.adapter.CircleCommentBaseListAdapter;
import qsbk.app.model.qycircle.CircleComment;
import stubserver.StubServer;

/**
 * The circle comments' CommentsFeedsAd fills from GDT and puts an ad
 * after the third hot comment; the comment list shows it in its GDT row without counting it as a
 * comment, and the ad's show and tap are counted through the analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsFeedsAdTest {

    @Test
    public void adAfterTheThirdHotCommentShowsAndCounts() throws Exception {
        StubServer.start();
        // With toutiao_ad_ratio 0 and gdt_ad_ratio 3, the ad that gets inserted is expected to be
        // a GdtAdItemData, which the cast on the ad row relies on.
        IndexConfig.update(new JSONObject().put("QBFCommentAdConfig", new JSONObject()
                .put("gdt_ad_ratio", 3).put("toutiao_ad_ratio", 0)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentsFeedsAd feedsAd = CommentsFeedsAd.getCircleCommentAdInstance();
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] loaded = {false};
        IFeedsAdLoaded listener = () -> loaded[0] = true;
        // The listener is registered before init, so a load that completes during init still sets
        // the flag.
        feedsAd.registerListener(listener);
        feedsAd.init(host);
        assertTrue(AdTests.waitFor(() -> loaded[0], 30));

        ArrayList<Object> hot = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            hot.add(new CircleComment());
        }
        // Five hot comments get one ad after the third. In the adapter, position 0 is the header
        // and positions 1 to 3 are those comments, which puts the ad at position 4.
        feedsAd.insertCommentsAd(hot);
        CircleCommentBaseListAdapter adapter = new CircleCommentBaseListAdapter(new ArrayList<>(), host, (v, c, p) -> {
        });
        adapter.setHotList(new ArrayList<>(hot), true);

        FrameLayout list = new FrameLayout(host);
        host.setContentView(list);
        View header = adapter.getView(0, null, list);
        // The header still reads 5 even though the list now holds six items, because the ad is not
        // counted as a comment.
        assertEquals("热门评论 5", ((TextView) header.findViewById(R.id.title)).getText().toString());
        GdtAdItemData ad = (GdtAdItemData) adapter.getItem(4);
        View row = adapter.getView(4, null, list);
        // The row is added to the view set as the activity's content before the show event is
        // awaited.
        list.addView(row);
        assertEquals(ad.getTitle(), ((TextView) row.findViewById(R.id.userName)).getText().toString());
        // The test matches only the feed_ads_show_ prefix, so the rest of the event name is not
        // checked.
        assertTrue(AdTests.waitFor(() -> ShadowLog.getLogsForTag("StatSDK").toString().contains("event feed_ads_show_"), 5));

        row.findViewById(R.id.content).performClick();
        // The click event is checked without waiting, so the tap must log synchronously.
        assertTrue(ShadowLog.getLogsForTag("StatSDK").toString().contains("event feed_ads_click_"));
    }

    /**
     * An article's comments, by the index config that the start gets: a Pangle ad's row (its cell
     * found through the row's tag) shows the ad.
     */
    @Test
    public void pangleAdShowsInTheArticleComments() throws Exception {
        StubServer.start();
        Activity main = AppLauncher.home();
        // Four comments get likes of 10, 9, 8 and 7, so their order among the hot comments is
        // fixed.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> params = new HashMap<>();
            params.put("content", "热评" + i);
            String id = new JSONObject(HttpClient.getIntentce().post(String.format(Constants.COMMENT_CREATE, "p-1"), params)).getString("id");
            ArticleEndpoints.likeComment(id, 10 - i);
        }
        Article article = new Article();
        // The article is built locally with only an id and content, and the comments come from the
        // server for id p-1.
        article.id = "p-1";
        article.content = "有穿山甲广告的一条";
        SlideActivity.launch(main, Collections.singletonList(article), 0);
        Activity slide = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        ListView list = slide.findViewById(R.id.single_article_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so positions are read from
        // the wrapped adapter, where header views do not shift them.
        QiushiCommentBaseAdapter adapter = (QiushiCommentBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ArtTestSupport.waitUntil(() -> adapter.getCount() > 4 && adapter.getItem(4) instanceof ToutiaoRenderAdItemData);
        String title = ((ToutiaoRenderAdItemData) adapter.getItem(4)).getTitle();
        // The title must also appear among the list's rendered texts, which shows that the ad's
        // row was actually drawn and not merely added to the data.
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(list).contains(title));
    }
}
