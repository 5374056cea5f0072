/*
 * Base DialogFragment that inflates getLayoutId once, keeps the root view across view recreations
 * and lets subclasses hook in through handleAragments, initViews and bindView. onStart sizes and
 * positions the dialog window through initParams, whose width and height come from getWidth,
 * getHeight and getMargin, with 0 meaning the full screen size minus a margin on each side. The
 * show overloads look up an existing fragment by tag and either dismiss it or keep it, then commit
 * at once, falling back to a state-loss commit when the manager refuses. After state restoration a
 * listener is looked up on the parent fragment or activity, by interface or by reflection over
 * declared fields, and handed to onRebuildDialogListener.
 */
package qsbk.app.common.widget.fragdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import qsbk.app.R;
import qsbk.app.core.utils.WindowUtils;

public abstract class BaseDialogFragment extends DialogFragment {
    public static final String TAG = "BaseDialogFragment";
    protected Context mContext;
    /**
     * Tag for show(FragmentActivity), built from the class name and hashCode, so the lookup there
     * normally matches only this same instance.
     */
    private final String mDialogDefaultTag = getClass().getSimpleName() + hashCode();
    /**
     * Inflated once in onCreateView and kept across view destruction; a reused root is detached
     * from its old parent before it is returned.
     */
    protected View mRootView;
    private DialogFragmentDismissListener mOnDismissListener;

    protected String logTag() {
        return TAG;
    }

    /**
     * Called from onStart with the dialog's window, before the dialog is shown.
     */
    protected void initParams(final Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.gravity = getGravity();
        // With no custom animation only BOTTOM and END gravities get a default animation; any
        // other gravity, including the default CENTER, keeps the window's existing animation.
        if (getAnimStyle() == 0) {//没有自定义动画，使用默认主题动画
            if (getGravity() == Gravity.BOTTOM) {
                params.windowAnimations = R.style.Common_DefaultEnterExitAnimation;
            } else if (getGravity() == Gravity.END) {
                params.windowAnimations = R.style.Common_DefaultEndEnterExitAnimation;
            }
        } else {//自定义动画
            params.windowAnimations = getAnimStyle();
        }
        params.width = initWidth();
        params.height = initHeight();
        // Transparent window background, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);

    }

    //为0时取屏幕宽度并减去两侧dp边距
    protected int initWidth() {
        // Example: getWidth 0 and getMargin 16 on a 1080-pixel screen where dp2Px(16) returns 48
        // give 1080 - 96 = 984.
        int margin = getMargin();
        int width = getWidth();
        if (width == 0) {
            width = WindowUtils.getScreenWidth();
            margin = WindowUtils.dp2Px(margin) * 2;
        } else if (width == DialogLayout.LAYOUT_WRAP_CONTENT) {
            // The values -2 and -1 equal WindowManager.LayoutParams.WRAP_CONTENT and MATCH_PARENT,
            // so they pass through unchanged.
            return DialogLayout.LAYOUT_WRAP_CONTENT;
        } else if (width == DialogLayout.LAYOUT_MATCH_PARENT) {
            return DialogLayout.LAYOUT_MATCH_PARENT;
        }
        return width - margin;
    }

    //为0时取屏幕高度并减去两侧dp边距
    protected int initHeight() {
        // Mirror of initWidth for the vertical axis: getHeight 0 gives the screen height minus
        // twice the converted margin.
        int margin = getMargin();
        int height = getHeight();
        if (height == 0) {
            height = WindowUtils.getScreenHeight();
            margin = WindowUtils.dp2Px(margin) * 2;
        } else if (height == DialogLayout.LAYOUT_WRAP_CONTENT) {
            return DialogLayout.LAYOUT_WRAP_CONTENT;
        } else if (height == DialogLayout.LAYOUT_MATCH_PARENT) {
            return DialogLayout.LAYOUT_MATCH_PARENT;
        }
        return height - margin;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate; a
        // theme id of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, getThemeId());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments reach the subclass before any view exists.
            handleAragments(arguments);
        } else {
            logw(getClass().getSimpleName() + " arguments is null!");
        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onCreate()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindView runs once the host activity is created and only when a root view was inflated.
        if (mRootView != null) {
            bindView(mRootView);
        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onActivityCreated()");
    }

    protected void bindView(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is discarded; the root view comes only from getLayoutId.
        super.onCreateView(inflater, container, savedInstanceState);
        logi(getClass().getSimpleName() + ":onCreateView");
        if (mRootView == null) {
            // With a layout id of 0 nothing is inflated and null is returned, so the fragment has
            // no content view.
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                logw(getClass().getSimpleName() + " Fragment onCreateView getLayoutResId() < 0");
            }
        } else {
            // A retained root may still sit in the previous container; adding a view that already
            // has a parent throws IllegalStateException.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }

        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onCreateView()");
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // DialogFragment.setCancelable applies to both the back key and outside taps, so false
        // blocks both.
        setCancelable(isCanOutCancelable());
        if (isDispatchTouchEventToActivity()) {
            // Touches on the root view are replayed to the host activity, and when the activity
            // reports them handled the view's own touch handling is skipped.
            view.setOnTouchListener((v, event) -> {
                if (getActivity() != null) {
                    return getActivity().dispatchTouchEvent(event);
                }
                return false;
            });
        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onViewCreated()");
    }

    @Override
    public void onStart() {
        // Window parameters are applied before super.onStart, which is where the dialog is shown.
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window != null) {

                initParams(dialog.getWindow());

                if (isFullScreen()) {
                    WindowUtils.fullscreen(window);
                }
            }
            if (isDispatchTouchEventToActivity()) {
                // Key events go to the host activity first; when it handles one, the dialog's own
                // key handling, such as back, is skipped.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (getActivity() != null) {
                        return getActivity().dispatchKeyEvent(event);
                    }
                    return false;
                });
            }
        }

        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onStart()");

        // Any Throwable from super.onStart is swallowed without logging.
        try {
            super.onStart();
        } catch (Throwable t) {

        }

    }

    protected abstract void initViews(View layoutView);

    /**
     * Margin in dp per side, applied only when getWidth or getHeight returns 0.
     */
    protected int getMargin() {
        return 0;
    }

    //width为0时即表示屏幕宽度减去边距
    protected int getWidth() {
        return 0;
    }

    /**
     * 0 means screen height minus margins, -1 and -2 mean match and wrap, and any other value is
     * taken as pixels.
     */
    protected int getHeight() {
        return 0;
    }

    protected abstract int getLayoutId();

    /**
     * @return 默认动画
     */
    protected int getAnimStyle() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * 窗口是否能被外面点击取消，默认可以点击取消
     */
    protected boolean isCanOutCancelable() {
        return true;
    }


    //本地日志开关，默认不打印
    protected boolean isLogLifecycle() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onDestroyView()");
    }

    @Override
    public void onDestroy() {
        // Context and dismiss listener are released so the fragment keeps no reference to the host
        // after destruction.
        mContext = null;
        mOnDismissListener = null;
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onDestroy()");
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // showNow commits at once. If it throws IllegalStateException, for example after the
            // host saved its state, a manual transaction is committed allowing state loss. That
            // fallback adds the fragment with the requested tag, so later tag lookups find it.
            super.showNow(manager, tag);
        } catch (IllegalStateException ex) {
            FragmentTransaction transaction = manager.beginTransaction();//解决Can not perform this action after onSaveInstanceState
            // An already-added fragment is shown again; otherwise it is added under the requested
            // tag, and VdsAgent is told of the transaction in both cases.
            if (isAdded()) {
                transaction.show(this);
                VdsAgent.onFragmentShow(transaction, this, transaction);
            } else {
                VdsAgent.onFragmentTransactionAdd(transaction, this, tag, transaction.add(this, tag));
            }
            try {
                transaction.commitNowAllowingStateLoss();//因为是allow loss, 所以可能抛出异常，包一层try catch
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Does nothing for a null or finishing activity; otherwise it dismisses any fragment found
     * under this instance's default tag and shows this one under that tag.
     */
    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The cast assumes that whatever is stored under the tag is a BaseDialogFragment.
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag(mDialogDefaultTag);
            if (baseDialogFragment != null) {
                logi("BaseDialogFragment show, fragment not null, dismiss!");
                baseDialogFragment.dismiss();
            }
            show(fragmentManager, mDialogDefaultTag);
        }
    }

    /**
     * A dialog already under the caller's tag is dismissed and this instance is shown under the
     * same tag, so the newest call wins.
     */
    public void show(FragmentActivity activity, String tag) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag(tag);
            if (baseDialogFragment != null) {
                logi("BaseDialogFragment show, fragment not null, dismiss!");
                baseDialogFragment.dismiss();
            }
            show(fragmentManager, tag);
        }
    }

    /**
     * Unlike show, an added, non-detached, visible fragment under the tag wins and this instance
     * is not shown; a hidden or detached one does not block it.
     */
    public void showOnce(FragmentActivity activity, String tag) {
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            BaseDialogFragment baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag(tag);
            if (baseDialogFragment != null && baseDialogFragment.isAdded() && !baseDialogFragment.isDetached() && baseDialogFragment.isVisible()) {
                logi("BaseDialogFragment show, fragment not null, just return!");
                return;
            }
            show(fragmentManager, tag);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Cleared here as well as in onDestroy, so code that runs after dismissal cannot rely on
        // mContext.
        mContext = null;
        if (mOnDismissListener != null) {
            // The caller's listener runs before the base class handles the dismissal.
            mOnDismissListener.onDismiss(dialog);
        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：onDismiss()");
        super.onDismiss(dialog);
    }

    /**
     * Returns this for chaining; the listener is not kept in saved state and is dropped in
     * onDestroy.
     */
    public BaseDialogFragment setOnDismissListener(final DialogFragmentDismissListener dismissListener) {
        this.mOnDismissListener = dismissListener;
        return this;
    }

    @Override
    public void dismiss() {
        // Without a fragment manager there is nothing to remove; dismissAllowingStateLoss avoids
        // the exception a plain dismiss throws after the host has saved its state.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
        if (isLogLifecycle()) logi(getClass().getSimpleName() + "：dismiss()");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after view state is restored; rebuildListener acts only when a saved bundle shows
        // this is a recreated instance.
        rebuildListener(savedInstanceState);
    }

    //状态恢复时重新绑定弹窗监听
    private void rebuildListener(Bundle savedInstanceState) {
        // A non-null bundle means the fragment was recreated, so listeners that callers set on the
        // old instance are gone.
        if (savedInstanceState != null) {
            logw(getClass().getSimpleName() + " rebuildListener onCreate savedInstanceState is not null!!!");
            if (needRebuildListener()) {
                final BaseDialogListener dialogListener = getDialogListener(BaseDialogListener.class);
                if (dialogListener != null) {
                    onRebuildDialogListener(dialogListener);
                }
            }
        } else {
            logw(getClass().getSimpleName() + " rebuildListener onCreate savedInstanceState is null");
        }
    }

    /**
     * 先检查父Fragment或Activity是否实现监听接口，否则反射查找其字段
     */
    private BaseDialogListener getDialogListener(Class<BaseDialogListener> listenerClass) {
        // The parent fragment takes precedence and the activity is consulted only when there is
        // none; a parent fragment that neither implements nor holds a listener yields null with no
        // fallback to the activity.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            Class<? extends Fragment> parentfragmentClass = parentFragment.getClass();
            if (listenerClass.isAssignableFrom(parentfragmentClass)) {
                return (BaseDialogListener) parentFragment;
            } else {//没实现接口，则反射查找字段
                return getDialogListener(parentFragment);
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Class<? extends FragmentActivity> activityClass = activity.getClass();
                if (listenerClass.isAssignableFrom(activityClass)) {
                    return (BaseDialogListener) activity;
                } else {
                    return getDialogListener(activity);
                }
            }
        }

        //no listener
        return null;
    }


    /**
     * Scans only the fields declared on the host's own class, not inherited ones, and returns the
     * value of a field that currently holds a BaseDialogListener, or null when none does;
     * getDeclaredFields has no defined order, so with several such fields which one is returned is
     * not fixed.
     */
    private BaseDialogListener getDialogListener(Object object) {
        final Class<?> hostClass = object.getClass();
        Field[] fields = hostClass.getDeclaredFields();
        BaseDialogListener dialogListener = null;
        try {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                boolean isAccessible = field.isAccessible();
                if (!isAccessible) field.setAccessible(true);
                Object fieldO = field.get(object);
                //是否持有弹窗状态监听这类列表监听
                if (fieldO instanceof BaseDialogListener) {
                    dialogListener = (BaseDialogListener) fieldO;
                    field.setAccessible(isAccessible);//恢复先前状态
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            // Reached only before a match is found, so the method then returns null.
            e.printStackTrace();
        }

        return dialogListener;
    }

    //是否需要恢复listener
    protected boolean needRebuildListener() {
        return true;
    }

    /**
     * Receives the listener found after recreation; the default ignores it.
     */
    protected void onRebuildDialogListener(BaseDialogListener listener) {
    }


    /**
     * Receives getArguments() from onCreate when it is non-null.
     */
    protected void handleAragments(Bundle arguments) {

    }

    /**
     * Passed to setStyle in onCreate; 0 keeps the default theme.
     */
    public int getThemeId() {
        return 0;
    }

    /**
     * When true, onStart calls WindowUtils.fullscreen after initParams.
     */
    protected boolean isFullScreen() {
        return false;
    }

    //是否需要把touch/keyevent 传递回activity
    protected boolean isDispatchTouchEventToActivity() {
        return false;
    }

    /**
     * Both log helpers use the fixed TAG whatever the subclass.
     */
    protected void logi(String msg) {
        Log.i(TAG, msg);
    }

    protected void logw(String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Values for getWidth and getHeight: 0 computes the screen size minus margins, while -1 and -2
     * pass through as match parent and wrap content.
     */
    @IntDef({DialogLayout.LAYOUT_DEFAULT, DialogLayout.LAYOUT_MATCH_PARENT, DialogLayout.LAYOUT_WRAP_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogLayout {
        int LAYOUT_DEFAULT = 0;
        int LAYOUT_MATCH_PARENT = -1;
        int LAYOUT_WRAP_CONTENT = -2;
    }

    public interface DialogFragmentDismissListener {
        void onDismiss(DialogInterface dialogInterface);
    }

    //父Fragment或Activity会检测是否实现BaseDialogListener
    public interface BaseDialogListener {
    }

}
