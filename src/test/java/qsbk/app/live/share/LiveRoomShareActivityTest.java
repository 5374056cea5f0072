/*
 * Signs a viewer in by setting the user and a session token, routes to the anchor's live room, and
 * waits until the socket holds the viewer. It then clicks the room's share button, skips started
 * screens until the share screen appears, opens it and clicks its live_share_qq option. The test
 * passes once exactly one share file is in the cache and the socket has received the viewer's
 * message.
 */
package qsbk.app.live.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;
import stubserver.StubServer;

/** The room's share opens its share screen, which hands the room's cover to QQ; the room then says it was shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomShareActivityTest {

    @Test
    public void theRoomIsSharedToQq() throws Exception {
        StubServer.start();
        User viewer = new User();
        viewer.origin = 2;
        viewer.originId = 5101;
        viewer.platformId = 5101;
        viewer.name = "viewer5101";
        AppUtils.getInstance().getUserInfoProvider().setUser(viewer);
        PrefKeys.INSTANCE.setToken(LiveEndpoints.openSession(5101, viewer.name));
        ARouter.getInstance().build(Uri.parse("/live/detail?userId=" + LiveEndpoints.ANCHOR_ID)).navigation();
        // Waits up to 15 seconds for the room screen's started intent.
        LivePullActivity room = (LivePullActivity) AppLauncher.open(AppLauncher.nextStarted(Duration.ofSeconds(15)));
        waitUntil(() -> LiveSocket.isIn(LiveEndpoints.ROOM_ID, 5101));

        waitUntil(() -> room.mLiveButtonPresenter.getCustomBtn("share") != null);
        room.mLiveButtonPresenter.getCustomBtn("share").performClick();
        Intent next;
        // Other screens may start before the share screen, so the loop drops them. assertNotNull
        // fails the test if no intent arrives within 10 seconds.
        do {
            next = AppLauncher.nextStarted(Duration.ofSeconds(10));
            assertNotNull(next);
        } while (!LiveRoomShareActivity.class.getName().equals(next.getComponent().getClassName()));
        Activity share = AppLauncher.open(next);
        share.findViewById(R.id.live_share_qq).performClick();

        waitUntil(() -> shared(share) && announced());
        assertTrue(shared(share));
    }

    /**
     * True only for exactly one file starting with share_, and false when the cache directory
     * cannot be listed.
     */
    private static boolean shared(Activity activity) {
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("share_"));
        return files != null && files.length == 1;
    }

    /**
     * Integer.valueOf(5).equals keeps a message without a p field from throwing. The sender id is
     * read through Number so that any numeric type matches.
     */
    private static boolean announced() {
        for (Map<String, Object> message : LiveSocket.received()) {
            if (Integer.valueOf(5).equals(message.get("p")) && ((Number) message.get("i")).longValue() == 5101) {
                return true;
            }
        }
        return false;
    }
}
