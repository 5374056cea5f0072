package qsbk.app.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import stubserver.CoreEndpoints;

/** What core's tests share: waiting for work on other threads, and a signed-in user. */
final class CoreTests {

    private CoreTests() {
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

    /** The next activity the app starts, waiting in real time for work on other threads (ARouter's). */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signs in user uid on the server for ttlSeconds and in the app, as the sign-in does. */
    static User signIn(long uid, long ttlSeconds) {
        User user = new User();
        user.origin = 1;
        user.originId = uid;
        user.platformId = uid;
        user.name = "user" + uid;
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        PrefKeys.INSTANCE.setToken(CoreEndpoints.openSession(uid, ttlSeconds));
        return user;
    }
}
