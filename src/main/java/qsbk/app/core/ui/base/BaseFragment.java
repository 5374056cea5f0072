/*
 * Decides whether the fragment is really visible to the user by combining its own resume state,
 * its parent fragment's visibility, its hidden flag and its user-visible hint. Each lifecycle hook
 * (attach, resume and pause, hidden changes, the hint, view window attach and detach) triggers
 * checkVisibility. checkVisibility recomputes the combined value and notifies registered listeners
 * only when that value flips. Child BaseFragments register with their parent on attach, so a
 * parent's change cascades down. A small state machine on top calls reVisibleIfNeed when the
 * fragment is shown again after being hidden. Helpers delegate posting and dialogs to a host
 * BaseActivity and wrap view lookup, click binding and visibility.
 */
package qsbk.app.core.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.R;
import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.LogUtils;

public abstract class BaseFragment extends Fragment implements View.OnAttachStateChangeListener, OnFragmentVisibilityChangedListener {

    private static final String TAG = "BaseFragment";

    /**
     * Set only when the host is a BaseActivity and cleared on detach; every helper that delegates
     * to it silently does nothing while it is null.
     */
    private BaseActivity mActivity;

    /**
     * When the parent is a BaseFragment, its isVisibleToUser gates this fragment's visibility and
     * its changes arrive through onFragmentVisibilityChanged.
     */
    private BaseFragment localParentFragment;
    /**
     * Created lazily on the first add; typically holds child fragments, each told about every flip
     * of the combined visibility.
     */
    private List<OnFragmentVisibilityChangedListener> mOnVisibilityChangedListeners;

    protected static final int RE_VISIBLE_STATE_FALSE = -1;
    protected static final int RE_VISIBLE_STATE_INIT = 0;
    protected static final int RE_VISIBLE_STATE_TRUE = 1;
    /**
     * INIT until the first time the fragment is visible, then TRUE while visible and FALSE once
     * hidden after that, so the very first show is never treated as a re-show.
     */
    private int mReVisibleState = RE_VISIBLE_STATE_INIT;

    /**
     * Written only by onActivityVisibilityChanged, so it is false until this fragment's first
     * onResume, and nothing counts as visible before then.
     */
    private boolean isParentActivityVisible;
    /**
     * Cached combined result read by isVisibleToUser; Fragment's own isVisible is reached through
     * super in checkVisibility.
     */
    private boolean isVisible;


    private void info(String msg, Object... args) {
        if (CommonExt.isDevMode()) {
            String head = this.getClass().getSimpleName() + ":::";
            LogUtils.d(TAG, head + msg, args);
        }
    }


    @Override
    public void onAttach(Context context) {
        info("onAttach() called");
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            localParentFragment = (BaseFragment) parentFragment;
            // Registering here lets the parent push its visibility flips down to this fragment.
            localParentFragment.addOnVisibilityChangedListener(this);
        }
        // The argument only decides whether to skip work; the result is recomputed from real
        // state, which before the first onResume is still false.
        checkVisibility(true);
    }

    @Override
    public void onDetach() {
        info("onDetach() called");
        if (localParentFragment != null) {
            localParentFragment.removeOnVisibilityChangedListener(this);
        }
        super.onDetach();
        mActivity = null;
        // Forces a recomputation if the fragment still counts as visible, so listeners can receive
        // a final false.
        checkVisibility(false);
        localParentFragment = null;
    }

    public void addOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        if (listener != null) {
            if (mOnVisibilityChangedListeners == null) {
                mOnVisibilityChangedListeners = new ArrayList<>();
            }
            mOnVisibilityChangedListeners.add(listener);
        }

    }

    public void removeOnVisibilityChangedListener(OnFragmentVisibilityChangedListener listener) {
        if (listener != null) {
            if (CollectionHelper.isNotNullAndEmpty(mOnVisibilityChangedListeners)) {
                mOnVisibilityChangedListeners.remove(listener);
            }
        }
    }

    //region On Visibility Changed Listener
    @Override
    public void onFragmentVisibilityChanged(boolean isVisible) {
        info("onFragmentVisibilityChanged: isVisible = %b", isVisible);
        // The parent sets its own flag before notifying, so its isVisibleToUser already reflects
        // the new value when checkVisibility reads it here.
        checkVisibilityAndWrapIfNeed(isVisible);
    }
    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root attributes are not resolved against the container.
        return inflater.inflate(getLayoutId(), null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window attach and detach of the root view also drive the visibility check.
        view.addOnAttachStateChangeListener(this);
    }

    //region OnAttachStateChangeListener
    @Override
    public void onViewAttachedToWindow(View v) {
        info("onViewAttachedToWindow() called");
        checkVisibilityAndWrapIfNeed(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        info("onViewDetachedFromWindow() called");
        checkVisibility(false);
    }
    //endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so subclasses can look up views in initView before loading
        // data in initData.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Returns null before the view is created or after it is destroyed; the result is cast to
     * whatever type the caller assigns it to.
     */
    public <T extends View> T findViewById(int id) {
        View view = getView();
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        info("onResume() called");
        super.onResume();
        // The fragment's own resume and pause stand in for the visibility of its host activity.
        onActivityVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        info("onPause() called");
        super.onPause();
        onActivityVisibilityChanged(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        info("setUserVisibleHint: isVisibleToUser = %b", isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibilityAndWrapIfNeed(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this,hidden);

        info("onHiddenChanged: hidden = %b", hidden);
        super.onHiddenChanged(hidden);
        // Hidden is inverted so that showing the fragment asks for visible.
        checkVisibilityAndWrapIfNeed(!hidden);
    }


    //region Visibility
    //region get Visibility state

    protected void onActivityVisibilityChanged(boolean visible) {
        info("onActivityVisibilityChanged: isVisible = %b", visible);
        isParentActivityVisible = visible;
        checkVisibilityAndWrapIfNeed(visible);
    }

    protected void checkVisibility(boolean isVisible) {
        // Skips work only when the request matches the cached state. Example: cached true and hint
        // set true returns here, while hint set false recomputes, gets false, and notifies.
        if (isVisible == this.isVisible) {
            info("checkVisibility: expected(%b) = isVisible, return", isVisible);
            return;
        }
        // Example: the activity is resumed but the parent BaseFragment is not visible to the user,
        // so parentVisible is false and the result is false even with a true hint.
        boolean parentVisible = false;
        if (isParentActivityVisible) {
            parentVisible = true; //fragment's activity is visible
            if (localParentFragment != null && !localParentFragment.isVisibleToUser()) {
                parentVisible = false; //fragment's activity is visible but parent fragment is invisible
            }
        }
        boolean superVisible = super.isVisible();
        boolean userVisibleHint = getUserVisibleHint();

        boolean finalIsVisible = parentVisible && superVisible && userVisibleHint;

        info("checkVisibility: %b = %b(parent) && %b(visible) && %b(hint)", finalIsVisible, parentVisible, superVisible, userVisibleHint);
        // The flag is updated before notifying so listeners querying this fragment see the new
        // value.
        if (finalIsVisible != this.isVisible) {
            this.isVisible = finalIsVisible;
            onVisibilityChanged(finalIsVisible);
        }
    }

    protected void onVisibilityChanged(boolean isVisible) {
        if (CollectionHelper.isNotNullAndEmpty(mOnVisibilityChangedListeners)) {
            for (OnFragmentVisibilityChangedListener listener : mOnVisibilityChangedListeners) {
                listener.onFragmentVisibilityChanged(isVisible);
            }
        }
    }

    public boolean isVisibleToUser() {
        return isVisible;
    }

    private void checkVisibilityAndWrapIfNeed(boolean isVisible) {
        checkVisibility(isVisible);

        // Trace: the first show moves INIT to TRUE with no callback, a hide moves TRUE to FALSE,
        // and the next show calls reVisibleIfNeed and returns to TRUE.
        if (isVisibleToUser()) {
            if (mReVisibleState == RE_VISIBLE_STATE_FALSE) {
                reVisibleIfNeed();
            }
            mReVisibleState = RE_VISIBLE_STATE_TRUE;
        } else {
            if (mReVisibleState == RE_VISIBLE_STATE_TRUE) {
                mReVisibleState = RE_VISIBLE_STATE_FALSE;
            }
        }
        // Called on every pass, visible or not, so overrides must check isVisibleToUser
        // themselves.
        forceRefreshIfNeed();
    }
    //endregion

    public void forceRefreshIfNeed() {

    }

    /**
     * Invoked when the fragment becomes visible to the user again after having been invisible.
     */
    public void reVisibleIfNeed() {

    }
    //endregion

    protected void setTitle(String title) {
        // No-op when the layout has no view with this id or the view is not created yet.
        TextView tv_title = findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    protected void post(Runnable runnable) {
        // Zero delay still goes through the host's queue, so the runnable never runs synchronously
        // and is dropped without a BaseActivity host.
        postDelayed(runnable, 0);
    }

    protected void postDelayed(Runnable display, long delay) {
        if (mActivity != null) {
            mActivity.postDelayed(display, delay);
        }
    }

    protected void removeDelayed(Runnable display) {
        if (mActivity != null) {
            mActivity.removeDelayed(display);
        }
    }


    public void showSavingDialog(int resId) {
        // Dialog calls are ignored when the host is not a BaseActivity or after detach.
        if (mActivity != null) {
            mActivity.showSavingDialog(resId);
        }
    }

    public void showSavingDialog(String msg) {
        if (mActivity != null) {
            mActivity.showSavingDialog(msg);
        }
    }

    public void hideSavingDialog() {
        if (mActivity != null) {
            mActivity.hideSavingDialog();
        }
    }

    //region Start Activity


    protected boolean startActivity(Class<? extends Activity> clazz) {
        // Falls back to getContext when there is no activity; returns true only if startActivity
        // did not throw, and any exception is logged and reported as false.
        Context context = getActivity();
        if (context == null) {
            info("startActivity: getActivity() is null, try to getContext()");
            context = getContext();
        }
        if (context == null) {
            info("startActivity: context is null, return");
            return false;
        }
        try {
            Intent intent = new Intent(context, clazz);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "startActivity: occur an error", e);
            e.printStackTrace();
        }
        return false;
    }

    //endregion

    //region  View
    protected boolean bindClick(int viewId) {
        return bindClick(findViewById(viewId));
    }

    protected boolean bindClick(View parent) {
        // Binds this fragment only if a subclass implements OnClickListener; otherwise nothing is
        // bound and false is returned.
        if (this instanceof View.OnClickListener) {
            return bindClick(parent, (View.OnClickListener) this);
        }
        return false;
    }

    protected boolean bindClick(int viewId, View.OnClickListener listener) {
        return bindClick(findViewById(viewId), listener);
    }

    protected boolean bindClick(View view, View.OnClickListener listener) {
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
            return true;
        }
        return false;
    }


    protected boolean setVisible(int viewId) {
        return setVisible(viewId, true);
    }

    protected boolean setInvisible(int viewId) {
        return setVisible(viewId, false);
    }

    protected boolean setVisible(int viewId, boolean isVisible) {
        return setVisible(findViewById(viewId), isVisible);
    }

    protected boolean setVisible(View view) {
        return setVisible(view, true);
    }

    protected boolean setInvisible(View view) {
        return setVisible(view, false);
    }

    protected boolean setVisible(View view, boolean isVisible) {
        // Hiding here uses INVISIBLE, which keeps layout space, unlike setGone, which uses GONE;
        // setGone with false makes the view VISIBLE.
        return setVisibility(view, isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected boolean setGone(int viewId) {
        return setGone(viewId, true);
    }

    protected boolean setGone(int viewId, boolean isGone) {
        return setGone(findViewById(viewId), isGone);
    }

    protected boolean setGone(View view) {
        return setGone(view, true);
    }

    protected void setGone(View... views) {
        // Each view is made GONE, and null entries are skipped by setVisibility.
        for (View view : views) {
            setGone(view);
        }
    }

    protected boolean setGone(View view, boolean isGone) {
        return setVisibility(view, isGone ? View.GONE : View.VISIBLE);
    }

    private boolean setVisibility(View view, int visibility) {
        // Returns false for a null view so callers can tell whether the id resolved; the change is
        // also reported to VdsAgent.
        if (view != null) {
            view.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(view, visibility);
            return true;
        }
        return false;
    }
    //endregion
}
