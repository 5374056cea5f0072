package qsbk.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;
import qsbk.app.ShadowMMKV;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay tests' steps: sign in as sign-in would, open a route, wait for the screen. */
final class PayTestSupport {

    static final long USER_ID = 4242;

    private PayTestSupport() {
    }

    static void startServer() throws Exception {
        StubServer.start();
        // Robolectric resets only its own shadows' state: a test starts with empty preferences.
        ShadowMMKV.reset();
        // AppUtils.isFastDoubleClick keeps the last tap's time across tests, whose clocks restart.
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stores the session that sign-in stores: the user and its token. */
    static void signIn() {
        User user = new User();
        user.id = USER_ID;
        user.originId = USER_ID;
        user.origin = 1;
        user.name = "payer";
        PrefKeys.INSTANCE.setToken(stubserver.CoreEndpoints.openSession(USER_ID));
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
    }

    /**
     * Navigates to the route as the app does and opens the screen it starts. ARouter keeps the
     * first test's Application, so this test's is passed.
     */
    static Activity openRoute(String path) throws Exception {
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** Opens the next screen the app starts; the server's answers take real time to come. */
    static Activity openNext() throws Exception {
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return AppLauncher.open(next[0]);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s of real time. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue("waited for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", met);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<String> texts(Activity activity) {
        return AppLauncher.texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return AppLauncher.texts(view);
    }
}
