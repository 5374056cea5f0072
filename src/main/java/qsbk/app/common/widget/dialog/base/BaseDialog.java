/*
 * Base for skinnable dialogs: the constructor keeps the host context and, when that context
 * implements IDynamicNewView, forwards skin-attribute registrations to it, while onCreate installs
 * a SkinInflaterFactory on AppCompat hosts before anything is inflated. init then runs in a fixed
 * order: content view from getLayoutId, gravity, initView, initData, then window sizing from the
 * width and height factors. A Handler created in init backs postDelayed and is cleared and dropped
 * in dismiss, so posts after dismissal do nothing. Subclasses tune the window through small
 * overridable getters rather than editing it directly.
 */
package qsbk.app.common.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.R;
import qsbk.app.business.skin.IDynamicNewView;
import qsbk.app.business.skin.attr.base.DynamicAttr;
import qsbk.app.business.skin.loader.SkinInflaterFactory;
import qsbk.app.core.utils.WindowUtils;

public abstract class BaseDialog extends Dialog implements IDynamicNewView {
    /**
     * Host context from the constructor; also used for the skin factory, for volume-key forwarding
     * and for the resource lookup of the navigation bar color.
     */
    protected Context context;
    /**
     * Created in init and set to null in dismiss; postDelayed checks it, so posting only works
     * between onCreate and dismiss.
     */
    protected Handler mHandler;
    protected OnDialogOperateListener onDialogOperateListener;
    /**
     * Host context cast to IDynamicNewView, or null when the host does not implement it; both
     * dynamicAddView overloads throw when it is null.
     */
    private IDynamicNewView mIDynamicNewView;
    private SkinInflaterFactory mSkinInflaterFactory;

    /**
     * Delegates skin-attribute registration to the host and throws a RuntimeException if the host
     * context is not an IDynamicNewView.
     */
    @Override
    public void dynamicAddView(View view, List<DynamicAttr> pDAttrs) {
        if (mIDynamicNewView == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(view, pDAttrs);
    }

    /**
     * Same delegation for a single attribute name and resource id.
     */
    @Override
    public void dynamicAddView(View view, String attrName, int attrValueResId) {
        if (mIDynamicNewView == null) {
            throw new RuntimeException("IDynamicNewView should be implements !");
        }
        mIDynamicNewView.dynamicAddView(view, attrName, attrValueResId);
    }

    public interface OnItemClickListener {
        void click();
    }

    /**
     * Confirm and cancel callbacks; stored by setOnDialogOperateListener and left to subclasses to
     * invoke.
     */
    public interface OnDialogOperateListener {
        void sure();

        void cancal();
    }

    /**
     * Uses the R.style.BaseDialog theme.
     */
    public BaseDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int id) {
        super(context, id);
        this.context = context;
        // A failed cast is expected for hosts without skin support; storing null moves the error
        // to dynamicAddView instead of failing construction.
        try {
            mIDynamicNewView = (IDynamicNewView) context;
        } catch (ClassCastException ex) {
            mIDynamicNewView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before init inflates the layout, so views in the dialog
        // layout pass through the skin factory; non-AppCompat hosts keep the default inflater.
        if (context instanceof AppCompatActivity) {
            mSkinInflaterFactory = new SkinInflaterFactory((AppCompatActivity) context);
            LayoutInflaterCompat.setFactory2(getLayoutInflater(), mSkinInflaterFactory);
        }
        super.onCreate(savedInstanceState);
        initBar();
        init(context);
    }

    protected void initBar() {
    }

    protected void init(Context context) {
        mHandler = new Handler();
        // Inflated with a null parent, so the window size comes from the code below rather than
        // from the root's layout params.
        setContentView(getLayoutInflater().inflate(getLayoutId(), null));
        Window window = getWindow();
        window.setGravity(getGravity());
        // Both hooks run after setContentView, so findViewById and $ already resolve views from
        // getLayoutId.
        initView();
        initData();
        // A width factor of 0 means wrap content in both directions, and the dim amount,
        // background and FLAG_DIM_BEHIND below are then not applied.
        if (getWidthFactor() == 0) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            WindowManager windowManager = window.getWindowManager();
            DisplayMetrics display = new DisplayMetrics();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(display);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: on a 1080-pixel-wide display the default factor 1.0 gives 1080 and a factor
            // of 0.8 gives 864.
            lp.width = (int) (display.widthPixels * getWidthFactor());
            // Height changes only when the factor is positive, and then a positive getHightInSize
            // replaces the factor-derived value; with the default factor 0 the height keeps
            // whatever the window attributes already held.
            if (getHeightFactor() > 0) {
                lp.height = (int) (display.heightPixels * getHeightFactor());
                if (getHightInSize() > 0) {
                    lp.height = getHightInSize();
                }
            }
            lp.dimAmount = getDimAmount();
            Drawable backgroundDrawable = getBackgroundDrawable();
            if (backgroundDrawable != null) {
                window.setBackgroundDrawable(backgroundDrawable);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(cancelOutside());
    }

    protected abstract int getLayoutId();

    protected float getDimAmount() {
        return 0.5f;
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Fraction of the display width; 0 switches init to wrap-content sizing.
     */
    protected float getWidthFactor() {
        return 1.0f;
    }

    protected int getHightInSize() {
        return 0;
    }

    /**
     * Fraction of the display height; 0 leaves the window height unchanged.
     */
    protected float getHeightFactor() {
        return 0;
    }

    protected Drawable getBackgroundDrawable() {
        return null;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    protected boolean cancelOutside() {
        return true;
    }

    /**
     * Volume keys are handed to the host Activity and always reported as consumed, even when the
     * host is not an Activity; every other key goes to the Dialog default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (context instanceof Activity) {
                    ((Activity) context).onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (context instanceof Activity) {
                    ((Activity) context).onKeyDown(keyCode, event);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds R.id.iv_up, if the layout has it, to report the click to Tracker and VdsAgent and then
     * dismiss.
     */
    protected void setUp() {
        setOnUpClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    protected void setOnUpClickListener(View.OnClickListener onClickListener) {
        View upButton = findViewById(R.id.iv_up);
        if (upButton != null) {
            upButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    protected void postDelayed(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Removing first keeps one instance of the same Runnable queued at most once, and re-posting
     * it restarts its delay.
     */
    protected void postDelayed(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delay);
        }
    }

    protected boolean isNeedImmersiveStatusBar() {
        return false;
    }

    protected boolean isNeedImmersiveNavigationBar() {
        return false;
    }

    protected int getImmersiveNavigationBarColor() {
        return R.color.black_50_percent_transparent;
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags as they were,
     * then reapplies the attributes.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * On KITKAT and later the content is laid out behind the navigation bar; the bar color comes
     * from getImmersiveNavigationBarColor, which returns a color resource id and not a color
     * value.
     */
    protected void setImmersiveNavigationBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        WindowUtils.setNavigationBarColor(window, context.getResources().getColor(getImmersiveNavigationBarColor()), true);
    }

    public void setOnDialogOperateListener(OnDialogOperateListener onDialogOperateListener) {
        this.onDialogOperateListener = onDialogOperateListener;
    }
}
