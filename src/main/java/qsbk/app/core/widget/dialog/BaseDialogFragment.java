/*
 * Wraps the support-library DialogFragment so a subclass only supplies a layout id, initViews and
 * optional hooks, while the base class drives the lifecycle. Arguments go to handleArguments in
 * onCreate. The layout is inflated once and reused, initViews runs when the view is created, and
 * bindView runs once the activity exists. The window is sized, placed, dimmed and animated in
 * onStart just before the dialog appears, with width and height from initWidth and initHeight. The
 * show variants check that the activity is still running and fall back to a state-loss commit.
 * After a state restore the host fragment or activity is searched, directly or through its fields
 * by reflection, for a BaseDialogListener that subclasses can reattach.
 */
package qsbk.app.core.widget.dialog;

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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

import qsbk.app.core.R;
import qsbk.app.core.utils.WindowUtils;

/**
 * 前提定义
 * 1、这里只做DialogFragment的封装，不做接口回传相关逻辑，关于接口回传请慎用以下几方法
 * onActivityResult、startActivityForResult、getTargetFragment、setTargetFragment
 * 将接口判断式重写至需要用到的业务逻辑处
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public static final String TAG = "BaseDialogFragment";

    /**
     * Marker interface with no methods. A parent fragment or activity that implements it, or holds
     * a field whose value implements it, is what rebuildListener hands to onRebuildDialogListener
     * after a state restore.
     */
    public interface BaseDialogListener {
    }

    /**
     * Set in onAttach and cleared in both onDismiss and onDestroy, so it is null once the dialog
     * has been dismissed.
     */
    protected Context mContext;
    /**
     * Kept across view recreations: onCreateView inflates it only while it is null, otherwise it
     * returns the same view, so view state set up in initViews survives.
     */
    protected View mRootView;
    /**
     * Tag built in the constructor from this instance's hash code; show(FragmentActivity) uses it
     * to find an earlier registration under the same tag.
     */
    private final String mDialogDefaultTag;
    /**
     * Set through setOnDismissListener, called from onDismiss and released in onDestroy.
     */
    private DialogFragmentDismissListener mOnDismissListener;


    public BaseDialogFragment() {
        mDialogDefaultTag  = TAG + hashCode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run here, before the dialog is built; a theme id of 0 lets DialogFragment
        // pick the theme for STYLE_NO_TITLE.
        super.onCreate(savedInstanceState);
        //对话框样式，例如:是否具有标题，底部键盘是否显示，默认无title;
        setStyle(STYLE_NO_TITLE, getThemeId());
        //获取实例参数
        Bundle arguments = getArguments();
        // Arguments are optional: without them handleArguments is skipped and only a warning is
        // logged, so subclasses must cope with their fields' default values.
        if (arguments != null) {
            handleArguments(arguments);
        } else {
            logw(getClass().getSimpleName() + " arguments is null!");
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onCreate()");
    }

    /**
     * 初始化生命周期Dialog
     *
     * @param savedInstanceState 若不需要状态恢复，只需第一次init，后续直接返回该实例
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is discarded; the view returned is always mRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        logi(this.getClass().getSimpleName() + ":onCreateView");
        if (mRootView == null) {
            // A layout id of 0 leaves mRootView null, so null is returned; the fragment framework
            // then skips onViewCreated and initViews never runs.
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                logw(getClass().getSimpleName() + " Fragment onCreateView getLayoutResId() < 0");
            }
        } else {
            // The cached view may still be attached to the previous container, and a ViewGroup
            // throws when given a child that already has a parent, so it is removed first.
            if (mRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onCreateView()");
        return mRootView;
    }

    /**
     * view初始化完后调用，可以配置View
     *
     * @param view               view
     * @param savedInstanceState State
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here and bindView later in onActivityCreated, so views can be found here
        // and filled there.
        initViews(view);
        setCancelable(isCanOutCancelable());
        //true：触摸事件也将被Activity捕获
        //false：topFragment捕获
        if (isDispatchTouchEventToActivity()) {
            // Each touch reaching the root view is forwarded to the activity, and the activity's
            // result is returned, so the root view's own touch handling is skipped whenever the
            // activity reports the event consumed; with no activity the event is left to the view.
            view.setOnTouchListener((v, event) -> {
                if (getActivity() != null) {
                    return getActivity().dispatchTouchEvent(event);
                }
                return false;
            });
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onViewCreated()");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRootView is null only when getLayoutId returned 0, and then bindView is not called.
        if (mRootView != null) {
            bindView(mRootView);
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onActivityCreated()");
    }

    @Override
    public void onStart() {
        // Window setup happens before super.onStart, which is where DialogFragment shows the
        // dialog, so size, gravity, dim and animation are in place on first display.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window fragmentDialogWindow = dialog.getWindow();
            if (fragmentDialogWindow != null) {
                //宽高初始化
                initParams(dialog.getWindow());
                //window全屏
                if (isFullScreen())
                    WindowUtils.fullscreen(fragmentDialogWindow);
            }
            if (isDispatchTouchEventToActivity()) {
                // Key events, back included, go to the activity first; when it returns true the
                // dialog treats the key as handled and skips its own handling, such as cancelling
                // on back.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (getActivity() != null) {
                        return getActivity().dispatchKeyEvent(event);
                    }
                    return false;
                });
            }
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onStart()");
        // Any exception thrown while the superclass starts and shows the dialog is printed and not
        // rethrown.
        try {
            super.onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置dialog的window属性
     * <p/>
     * 受此影响的属性有:
     * 是否有一定边界显示
     * 位置,是否限定底部或任意位置
     * dim背景的程度
     * 动画
     *
     * @param window 主要是window属性
     */
    protected void initParams(Window window) {
        WindowManager.LayoutParams windowAttributes = window.getAttributes();
        //Dialog样式设置
        windowAttributes.dimAmount = getDimAmount();
        // Gravity is compared by equality below, so a combined value such as BOTTOM or
        // CENTER_HORIZONTAL together gets no default animation; with animation 0 and any gravity
        // other than BOTTOM or END, windowAnimations keeps the window's existing value.
        windowAttributes.gravity = getGravity();
        //dialog动画
        if (getAnimStyle() == 0) {
            //没动画，默认动画
            if (getGravity() == Gravity.BOTTOM) {
                windowAttributes.windowAnimations = R.style.Common_DefaultEnterExitAnimation;
            } else if (getGravity() == Gravity.END) {
                windowAttributes.windowAnimations = R.style.Common_DefaultEndEnterExitAnimation;
            }
        } else {
            //自定义动画
            windowAttributes.windowAnimations = getAnimStyle();
        }
        //window穿透
        if (clickInTo()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This replaces the whole flags field with the single value 8 rather than adding a
            // bit, so any flags the window already had are dropped.
            windowAttributes.flags = 8;
        }

        // Size is computed last, after gravity and animation, from the same override hooks.
        windowAttributes.width = initWidth();
        windowAttributes.height = initHeight();

        // The background is made transparent in every case, so the visible frame comes only from
        // the inflated layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(windowAttributes);//SetWindowAttrbution
    }

    /**
     * 动态控制View显示类型
     *
     * @return 宽度值
     */
    protected int initWidth() {
        // Three cases: WRAP or MATCH map straight to the window constants and ignore the margin;
        // LAYOUT_DEFAULT (0) takes the screen width minus the margin in dp on each side, e.g. a
        // 1080 px screen with margin 16 dp at density 3 gives 1080 - 48 * 2 = 984; any other value
        // is treated as pixels with the raw margin taken off once, e.g. 600 with margin 20 gives
        // 580.
        int margin = getMargin();
        int dialogLayoutWidth = getWidthLayout();
        if (dialogLayoutWidth != 0) {
            if (dialogLayoutWidth == DialogLayout.LAYOUT_WRAP_PARENT)
                return WindowManager.LayoutParams.WRAP_CONTENT;
            if (dialogLayoutWidth == DialogLayout.LAYOUT_MATCH_PARENT)
                return WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            dialogLayoutWidth = ScreenUtils.getScreenWidth();
            margin = ConvertUtils.dp2px(margin) * 2;
        }
        dialogLayoutWidth = dialogLayoutWidth - margin;
        return dialogLayoutWidth;
    }

    /**
     * @return 高度值
     */
    protected int initHeight() {
        // Same rules as initWidth applied to screen height, e.g. a 1920 px screen with margin 10
        // dp at density 2 gives 1920 - 20 * 2 = 1880.
        int margin = getMargin();
        int dialogLayoutHeight = getHeightLayout();
        if (dialogLayoutHeight != 0) {
            if (dialogLayoutHeight == DialogLayout.LAYOUT_WRAP_PARENT)
                return WindowManager.LayoutParams.WRAP_CONTENT;
            if (dialogLayoutHeight == DialogLayout.LAYOUT_MATCH_PARENT)
                return WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            dialogLayoutHeight = ScreenUtils.getScreenHeight();
            margin = ConvertUtils.dp2px(margin) * 2;
        }
        dialogLayoutHeight = dialogLayoutHeight - margin;
        return dialogLayoutHeight;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onDestroyView()");
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Context and listener are dropped so the destroyed fragment holds neither.
        mContext = null;
        mOnDismissListener = null;
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onDestroy()");
        super.onDestroy();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // showNow commits synchronously and throws IllegalStateException when the manager
            // cannot commit, for instance after its state was saved; the catch then builds the
            // transaction by hand.
            super.showNow(manager, tag);
        } catch (IllegalStateException e) {
            FragmentTransaction transaction = manager.beginTransaction();
            // A fragment already in the manager is only shown, otherwise it is added under the
            // tag; transaction.show and transaction.add are evaluated as arguments, so the
            // operation is queued whatever the VdsAgent call does.
            if (isAdded()) {
                VdsAgent.onFragmentShow(transaction, this, transaction.show(this));
            } else {
                VdsAgent.onFragmentTransactionAdd(transaction, this, tag, transaction.add(this, tag));
            }
            try {
                // Committed allowing state loss, with any failure ignored, so this method never
                // throws from here and the dialog may simply not appear.
                transaction.commitNowAllowingStateLoss();
            } catch (Throwable ignored) {
                //ignored
            }
        }
    }

    /**
     * 权威显示DialogFragment方法
     * 如果该Activity还未结束，不管fragment是否存在，都要show
     *
     * @param activity Activity上下文
     */
    public void show(FragmentActivity activity) {
        // Nothing happens for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // A fragment already registered under this instance's own tag is dismissed first, then
        // this one is added under the same tag; the cast assumes whatever sits under that tag is a
        // BaseDialogFragment.
        BaseDialogFragment dialogFragment = (BaseDialogFragment) supportFragmentManager.findFragmentByTag(mDialogDefaultTag);
        if (dialogFragment != null) {
            //之前的DialogFragment仍存在，先将其关闭
            logi("BaseDialogFragment show, fragment not null, dismiss!");
            dialogFragment.dismiss();
        }
        //DialogFragment未被创建，或者已经被销毁
        //show中，会判断fragmentM.isStateSaved()
        show(supportFragmentManager, mDialogDefaultTag);
    }

    /**
     * 权威显示DialogFragment方法
     * 如果该Activity还未结束，不管fragment是否存在，都要show
     *
     * @param activity Activity上下文
     */
    public void show(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // Same as show(FragmentActivity) but with a caller-chosen tag, so a different dialog
        // already under that tag is dismissed and this one takes its place.
        BaseDialogFragment dialogFragment = (BaseDialogFragment) supportFragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null) {
            //之前的DialogFragment仍存在，先将其关闭
            logi("BaseDialogFragment show, fragment not null, dismiss!");
            dialogFragment.dismiss();
        }
        //DialogFragment未被创建，或者已经被销毁
        //show中，会判断fragmentM.isStateSaved()
        show(supportFragmentManager, tag);
    }

    /**
     * tag唯一   防止已经存在的重复添加
     *
     * @param activity
     * @param tag
     */
    public void showOnce(FragmentActivity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        BaseDialogFragment dialogFragment = (BaseDialogFragment) supportFragmentManager.findFragmentByTag(tag);

        // Only a dialog that is added, not detached and currently visible stops the call; an
        // existing fragment under the tag that fails any check is neither dismissed nor removed
        // before this one is shown.
        if (dialogFragment != null
                && dialogFragment.isAdded()
                && !dialogFragment.isDetached()
                && dialogFragment.isVisible()
        ) {
            //已加载
            logi("BaseDialogFragment show, fragment not null, just return!");
            return;
        }
        //DialogFragment未被创建，或者已经被销毁
        //show中，会判断fragmentM.isStateSaved()
        show(supportFragmentManager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The context is cleared before the listener runs, so the listener must not expect
        // mContext to be available.
        mContext = null;
        //手动释放
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：onDismiss()");
        super.onDismiss(dialog);
    }

    /**
     * 设置取消监听器
     *
     * @param mOnDismissListener 取消监听器
     * @return 当前实例
     */
    public BaseDialogFragment setOnDismissListener(DialogFragmentDismissListener mOnDismissListener) {
        // Returns this so the call can be chained after construction.
        this.mOnDismissListener = mOnDismissListener;
        return this;
    }


    @Override
    public void dismiss() {
        // Without a fragment manager, as before the dialog was added, only the optional log runs;
        // otherwise it always dismisses allowing state loss, so it also works after the activity
        // saved its state.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
        if (isLogLifecycle())
            logi(getClass().getSimpleName() + "：dismiss()");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Runs after onActivityCreated; savedInstanceState is non-null only when the fragment is
        // recreated, which is when listeners set on the earlier instance are gone.
        super.onViewStateRestored(savedInstanceState);
        //监听器丢失回调
        rebuildListener(savedInstanceState);
    }

    /**
     * 重新关联BaseDialogListener监听器
     *
     * @param savedInstanceState 状态
     */
    private void rebuildListener(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            logw(getClass().getSimpleName() + " rebuildListener onCreate savedInstanceState is null");
        } else {
            logw(getClass().getSimpleName() + " rebuildListener onCreate savedInstanceState is not null!!!");
            // The subclass opt-in and a found listener are both required before
            // onRebuildDialogListener is called.
            if (needRebuildListener()) {
                BaseDialogListener baseDialogListener = getDialogListener(BaseDialogListener.class);
                if (baseDialogListener != null) {
                    onRebuildDialogListener(baseDialogListener);
                }
            }
        }
    }

    /**
     * 查找BaseDialogListener监听器
     *
     * @param baseDialogListenerClass 接口class
     * @return
     */
    @SuppressWarnings("unchecked")
    @Nullable
    private BaseDialogListener getDialogListener(Class<BaseDialogListener> baseDialogListenerClass) {
        // The parent fragment takes precedence: when one exists the activity is never searched,
        // even if the parent yields no listener.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            Class<? extends Fragment> fragmentClass = parentFragment.getClass();
            // The host itself counts when its class implements BaseDialogListener; otherwise its
            // fields are searched.
            if (baseDialogListenerClass.isAssignableFrom(fragmentClass)) {
                return (BaseDialogListener) parentFragment;
            } else {
                return getDialogListener(parentFragment);
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Class<? extends FragmentActivity> fragmentActivityClass = activity.getClass();
                if (baseDialogListenerClass.isAssignableFrom(fragmentActivityClass)) {
                    return (BaseDialogListener) activity;
                } else {
                    return getDialogListener(activity);
                }
            }
        }
        return null;
    }

    /**
     * @param object Fragment或Activity
     * @return
     */
    @Nullable
    private BaseDialogListener getDialogListener(Object object) {
        try {
            Class<?> clazz = object.getClass();
            // getDeclaredFields returns only fields declared on the host's runtime class, not
            // inherited ones, and in no particular order, so with several matching fields which
            // one is returned is not fixed.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                boolean isAccessible = field.isAccessible();
                if (!isAccessible) {
                    field.setAccessible(true);
                }
                // A null field value fails the instanceof check and the loop moves on.
                Object listener = field.get(object);
                if (listener instanceof BaseDialogListener) {
                    field.setAccessible(isAccessible);
                    return (BaseDialogListener) listener;
                }
            }
        } catch (@NonNull IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * onCreate启用
     * <p/>
     * 从arguments获取参数，自行处理
     *
     * @param arguments 实例参数
     */
    protected void handleArguments(Bundle arguments) {

    }

    /**
     * onActivityCreated启用
     *
     * @param rootView View
     */
    protected void bindView(View rootView) {

    }

    /**
     * onViewCreated中调用，初始化View
     *
     * @param view View
     */
    protected abstract void initViews(View view);


    /**
     * @return 是否需要重新更建监听器
     */
    protected boolean needRebuildListener() {
        // Subclasses return false to skip the listener search after a restore.
        return true;
    }

    /**
     * 重建监听器
     *
     * @param baseDialogListener 基本监听器
     */
    protected void onRebuildDialogListener(BaseDialogListener baseDialogListener) {
    }

    /*************************************
     *
     *          base api define
     *
     *************************************/

    /**
     * 点击事件是否穿透
     * 默认不穿透
     *
     * @return 是否穿透
     */
    public boolean clickInTo() {
        // When true, initParams makes the background transparent and overwrites the window flags.
        return false;
    }

    /**
     * {@link DialogLayout}
     * <p/>
     * 优先获取宽度：
     *
     * @return DialogLayout
     */
    protected int getWidthLayout() {
        // Return LAYOUT_DEFAULT to size from the screen minus getMargin, another DialogLayout
        // constant, or a positive pixel size.
        return DialogLayout.LAYOUT_DEFAULT;
    }

    /**
     * 优先获取高度：
     *
     * @return DialogLayout
     */
    protected int getHeightLayout() {
        return DialogLayout.LAYOUT_DEFAULT;
    }

    /**
     * 当{@link #getHeightLayout() #getWidthLayout()}为LAYOUT_DEFAULT时按dp计算，两侧各减去；
     * 为具体大小时直接减去
     *
     * @return margin大小
     */
    protected int getMargin() {
        // Read as dp on each side with LAYOUT_DEFAULT and as raw pixels taken off once with an
        // explicit size; ignored for MATCH and WRAP.
        return 0;
    }

    /**
     * @return 动画样式
     */
    protected int getAnimStyle() {
        // 0 selects the built-in animation for BOTTOM or END gravity; any other value is used as
        // the window animation style.
        return 0;
    }

    /**
     * 位置控制
     * Gravity.CENTER
     * Gravity.BOTTOM
     * Gravity.CENTER_HORIZONTAL
     *
     * @return gravity
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * @return 底色有多深，0~1
     */
    protected float getDimAmount() {
        // Written to the window's dimAmount in initParams.
        return 0.5F;
    }

    /**
     * @return 是否可取消
     */
    protected boolean isCanOutCancelable() {
        // Passed to setCancelable in onViewCreated.
        return true;
    }

    /**
     * 默认不全屏
     *
     * @return 是否全屏
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 映射父Activity的点击事件
     *
     * @return 是否映射
     */
    protected boolean isDispatchTouchEventToActivity() {
        // When true, the root view's touches and the dialog's key events are both forwarded to the
        // activity.
        return false;
    }

    /**
     * 设置 dialog layout文件
     * <p/>
     * 重写getLayoutId方法自行配置layout.xml
     * 是用于在initViews方法中获取自定义View
     * 返回0时不创建View
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    public int getThemeId() {
        // 0 lets DialogFragment choose the theme for the no-title style set in onCreate.
        return 0;
    }

    /**
     * Source-retention IntDef, so it only guides lint checks; -1 and -2 equal the platform
     * MATCH_PARENT and WRAP_CONTENT values, while 0 means sizing from the screen.
     */
    public
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DialogLayout.LAYOUT_DEFAULT, DialogLayout.LAYOUT_MATCH_PARENT, DialogLayout.LAYOUT_WRAP_PARENT})
    @interface DialogLayout {
        /**
         * layout 样式默认，可以自行设置
         */
        int LAYOUT_DEFAULT = 0x00;
        /**
         * layout 样式：占满全屏
         */
        int LAYOUT_MATCH_PARENT = -1;
        /**
         * layout size基于内容大小
         */
        int LAYOUT_WRAP_PARENT = -2;
    }


    /**
     * 销毁监听器
     */
    public interface DialogFragmentDismissListener {
        /**
         * 销毁时调用
         *
         * @param dialog DialogInterface
         */
        void onDismiss(DialogInterface dialog);
    }


    /************************************************************
     *               日志打印方法
     ***********************************************************/

    /**
     * 是否打开生命周期日志
     *
     * @return 默认false 关闭
     */
    protected
    boolean isLogLifecycle() {
        // When true each lifecycle callback logs its name; the first log in onCreateView is
        // written regardless.
        return false;
    }

    /**
     * @return logCat 的 Tag,默认BaseDialogFragment
     */
    protected String logTag() {
        // Both logi and logw write under this tag, so subclasses can override it to separate their
        // output.
        return BaseDialogFragment.TAG;
    }

    /**
     * 打印信息
     *
     * @param msg 日志信息
     */
    protected void logi(String msg) {
        // Info-level log under logTag; used for lifecycle and show messages.
        Log.i(logTag(), msg);
    }

    /**
     * 打印信息
     *
     * @param msg 日志信息
     */
    protected void logw(String msg) {
        // Warning-level log under logTag; used for missing arguments, a missing layout and
        // listener restoration.
        Log.w(logTag(), msg);
    }
}
