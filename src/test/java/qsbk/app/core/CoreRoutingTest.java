/*
 * Drives core's ARouter services and interceptor from a started app. PathReplaceService rewrites a
 * live share URI, SerializationService round-trips a User, a web/browser URI leaves the app as an
 * ACTION_VIEW intent, an unknown path yields null, and /web/full checks its URL before it opens.
 * UserFollowService follows a user and then cancels the follow. Started activities are read
 * through CoreTests.nextStarted, because ARouter can start them off the test thread; follow
 * results are checked on the server through CoreEndpoints.followsOf.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import qsbk.app.AppLauncher;
import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.User;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/** Core's ARouter services and interceptor, registered and in effect when others navigate. */
@RunWith(RobolectricTestRunner.class)
public class CoreRoutingTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void servicesAndInterceptorTakeEffect() throws Exception {
        Uri rewritten = ARouter.getInstance().navigation(PathReplaceService.class)
                .forUri(Uri.parse("mqsbk://app/live/share?id=3"));
        // The share path is rewritten to /live/detail, and the original action is kept in the next
        // query parameter.
        assertEquals("/live/detail", rewritten.getPath());
        assertEquals("share", rewritten.getQueryParameter("next"));
        User user = CoreTests.signIn(71, 7 * 24 * 3600);
        SerializationService json = ARouter.getInstance().navigation(SerializationService.class);
        // The round trip depends on User's equality covering the fields that signIn set.
        assertEquals(user, json.json2Object(json.object2Json(user), User.class));

        android.app.Activity home = AppLauncher.home();
        // The target URL is percent-encoded in the url parameter, and the browser intent must
        // carry it decoded.
        ARouter.getInstance().build(Uri.parse("mqsbk://app/web/browser?url=https%3A%2F%2Fh5.example%2Fa")).navigation(home);
        Intent browser = CoreTests.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5.example/a", browser.getDataString());
        // A path with no route starts nothing, and navigation returns null.
        assertNull(ARouter.getInstance().build("/nowhere/page").navigation(RuntimeEnvironment.getApplication()));

        ARouter.getInstance().build("/web/full").withString("url", "https://h5.live-host.example/missing.html")
                .navigation(RuntimeEnvironment.getApplication());
        // A page the check rejects opens no activity and shows a toast instead; the toast appears
        // asynchronously, so the test polls for its text.
        CoreTests.waitUntil(() -> "网页地址不可用".equals(ShadowToast.getTextOfLatestToast()));
        ARouter.getInstance().build("/web/full").withString("url", "https://h5.live-host.example/h5/index.html")
                .navigation(RuntimeEnvironment.getApplication());
        assertEquals(FullScreenWebActivity.class.getName(),
                CoreTests.nextStarted().getComponent().getClassName());

        User author = new User();
        author.origin = 1;
        author.originId = 9;
        AtomicInteger answers = new AtomicInteger();
        UserFollowService follow = ARouter.getInstance().navigation(UserFollowService.class);
        follow.followOrCancel(author, null, r -> answers.incrementAndGet(), null, null);
        CoreTests.waitUntil(() -> answers.get() == 1);
        assertTrue(CoreEndpoints.followsOf(71).contains("1:9"));
        author.isFollow = true;
        follow.followOrCancel(author, null, r -> answers.incrementAndGet(), null, null);
        CoreTests.waitUntil(() -> answers.get() == 2);
        assertFalse(CoreEndpoints.followsOf(71).contains("1:9"));
    }
}
