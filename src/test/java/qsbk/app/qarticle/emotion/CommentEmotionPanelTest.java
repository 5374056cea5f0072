/*
 * Signs in a user and adds a comment-reply notice on the stub server, then opens it from the home
 * screen's comment notice entry and drives the reply input's emoji panel. Emoji taps append their
 * codes, and the grid's last cell deletes one whole emoji. The panel and keyboard take turns: the
 * panel hides once the root layout reports a keyboard height, and shows again only after it
 * reports zero. The reply left in the box is then sent and must reach article 601's comments on
 * the server.
 */
package qsbk.app.qarticle.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.im.IMPreConnector;
import qsbk.app.im.notice.QiushiCommentAndAtFragment;
import stubserver.BaseEndpoints;
import stubserver.ImEndpoints;
import stubserver.StubServer;

/** The emoji panel of the comment input, answering a comment notice from the message tab. */
@RunWith(RobolectricTestRunner.class)
public class CommentEmotionPanelTest {

    @Test
    public void anEmojiGoesIntoTheReplyAndTheDeleteKeyTakesItOut() throws Exception {
        StubServer.start();
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject()
                .put("user", new JSONObject().put("id", "2101").put("login", "Me")).put("token", stubserver.CoreEndpoints.openSession(2101)), "test");
        // Clears a static callback on IMPreConnector before home opens, so every run starts with
        // it unset.
        ReflectionHelpers.setStaticField(IMPreConnector.class, "sSimpleCallBack", null);
        Activity main = AppLauncher.home();
        ImEndpoints.addNotice("qiushi_comment", new Gson().fromJson("{notice_type:'qiushi_comment_refer',"
                + "user:{id:'77',login:'Bob'},article:{id:'601',user:{id:'2101',login:'Me'}},comment:{id:'9101',"
                + "content:'评论我吧',user:{id:'77',login:'Bob'},reply:{id:'9100',content:'我的评论',user:{id:'2101',login:'Me'}}}}",
                Map.class));
        main.findViewById(R.id.comment_notice).performClick();
        Intent next = AppLauncher.nextStarted(Duration.ofSeconds(2));
        // The started intent is built into an activity of whatever class it names. It is given
        // window focus, as a screen in front would have.
        FragmentActivity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), next).setup().windowFocusChanged(true).get();
        View root = null;
        // The last QiushiCommentAndAtFragment found supplies the root view. If none is attached,
        // root stays null and the lookups below throw.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof QiushiCommentAndAtFragment) {
                root = f.requireView();
            }
        }
        // An effectively final copy of root, needed to use it inside the lambdas.
        View page = root;
        waitUntil(() -> AppLauncher.texts(page).contains("评论我吧"));
        page.findViewById(R.id.reply).performClick();
        waitUntil(() -> page.findViewById(R.id.input_layout).getVisibility() == View.VISIBLE);

        View emotions = root.findViewById(R.id.emotions);
        EditText edit = root.findViewById(R.id.addCmtEditText);
        root.findViewById(R.id.sendEmotion).performClick();
        assertEquals(View.VISIBLE, emotions.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.sendKeyboard).getVisibility());
        ViewPager pager = root.findViewById(R.id.emotion_viewpager);
        waitUntil(() -> pager.getChildCount() > 0);
        GridView grid = (GridView) pager.getChildAt(0);
        // Positions 0 and 1 put in the first two emoji codes, so the text holds both codes in tap
        // order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("[微笑][大笑]", edit.getText().toString());
        // The grid's last cell acts as delete. It removes the whole last emoji code, not a single
        // character, leaving only the first code.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        assertEquals("[微笑]", edit.getText().toString());

        // the keyboard button asks for the keyboard; the panel goes once the layout reports it open
        root.findViewById(R.id.sendKeyboard).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.sendEmotion).getVisibility());
        SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate keyboard =
                ReflectionHelpers.getField(root.findViewById(R.id.root), "mDelegate");
        // Reporting a height of 800 tells the screen the keyboard is open, which hides the panel.
        keyboard.onSizeChanged(800);
        assertEquals(View.GONE, emotions.getVisibility());
        // with the keyboard open, the emoji button first closes it; the panel shows once it is closed
        root.findViewById(R.id.sendEmotion).performClick();
        assertEquals(View.GONE, emotions.getVisibility());
        keyboard.onSizeChanged(0);
        assertEquals(View.VISIBLE, emotions.getVisibility());

        // The box still holds the one emoji code, and that text must reach article 601's comments
        // on the server.
        root.findViewById(R.id.comment_send_id).performClick();
        waitUntil(() -> BaseEndpoints.comments("601").stream().anyMatch(c -> "[微笑]".equals(c.get("content"))));
    }
}
