/*
 * Keeps one eagerly built instance that holds the application context and the providers the app
 * sets, and follows activities through lifecycle callbacks to know the front activity and whether
 * any is started. Most helpers read the context from that instance, so init must run before them.
 * Before init, the device and build checks report false, and the string and notification helpers
 * fail on the null context. The static helpers for dialogs, status bar insets, JSON, clicks and
 * the clipboard keep no state except the last click time.
 */
package qsbk.app.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;

import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.provider.UserInfoProvider;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;

/**
 * The app-wide context, the main-thread handler, the providers the app plugs in, and small helpers
 * used everywhere. {@link #init(Application)} runs once from the Application.
 */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();
    /**
     * Elapsed time of the last isFastDoubleClick call. There is one value for the whole app, so
     * taps on different views count against each other.
     */
    private static long sLastClickTime;

    private Context appContext;
    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfoProvider userInfoProvider;
    private ImageProvider imageProvider;
    /**
     * Weak, so tracking an activity does not keep it in memory after it is gone; get() may then
     * return null.
     */
    private WeakReference<Activity> attachedActivity;
    /**
     * Counts activities between onStart and onStop. When moving from one activity to another, the
     * next one starts before the previous one stops, so the count stays above zero during the
     * switch.
     */
    private int startedActivities;

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and follows the activities, so the one in front is known.
     */
    public void init(Application application) {
        // The application context outlives every activity, so holding it here keeps no activity
        // alive.
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Tracked on create as well as on resume, so an activity that is still starting
                // can already be found.
                attachedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                attachedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the destroyed activity is the tracked one.
                // Destroying a background activity keeps the reference to the one in front.
                if (attachedActivity != null && attachedActivity.get() == activity) {
                    attachedActivity = null;
                }
            }
        });
    }

    public Context getAppContext() {
        return appContext;
    }

    public Handler getHandler() {
        return handler;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns. From any other thread
        // it is queued and this returns first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /** The activity last created or resumed and not yet destroyed, or null. */
    public Activity getAttachedActivity() {
        return attachedActivity != null ? attachedActivity.get() : null;
    }

    public boolean isAppRunInBackground() {
        // Also true before init, when no activity has started yet.
        return startedActivities <= 0;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public void setImageProvider(ImageProvider provider) {
        imageProvider = provider;
    }

    /** The build of the app that carries the live features under another brand. */
    public boolean isSpecialApp() {
        return false;
    }

    /** Devices with little memory get fewer parallel downloads and no resource encoding. */
    public boolean isLowSpecificationDevice() {
        // False until init has set the context.
        if (appContext == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** Debuggable builds count as the test-only channel. */
    public boolean isTestOnlyChannel() {
        // Reads the FLAG_DEBUGGABLE bit of the installed application info; false until init.
        return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDevMode() {
        return isTestOnlyChannel();
    }

    public boolean isTestMode() {
        return isTestOnlyChannel();
    }

    /** Takes the notification id off the status bar. */
    public static void cancelNotification(int id) {
        // Needs init first, because the context is read without a null check.
        android.app.NotificationManager nm = (android.app.NotificationManager) getInstance().getAppContext()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static String getString(int resId) {
        // Needs init first. The overload below passes args to the resource's format string.
        return INSTANCE.appContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return INSTANCE.appContext.getString(resId, args);
    }

    public static Gson getGson() {
        return GsonUtils.create();
    }

    /** Null for empty or unparsable JSON. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Parse exceptions are logged with the class and swallowed, so callers see only the null.
        try {
            return GsonUtils.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.e("AppUtils", "fromJson " + clazz, e);
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            // Same as above, for generic types that a Class cannot express; the token's Type is
            // passed on.
            return GsonUtils.fromJson(json, token.getType());
        } catch (Exception e) {
            LogUtils.e("AppUtils", "fromJson " + token, e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GsonUtils.toJson(obj);
    }

    /** True for a second call within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        // Example: with the last call at 10,000 ms, a call at 10,300 ms gives true. A further call
        // at 10,600 ms also gives true, because the time is stored on every call, fast or not.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    public static boolean showDialogFragment(FragmentActivity activity, SimpleDialog.Builder builder) {
        return showDialogFragment(activity, builder, null);
    }

    /** Shows the builder's dialog unless the activity is going away; false when nothing is shown. */
    public static boolean showDialogFragment(FragmentActivity activity, SimpleDialog.Builder builder, String tag) {
        // A show after the fragment manager has saved its state throws IllegalStateException, and
        // a finishing activity would drop the dialog. So in these cases nothing is shown and false
        // is returned.
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return false;
        }
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(activity.getSupportFragmentManager(), tag);
        return true;
    }

    public static void hideDialogFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }
        // Only a dialog fragment under the tag is dismissed. Allowing state loss lets this work
        // even after the activity has saved its state.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static boolean isSupportForTransparentStatusBar() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /** Pads the view by the status bar's height, for screens drawn under a transparent status bar. */
    public static void addSupportForTransparentStatusBar(View view) {
        if (view != null && isSupportForTransparentStatusBar()) {
            // Adds to the padding already set, so calling this twice on the same view pads it
            // twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + WindowUtils.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Moves each view down by the status bar's height through its top margin. */
    public static void addSupportForTransparentStatusBarMargin(View... views) {
        if (!isSupportForTransparentStatusBar()) {
            return;
        }
        for (View view : views) {
            if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Each call adds the status bar height again. Views whose layout params have no
                // margins are left alone.
                lp.topMargin += WindowUtils.getStatusBarHeight();
                view.setLayoutParams(lp);
            }
        }
    }

    /** Turns off change animations so updated items do not flash. */
    public static void weakenRecyclerViewAnimations(RecyclerView recyclerView) {
        // The default animator of a RecyclerView is a SimpleItemAnimator; any other animator is
        // left as it is.
        if (recyclerView != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void copyToClipboard(Context context, String text, int toastResId) {
        // Copies first, then shows the short toast whether or not a clipboard service was found.
        copyToClipboard(context, text);
        ToastUtil.Short(toastResId);
    }
}
