package qsbk.app.qycircle;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.utils.HttpClient;
import stubserver.CircleEndpoints;
import stubserver.MeEndpoints;
import stubserver.StubServer;

/** What the circle part's tests share: the server, signing in, waiting for the app. */
public final class CircleTests {

    private CircleTests() {
    }

    /** Starts the server stand-in with an empty circle, nobody signed in. */
    public static void startServer() throws Exception {
        StubServer.start();
        CircleEndpoints.reset();
        if (QsbkApp.isUserLogin()) {
            QsbkApp.getInstance().logout();
        }
    }

    /** Signs a new user in through the server's password sign-in; answers the user's id. */
    public static String signIn(String login) throws Exception {
        String id = MeEndpoints.addUser(login, "pw", null);
        Map<String, Object> params = new HashMap<>();
        params.put("login", login);
        params.put("pass", "pw");
        JSONObject reply = new JSONObject(HttpClient.getIntentce().post(Constants.CONTENT_DOMAINS + "/user/login", params));
        QsbkApp.getInstance().updateCurrentUserInfo(reply, "test");
        return id;
    }

    /** Runs the main looper until the condition holds, while the app's requests go on. */
    public static void waitUntil(BooleanSupplier condition) {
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

    /** Lays the list out on a phone's screen, so its rows exist as views. */
    public static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
