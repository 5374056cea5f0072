/*
 * Wraps a click listener so that it runs only for a logged-in user. When no user is logged in, the
 * click shows an optional toast and opens the login dialog activity instead. The static
 * startLoginActivity overloads can also be called directly. The Activity and Fragment overloads
 * share one timestamp so that repeat launches are dropped.
 */
package qsbk.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.me.login.DialogLoginActivity;

public class LoginPermissionClickDelegate implements View.OnClickListener {

    /**
     * Time of the last Activity- or Fragment-based launch, shared by both of those overloads.
     */
    private static long currentTime;
    final View.OnClickListener clickListener;
    final String toastMsg;

    public LoginPermissionClickDelegate(View.OnClickListener l, String toastMsg) {
        this.clickListener = l;
        this.toastMsg = toastMsg;
    }

    /**
     * Unlike the request-code overloads, this one is not throttled; onClick uses it.
     */
    public static void startLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        DialogLoginActivity.launch(context);
    }

    public static void startLoginActivity(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // E.g. a launch at t followed by another call at t+300 ms: the second is dropped, while a
        // call at t+500 goes through.
        if ((System.currentTimeMillis() - currentTime) < 500) { // 防止被点击多次启动多个登录页面
            return;
        }
        currentTime = System.currentTimeMillis();
        DialogLoginActivity.launchForResult(activity, requestCode);
    }

    public static void startLoginActivity(Fragment fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        if ((System.currentTimeMillis() - currentTime) < 500) { // 防止被点击多次启动多个登录页面
            return;
        }
        currentTime = System.currentTimeMillis();
        DialogLoginActivity.launchForResult(fragment, requestCode);
    }

    @Override
    public void onClick(View view) {
        // The analytics hooks run on every click, logged in or not. When logged out, the wrapped
        // listener is skipped entirely.
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        if (!QsbkApp.isUserLogin()) {
            if (!TextUtils.isEmpty(toastMsg)) {
                ToastAndDialog.makeNeutralToast(view.getContext(), toastMsg, 0).show();
            }
            startLoginActivity(view.getContext());
        } else {
            if (clickListener != null) clickListener.onClick(view);
        }
    }
}
