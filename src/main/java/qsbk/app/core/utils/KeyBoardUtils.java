package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard, and tells a screen when the keyboard (or the navigation bar)
 * takes or gives back the bottom of the window.
 */
public class KeyBoardUtils {

    /** A keyboard is taken to be up when it covers more than this part of the screen. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    public abstract static class OnKeyboardHiddenChangedListener {
        public void onKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
        }

        public void onSoftKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
        }

        public void onNavigationBarChanged(int navigationHideHeight) {
        }

        KeyBoardUtils mUtils;

        /** Whether a change of delta pixels at the bottom is the navigation bar showing or hiding. */
        public boolean isVirtualNavigationChanged(int delta) {
            int d = Math.abs(delta);
            float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
            return d > 0 && d <= 64 * density;
        }

        public int getNavigationHideHeight() {
            return mUtils != null ? mUtils.getNavigationHideHeight() : 0;
        }
    }

    private int mPreviousKeyboardHeight;
    private int mNavigationHideHeight;
    private boolean mKeyboardHide = true;

    public static KeyBoardUtils build() {
        return new KeyBoardUtils();
    }

    /**
     * Watches the activity's window: a bottom strip below the keyboard threshold counts as the
     * navigation bar, a larger one as the keyboard.
     */
    public void setOnKeyboardHiddenChangedListener(Activity activity, OnKeyboardHiddenChangedListener listener) {
        listener.mUtils = this;
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                if (screenHeight <= 0) {
                    return;
                }
                int covered = Math.max(0, screenHeight - visible.bottom);
                boolean hidden = covered <= screenHeight * KEYBOARD_MIN_RATIO;
                if (hidden) {
                    if (covered != mNavigationHideHeight) {
                        mNavigationHideHeight = covered;
                        listener.onNavigationBarChanged(covered);
                    }
                    covered = 0;
                }
                if (hidden != mKeyboardHide || (!hidden && covered != mPreviousKeyboardHeight)) {
                    mKeyboardHide = hidden;
                    listener.onKeyboardHiddenChanged(covered, hidden);
                    listener.onSoftKeyboardHiddenChanged(covered, hidden);
                    if (!hidden) {
                        mPreviousKeyboardHeight = covered;
                    }
                }
            }
        });
    }

    public int getPreviousKeyboardHeight() {
        return mPreviousKeyboardHeight;
    }

    public int getNavigationHideHeight() {
        return mNavigationHideHeight;
    }

    public boolean isKeyboardHide() {
        return mKeyboardHide;
    }

    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showSoftInput(activity, focus);
        }
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard when context is an activity; otherwise does nothing. */
    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
