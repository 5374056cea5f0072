package qsbk.app.live.audio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;
import qsbk.app.ShadowMMKV;
import qsbk.app.activity.MainActivity;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.live.R;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the PK and audio-room tests share: the start, a signed-in user, waiting, finding, clicking. */
public final class RoomTests {

    private RoomTests() {
    }

    /** Starts the program, signs uid in (on the live service too, with coins) and may use the mic. */
    public static Activity startAs(long uid, String name, long coins) throws Exception {
        StubServer.start();
        ShadowMMKV.reset();
        Activity home = AppLauncher.home();
        User user = new User();
        user.origin = 2;
        user.originId = uid;
        user.platformId = uid;
        user.name = name;
        AppUtils.getInstance().getUserInfoProvider().setUser(user);
        PrefKeys.INSTANCE.setToken(LiveEndpoints.openSession(uid, name));
        LiveEndpoints.setCoins(uid, coins);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        return home;
    }

    /** Signs in with a password on the me tab, as a user does: 账号密码登录, the sign-in screen, 登录. */
    public static void signInOnMeTab(MainActivity main, String login, String password) throws Exception {
        ReviewUtils.setReviewState(false);
        main.goTab("tab_me");
        waitUntil(() -> main.findViewById(qsbk.app.R.id.login_by_password) != null);
        main.findViewById(qsbk.app.R.id.login_by_password).performClick();
        Activity screen = AppLauncher.open(nextStarted());
        ((EditText) screen.findViewById(qsbk.app.R.id.userName)).setText(login);
        ((EditText) screen.findViewById(qsbk.app.R.id.passwd)).setText(password);
        screen.findViewById(qsbk.app.R.id.login).performClick();
        waitUntil(screen::isFinishing);
    }

    /** Follows a route with the anchor the screen reads ("userId") and opens the screen it starts. */
    public static Activity openRoute(String path, long userId) throws Exception {
        ARouter.getInstance().build(path).withString("userId", String.valueOf(userId)).navigation();
        return AppLauncher.open(nextStarted());
    }

    /** From the home's live tab, opens the audio room of owner in the audio list. */
    public static Activity openFromAudioList(Activity home, String owner) throws Exception {
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewWithTag("tab_live"));
        waitUntil(() -> shows(decor, "语音"));
        tap(findText(decor, "语音"));
        waitUntil(() -> shows(decor, owner));
        tap(findText(decor, owner));
        return AppLauncher.open(nextStarted());
    }

    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for up to 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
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

    /** Taps the view, or its nearest ancestor that takes taps, as a user does (not twice at once). */
    public static void tap(View view) {
        ReflectionHelpers.setStaticField(AppUtils.class, "sLastClickTime", 0L);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the dialog on top (the app's SimpleDialog). */
    public static void confirm() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
