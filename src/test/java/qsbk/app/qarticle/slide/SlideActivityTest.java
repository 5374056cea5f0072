/*
 * Runs the slide detail screen and the article detail screens against the stub server. The
 * comment-ad config is set in setUp, before any test. Comments are seeded through the app's own
 * HttpClient post. Screens are opened by calling the real launch methods and building the intent
 * each one starts. The tests cover a comment sent from the emoji-enabled input, paging on to topic
 * and group pages, items kept across recreation, the ad's place among hot comments, a reply from a
 * comment's detail, and an article loaded by id taking two comments in a row.
 */
package qsbk.app.qarticle.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.IndexConfig;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.CommentDetailActivity;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.adapter.QiushiCommentBaseAdapter;
import qsbk.app.model.im.GroupInfo;
import qsbk.app.model.im.GroupRecommend;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.qarticle.ArtTestSupport;
import qsbk.app.qarticle.detail.SingleArticle;
import qsbk.app.qarticle.detail.slide.SlideActivity;
import qsbk.app.utils.HttpClient;
import stubserver.ArticleEndpoints;
import stubserver.BaseEndpoints;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/**
 * The slide detail pages with their comment panes, and on the article side the comment-list ad
 * among an article's hot comments.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The comment-list ad comes from GDT alone (before its providers are first built).
        IndexConfig.update(new JSONObject().put("QBCommentAdConfig", new JSONObject()
                .put("gdt_ad_ratio", 3).put("toutiao_ad_ratio", 0)));
    }

    @Test
    public void articlePageListsAndTakesACommentThenTheTopicPageFollows() throws Exception {
        // Home opens first, then the user is set directly, with a fresh server session for id 61.
        Activity main = AppLauncher.home();
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject().put("token", CoreEndpoints.openSession(61))
                .put("user", new JSONObject().put("id", "61").put("login", "看客").put("phone", "13800000061")), "test");
        // Seeded before the screen opens so the first load shows it. The article then holds one
        // comment, which is why two are awaited after sending.
        post("s-1", "先来的评论");
        CircleTopic topic = new CircleTopic();
        topic.id = "t-1";
        topic.type = 1;
        topic.content = "#晚霞#";
        GroupInfo group = new GroupInfo();
        group.name = "晚霞摄影群";
        GroupRecommend.getInstance().setGroups(Collections.singletonList(group));
        // Three items, one page each: the article, the topic and the group recommendation. Index 0
        // starts on the article.
        SlideActivity.launch(main, Arrays.asList(article("s-1", "今天的晚霞很好看"), topic, GroupRecommend.getInstance()), 0);
        // AppLauncher.open builds the activity from the intent that SlideActivity.launch started.
        Activity slide = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        View screen = slide.findViewById(R.id.slide_pager);
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(screen).contains("先来的评论"));
        assertTrue(ArtTestSupport.texts(screen).contains("今天的晚霞很好看"));

        // the emoji panel opens and puts its emoji into the comment
        slide.findViewById(R.id.sendEmotion).performClick();
        assertEquals(View.VISIBLE, slide.findViewById(R.id.emotions).getVisibility());
        ViewPager emojis = slide.findViewById(R.id.emotion_viewpager);
        ArtTestSupport.waitUntil(() -> emojis.getChildCount() > 0);
        ((GridView) emojis.getChildAt(0)).performItemClick(null, 0, 0);
        // The first grid cell puts in one emoji code, and plain text then replaces it before
        // sending.
        assertEquals("[微笑]", ((EditText) slide.findViewById(R.id.addCmtEditText)).getText().toString());
        ((EditText) slide.findViewById(R.id.addCmtEditText)).setText("真的很美");
        slide.findViewById(R.id.comment_send_id).performClick();
        ArtTestSupport.waitUntil(() -> BaseEndpoints.comments("s-1").size() == 2);
        // Index 0 is the comment just sent, so the server lists the newest first.
        assertEquals("真的很美", BaseEndpoints.comments("s-1").get(0).get("content"));
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(screen).contains("真的很美"));
        // The title counts both comments: the seeded one and the one just sent.
        assertEquals("2条评论", ((TextView) slide.findViewById(R.id.title)).getText().toString());

        ((ViewPager) slide.findViewById(R.id.slide_pager)).setCurrentItem(1);
        // Lets the page change settle before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(ArtTestSupport.texts(screen).contains("晚霞"));
        assertTrue(ArtTestSupport.texts(screen).contains("晚霞摄影群"));
        // On the topic page the bottom comment bar is hidden.
        assertEquals(View.GONE, slide.findViewById(R.id.bottom_operate_root).getVisibility());
    }

    /** Made again (a rotation), the screen keeps the items it was opened with. */
    @Test
    public void aRotationKeepsTheItems() throws Exception {
        Activity main = AppLauncher.home();
        SlideActivity.launch(main, Collections.singletonList(article("s-5", "转过来还在")), 0);
        ActivityController<SlideActivity> controller =
                Robolectric.buildActivity(SlideActivity.class, AppLauncher.nextStarted(Duration.ofSeconds(2))).setup();
        // recreate destroys and rebuilds the activity. launch is not called again, so the rebuilt
        // screen must bring back the article itself.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(controller.get().findViewById(R.id.slide_pager)).contains("转过来还在"));
    }

    @Test
    public void theCommentAdGoesAfterTheThirdHotComment() throws Exception {
        Activity main = AppLauncher.home();
        // The four hot comments get 10, 9, 8 and 7 likes, so by likes 热评0 comes first and 热评3
        // last.
        for (int i = 0; i < 4; i++) {
            ArticleEndpoints.likeComment(post("s-2", "热评" + i), 10 - i);
        }
        SlideActivity.launch(main, Collections.singletonList(article("s-2", "有广告的一条")), 0);
        Activity slide = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        ListView list = slide.findViewById(R.id.single_article_list);
        // The list wraps its adapter for header views. The comment adapter underneath holds both
        // the comments and the ad.
        QiushiCommentBaseAdapter adapter = (QiushiCommentBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits until position 4 holds the ad. The three top hot comments fill positions 1 to 3
        // and the fourth follows at 5; position 0 is not checked.
        ArtTestSupport.waitUntil(() -> adapter.getCount() > 4 && adapter.getItem(4) instanceof GdtAdItemData);

        assertEquals(Arrays.asList("热评0", "热评1", "热评2"), Arrays.asList(content(adapter, 1), content(adapter, 2), content(adapter, 3)));
        assertEquals("热评3", content(adapter, 5));
        assertTrue(ArtTestSupport.texts(slide.getWindow().getDecorView()).contains(((GdtAdItemData) adapter.getItem(4)).getTitle()));
        // The header counts four hot comments, so the ad is not counted among them.
        assertTrue(ArtTestSupport.texts(slide.getWindow().getDecorView()).contains("热门评论 4"));
    }

    /** A comment's detail (as an IM notice opens it): a reply from its input answers that comment. */
    @Test
    public void commentDetailShowsTheCommentAndTakesAReplyToIt() throws Exception {
        Activity main = AppLauncher.home();
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject().put("token", CoreEndpoints.openSession(62))
                .put("user", new JSONObject().put("id", "62").put("login", "回复者").put("phone", "13800000062")), "test");
        Comment comment = new Comment();
        // The comment is posted first, so its server id is known before the detail screen opens on
        // it.
        comment.id = post("s-3", "楼上说得对");
        comment.content = "楼上说得对";
        comment.articleId = "s-3";
        comment.user = new BaseUserInfo();
        comment.user.userId = "63";
        comment.user.userName = "评论者";
        CommentDetailActivity.launch(main, article("s-3", "原文"), comment, CommentDetailActivity.FROM_NOTIFICATION, comment, true);
        Activity detail = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        View list = detail.findViewById(R.id.single_article_list);
        assertTrue(ArtTestSupport.texts(list).contains("楼上说得对"));

        ((EditText) detail.findViewById(R.id.addCmtEditText)).setText("同意");
        detail.findViewById(R.id.comment_send_id).performClick();
        ArtTestSupport.waitUntil(() -> BaseEndpoints.comments("s-3").size() == 2);
        // The reply's refer_id must equal the opened comment's id, so the reply answers that
        // comment.
        assertEquals(comment.id, String.valueOf(BaseEndpoints.comments("s-3").get(0).get("refer_id")));
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(list).contains("同意"));
    }

    /** An article opened by its id alone (a notice) comes from the server and takes two comments in a row. */
    @Test
    public void articleOpenedByIdLoadsAndTakesAComment() throws Exception {
        Activity main = AppLauncher.home();
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject().put("token", CoreEndpoints.openSession(64))
                .put("user", new JSONObject().put("id", "64").put("login", "路人").put("phone", "13800000064")), "test");
        // Only the id goes to SingleArticle.launch, so the article's text and author must come
        // from the server.
        ArticleEndpoints.addArticle("s-4", "只知道编号的一条", "原作者", false, null, 0);
        post("s-4", "先到的");
        SingleArticle.launch(main, "s-4");
        Activity page = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        View list = page.findViewById(R.id.single_article_list);
        // the article and its comments have loaded before the new comment goes
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(list).containsAll(Arrays.asList("只知道编号的一条", "先到的")));
        assertTrue(ArtTestSupport.texts(list).contains("原作者"));

        ((EditText) page.findViewById(R.id.addCmtEditText)).setText("来了");
        page.findViewById(R.id.comment_send_id).performClick();
        // Both the list and the server must show the first comment before the second one is typed.
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(list).contains("来了") && BaseEndpoints.comments("s-4").size() == 2);
        // 发送 is enabled again once the comment has gone, and a second one follows
        ArtTestSupport.waitUntil(() -> page.findViewById(R.id.comment_send_id).isEnabled());
        ((EditText) page.findViewById(R.id.addCmtEditText)).setText("又来了");
        // A third stored comment shows the second send went through as well.
        page.findViewById(R.id.comment_send_id).performClick();
        ArtTestSupport.waitUntil(() -> ArtTestSupport.texts(list).contains("又来了") && BaseEndpoints.comments("s-4").size() == 3);
    }

    /**
     * Reads the comment text at an adapter position. The cast throws if an ad sits there.
     */
    private static String content(QiushiCommentBaseAdapter adapter, int position) {
        return ((Comment) adapter.getItem(position)).content;
    }

    /**
     * Builds an article with only id, content and a fixed author set.
     */
    private static Article article(String id, String content) {
        Article article = new Article();
        article.id = id;
        article.content = content;
        article.user = new BaseUserInfo();
        article.user.userId = "70";
        article.user.userName = "作者";
        return article;
    }

    /** Posts a comment on the stand-in; its id. */
    private static String post(String articleId, String content) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // Posts through the app's HttpClient to the article's comment-create URL, so the request
        // carries whatever session the app holds. Returns the id from the JSON reply.
        return new JSONObject(HttpClient.getIntentce().post(String.format(Constants.COMMENT_CREATE, articleId), params)).getString("id");
    }
}
