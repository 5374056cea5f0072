package qsbk.app.me;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.utils.HttpClient;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** What the me part's tests share: the server, signing in, and waiting for the app. */
public final class MeTestHelper {

    private MeTestHelper() {
    }

    /** Starts the server stand-in with an empty state of the me part, nobody signed in. */
    static void startServer() throws Exception {
        StubServer.start();
        MeEndpoints.reset();
        if (QsbkApp.isUserLogin()) {
            QsbkApp.getInstance().logout();
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests go on. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in through the server's password sign-in, as the sign-in screen does. */
    public static void signIn(String login, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("login", login);
        params.put("pass", password);
        JSONObject reply = new JSONObject(HttpClient.getIntentce().post(Constants.CONTENT_DOMAINS + "/user/login", params));
        QsbkApp.getInstance().updateCurrentUserInfo(reply, "test");
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        List<String> texts = AppLauncher.texts(view);
        for (String t : texts) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
