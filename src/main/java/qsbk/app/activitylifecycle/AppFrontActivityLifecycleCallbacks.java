package qsbk.app.activitylifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Tells when the app comes to the front (its first activity starts) and goes to the back (its
 * last started activity stops).
 */
public class AppFrontActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /** Whether the app is in front after a change. */
    public static class ActivityInfo {
        public final boolean isFront;

        ActivityInfo(boolean isFront) {
            this.isFront = isFront;
        }
    }

    private static AppFrontActivityLifecycleCallbacks sInstance;

    private final PublishSubject<ActivityInfo> mChanges = PublishSubject.create();
    private int mStarted;

    /** Starts following the app's activities once, and returns the changes from now on. */
    public static synchronized Observable<ActivityInfo> register(Context context) {
        if (sInstance == null) {
            sInstance = new AppFrontActivityLifecycleCallbacks();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance.mChanges;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            mChanges.onNext(new ActivityInfo(true));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            mChanges.onNext(new ActivityInfo(false));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
