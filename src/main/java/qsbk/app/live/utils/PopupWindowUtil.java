/*
 * Holds one shared PopupWindow behind a lazily created singleton, so callers can build, show,
 * query and dismiss it without keeping a reference. makePopupWindow must come first and replaces
 * the popup in mPopupWindow. showLocationWithAnimation then shows it below an anchor and can dim
 * the activity window. It also registers a dismiss handler that undoes the dimming, clears the
 * field and notifies the optional listener. dismiss and isShowing act on whatever popup the field
 * holds at that moment.
 */
package qsbk.app.live.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class PopupWindowUtil {
    private PopupWindow mPopupWindow;
    private OnDismissListener mListener;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private volatile static PopupWindowUtil instance;

    private PopupWindowUtil() {

    }

    public static PopupWindowUtil getInstance() {
        if (instance == null) {
            synchronized (PopupWindowUtil.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new PopupWindowUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The field is overwritten, so a popup built earlier is no longer reachable through dismiss or
     * isShowing. The result is the singleton, for chaining into a show call.
     */
    public PopupWindowUtil makePopupWindow(Context context, int width, int height, View contentView, int bgColor) {
        contentView.setLayoutParams(new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setContentView(contentView);
        // Together with the non-null background set above, these let a tap outside the popup or a
        // back press dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        return instance;
    }

    public PopupWindow showLocationWithAnimation(Activity activity, View anchor, int x, int y, int anim) {
        return showLocationWithAnimation(activity, anchor, x, y, anim, false);
    }

    public PopupWindow showLocationWithAnimation(final Activity activity, final View anchor, int x, int y, int anim, final boolean bg) {
        // mPopupWindow is null after any dismiss, so this needs a fresh makePopupWindow call each
        // time or it throws NullPointerException.
        mPopupWindow.setAnimationStyle(anim);
        if (bg) {//需要蒙层
            Window wm = activity.getWindow();
            WindowManager.LayoutParams lp = wm.getAttributes();
            // 0.8 dims the whole activity window behind the popup; the dismiss handler sets it
            // back to 1.
            lp.alpha = 0.8f;
            wm.setAttributes(lp);
        }
        mPopupWindow.showAsDropDown(anchor, x, y);
        VdsAgent.showAsDropDown(mPopupWindow, anchor, x, y);
        // Captured so the handler clears the field only if no newer popup was made since;
        // otherwise dismissing an old popup would wipe out the new one.
        final PopupWindow shownPopup = mPopupWindow;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (bg) {
                    Window wm = activity.getWindow();
                    WindowManager.LayoutParams lp = wm.getAttributes();
                    lp.alpha = 1f;
                    wm.setAttributes(lp);
                }
                if (mPopupWindow == shownPopup) {
                    mPopupWindow = null;
                }
                if (mListener != null) {
                    mListener.dismiss();
                }
            }
        });
        return mPopupWindow;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    private interface OnDismissListener {
        public void dismiss();
    }

    /**
     * Errors from PopupWindow.dismiss are only printed, and the field is cleared either way. If
     * the popup was showing, its dismiss handler runs too and may null the field first.
     */
    public void dismiss() {
        if (isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mPopupWindow = null;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }
}
