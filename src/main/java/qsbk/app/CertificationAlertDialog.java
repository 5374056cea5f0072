/*
 * Shows a dialog whose positive button opens the mobile-bind route through ARouter with the given
 * context, and whose cancel button only closes it.
 */
package qsbk.app;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.arouter.ARouterConstants;

/**
 * Tells a user without a bound phone that posting needs one, and offers to bind it.
 */
public class CertificationAlertDialog {

    public static void simple(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.certification_need_phone)
                .setPositiveButton(R.string.certification_bind_phone, (d, which) -> {
                    // Tracker and VdsAgent are told of the click before navigating; the dialog
                    // closes by itself after either button, as AlertDialog does.
                    Tracker.onClick(d, which);
                    VdsAgent.lambdaOnDialogClick(d, which);
                    ARouter.getInstance().build(ARouterConstants.Path.User.MOBILE_BIND).navigation(context);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
