/*
 * Shared static steps for these tests. startApp brings up the test server and the home screen with
 * fresh local storage, and signIn swaps the current user. openRoute and openNext turn the next
 * started intent into a running activity, and waitFor drives the main looper until a condition
 * holds. The find and row helpers search the visible view tree, so assertions can target a list
 * row by its text.
 */
package qsbk.app.live.side;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

/** The steps of the side-screen tests: start the program, sign in, follow a route, wait. */
final class SideSupport {

    private SideSupport() {
    }

    /**
     * Runs first in each test: it starts the server, clears the key-value store and zeroes the
     * last-click time, so state left by an earlier test in the same process does not carry over.
     */
    static Activity startApp() throws Exception {
        StubServer.start();
        ShadowMMKV.reset();
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        return AppLauncher.home();
    }

    static User signIn(long id, String name) {
        User user = new User();
        user.id = id;
        user.originId = id;
        user.origin = 1;
        user.name = name;
        // The token comes from a session opened on the server for this id; setting it and the user
        // replaces whoever was signed in, without restarting any screen.
        PrefKeys.INSTANCE.setToken(stubserver.CoreEndpoints.openSession(id));
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        return user;
    }

    /** Navigates to the route as the app does and opens the screen it starts. */
    static Activity openRoute(String path) throws Exception {
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return openNext();
    }

    static Activity openNext() throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda pass the popped intent out of the wait; each poll
        // takes one started intent off the queue.
        waitFor("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return AppLauncher.open(next[0]);
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 500 rounds of 20 ms sleep give the 10 s real-time limit, and each round also
        // advances the main looper by 50 ms, so work on other threads gets real time and posted UI
        // work gets looper time.
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        // The latest toast goes into the failure message to show what the app last reported.
        assertTrue("waited for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", met);
    }

    static List<String> texts(Activity activity) {
        return AppLauncher.texts(activity.getWindow().getDecorView());
    }

    /** The first shown view of the type whose subtree shows the text. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        // A hidden view and its whole subtree are skipped, so only what a user could see can
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The view is checked before its children, so the outermost match wins; a null text
        // matches any view of the type.
        if (type.isInstance(view) && (text == null || AppLauncher.texts(view).contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a shown list that shows the text. */
    static View row(View root, String text) {
        androidx.recyclerview.widget.RecyclerView list = find(root, androidx.recyclerview.widget.RecyclerView.class, text);
        // Only rows the list has laid out are its children, so a row scrolled out of view is not
        // found; null is returned then, just as when no list shows the text.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (AppLauncher.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
