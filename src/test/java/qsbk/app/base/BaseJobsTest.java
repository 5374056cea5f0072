/*
 * Exercises app-wide jobs by starting them as the app does, then checks the result at the stub
 * server, in preferences, toasts and dialogs, or in the next started intent. The private signIn
 * writes a session from a token the stub server issues. The comment tests instead sign in through
 * MeTestHelper as a user added to MeEndpoints. waitFor bridges background network work by sleeping
 * and draining the main looper in turns. pickInComments prepares a signed-in user, a new article
 * page and a picked album picture, and both picture tests share it.
 */
package qsbk.app.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.UserSession;
import qsbk.app.activity.AvatarImageViewer;
import qsbk.app.activity.LogoutActivity;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.activity.UserRevokeActivity;
import qsbk.app.activity.dialog.NoticeDialog;
import qsbk.app.common.input.HandleComment;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.me.MeTestHelper;
import qsbk.app.qarticle.detail.SingleArticle;
import stubserver.ArticleEndpoints;
import stubserver.BaseEndpoints;
import stubserver.CoreEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** The base's jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class BaseJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every job here talks to the stub server, so it is started before each test.
        StubServer.start();
    }

    private static String signIn(String id, String name) throws Exception {
        // Shapes the reply as a login response: a token from openSession for the numeric id, and a
        // user with id, login and phone. updateCurrentUserInfo then stores it, and the token is
        // returned for comparison after a reload.
        JSONObject reply = new JSONObject().put("token", CoreEndpoints.openSession(Long.parseLong(id)))
                .put("user", new JSONObject().put("id", id).put("login", name).put("phone", "13800000000"));
        QsbkApp.getInstance().updateCurrentUserInfo(reply, "test");
        return reply.getString("token");
    }

    /**
     * Runs up to 600 rounds of 50 ms, about 30 s, and returns quietly on timeout, so the
     * assertions that follow in each caller are what fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling delivers callbacks that background work posted to the main thread, which
            // sleeping alone would leave queued.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void signedInSessionSurvivesRestartAndMigratesFromTheOldStore() throws Exception {
        String token = signIn("42", "tester");
        // A fresh UserSession loading from local storage must see the same name and token, as
        // after a restart.
        UserSession restarted = new UserSession();
        restarted.loadFromLocal();
        assertEquals("tester", restarted.getUserInfo().userName);
        assertEquals(token, restarted.getUserInfo().token);

        QsbkApp.getInstance().getSharedPreferences(UserSession.USER_SESSION, 0).edit().clear().commit();
        SharePreferenceUtils.setSharePreferencesValue(UserSession.LOGIN_USER, "{\"id\":\"7\",\"login\":\"old\",\"token\":\"t7\"}");
        UserSession migrated = new UserSession();
        migrated.loadFromLocal();
        assertEquals("old", migrated.getUserInfo().userName);
        assertEquals("", SharePreferenceUtils.getSharePreferencesValue(UserSession.LOGIN_USER));
    }

    @Test
    public void checkLoginTellsASignedOutUserToSignIn() {
        assertFalse(QsbkApp.isUserLogin());
        // With no session, checkLogin returns false and shows the sign-in toast.
        assertFalse(QsbkApp.checkLogin(RuntimeEnvironment.getApplication(), true, false));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentInputPostsTheCommentAndGivesItToTheListThatAsked() throws Exception {
        String me = MeEndpoints.addUser("commenter", "pw", null);
        MeTestHelper.signIn("commenter", "pw");
        androidx.fragment.app.FragmentActivity screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // The comment bar layout is the content, so HandleComment finds its views in the decor
        // view.
        screen.setContentView(R.layout.comment_bottom_operate);
        HandleComment input = new HandleComment(screen, screen.getWindow().getDecorView());
        // Lets HandleComment's posted setup run before the article and listener are given.
        ShadowLooper.idleMainLooper();
        Article article = new Article();
        article.id = "a1";
        article.user = new BaseUserInfo();
        article.user.userId = "9";
        input.setCurArticle(article);
        List<Comment> shown = new ArrayList<>();
        List<JSONObject> replies = new ArrayList<>();
        // preSubmit receives the local comment shown before the server answers, and succes
        // receives the server's reply. Each is recorded, so the test can tell the two apart.
        input.setOnCommentSubmitLitener(new OnCommentSubmitLitener<Comment>() {
            @Override
            public void preSubmit(Comment localComment, Comment reply) {
                shown.add(localComment);
            }

            @Override
            public void succes(JSONObject response) {
                replies.add(response);
            }

            @Override
            public void fail() {
            }
        });
        input.showInput();
        // each button under the text reads its word
        assertTrue(AppLauncher.texts(screen.getWindow().getDecorView()).containsAll(List.of("键盘", "热词", "动图", "表情", "图片")));
        ((EditText) screen.findViewById(R.id.addCmtEditText)).setText("神评论就是我");
        screen.findViewById(R.id.comment_send_id).performClick();
        // The send posts in the background, so the test waits for the succes callback.
        waitFor(() -> !replies.isEmpty());

        assertEquals("神评论就是我", shown.get(0).content);
        assertEquals(1, replies.size());
        assertEquals("神评论就是我", BaseEndpoints.comments("a1").get(0).get("content"));
        assertEquals(replies.get(0).optString("id"), BaseEndpoints.comments("a1").get(0).get("id"));
        assertEquals(Map.of("id", me, "login", "commenter"), BaseEndpoints.comments("a1").get(0).get("user"));
    }

    @Test
    public void aPickedPictureIsUploadedAndTheArticlesCommentsShowIt() throws Exception {
        // an album picture, as a device gives it
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands these three bytes to whoever opens the URI, so the upload can
        // be compared byte for byte.
        Shadows.shadowOf(QsbkApp.getInstance().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{5, 6, 7}));
        Activity page = pickInComments("看图人", "b-1", "配图的一条", picture);
        page.findViewById(R.id.comment_send_id).performClick();
        waitFor(() -> !BaseEndpoints.comments("b-1").isEmpty());

        // The stored comment's image URL; its tail from "comment/" is the key the upload was
        // stored under.
        String url = String.valueOf(((Map<?, ?>) BaseEndpoints.comments("b-1").get(0).get("image")).get("url"));
        assertArrayEquals(new byte[]{5, 6, 7}, CoreEndpoints.stored(url.substring(url.indexOf("comment/"))).data);
        // Reopening the article loads comments from the server, and the wait lasts until the
        // commenter's name is shown.
        SingleArticle.launch(QsbkApp.getInstance(), "b-1");
        Activity again = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        waitFor(() -> AppLauncher.texts(again.getWindow().getDecorView()).contains("看图人"));
        ImageView shown = again.findViewById(R.id.comment_image);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // The image view is tagged with the URI it loaded, which must equal the uploaded URL.
        assertEquals(Uri.parse(url), shown.getTag(R.id.image_loader_uri));
    }

    @Test
    public void aPictureTakenAwayWithTheCrossIsNotSent() throws Exception {
        Activity page = pickInComments("改主意的人", "b-2", "不配图了", Uri.parse("content://media/external/images/media/8"));
        // The cross removes the picked picture, and the text is then replaced.
        page.findViewById(R.id.comment_display_img_del_id).performClick();
        ((EditText) page.findViewById(R.id.addCmtEditText)).setText("只发文字");
        page.findViewById(R.id.comment_send_id).performClick();
        waitFor(() -> !BaseEndpoints.comments("b-2").isEmpty());

        assertEquals("只发文字", BaseEndpoints.comments("b-2").get(0).get("content"));
        // The stored comment has no image key at all.
        assertFalse(BaseEndpoints.comments("b-2").get(0).containsKey("image"));
    }

    /** Signs a new user in, opens a new article and picks the picture in its comment input's album. */
    private static Activity pickInComments(String user, String articleId, String text, Uri picture) throws Exception {
        MeEndpoints.addUser(user, "pw", null);
        MeTestHelper.signIn(user, "pw");
        ArticleEndpoints.addArticle(articleId, text, "原作者", false, null, 0);
        SingleArticle.launch(QsbkApp.getInstance(), articleId);
        Activity page = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        // The album button starts a pick for a result; receiveResult answers it with the URI as if
        // it had been chosen.
        page.findViewById(R.id.bottom_picture_id).performClick();
        Intent pick = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return page;
    }

    @Test
    public void forcedSignOutShowsTheMessageAndSignsOut() throws Exception {
        signIn("45", "elsewhere");
        LogoutActivity.launchWithMessage(RuntimeEnvironment.getApplication(), "你的账号已在其他设备登录");
        Activity screen = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        // The session is already cleared once the screen is open, before the dialog's button is
        // pressed.
        assertFalse(QsbkApp.isUserLogin());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你的账号已在其他设备登录",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the dialog's positive button finishes the screen once the looper has run.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appealSendsTheTextAndRefusesAShortOne() throws Exception {
        signIn("43", "appellant");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRevokeActivity.class).putExtra("articleId", "9");
        Activity screen = AppLauncher.open(intent);
        EditText content = screen.findViewById(R.id.revoke_content);

        // Three characters fall short of the 15-character minimum, so only the toast appears.
        content.setText("太短了");
        screen.findViewById(R.id.sure).performClick();
        assertEquals("至少输入15个字!", ShadowToast.getTextOfLatestToast());

        // The longer text passes the check and shows a list dialog; picking its first item sends
        // the appeal.
        content.setText("这条内容没有违反任何规定，请重新审核一下吧");
        screen.findViewById(R.id.sure).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = confirm.getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The appeal is sent in the background, so the wait lasts until it is stored and the
        // screen is finishing.
        waitFor(() -> !BaseEndpoints.appeals().isEmpty() && screen.isFinishing());

        // The newest appeal is the one this test sent.
        Map<String, String> appeal = BaseEndpoints.appeals().get(BaseEndpoints.appeals().size() - 1);
        assertEquals("43", appeal.get("user_id"));
        assertEquals("9", appeal.get("article_id"));
        assertEquals("申诉成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeDialogShowsItsTextAndOpensItsLinkThroughRedirect() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeDialog.launch(host, "去看看", "https://pic.community-host.example/notice.png", "https://www.community-host.example/event");
        Activity dialog = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        assertTrue(AppLauncher.texts(dialog.getWindow().getDecorView()).contains("去看看"));

        dialog.findViewById(R.id.btn_notice).performClick();
        // The button starts SimpleWebActivity with the dialog's link as its URL.
        Intent next = Shadows.shadowOf(dialog).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.community-host.example/event", next.getStringExtra(SimpleWebActivity.EXTRA_URL));
    }

    @Test
    public void deepLinkOpensTheRouteWithItsQuery() throws Exception {
        // The url query is percent-encoded and must reach the web screen decoded.
        RedirectActivity.navigateToActivity(RuntimeEnvironment.getApplication(), "mqsbk://web/common?url=https%3A%2F%2Fwww.community-host.example%2Fa");
        Intent redirect = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        Activity door = AppLauncher.open(redirect);
        Intent web = Shadows.shadowOf(door).getNextStartedActivity();
        assertNotNull(web);
        // Compared by name, since the class is referred to only as a string here; the redirect
        // screen finishes after forwarding.
        assertEquals("qsbk.app.core.web.ui.WebActivity", web.getComponent().getClassName());
        assertEquals("https://www.community-host.example/a", web.getStringExtra("url"));
        assertTrue(door.isFinishing());
    }

    @Test
    public void avatarViewerLinksToThePhotoFrameOrToSignIn() throws Exception {
        // hasHeadFrame in the index config lets the viewer show the frame link to the signed-in
        // owner of the avatar, user 44.
        QsbkApp.indexConfig().put("hasHeadFrame", true);
        signIn("44", "wearer");
        BaseUserInfo user = new BaseUserInfo();
        user.userId = "44";
        user.userName = "wearer";
        ImageInfo avatar = new ImageInfo();
        avatar.url = "https://pic.community-host.example/avatar/44.jpg";
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(avatar);
        // One Rect slot for the one image.
        AvatarImageViewer.launch(RuntimeEnvironment.getApplication(), user, 0, images, new android.graphics.Rect[1], "test");
        Activity viewer = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        ShadowLooper.idleMainLooper();

        View link = viewer.findViewById(R.id.avatar_container);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent frame = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), frame.getComponent().getClassName());
        // The link opens the MISSION_PHOTO_FRAME page in SimpleWebActivity.
        assertEquals(Constants.MISSION_PHOTO_FRAME, frame.getStringExtra(SimpleWebActivity.EXTRA_URL));
    }
}
