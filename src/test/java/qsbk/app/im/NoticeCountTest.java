/*
 * Follows the notice counts end to end. Once the chat connection is up, two comment notices and
 * one like notice are added on the stub server, and the home screen's comment and like counts must
 * read 2 and 1. Opening the comment notice screen reads the comments: the home count hides and the
 * tabs show only their two titles. A further comment shows as a count of 1 on the first tab until
 * that list is refreshed. The like count stays visible throughout, since no like notices are read.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.im.notice.QiushiCommentAndAtFragment;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NoticeCountTest {

    /**
     * The message tab shows the counts the chat server pushes for new notices; the notice screen
     * shows them on its tabs, and once its lists have read them both drop them.
     */
    @Test
    public void countsFollowNewAndReadNotices() throws Exception {
        ImTestSupport.signIn();
        Activity main = AppLauncher.home();
        TextView comments = main.findViewById(R.id.comment_count);
        TextView likes = main.findViewById(R.id.like_count);
        // The counts are pushed over the chat connection, so the test waits for that connection
        // before adding notices.
        assertTrue(ImTestSupport.waitFor(() -> ImEndpoints.isConnected(ImTestSupport.uid)));

        ImEndpoints.addNotice("qiushi_comment", ImTestSupport.json("{notice_type:'qiushi_comment_at',user:{id:'77',login:'Bob'},"
                + "article:{id:'501',user:{id:'1',login:'Me'}},comment:{id:'9001',content:'@Me 看这个',user:{id:'77',login:'Bob'}}}"));
        ImEndpoints.addNotice("circle_comment", ImTestSupport.json("{notice_type:'circle_article_at',user:{id:'77',login:'Bob'},"
                + "circle_article:{id:'c1',content:'@Me 一起',user:{id:'77',login:'Bob'}}}"));
        // An empty map is enough to add one like notice, because only the count it raises is
        // checked.
        ImEndpoints.addNotice("qiushi_up", new HashMap<>());
        assertTrue(ImTestSupport.waitFor(() -> "2".contentEquals(comments.getText()) && "1".contentEquals(likes.getText())));
        assertEquals(View.VISIBLE, comments.getVisibility());

        // the notice screen's lists read them; a new one shows on its tab until its list is refreshed
        main.findViewById(R.id.comment_notice).performClick();
        FragmentActivity screen = ImTestSupport.openFocused(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        View tabs = screen.findViewById(R.id.qb_tab_layout);
        // Two texts in the tab layout are the tab titles alone, with no count badge between them.
        assertTrue(ImTestSupport.waitFor(() -> comments.getVisibility() == View.GONE && AppLauncher.texts(tabs).size() == 2));
        ImEndpoints.addNotice("qiushi_comment", ImTestSupport.json("{notice_type:'qiushi_comment_at',user:{id:'78',login:'Amy'},"
                + "article:{id:'502',user:{id:'1',login:'Me'}},comment:{id:'9002',content:'@Me 又来',user:{id:'78',login:'Amy'}}}"));
        // The badge text "1" sits between the two tab titles, after 糗事, whose list received the
        // new comment.
        assertTrue(ImTestSupport.waitFor(() -> Arrays.asList("糗事", "1", "动态").equals(AppLauncher.texts(tabs))));
        ((PtrLayout) CommentAndAtNoticeTest.list(screen, QiushiCommentAndAtFragment.class).getParent()).refresh();
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(tabs).size() == 2 && comments.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, likes.getVisibility());
    }
}
