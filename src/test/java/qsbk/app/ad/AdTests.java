package qsbk.app.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import qsbk.app.AppLauncher;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.core.web.ui.QsbkWebView;

/** What the ad tests share: signing in, a web page with its JS bridge, waiting on the app. */
final class AdTests {
    private AdTests() {
    }

    static void signIn(String id) throws Exception {
        QsbkApp.getInstance().updateCurrentUserInfo(
                new JSONObject("{\"user\":{\"id\":\"" + id + "\",\"login\":\"u" + id + "\"},\"token\":\"t" + id + "\"}"), "test");
    }

    static Activity openWebPage(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class);
        intent.putExtra(SimpleWebActivity.EXTRA_URL, url);
        return AppLauncher.open(intent);
    }

    static QsbkWebView webView(Activity page) {
        return page.findViewById(R.id.webview);
    }

    /** The page calls a plugin through the JS bridge, as its script does. */
    static void exec(Activity page, String model, String action, String callbackId, String args) {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface(QsbkWebView.BRIDGE);
        ReflectionHelpers.callInstanceMethod(bridge, "exec", ClassParameter.from(String.class, model),
                ClassParameter.from(String.class, action), ClassParameter.from(String.class, callbackId),
                ClassParameter.from(String.class, args));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, at most the given seconds;
     * then, for work on other threads, the same time on the real clock, running only what is due.
     */
    static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        long realEnd = System.currentTimeMillis() + seconds * 1000L;
        for (int i = 0; i < seconds * 10 || System.currentTimeMillis() < realEnd; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(i < seconds * 10 ? 100 : 0, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    static View findByTag(ViewGroup group, Object tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(group.getChildAt(i).getTag())) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
