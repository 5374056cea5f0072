/*
 * Abstract dialog base that inflates a subclass layout, then sizes, places and dims its window
 * from overridable hooks, and exposes itself as a LifecycleOwner. onCreate runs init: it makes a
 * Handler and a LifecycleRegistry, inflates getLayoutId, sets gravity, and calls initView and
 * initData before writing the window size, offsets and dim. dismiss and onStop push the registry
 * through stop and destroy. dismiss also clears and drops the Handler, which onStart recreates, so
 * postDelayed does nothing in between. Other helpers wire an up button, forward volume keys to the
 * host activity and toggle translucent status and navigation bars.
 */
package qsbk.app.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;
import qsbk.app.core.utils.WindowUtils;

public abstract class BaseDialog extends Dialog implements LifecycleOwner {
    /**
     * Kept so init can tell whether the fullscreen style was chosen when measuring the display.
     */
    protected int mTheme;
    protected Handler mHandler;

    private LifecycleRegistry mLifecycleRegistry;

    public BaseDialog(Context context) {
        this(context, R.style.SimpleDialog);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mTheme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        mHandler = new Handler();
        mLifecycleRegistry = new LifecycleRegistry(this);
        // Moves the registry to CREATED before initView and initData run, so observers they
        // register start from that state.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        View view = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(view);

        Window window = getWindow();
        int gravity = getGravity();
        window.setGravity(getGravity());
        // initView and initData run before the size, offsets, dim and background below are applied
        // to the window.
        initView();
        initData();

        WindowManager.LayoutParams params = window.getAttributes();
        // Margins are read as left, top, right, bottom. Horizontal gravity picks index 0 or 2 for
        // x, and vertical gravity picks 1 or 3 for y; the default BOTTOM gravity uses only index
        // 3.
        int[] marginArr = getMarginArr();
        if ((gravity & Gravity.LEFT) == Gravity.LEFT
                || (gravity & Gravity.START) == Gravity.START) {
            params.x = marginArr[0];
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT
                || (gravity & Gravity.END) == Gravity.END) {
            params.x = marginArr[2];
        }

        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            params.y = marginArr[1];
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            params.y = marginArr[3];
        }

        float widthRatio = getWidthFactor();
        // A width factor of 0 means wrap content in both directions. In that case the background,
        // dim amount and FLAG_DIM_BEHIND are not applied.
        if (widthRatio == 0) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        } else {
            WindowManager windowManager = window.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            float heightRatio = getHeightFactor();
            // The full display size, including system decorations, is used only for a positive
            // height factor on the fullscreen style on API 17 or later.
            if (heightRatio > 0 && mTheme == R.style.SimpleDialog_Fullscreen && Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
            int width = params.width = (int) (metrics.widthPixels * widthRatio);
            // Margins are subtracted only at a factor of exactly 1. On a 1080 px wide screen with
            // margins 30 and 30, factor 1 gives 1020 px, while 0.8 gives 864 px with no margin
            // taken off.
            params.width = widthRatio == 1 ? (width - marginArr[0] - marginArr[2]) : width;
            // At a height factor of 0, the height keeps whatever value the window params already
            // hold.
            if (heightRatio > 0) {
                int height = params.height = (int) (metrics.heightPixels * heightRatio);
                params.height = heightRatio == 1 ? (height - marginArr[1] - marginArr[3]) : height;
            }

            params.dimAmount = getDimAmount();

            Drawable drawable = getBackgroundDrawable();
            if (drawable != null) {
                window.setBackgroundDrawable(drawable);
            }

            // 弹窗背后变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            window.setAttributes(params);
        }

        setCanceledOnTouchOutside(cancelOutside());
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected boolean cancelOutside() {
        return true;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected float getHeightFactor() {
        return 0;
    }

    protected float getWidthFactor() {
        return 1;
    }

    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected float getDimAmount() {
        return 0;
    }

    protected int[] getMarginArr() {
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handed to the hosting activity and always reported as consumed, even
        // when no activity is found.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Context context = getBaseContext();
            if (context instanceof Activity) {
                ((Activity) context).onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Context getBaseContext() {
        Context context = getContext();
        // Unwraps one theme-wrapper layer to reach the context behind the dialog's own context.
        if (context instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) context).getBaseContext();
        }
        return context;
    }

    protected void setUp() {
        setOnUpClickListener(v -> {
            // Reports the click to VdsAgent before dismissing.
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
    }

    protected void setOnUpClickListener(View.OnClickListener onUpClickListener) {
        View view = findViewById(R.id.iv_up);
        // Does nothing when the layout has no iv_up view.
        if (view != null)
            view.setOnClickListener(onUpClickListener);
    }

    // 是否需要沉浸式导航栏
    protected boolean isNeedImmersiveNavigationBar(){
        return false;
    }

    protected boolean isNeedImmersiveStatusBar(){
        return false;
    }

    protected void setTranslucentStatus(boolean isNeedImmersive) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isNeedImmersive) {
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            // Clears only the translucent-status bit and keeps the other window flags.
            lp.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(lp);
    }

    //底部虚拟导航栏的沉浸式状态
    protected void setImmersiveNavigationBar(Window window) {
        // The layout flags are applied only on API 19 and later, but the navigation bar color is
        // set on every version.
        if(android.os.Build.VERSION.SDK_INT >= 19){
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(flag);
        }
        WindowUtils.setNavigationBarColor(window, getContext().getResources().getColor(getImmersiveNavigationBarColor()), true);
    }

    protected int getImmersiveNavigationBarColor(){
        return R.color.black_50_percent_transparent;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Recreated here because dismiss nulls the handler, so a dismissed dialog that is shown
        // again can post work.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mLifecycleRegistry != null) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLifecycleRegistry != null) {
            // Stopping sends ON_DESTROY. dismiss has already sent ON_STOP just before its
            // super.dismiss call, which leads here.
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @Override
    public void dismiss() {
        if (mLifecycleRegistry != null) {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        super.dismiss();
        if (mHandler != null) {
            // Until the dialog is shown again, postDelayed drops every runnable because the handler is null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    protected void postDelayed(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        if (mHandler != null) {
            // Removing the same runnable first collapses repeated posts of it into one pending run
            // at the latest delay.
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        // Null until onCreate has run init.
        return mLifecycleRegistry;
    }

    /**
     * A no-argument click callback for dialog items.
     */
    public interface OnItemClickListener {
        void click();
    }
}
