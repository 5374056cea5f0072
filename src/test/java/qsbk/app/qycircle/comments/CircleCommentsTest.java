/*
 * Exercises comments on circle articles reached from the tree hole list. The article shows its
 * comments split into hot and newest, and a posted comment reaches the server and joins the newest
 * at once. A notice opens the article so that what is sent replies to a given comment. A feed ad
 * is placed after the third hot comment, and a video row in the list gets a player with no tap.
 * The helpers open the tree hole and wait for a given item count, then open the article that a tap
 * on row 1 starts. Comment ads are turned on through `IndexConfig`.
 */
package qsbk.app.qycircle.comments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.IndexConfig;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.business.media.video.CircleListPlayerView;
import qsbk.app.common.widget.qiuyoucircle.NormalCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.ToReplyInfo;
import qsbk.app.qycircle.CircleTests;
import qsbk.app.qycircle.detail.CircleArticleActivity;
import stubserver.CircleEndpoints;
import stubserver.ImEndpoints;

/** The circle side of comments and the circle comment feed ads. */
@RunWith(RobolectricTestRunner.class)
public class CircleCommentsTest {

    /** The tree hole on MainActivity's circle tab, as a laid-out list. */
    private static ListView treeHole(int rows) throws Exception {
        Activity main = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_TAB, "tab_qiuyoucircle").putExtra(MainActivity.EXTRA_TAB_INDEX, 3));
        ListView list = main.findViewById(R.id.listview);
        // `rows` counts every adapter item, so a tree hole with one post is awaited with 2.
        CircleTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        CircleTests.layout(list);
        return list;
    }

    /** Taps the list's post, and opens the article screen it starts. */
    private static Activity openArticle(ListView list) throws Exception {
        // Row 1 is the single post; the article screen is then built from the intent that the tap
        // started.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
    }

    private static void withCommentAds() throws Exception {
        // Sets a ratio of 3 for one ad source and 0 for the other; the ad test expects this to put
        // one ad after the third hot comment.
        IndexConfig.update(new JSONObject().put("QBFCommentAdConfig", new JSONObject()
                .put("gdt_ad_ratio", 3).put("toutiao_ad_ratio", 0)));
    }

    @Test
    public void theArticlesCommentsShowAndAPostedOneIsListed() throws Exception {
        CircleTests.startServer();
        withCommentAds();
        CircleEndpoints.addVoice("v-9", "夜猫子", "睡不着", "http://media.example/v9.mp3", 12000);
        CircleEndpoints.addComment("v-9", "cm-1", "路人", "我也是", 0);
        CircleEndpoints.addComment("v-9", "cm-2", "甲", "数羊吧", 3);
        AppLauncher.start();
        CircleTests.signIn("评论者");

        Activity article = openArticle(treeHole(2));
        // With these two comments the page is expected to show "热门评论 1" and "最新评论 2": one hot
        // comment, and both comments among the newest.
        CircleTests.waitUntil(() -> AppLauncher.texts(article.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("睡不着", "我也是", "数羊吧", "热门评论 1", "最新评论 2")));

        article.findViewById(R.id.circle_comment_write).performClick();
        ((EditText) article.findViewById(R.id.addCmtEditText)).setText("说得好");
        article.findViewById(R.id.comment_send_id).performClick();
        // Waits until the server has recorded one comment for v-9, then checks its content.
        CircleTests.waitUntil(() -> ImEndpoints.circleComments("v-9").size() == 1);
        assertEquals("说得好", ImEndpoints.circleComments("v-9").get(0).get("content"));
        // shown at once at the head of the newest comments
        ListAdapter shown = ((ListView) article.findViewById(R.id.listview)).getAdapter();
        // The new comment is already in the adapter at index 3, before any reload from the server.
        assertEquals("说得好", ((qsbk.app.model.qycircle.CircleComment) shown.getItem(3)).content);

        // opened again, the article lists it from the server
        Activity again = AppLauncher.open(article.getIntent());
        CircleTests.waitUntil(() -> AppLauncher.texts(again.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("说得好", "最新评论 3")));
    }

    /** A notice opens the article to answer its comment: what is sent is a reply to that comment. */
    @Test
    public void aNoticeOpensTheArticleToReplyToItsComment() throws Exception {
        CircleTests.startServer();
        CircleEndpoints.addComment("v-3", "cm-3", "路人", "数羊吧", 0);
        AppLauncher.start();
        CircleTests.signIn("回复者");
        CircleArticle circle = new CircleArticle();
        circle.id = "v-3";
        circle.content = "失眠了";
        ToReplyInfo reply = new ToReplyInfo();
        reply.commentId = "cm-3";
        reply.commentContent = "数羊吧";
        reply.userName = "路人";
        // The notification launch carries the reply target; the article is then opened from the
        // intent it started.
        CircleArticleActivity.launchFromNotification(RuntimeEnvironment.getApplication(), circle, reply);
        Activity article = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));

        article.findViewById(R.id.circle_comment_write).performClick();
        // The input hint names the comment's author, which shows the reply target reached the
        // screen.
        assertEquals("回复 路人：", ((EditText) article.findViewById(R.id.addCmtEditText)).getHint().toString());
        ((EditText) article.findViewById(R.id.addCmtEditText)).setText("数过了");
        article.findViewById(R.id.comment_send_id).performClick();
        CircleTests.waitUntil(() -> ImEndpoints.circleComments("v-3").size() == 1);
        // The server stores cm-3 as `reply_id`, so the sent comment answers that comment rather
        // than the article.
        assertEquals("cm-3", ImEndpoints.circleComments("v-3").get(0).get("reply_id"));
    }

    @Test
    public void aFeedAdGoesAfterTheThirdHotComment() throws Exception {
        CircleTests.startServer();
        withCommentAds();
        CircleEndpoints.addVoice("v-5", "夜猫子", "听雨", "http://media.example/v5.mp3", 9000);
        // Adds h-1 to h-4, carrying "好听1" to "好听4", with last arguments from 9 down to 6.
        for (int i = 1; i <= 4; i++) {
            CircleEndpoints.addComment("v-5", "h-" + i, "甲" + i, "好听" + i, 10 - i);
        }
        AppLauncher.start();

        Activity article = openArticle(treeHole(2));
        ListView comments = article.findViewById(R.id.listview);
        // No one signs in here. The ad must sit at index 4, with comment 3 just before it at index
        // 3 and comment 4 after it at index 5.
        CircleTests.waitUntil(() -> comments.getAdapter().getCount() > 4 && comments.getAdapter().getItem(4) instanceof GdtAdItemData);
        ListAdapter adapter = comments.getAdapter();
        assertEquals("好听3", ((qsbk.app.model.qycircle.CircleComment) adapter.getItem(3)).content);
        assertEquals("好听4", ((qsbk.app.model.qycircle.CircleComment) adapter.getItem(5)).content);
    }

    @Test
    public void aVideoInTheCircleListPlaysByItself() throws Exception {
        CircleTests.startServer();
        CircleEndpoints.addVideo("v-7", "拍客", "江边日落", "http://media.example/v7.mp4");
        AppLauncher.start();

        ListView list = treeHole(2);
        // Row 1's tag is the `NormalCell` for the video, and its player view is bound to the
        // video's URL.
        CircleListPlayerView player = ((NormalCell) list.getChildAt(1).getTag()).playerView;
        assertEquals("http://media.example/v7.mp4", player.getVideo());
        // Passes once a player has been created with no tap on the row.
        CircleTests.waitUntil(() -> player.getQBPlayer() != null);
    }
}
