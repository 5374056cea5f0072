package qsbk.app.activity.immersion;

import static org.junit.Assert.assertEquals;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.R;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.video.immersion2.VideoImmersionCell2;
import qsbk.app.model.qarticle.Article;
import stubserver.ArticleEndpoints;
import stubserver.StubServer;

/**
 * Job 11: launch(ctx, position) opens the immersive feed of VIDEO_IMMERSION_LIST at that item
 * (its position extra was never read, and a launch without an article closed at once), plays it,
 * and at the end of the video moves on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoImmersionFeedTest {

    @Test
    public void opensAtTheLaunchedPositionPlaysAndMovesOn() throws Exception {
        StubServer.start();
        IndexConfig.update(new JSONObject());
        ArticleEndpoints.resetArticles();
        for (int i = 1; i <= 4; i++) {
            ArticleEndpoints.addArticle("510" + i, "视频" + i, "甲", false, null, i);
            ArticleEndpoints.setVideo("510" + i, "https://video.video-host.example/510" + i + ".mp4", 0.5625, 8000);
        }
        VideoImmersionActivity2.launch(AppLauncher.home(), 2L);
        VideoImmersionActivity2 feed = (VideoImmersionActivity2) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(10)));
        RecyclerView list = feed.findViewById(R.id.listview);

        // newest first: 5104, 5103, 5102, 5101; position 2 is 5102, and it plays
        waitUntil(() -> "5102".equals(currentArticleId(list)));
        VideoImmersionCell2 cell = currentCell(list);
        waitUntil(() -> cell.playerView.getQBPlayer() != null);
        assertEquals("https://video.video-host.example/5102.mp4", cell.playerView.getVideo());

        // the video ends: the feed moves on to the next one and plays it
        feed.onNext();
        waitUntil(() -> "5101".equals(currentArticleId(list)));
        waitUntil(() -> currentCell(list).playerView.getQBPlayer() != null);
    }

    private static VideoImmersionCell2 currentCell(RecyclerView list) {
        int position = ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : (VideoImmersionCell2) ((BaseRecyclerCell.CellViewHoler<?, ?>) holder).cell;
    }

    private static String currentArticleId(RecyclerView list) {
        VideoImmersionCell2 cell = currentCell(list);
        return cell == null ? null : ((Article) cell.getItem()).id;
    }
}
