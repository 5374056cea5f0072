/*
 * Opens `CircleCommentDetialActivity` from `MainActivity` for an article and one of its comments.
 * The first test taps follow for the article's author and waits for the button to hide. It then
 * checks that the server records the follow and that the toolbar title has moved off "评论详情". The
 * second test recreates the activity, as a rotation does, and checks that the comment's text then
 * appears exactly once.
 */
package qsbk.app.qycircle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.CircleTests;
import stubserver.MeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CircleCommentDetialActivityTest {

    @Test
    public void followingTheAuthorReachesTheServerAndTheToolbarFollows() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        String me = CircleTests.signIn("读者");
        String authorId = MeEndpoints.addUser("作者", "pw", null);
        CircleArticle article = new CircleArticle();
        article.id = "c-1";
        article.content = "今天下雨了";
        article.user = new BaseUserInfo();
        article.user.userId = authorId;
        article.user.userName = "作者";
        CircleComment comment = new CircleComment();
        comment.id = "cm-1";
        comment.content = "带伞了吗";

        Activity main = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The launch only asks for the start; the activity is then built from the intent it
        // queued.
        CircleCommentDetialActivity.launch(main, article, comment, CircleCommentDetialActivity.FROM_CIRCLE_ARTICLE);
        Activity activity = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(1)));
        assertTrue(AppLauncher.texts(activity.getWindow().getDecorView()).contains("带伞了吗"));
        TextView title = activity.findViewById(R.id.title);
        assertEquals("评论详情", title.getText().toString());

        View follow = activity.findViewById(R.id.follow);
        follow.performClick();
        // The follow view going to `GONE` marks the end of the follow request.
        CircleTests.waitUntil(() -> follow.getVisibility() == View.GONE);
        assertTrue(MeEndpoints.follows(me, authorId));
        // the relation broadcast reaches the receiver, which refreshes the toolbar
        assertTrue(!"评论详情".equals(title.getText().toString()));
    }

    @Test
    public void afterARotationTheCommentShowsOnce() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        CircleArticle article = new CircleArticle();
        article.id = "c-2";
        article.content = "今天出太阳了";
        article.user = new BaseUserInfo();
        article.user.userId = MeEndpoints.addUser("晴天", "pw", null);
        article.user.userName = "晴天";
        CircleComment comment = new CircleComment();
        comment.id = "cm-2";
        comment.content = "记得涂防晒";

        Activity main = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        CircleCommentDetialActivity.launch(main, article, comment, CircleCommentDetialActivity.FROM_CIRCLE_ARTICLE);
        // `setup` takes the activity through creation to a resumed, visible state, so `recreate`
        // acts on a running screen.
        ActivityController<CircleCommentDetialActivity> controller =
                Robolectric.buildActivity(CircleCommentDetialActivity.class, AppLauncher.nextStarted(Duration.ofSeconds(1))).setup();
        controller.recreate();
        // Idling the main looper lets the recreated activity finish its posted work before its
        // texts are read.
        ShadowLooper.idleMainLooper();
        List<String> texts = AppLauncher.texts(controller.get().getWindow().getDecorView());
        // Counting the comment's text catches it being shown twice after recreation; the text list
        // serves as the failure message.
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "记得涂防晒"));
    }
}
