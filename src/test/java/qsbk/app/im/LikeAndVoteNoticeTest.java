/*
 * Exercises the like-and-vote notice screen opened from the home screen's like entry. Notices are
 * added on the stub server per channel (qiushi_up for articles, circle_up for circles) as maps
 * parsed from lenient JSON. Rows and lists are found through helpers in CommentAndAtNoticeTest,
 * and ImTestSupport.waitFor polls while the main looper runs. One test covers the names summary
 * with its more-users link, deletion by long press, and the circle tab; the other pages through 25
 * notices.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.im.notice.CircleLikeAndVoteNoticeFragment;
import qsbk.app.im.notice.LikeAndVoteNoticeCell;
import qsbk.app.im.notice.QiushiLikeAndVoteNoticeFragment;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LikeAndVoteNoticeTest {

    /**
     * Four users to match a user_count of 4: the summary names the first two and counts the
     * remaining two.
     */
    private static final String FOUR_USERS = "user_list:[{id:'71',login:'甲'},{id:'72',login:'乙'},{id:'73',login:'丙'},{id:'74',login:'丁'}]";

    /**
     * From the message tab: the article likes list, "the other 2" opens MoreUserActivity with all
     * who liked; a notice is deleted; the circle tab lists its votes.
     */
    @Test
    public void listsMoreUsersDeleteAndCircleTab() throws Exception {
        ImTestSupport.signIn();
        Activity main = AppLauncher.home();
        // addNotice returns the id the server gave the notice. It is kept to check later that the
        // deleted notice is also gone from the server.
        int single = ImEndpoints.addNotice("qiushi_up", ImTestSupport.json("{notice_type:'qiushi_article_like',user_count:1,"
                + "notice_content:'赞了你的糗事',article:{id:'601',content:'旧糗事'},user_list:[{id:'70',login:'戊'}]}"));
        ImEndpoints.addNotice("qiushi_up", ImTestSupport.json("{notice_type:'qiushi_article_like',user_count:4,"
                + "notice_content:'赞了你的糗事',article:{id:'602',content:'新糗事'}," + FOUR_USERS + "}"));
        ImEndpoints.addNotice("circle_up", ImTestSupport.json("{notice_type:'circle_article_vote',user_count:1,"
                + "notice_content:'给你的动态投了票',circle_article:{id:'c7',content:'投票动态'},user_list:[{id:'75',login:'己'}]}"));
        main.findViewById(R.id.like_notice).performClick();
        FragmentActivity screen = ImTestSupport.openFocused(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        RecyclerView list = CommentAndAtNoticeTest.list(screen, QiushiLikeAndVoteNoticeFragment.class);
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(list).contains("旧糗事")));

        TextView content = CommentAndAtNoticeTest.row(list, "新糗事").findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // With user_count 4 and two names shown, the rest is 4 - 2 = 2, which gives "其余2位糗友".
        assertTrue(text.toString().startsWith("甲、乙 和 其余2位糗友 赞了你的糗事"));
        // The first MoreUsersClickableSpan in the text is invoked directly on the TextView,
        // instead of aiming a touch at its characters.
        text.getSpans(0, text.length(), LikeAndVoteNoticeCell.MoreUsersClickableSpan.class)[0].onClick(content);
        Activity users = AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        assertEquals("MoreUserActivity", users.getClass().getSimpleName());
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(users.getWindow().getDecorView())
                .containsAll(Arrays.asList("甲", "乙", "丙", "丁"))));

        CommentAndAtNoticeTest.row(list, "旧糗事").performLongClick();
        // Item 0 of the long-press dialog is taken as delete. The row must leave the list, and the
        // notice must leave the server's qiushi_up notices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ImTestSupport.waitFor(() -> !AppLauncher.texts(list).contains("旧糗事")));
        assertTrue(ImEndpoints.notices("qiushi_up").stream().noneMatch(n -> n.get("id").equals(single)));

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The circle tab is page 1 of the view pager, and its fragment lists the circle_up
        // notices.
        RecyclerView circle = CommentAndAtNoticeTest.list(screen, CircleLikeAndVoteNoticeFragment.class);
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(circle).contains("投票动态")));
    }

    /**
     * The page presenter pages through 25 notices: the first page has 20 and more to come; the
     * next, asked for when the list is scrolled to its end, continues after the last one shown
     * (page, count and offset from the answer), and has no more.
     */
    @Test
    public void pagesThroughTheNotices() throws Exception {
        ImTestSupport.signIn();
        for (int i = 1; i <= 25; i++) {
            ImEndpoints.addNotice("qiushi_up", ImTestSupport.json("{notice_type:'qiushi_article_like',user_count:1,"
                    + "notice_content:'赞了你的糗事',article:{id:'" + (700 + i) + "',content:'糗事" + i + "'},user_list:[{id:'70',login:'戊'}]}"));
        }
        Activity main = AppLauncher.home();
        main.findViewById(R.id.like_notice).performClick();
        FragmentActivity screen = ImTestSupport.openFocused(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        RecyclerView list = CommentAndAtNoticeTest.list(screen, QiushiLikeAndVoteNoticeFragment.class);
        PtrLayout ptr = (PtrLayout) list.getParent();
        // The first page holds 20 of the 25 notices, and load-more stays enabled because 5 remain.
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20));
        assertTrue(ptr.getLoadMoreEnable());

        // Scrolling far past the end reaches the last row, which asks for the next page.
        list.scrollBy(0, 100000);
        // 25 notices, then the footer of a list with no more pages
        assertTrue(ImTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 26));
        assertEquals(false, ptr.getLoadMoreEnable());
        // Position 25 is the footer. Scrolling there brings the last rows into view, where the
        // first added notice, 糗事1, is expected.
        list.scrollToPosition(25);
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(list).contains("糗事1")));
    }
}
