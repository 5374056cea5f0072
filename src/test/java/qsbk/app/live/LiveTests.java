package qsbk.app.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.LiveSocket;

/** What the live tests share: waiting, finding views, a signed-in viewer and an open room. */
final class LiveTests {

    static final long VIEWER = 5101;

    private LiveTests() {
    }

    /** Runs the main looper until the condition holds, for up to 30 seconds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs the viewer in on the server and in the app, with coins on the live service. */
    static User signIn(long coins) {
        User user = new User();
        user.origin = 2;
        user.originId = VIEWER;
        user.platformId = VIEWER;
        user.name = "viewer" + VIEWER;
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        PrefKeys.INSTANCE.setToken(LiveEndpoints.openSession(VIEWER, user.name));
        LiveEndpoints.setCoins(VIEWER, coins);
        return user;
    }

    /** Opens the anchor's room by its route, as a link does, and waits for its socket. */
    static LivePullActivity openRoom(long anchorId, long roomId) throws Exception {
        return openLink("/live/detail?userId=" + anchorId, roomId);
    }

    /** Follows a link to a room, as the app does, and waits for the viewer on its socket. */
    static LivePullActivity openLink(String link, long roomId) throws Exception {
        ARouter.getInstance().build(Uri.parse(link)).navigation();
        LivePullActivity room = (LivePullActivity) AppLauncher.open(nextStarted());
        waitUntil(() -> LiveSocket.isIn(roomId, VIEWER));
        return room;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or its nearest ancestor that takes clicks. */
    static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static boolean shows(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }
}
