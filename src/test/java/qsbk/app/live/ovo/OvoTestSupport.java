package qsbk.app.live.ovo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.list.LiveTabFragment;
import qsbk.app.live.ui.ovo.OvoListFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps of the call tests: start the program, sign in, follow a route, wait for screens. */
final class OvoTestSupport {

    private OvoTestSupport() {
    }

    /** Starts the server stand-in and the program from its launcher; returns the home screen. */
    static Activity startApp() throws Exception {
        StubServer.start();
        ShadowMMKV.reset();
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        Activity home = AppLauncher.home();
        // Nothing in the start asks the server yet whether this version is in review (the app
        // treats an unasked version as in review, which hides calls' grades and recommendations);
        // the stand-in's answer for this version is "not in review".
        ReviewUtils.setReviewState(false);
        return home;
    }

    /** Stores the session that sign-in stores: the user and its token. */
    static User user(long id, String name, int origin) {
        User user = new User();
        user.id = id;
        user.originId = id;
        user.platformId = id;
        user.origin = origin;
        user.name = name;
        return user;
    }

    static User signIn(long id, String name) {
        User user = user(id, name, 1);
        PrefKeys.INSTANCE.setToken(stubserver.CoreEndpoints.openSession(id));
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        return user;
    }

    /** Navigates to the route as the app does and opens the screen it starts. */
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

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            met = condition.getAsBoolean();
        }
        assertTrue("waited for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", met);
    }

    /** Waits for a dialog of the type to show, and answers it. */
    static <T extends android.app.Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName() + " (latest: " + ShadowDialog.getLatestDialog() + ", in review: "
                + ReviewUtils.sInReview + ")", () -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Where the view's top stands on the screen, in pixels. */
    static int screenTop(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    static List<String> texts(Activity activity) {
        return AppLauncher.texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return AppLauncher.texts(view);
    }

    /** Opens the call list in the home's live tab, waits for the anchor's row and closes the welcome window. */
    static RecyclerView openList(FragmentActivity home, String anchor) throws Exception {
        home.getWindow().getDecorView().findViewWithTag("tab_live").performClick();
        LiveTabFragment tab = (LiveTabFragment) home.getSupportFragmentManager().findFragmentByTag("tab_live");
        ViewGroup titles = (ViewGroup) ((ViewGroup) tab.getView()).getChildAt(0);
        assertEquals("一对一", ((TextView) titles.getChildAt(3)).getText().toString());
        titles.getChildAt(3).performClick();
        Fragment list = tab.getChildFragmentManager().findFragmentByTag("live_list_3");
        assertTrue(list instanceof OvoListFragment);
        waitFor("the anchors", () -> list.getView() != null && texts(list.getView()).contains(anchor));
        waitFor("the welcome window", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        return findList(list.getView());
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of " + name);
    }

}
