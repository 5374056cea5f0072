/*
 * Runs two flows on the comment and @ notice screen, opened with the home screen's comment_notice
 * button: the qiushi tab and the circle tab. Notices are put on the server with
 * ImEndpoints.addNotice, whose returned id is used to check deletion, and each tab's fragment
 * shows them in a RecyclerView located by fragment type. Long-pressing a row and choosing the
 * first dialog item deletes the notice; a row's reply button opens the fragment's inline input,
 * and sending from it posts a comment that is then checked on the server. ImTestSupport.waitFor
 * returns whether its condition held, so each asynchronous step is asserted.
 */
package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.im.notice.CircleCommentAndAtFragment;
import qsbk.app.im.notice.QiushiCommentAndAtFragment;
import stubserver.BaseEndpoints;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CommentAndAtNoticeTest {

    /** From the message tab: the qiushi comment notices list; one is deleted, another answered inline. */
    @Test
    public void qiushiNoticesListDeleteAndReply() throws Exception {
        ImTestSupport.signIn();
        Activity main = AppLauncher.home();
        int first = ImEndpoints.addNotice("qiushi_comment", ImTestSupport.json("{notice_type:'qiushi_comment_refer',"
                + "user:{id:'77',login:'Bob'},article:{id:'501',user:{id:'1',login:'Me'}},comment:{id:'9001',content:'第一条回复',"
                + "user:{id:'77',login:'Bob'},reply:{id:'9000',content:'我的评论',user:{id:'1',login:'Me'}}}}"));
        ImEndpoints.addNotice("qiushi_comment", ImTestSupport.json("{notice_type:'qiushi_comment_refer',"
                + "user:{id:'78',login:'Amy'},article:{id:'501',user:{id:'1',login:'Me'}},comment:{id:'9002',content:'第二条回复',"
                + "user:{id:'78',login:'Amy'},reply:{id:'9000',content:'我的评论',user:{id:'1',login:'Me'}}}}"));
        main.findViewById(R.id.comment_notice).performClick();
        // The notice screen must start within 2 seconds of the click.
        FragmentActivity screen = ImTestSupport.openFocused(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        RecyclerView list = list(screen, QiushiCommentAndAtFragment.class);
        // Both notices have to be loaded and shown before any row is used.
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(list).contains("第二条回复") && AppLauncher.texts(list).contains("第一条回复")));

        row(list, "第一条回复").performLongClick();
        // Item 0 of the long-press dialog is the delete action in both tests.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ImTestSupport.waitFor(() -> !AppLauncher.texts(list).contains("第一条回复")));
        // Deletion reaches the server as well: no stored notice keeps the first one's id.
        assertTrue(ImEndpoints.notices("qiushi_comment").stream().noneMatch(n -> n.get("id").equals(first)));

        row(list, "第二条回复").findViewById(R.id.reply).performClick();
        // The reply button shows the fragment's input_layout, which holds the comment box and its
        // send button.
        assertTrue(ImTestSupport.waitFor(() -> root(list).findViewById(R.id.input_layout).getVisibility() == View.VISIBLE));
        ((EditText) root(list).findViewById(R.id.addCmtEditText)).setText("谢谢你");
        root(list).findViewById(R.id.comment_send_id).performClick();
        // The reply is posted to article 501 with refer_id 9002, the id of Amy's comment;
        // String.valueOf lets either a number or a string value match.
        assertTrue(ImTestSupport.waitFor(() -> BaseEndpoints.comments("501").stream()
                .anyMatch(c -> "谢谢你".equals(c.get("content")) && "9002".equals(String.valueOf(c.get("refer_id"))))));
    }

    /**
     * The circle tab: a share notice's hidden row, recycled for a new notice after a refresh, shows
     * again; the new one is answered inline and then deleted.
     */
    @Test
    public void circleRecycledRowShowsAgainReplyAndDelete() throws Exception {
        ImTestSupport.signIn();
        Activity main = AppLauncher.home();
        ImEndpoints.addNotice("circle_comment", ImTestSupport.json("{notice_type:'circle_article_share',"
                + "user:{id:'79',login:'Cat'},circle_article:{id:'c1',content:'转发'}}"));
        main.findViewById(R.id.comment_notice).performClick();
        FragmentActivity screen = ImTestSupport.openFocused(AppLauncher.nextStarted(Duration.ofSeconds(2)));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The list is looked up after the pager switches to page 1, the circle tab.
        RecyclerView list = list(screen, CircleCommentAndAtFragment.class);
        assertTrue(ImTestSupport.waitFor(() -> list.getChildCount() == 1));
        // A circle_article_share notice gives one row, and that row is hidden.
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());

        int added = ImEndpoints.addNotice("circle_comment", ImTestSupport.json("{notice_type:'circle_comment_at',"
                + "user:{id:'80',login:'Dan'},circle_article:{id:'c2',content:'动态',user:{id:'1',login:'Me'}},"
                + "circle_comment:{id:'c900',content:'圈里@你',user:{id:'80',login:'Dan'}}}"));
        ((PtrLayout) list.getParent()).refresh();
        // After the refresh the new notice's row, recycled from the hidden view, shows its text.
        assertTrue(ImTestSupport.waitFor(() -> AppLauncher.texts(list).contains("圈里@你")));

        row(list, "圈里@你").findViewById(R.id.reply).performClick();
        assertTrue(ImTestSupport.waitFor(() -> root(list).findViewById(R.id.input_layout).getVisibility() == View.VISIBLE));
        ((EditText) root(list).findViewById(R.id.addCmtEditText)).setText("收到");
        root(list).findViewById(R.id.comment_send_id).performClick();
        // The reply is posted under circle article c2 with reply_id c900, the id of Dan's comment.
        assertTrue(ImTestSupport.waitFor(() -> ImEndpoints.circleComments("c2").stream()
                .anyMatch(c -> "收到".equals(c.get("content")) && "c900".equals(c.get("reply_id")))));

        row(list, "圈里@你").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ImTestSupport.waitFor(() -> !AppLauncher.texts(list).contains("圈里@你")));
        // The notice id returned by addNotice is gone from the server's circle_comment notices.
        assertTrue(ImEndpoints.notices("circle_comment").stream().noneMatch(n -> n.get("id").equals(added)));
    }

    /** The list of the screen's fragment of the type. */
    static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of the given type, which must already have its
        // view.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's view that holds the list (and its comment input). */
    static View root(RecyclerView list) {
        View view = list;
        // findViewById searches a view and its descendants, so the walk stops at the first
        // ancestor of the list that holds input_layout.
        while (view.findViewById(R.id.input_layout) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only the list's attached children are searched, so the row with the text must currently
        // be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
