/*
 * Base for presenters bound to one FragmentActivity. The constructor stores the activity, keeps a
 * BaseActivity reference when the type matches, and registers the presenter as a lifecycle
 * observer through LifecycleWrapper. When the lifecycle reports onCreate and onDestroy, they call
 * attachActivity and detachActivity, which only log here and which subclasses override. View
 * lookup, posting and string helpers delegate to the activity or AppUtils.
 */
package qsbk.app.live.presenter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LifecycleWrapper;
import qsbk.app.core.utils.LogUtils;

public abstract class BasePresenter implements Presenter, DefaultLifecycleObserver {

    /**
     * Set once in the constructor. mBaseActivity stays null when the activity is not a
     * BaseActivity; the posting helpers then do nothing and isOnResume reports false.
     */
    protected FragmentActivity mParentActivity;
    protected BaseActivity mBaseActivity;

    public BasePresenter(FragmentActivity activity) {
        mParentActivity = activity;
        if (mParentActivity instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) mParentActivity;
        }
        LifecycleWrapper.INSTANCE.addObserver(activity, this);
    }

    protected void attachActivity(FragmentActivity activity) {
        LogUtils.d(getClass().getSimpleName(), "attachActivity: %s", activity.getClass().getSimpleName());
    }

    public <T extends View> T findViewById(int id) {
        return mParentActivity.findViewById(id);
    }

    /**
     * Shorthand for a zero delay, and it is dropped silently when there is no BaseActivity.
     */
    public void postDelayed(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delay) {
        if (mBaseActivity != null) {
            mBaseActivity.postDelayed(runnable, delay);
        }
    }

    public void removeDelayed(Runnable runnable) {
        if (mBaseActivity != null) {
            mBaseActivity.removeDelayed(runnable);
        }
    }

    public String getString(int stringId) {
        return AppUtils.getString(stringId);
    }

    /**
     * Formats the string resource with the given arguments. Unlike the one-argument overload, it
     * is final and cannot be overridden.
     */
    public final String getString(int stringId, Object...arg) {
        return AppUtils.getString(stringId, arg);
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    public FragmentActivity getActivity() {
        return mParentActivity;
    }

    public boolean isOnResume() {
        return mBaseActivity != null && mBaseActivity.isOnResume;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Runs the attach hook with the stored activity, not with the LifecycleOwner passed in.
        attachActivity(mParentActivity);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        detachActivity();
    }

    public void finish() {
        if (mParentActivity != null) {
            mParentActivity.finish();
        }
    }

    /**
     * Reports true when no activity is held, so a missing activity counts as already closing.
     */
    public boolean isFinishing() {
        return mParentActivity == null || mParentActivity.isFinishing();
    }

    protected void detachActivity() {
        LogUtils.d(getClass().getSimpleName() + " detachActivity");
    }
}
