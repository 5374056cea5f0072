/*
 * Signs a new user in against the stub server, then opens each screen in turn and checks three
 * things: the expected title shows exactly once in the window's text, the app's name does not
 * show, and a shown toolbar holds an image button that finishes the screen. titleOnceAndBack runs
 * these checks for one intent, and it uses backButton to find the button. The screens are opened
 * one after another in the same test, so they all share the one sign-in.
 */
package qsbk.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static qsbk.app.me.MeTestHelper.signIn;
import static qsbk.app.me.MeTestHelper.startServer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.WithdrawActivity;
import qsbk.app.activity.WithdrawSetupActivity;
import qsbk.app.im.ConversationActivity;
import qsbk.app.im.group.NearByGroupActivity;
import qsbk.app.me.userhome.ManageQiuShiActivity;
import qsbk.app.me.userhome.ManageQiuShiNewActivity;
import qsbk.app.me.userhome.MyQiuYouDynamicActivity;
import qsbk.app.me.userhome.contact.MyFansActivity;
import qsbk.app.me.userhome.contact.MyFollowsActivity;
import qsbk.app.me.wallet.WalletActivity;
import stubserver.MeEndpoints;

/** Screens with no header of their own show their title once on a bar whose back button closes them. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void eachScreenShowsItsTitleOnceAndGoesBack() throws Exception {
        startServer();
        // me is the new user's id, which the dynamic screen at the uid extra below needs. addUser
        // runs before signIn, which signs in with the same name and password.
        String me = MeEndpoints.addUser("看标题", "pw", null);
        signIn("看标题", "pw");
        Context app = QsbkApp.getInstance();
        titleOnceAndBack(new Intent(app, WalletActivity.class), "钱袋");
        titleOnceAndBack(new Intent(app, WithdrawSetupActivity.class), "提现账户");
        // Some screens only get the title from their extras: here the withdrawal gets an
        // alipay_name, and below the conversation is expected to show its to_name, 小明, as its
        // title.
        titleOnceAndBack(new Intent(app, WithdrawActivity.class).putExtra("alipay_name", "张三"), "提现");
        titleOnceAndBack(new Intent(app, BlackHouseActivity.class), "小黑屋");
        titleOnceAndBack(new Intent(app, ManageQiuShiNewActivity.class), "我的糗事");
        titleOnceAndBack(new Intent(app, MyQiuYouDynamicActivity.class).putExtra("uid", me), "我的动态");
        titleOnceAndBack(new Intent(app, ManageQiuShiActivity.class).putExtra("isFromCollect", true), "我的收藏");
        titleOnceAndBack(new Intent(app, ConversationActivity.class).putExtra("to_id", "8").putExtra("to_name", "小明"), "小明");
        titleOnceAndBack(new Intent(app, MyFansActivity.class), "我的粉丝");
        titleOnceAndBack(new Intent(app, MyFollowsActivity.class), "我的关注");
        titleOnceAndBack(new Intent(app, NearByGroupActivity.class), "附近的群");
    }

    /**
     * Each call opens a fresh screen from the intent. A failure message lists every text found, so
     * a doubled or missing title can be seen at once.
     */
    private static void titleOnceAndBack(Intent intent, String title) throws Exception {
        Activity screen = AppLauncher.open(intent);
        View decor = screen.getWindow().getDecorView();
        List<String> texts = AppLauncher.texts(decor);
        // Collections.frequency counts only equal strings, so a longer text that contains the
        // title is not counted, while a title shown both on the bar and in a header counts 2 and
        // fails.
        assertEquals(title + " once in " + texts, 1, Collections.frequency(texts, title));
        assertFalse(texts.contains(screen.getString(R.string.app_name)));
        // The search starts at the decor view, so a toolbar anywhere in the window is found.
        View back = backButton(decor);
        assertNotNull("a back button on " + title, back);
        back.performClick();
        // The click may post its work to the main looper; idling it runs that work before
        // isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(title + " closes", screen.isFinishing());
    }

    /** The navigation (back) button of the toolbar on screen. */
    private static View backButton(View view) {
        // isShown is true only when the view and all its ancestors are visible, so a hidden
        // toolbar is skipped here. Its children are still searched through the ViewGroup branch
        // below.
        if (view instanceof Toolbar && view.isShown()) {
            for (int i = 0; i < ((Toolbar) view).getChildCount(); i++) {
                View child = ((Toolbar) view).getChildAt(i);
                // Only the toolbar's direct children are checked, and the first shown ImageButton
                // is taken.
                if (child instanceof ImageButton && child.isShown()) {
                    return child;
                }
            }
        }
        // The search is depth-first in child order, and the first match ends it, so a toolbar
        // higher in the tree wins over a later one.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View back = backButton(((ViewGroup) view).getChildAt(i));
                if (back != null) {
                    return back;
                }
            }
        }
        // The result is null when no shown toolbar in this subtree has a shown image button child,
        // and that fails the assertNotNull in the caller.
        return null;
    }
}
