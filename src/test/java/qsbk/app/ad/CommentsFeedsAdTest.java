package qsbk.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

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
import qsbk.app.common.widget.qiushi.QiushiCommentGDTAdCell;
import qsbk.app.model.qarticle.Comment;
import stubserver.StubServer;

/**
 * Job 4, the ad side, and job 7 for feed ads: the article comments' CommentsFeedsAd fills from GDT,
 * puts an ad after the third hot comment, its row shows it, and the show and the tap are counted
 * through the analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsFeedsAdTest {

    @Test
    public void adAfterTheThirdCommentShowsAndCounts() throws Exception {
        StubServer.start();
        IndexConfig.update(new JSONObject().put("QBCommentAdConfig", new JSONObject()
                .put("gdt_ad_ratio", 3).put("toutiao_ad_ratio", 0)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentsFeedsAd feedsAd = CommentsFeedsAd.getQiushiCommentAdInstance();
        boolean[] loaded = {false};
        IFeedsAdLoaded listener = () -> loaded[0] = true;
        feedsAd.registerListener(listener);
        feedsAd.init(host);
        assertTrue(AdTests.waitFor(() -> loaded[0], 30));

        ArrayList<Object> hot = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            hot.add(new Comment());
        }
        feedsAd.insertCommentsAd(hot);
        assertEquals(6, hot.size());
        GdtAdItemData ad = (GdtAdItemData) hot.get(3);

        FrameLayout list = new FrameLayout(host);
        host.setContentView(list);
        QiushiCommentGDTAdCell cell = new QiushiCommentGDTAdCell();
        cell.performCreate(3, list, ad);
        cell.performUpdate(3, list, ad);
        list.addView(cell.getCellView());
        assertTrue(AdTests.waitFor(() -> ShadowLog.getLogsForTag("StatSDK").toString().contains("event feed_ads_show_"), 5));
        assertEquals(ad.getTitle(), cell.mTitleView.getText().toString());

        cell.getCellView().findViewById(R.id.content).performClick();
        assertTrue(ShadowLog.getLogsForTag("StatSDK").toString().contains("event feed_ads_click_"));
    }
}
