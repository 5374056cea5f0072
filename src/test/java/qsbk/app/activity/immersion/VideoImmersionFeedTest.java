package qsbk.app.activity.immersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.qarticle.ArtTestSupport.texts;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.qiushibaike.statsdk.StatSDK;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentTest;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.stat.VideoRecommendStatService;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.video.immersion2.VideoImmersionCell2;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.model.qarticle.Article;
import qsbk.app.qycircle.CircleTests;
import qsbk.app.utils.HttpClient;
import stubserver.ArticleEndpoints;
import stubserver.BaseEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/**
 * launch(ctx, position) opens the immersive feed of VIDEO_IMMERSION_LIST at that item
 * (its position extra was never read, and a launch without an article closed at once), plays it,
 * and at the end of the video moves on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoImmersionFeedTest {

    /** The sign-in stays in the app's static state: the next test class must start signed out. */
    @After
    public void signOut() {
        if (QsbkApp.isUserLogin()) {
            QsbkApp.getInstance().logout();
        }
        AdolescentModeManager.saveAdolescentMode(false);
    }

    /**
     * A tap on a video in the teen list opens the feed at it; its 写评论 opens the comment input,
     * whose emoji panel puts an emoji in (and its delete key takes one out), the comment reaches the
     * stand-in and the cell counts it; a second comment follows from the same input.
     */
    @Test
    public void aListVideoOpensTheFeedWhoseInputSendsACommentWithAnEmoji() throws Exception {
        addVideos("550", 1);
        ArticleEndpoints.addArticle("5502", "青少年的视频", "乙", true, null, 0);
        ArticleEndpoints.setVideo("5502", "https://video.video-host.example/5502.mp4", 0.5625, 8000);
        AdolescentModeManager.saveAdolescentMode(true);
        // by day, as teen mode locks in the night hours
        AdolescentTest.nightNow(false);
        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        View teenList = path.get(path.size() - 1).findViewById(R.id.main_content);
        waitUntil(() -> texts(teenList).contains("青少年的视频"));
        CircleTests.signIn("沉浸评论者");

        teenList.findViewById(R.id.player).performClick();
        VideoImmersionActivity2 feed = (VideoImmersionActivity2) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(10)));
        RecyclerView list = feed.findViewById(R.id.listview);
        waitUntil(() -> "5502".equals(currentArticleId(list)));
        TextView count = currentCell(list).getCellView().findViewById(R.id.comment_count);
        assertEquals("0", count.getText().toString());
        currentCell(list).getCellView().findViewById(R.id.comment_input).performClick();
        waitUntil(() -> feed.findViewById(R.id.input_layout).getVisibility() == View.VISIBLE);

        feed.findViewById(R.id.sendEmotion).performClick();
        ViewPager emojis = feed.findViewById(R.id.emotion_viewpager);
        waitUntil(() -> emojis.getChildCount() > 0);
        GridView grid = (GridView) emojis.getChildAt(0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // the panel's last key deletes the emoji before the cursor
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        ((EditText) feed.findViewById(R.id.addCmtEditText)).append("好看");
        feed.findViewById(R.id.comment_send_id).performClick();
        waitUntil(() -> BaseEndpoints.comments("5502").size() == 1);
        assertEquals("[微笑]好看", BaseEndpoints.comments("5502").get(0).get("content"));
        waitUntil(() -> "1".equals(count.getText().toString()));

        // a second comment from the same input: 发送 is enabled again once the first has gone
        currentCell(list).getCellView().findViewById(R.id.comment_input).performClick();
        ((EditText) feed.findViewById(R.id.addCmtEditText)).append("再看一遍");
        waitUntil(() -> feed.findViewById(R.id.comment_send_id).isEnabled());
        feed.findViewById(R.id.comment_send_id).performClick();
        waitUntil(() -> BaseEndpoints.comments("5502").size() == 2 && "2".equals(count.getText().toString()));
        assertEquals("再看一遍", BaseEndpoints.comments("5502").get(0).get("content"));
    }

    @Test
    public void opensAtTheLaunchedPositionPlaysAndMovesOn() throws Exception {
        addVideos("510", 4);
        VideoImmersionActivity2 feed = openFeed(2);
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

    /** Three videos watched to their ends: the stat SDK's stand-in gets the watch time of the first. */
    @Test
    public void watchedVideosReportTheirWatchTimes() throws Exception {
        addVideos("540", 4);
        VideoImmersionActivity2 feed = openFeed(1);
        RecyclerView list = feed.findViewById(R.id.listview);
        for (String id : List.of("5403", "5402", "5401")) {
            waitUntil(() -> id.equals(currentArticleId(list)) && currentCell(list).playerView.getQBPlayer() != null);
            // the player plays it for 3 s to its end, and the feed moves on
            IQBPlayer player = currentCell(list).playerView.getQBPlayer();
            player.changeStateTo(IQBPlayer.STATE_PLAYING);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            player.changeStateTo(IQBPlayer.STATE_COMPLETED);
        }
        // the reports that the app started, run as Android runs its services
        for (Intent report; (report = shadowOf(feed.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(VideoRecommendStatService.class, report).create().handleIntent();
        }
        List<String> reports = new ArrayList<>();
        for (String[] event : StatSDK.events("watch_video")) {
            reports.add(event[1]);
        }
        // video 5403: 8 s long, 3 s watched
        String first = reports.stream().filter(r -> r.contains(",5403, 8.0,")).findFirst().orElse(null);
        assertNotNull(reports.toString(), first);
        double watched = Double.parseDouble(first.split(",")[3]);
        assertTrue(first, watched >= 3.0 && watched < 4.0);
    }

    /**
     * The signed-in author deletes an own video through the share dialog's 删除 option: the
     * stand-in no longer holds it and the feed goes on with the next one.
     */
    @Test
    public void deletesAnOwnVideoFromTheShareOptions() throws Exception {
        addVideos("520", 2);
        String me = CircleTests.signIn("沉浸作者");
        ArticleEndpoints.setAuthor("5202", me, "沉浸作者");
        VideoImmersionActivity2 feed = openFeed(0);
        RecyclerView list = feed.findViewById(R.id.listview);
        waitUntil(() -> "5202".equals(currentArticleId(list)));

        // the share button opens the options; the author's own post offers 删除, which answers 11
        choose(feed, (Article) currentCell(list).getItem(), "删除", ShareUtils.SHARE_DELETE);

        waitUntil(() -> !ArticleEndpoints.holds("5202"));
        waitUntil(() -> "5201".equals(currentArticleId(list)));
    }

    /**
     * An admin author anonymises the own video (changed in place, the stand-in serves it without
     * its user), then forbids it: the feed drops it and the stand-in serves it no more.
     */
    @Test
    public void anonymisesThenForbidsThroughTheShareOptions() throws Exception {
        StubServer.start();
        IndexConfig.update(new JSONObject());
        ArticleEndpoints.resetArticles();
        String me = MeEndpoints.addUser("沉浸管理员", "pw", null);
        MeEndpoints.setAdmin(me, true);
        CircleTests.signIn("沉浸管理员");
        for (int i = 1; i <= 2; i++) {
            ArticleEndpoints.addArticle("530" + i, "视频" + i, "甲", false, null, i);
            ArticleEndpoints.setVideo("530" + i, "https://video.video-host.example/530" + i + ".mp4", 0.5625, 8000);
        }
        ArticleEndpoints.setAuthor("5302", me, "沉浸管理员");
        VideoImmersionActivity2.launch(AppLauncher.home(), 0L);
        VideoImmersionActivity2 feed = (VideoImmersionActivity2) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(10)));
        RecyclerView list = feed.findViewById(R.id.listview);
        waitUntil(() -> "5302".equals(currentArticleId(list)));
        Article article = (Article) currentCell(list).getItem();

        choose(feed, article, "匿名", ShareUtils.SHARE_ANONYMOUS);
        waitUntil(() -> article.anonymous);
        String detail = HttpClient.getIntentce().get(String.format(Constants.ARTICLE_DETAIL, "5302"));
        assertTrue(detail, new JSONObject(detail).getJSONObject("article").optBoolean("anonymous")
                && !new JSONObject(detail).getJSONObject("article").has("user"));

        choose(feed, article, "删除并封禁", ShareUtils.SHARE_FORBID);
        waitUntil(() -> "5301".equals(currentArticleId(list)));
        detail = HttpClient.getIntentce().get(String.format(Constants.ARTICLE_DETAIL, "5302"));
        assertEquals(1, new JSONObject(detail).getInt("err"));
    }

    /** Opens the share options of the article, picks the option and confirms its dialog. */
    private static void choose(VideoImmersionActivity2 feed, Article article, String option, int code) throws Exception {
        feed.onArticleShare(article, null, -1);
        Intent options = AppLauncher.nextStarted(Duration.ofSeconds(10));
        findText(AppLauncher.open(options).getWindow().getDecorView(), option).performClick();
        shadowOf(feed).receiveResult(options, code, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    private static View findText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((android.widget.TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no option " + text);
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

    /** The stand-in's feed is count videos of 8 s, ids prefix1 to prefixN, the newest first. */
    private static void addVideos(String prefix, int count) throws Exception {
        StubServer.start();
        IndexConfig.update(new JSONObject());
        ArticleEndpoints.resetArticles();
        for (int i = 1; i <= count; i++) {
            ArticleEndpoints.addArticle(prefix + i, "视频" + i, "甲", false, null, i);
            ArticleEndpoints.setVideo(prefix + i, "https://video.video-host.example/" + prefix + i + ".mp4", 0.5625, 8000);
        }
    }

    /** The feed opened as the app opens it, at this position. */
    private static VideoImmersionActivity2 openFeed(long position) throws Exception {
        VideoImmersionActivity2.launch(AppLauncher.home(), position);
        return (VideoImmersionActivity2) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(10)));
    }
}
