/*
 * Shows long or short toasts through ToastManager with the application context. Resource-id
 * overloads resolve the text with AppUtils.getString first. The final argument is true in every
 * overload except the Short variants that take cancelCurrent from the caller.
 */
package qsbk.app.core.utils;

import android.widget.Toast;

import qsbk.app.core.widget.toast.ToastManager;

public class ToastUtil {

    public static void Long(String msg) {
        ToastManager.show(AppUtils.getInstance().getAppContext(), msg, Toast.LENGTH_LONG, true, true);
    }

    public static void Long(int msgid) {
        Long(AppUtils.getString(msgid));
    }

    public static void Short(String msg) {
        ToastManager.show(AppUtils.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT, true, true);
    }

    public static void Short(int msgid) {
        Short(AppUtils.getString(msgid));
    }

    public static void Short(String msg, boolean cancelCurrent) {
        ToastManager.show(AppUtils.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT, true, cancelCurrent);
    }

    public static void Short(int msgid, boolean cancelCurrent) {
        Short(AppUtils.getString(msgid), cancelCurrent);
    }
}
