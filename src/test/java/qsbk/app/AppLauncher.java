package qsbk.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.utils.SharePreferenceUtils;
import stubserver.BaseEndpoints;
import stubserver.StubServer;

/** Starts the app under Robolectric as Android would, and follows the screens it opens. */
public final class AppLauncher {

    /** The index config that the test set before the start, which stays in place of the served one. */
    private static String sOwnConfig;
    private static boolean sConfigAsked;

    private AppLauncher() {
    }

    /**
     * The launcher activity, then each activity that the one on screen starts, until one stays.
     * The server stand-in runs, as the splash waits for its review state. Once past the splash,
     * this waits for the index config that the start asks for; a config that the test set before
     * the start is then put back.
     */
    public static List<Activity> start() throws Exception {
        StubServer.start();
        // What IndexConfig.update kept in this test (the preferences are new in each test).
        sOwnConfig = SharePreferenceUtils.getSharePreferencesValue("index_config");
        sConfigAsked = true;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(new ArrayList<>(), launch);
    }

    /** The start as far as MainActivity, agreeing to the privacy agreement on the way; its last screen. */
    public static Activity home() throws Exception {
        List<Activity> path = agree(start());
        return path.get(path.size() - 1);
    }

    /**
     * Where the path stops at the privacy agreement: agrees, hands the result back to the screen
     * that asked for it, and follows the start on from there.
     */
    public static List<Activity> agree(List<Activity> path) throws Exception {
        Activity agreement = path.get(path.size() - 1);
        if (!(agreement instanceof PrivacyAgreementActivity) || path.size() < 2) {
            return path;
        }
        agreement.findViewById(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(path.get(path.size() - 2)).receiveResult(agreement.getIntent(),
                Shadows.shadowOf(agreement).getResultCode(), Shadows.shadowOf(agreement).getResultIntent());
        return follow(path, nextStarted(Duration.ofSeconds(10)));
    }

    private static List<Activity> follow(List<Activity> path, Intent next) throws Exception {
        while (next != null && path.size() < 10) {
            Activity activity = open(next);
            path.add(activity);
            next = nextStarted(Duration.ofSeconds(10), false);
        }
        if (sConfigAsked && !path.isEmpty() && !(path.get(path.size() - 1) instanceof PrivacyAgreementActivity)) {
            sConfigAsked = false;
            awaitIndexConfig();
        }
        return path;
    }

    private static void awaitIndexConfig() throws Exception {
        String served = new JSONObject(new Gson().toJson(BaseEndpoints.indexConfig())).toString();
        long end = System.currentTimeMillis() + 10000;
        while (!served.equals(IndexConfig.getInstance().toString()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        if (sOwnConfig != null && !sOwnConfig.isEmpty()) {
            IndexConfig.update(new JSONObject(sOwnConfig));
        }
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The next activity that the app starts within the given time on its main looper, or null.
     * Starts that go through ARouter's interceptors come back from a real thread, which the
     * looper's clock does not wait for: after the looper's time, the same time passes on the
     * real clock, running only what is due, before this gives up.
     */
    public static Intent nextStarted(Duration wait) {
        return nextStarted(wait, true);
    }

    /** Without realTime, gives up once the looper's time has passed (the start's path, when one screen stays). */
    private static Intent nextStarted(Duration wait, boolean realTime) {
        long realEnd = realTime ? System.currentTimeMillis() + wait.toMillis() : 0;
        for (long waited = 0; ; waited += 100) {
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            if (waited > wait.toMillis() && System.currentTimeMillis() > realEnd) {
                return null;
            }
            ShadowLooper.idleMainLooper(waited <= wait.toMillis() ? 100 : 0, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** The texts that the screen shows, in the order of its views. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
