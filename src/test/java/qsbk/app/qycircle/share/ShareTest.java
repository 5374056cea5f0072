/*
 * Checks share and collect actions run from `MainActivity`. Collecting the same article twice
 * first adds it on the server, then removes it from the server and from `QsbkApp.allCollection`; a
 * toast marks each step. A share through `SHARE_QQ` ends with a success toast, and one through
 * `SHARE_WEIXIN` ends with a failure toast. A share through `SHARE_IM` opens `ShareToImActivity`,
 * which lists a stored recent contact, asks for confirmation, and finishes after sharing.
 */
package qsbk.app.qycircle.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.business.share.message.ShareToImActivity;
import qsbk.app.business.share.toolkit.ShareOptionTools;
import qsbk.app.im.ContactListItem;
import qsbk.app.im.datastore.ContactListItemStore;
import qsbk.app.model.qarticle.Article;
import qsbk.app.qycircle.CircleTests;
import stubserver.CircleEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void collectingTwiceCollectsThenTakesItBackOnTheServer() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        String uid = CircleTests.signIn("收藏家");
        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // The same call toggles: it collects the first time and takes the collection back the
        // second time, as the two awaited toasts show.
        ShareOptionTools.tryCollection(null, activity, "a-77");
        CircleTests.waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The server's collection set for this user must hold a-77 and nothing else.
        assertEquals(Set.of("a-77"), CircleEndpoints.collections(uid));

        ShareOptionTools.tryCollection(null, activity, "a-77");
        CircleTests.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CircleEndpoints.collections(uid).isEmpty());
        // The local collection set is cleared as well, not only the server's.
        assertFalse(QsbkApp.allCollection.contains("a-77"));
    }

    @Test
    public void aShareToQqIsAnsweredToTheShareListener() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Article article = new Article();
        article.id = "a-8";
        article.content = "今天的笑话";

        // No user signs in; the share is judged only by the toast it ends with.
        ShareUtils.doShare(ShareUtils.SHARE_QQ, activity, null, article, null);
        CircleTests.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aShareToWechatWithoutWechatInstalledFails() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        Activity activity = AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Article article = new Article();
        article.id = "a-10";
        article.content = "发给微信好友";

        ShareUtils.doShare(ShareUtils.SHARE_WEIXIN, activity, null, article, null);
        // The test's name says no such app is installed, and the share is expected to end with the
        // failure toast.
        CircleTests.waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContactPickedFromRecentChatsIsSharedTo() throws Exception {
        CircleTests.startServer();
        AppLauncher.start();
        String uid = CircleTests.signIn("分享的人");
        ContactListItem friend = new ContactListItem();
        friend.id = "u-5";
        friend.name = "老同学";
        friend.mLastUpdateTime = 1;
        // The contact is stored under the signed-in user's id, and the recent chat list is then
        // expected to show it as its only row.
        ContactListItemStore.getContactStore(uid).put(friend);
        Article article = new Article();
        article.id = "a-9";
        article.content = "转给你看";
        ShareUtils.doShare(ShareUtils.SHARE_IM, AppLauncher.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), null, article, null);
        Intent shareToIm = AppLauncher.nextStarted(Duration.ofSeconds(1));
        assertEquals(ShareToImActivity.class.getName(), shareToIm.getComponent().getClassName());

        Activity activity = AppLauncher.open(shareToIm);
        ListView list = activity.findViewById(R.id.recent_chat_list);
        CircleTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        CircleTests.layout(list);
        assertTrue(AppLauncher.texts(list).contains("老同学"));

        // Tapping the contact brings up a confirmation dialog; its positive button sends the
        // share, after which a toast names the contact and the activity finishes.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CircleTests.waitUntil(() -> "已分享给老同学".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }
}
