package qsbk.app.im;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import java.util.function.BooleanSupplier;

import qsbk.app.QsbkApp;
import stubserver.StubServer;

/** Starts the server stand-in and signs a user in; runs the main looper until a condition holds. */
final class ImTestSupport {
    static String uid;
    static String token;
    private static int sNext = 1001;

    private ImTestSupport() {
    }

    /**
     * Each test signs in a new user, so that it gets its own chat connection. A group load that an
     * earlier test left unfinished (its looper is gone) would hold IMPreConnector back: it is
     * dropped.
     */
    static void signIn() throws Exception {
        StubServer.start();
        uid = String.valueOf(sNext++);
        token = stubserver.CoreEndpoints.openSession(Long.parseLong(uid));
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject()
                .put("user", new JSONObject().put("id", uid).put("login", "Me"))
                .put("token", token), "test");
        java.lang.reflect.Field pending = IMPreConnector.class.getDeclaredField("sSimpleCallBack");
        pending.setAccessible(true);
        pending.set(null, null);
    }

    /** For at most ten seconds; the main looper's clock goes on as the time passes. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A notice written in lenient JSON (single quotes, bare keys). */
    static Map<String, Object> json(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
    }

    /** Opens the started screen as Android does, up to its window taking the focus. */
    static FragmentActivity openFocused(Intent intent) throws Exception {
        Class<? extends FragmentActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
