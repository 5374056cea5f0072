/*
 * Opens the topic screen against the stub server and checks its lists and its reaction to session
 * problems found by the server. openTopic starts QiushiTopicActivity with a topic holding only an
 * id and a name that the server's title must replace. The hot list must order by the article's
 * count and leave out other topics. The new tab must show the newest first and take over the
 * selected colour. An article's topic label in the teen home list must open this screen. A session
 * the server doesn't know must lead to ReAuthActivity, and a suspended account to LogoutActivity.
 */
package qsbk.app.qarticle.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static qsbk.app.qarticle.ArtTestSupport.texts;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.activity.LogoutActivity;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentTest;
import qsbk.app.utils.HttpClient;
import qsbk.app.R;
import qsbk.app.me.settings.account.ReAuthActivity;
import qsbk.app.model.qarticle.QiushiTopic;
import stubserver.ArticleEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** A topic's hot list, opened from an article's topic in a list, and a session signed in elsewhere sent to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class QiushiTopicFragmentTest {

    /**
     * The topic goes in as the "topic" extra. The title assertions show the server's name
     * replacing this content.
     */
    private static Activity openTopic(int id) throws Exception {
        QiushiTopic topic = new QiushiTopic();
        topic.id = id;
        topic.content = "旧名字";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiushiTopicActivity.class);
        intent.putExtra("topic", topic);
        return AppLauncher.open(intent);
    }

    @Test
    public void theTopicListsItsArticlesMostCommentedFirst() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        ArticleEndpoints.addQiushiTopic("5", "#上班摸鱼#");
        // The last argument orders the hot list: 2002 with 40 must come before 2001 with 3. 2003
        // with 99 belongs to topic 6 and must not show at all.
        ArticleEndpoints.addArticle("2001", "摸鱼被老板看见了", "甲", false, "5", 3);
        ArticleEndpoints.addArticle("2002", "摸鱼摸到了鲸鱼", "乙", false, "5", 40);
        ArticleEndpoints.addArticle("2003", "别的话题的一条", "丙", false, "6", 99);
        // The app is started without passing agree, and the topic screen is opened directly.
        AppLauncher.start();

        Activity screen = openTopic(5);
        waitUntil(() -> texts(screen.findViewById(R.id.fl_content)).contains("摸鱼被老板看见了"));
        List<String> rows = texts(screen.findViewById(R.id.fl_content));
        assertTrue(rows.toString(), rows.indexOf("摸鱼摸到了鲸鱼") < rows.indexOf("摸鱼被老板看见了"));
        assertTrue(rows.toString(), !rows.contains("别的话题的一条"));
        assertEquals("#上班摸鱼#", ((android.widget.TextView) screen.findViewById(R.id.topic_title)).getText().toString());

        // the new list: the newest first, its tab marked in a colour of its own
        android.widget.TextView hot = screen.findViewById(R.id.topic_hot);
        android.widget.TextView fresh = screen.findViewById(R.id.topic_new);
        // The hot tab starts selected, and its text colour is kept for comparison after the
        // switch.
        assertTrue(hot.isSelected() && !fresh.isSelected());
        int hotColour = hot.getCurrentTextColor();
        // Added after the screen has loaded, so it can only show through the new tab's own load.
        ArticleEndpoints.addArticle("2004", "刚刚又摸了一条", "丁", false, "5", 0);
        fresh.performClick();
        // The selected colour moves to the new tab, and the hot tab loses it.
        assertEquals(hotColour, fresh.getCurrentTextColor());
        assertNotEquals(hotColour, hot.getCurrentTextColor());
        waitUntil(() -> texts(screen.findViewById(R.id.fl_content)).contains("刚刚又摸了一条"));
        rows = texts(screen.findViewById(R.id.fl_content));
        // The new list runs newest first: 2004, then 2002, then 2001, the reverse of the order
        // they were added.
        assertTrue(rows.toString(), rows.indexOf("刚刚又摸了一条") < rows.indexOf("摸鱼摸到了鲸鱼")
                && rows.indexOf("摸鱼摸到了鲸鱼") < rows.indexOf("摸鱼被老板看见了"));
    }

    @Test
    public void anArticlesTopicInAListOpensTheTopicPage() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        ArticleEndpoints.addQiushiTopic("5", "#上班摸鱼#");
        ArticleEndpoints.addArticle("2101", "摸鱼的一条", "甲", true, "5", 0);
        // Teen mode makes home the teen list that shows the topic label. The article is added with
        // true, as the teen-listed article in the teen tab test is.
        AdolescentModeManager.saveAdolescentMode(true);
        // by day, as teen mode locks in the night hours
        AdolescentTest.nightNow(false);
        List<Activity> path = AppLauncher.agree(AppLauncher.start());
        View list = path.get(path.size() - 1).findViewById(R.id.main_content);
        waitUntil(() -> texts(list).contains("#上班摸鱼#"));

        // The first qiushi_topic view in the list is the label of the only article.
        View topic = list.findViewById(R.id.qiushi_topic);
        topic.performClick();
        Activity screen = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        assertEquals(QiushiTopicActivity.class, screen.getClass());
        waitUntil(() -> texts(screen.findViewById(R.id.fl_content)).contains("摸鱼的一条"));
        assertEquals("#上班摸鱼#", ((android.widget.TextView) screen.findViewById(R.id.topic_title)).getText().toString());
        ArticleEndpoints.addArticle("2102", "刚摸的一条", "乙", false, "5", 0);
        screen.findViewById(R.id.topic_new).performClick();
        waitUntil(() -> texts(screen.findViewById(R.id.fl_content)).contains("刚摸的一条"));
    }

    @Test
    public void aSessionSignedInElsewhereIsSentToSignInAgain() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        ArticleEndpoints.addQiushiTopic("5", "#上班摸鱼#");
        AppLauncher.start();
        // signed in here, but the server no longer knows this session
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject(
                "{\"token\":\"token-old-device\",\"user\":{\"id\":\"77\",\"login\":\"阿强\"}}"), "test");

        // Opening the topic makes a request with a token the server doesn't know. The next screen
        // started within 10 seconds must be ReAuthActivity.
        openTopic(5);
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(10));
        assertNotNull(next);
        assertEquals(ReAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Logs in through the app's HttpClient and returns the server's JSON reply, which is passed as
     * it is to updateCurrentUserInfo.
     */
    private static JSONObject signIn(String login) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("login", login);
        params.put("pass", "secret1");
        return new JSONObject(HttpClient.getIntentce().post(Constants.CONTENT_DOMAINS + "/user/login", params));
    }

    @Test
    public void aSuspendedAccountIsSignedOut() throws Exception {
        StubServer.start();
        MeEndpoints.reset();
        ArticleEndpoints.resetArticles();
        ArticleEndpoints.addQiushiTopic("5", "#上班摸鱼#");
        String rule = MeEndpoints.addUser("阿管", "secret1", null);
        // The first user is made admin so it can call the suspend endpoint.
        MeEndpoints.setAdmin(rule, true);
        String bad = MeEndpoints.addUser("阿坏", "secret1", null);
        AppLauncher.start();
        // the admin suspends the account, which stays signed in on this phone
        QsbkApp.getInstance().updateCurrentUserInfo(signIn("阿管"), "test");
        // Sent while the admin's session is current, so the suspension is made as the admin.
        HttpClient.getIntentce().get(Constants.CONTENT_DOMAINS + "/admin/user/suspend?user_id=" + bad + "&reason=spam&time=-1");
        // The suspended user then signs in and becomes the current user.
        QsbkApp.getInstance().updateCurrentUserInfo(signIn("阿坏"), "test");

        openTopic(5);
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(10));
        assertNotNull(next);
        // For the suspended account the app goes to LogoutActivity, not ReAuthActivity.
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
    }
}
