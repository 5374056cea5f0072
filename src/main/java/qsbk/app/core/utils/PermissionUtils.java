/*
 * Wraps runtime permission checks and requests. It also offers a dialog that sends the user to the
 * app's system settings page when a permission has to be granted by hand.
 */
package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import qsbk.app.core.R;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        // Below API 23, permissions are granted at install time, so the check returns true without
        // asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Uses request code 0, so a caller that needs to tell several requests apart in
        // onRequestPermissionsResult should use the three-argument overload.
        requestPermissions(activity, permissions, 0);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void askForPermission(FragmentActivity activity, String message){
        // An anonymous subclass overrides only the positive button. It calls super first so the
        // dialog's default handling still runs, then opens the app details settings, where the
        // user can grant the permission manually.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                SystemUtils.jumpAppDetailSettings(activity);
            }
        };
        builder.message(message).
                positiveAction(activity.getString(R.string.permission_to_setting)).
                negativeAction(activity.getString(R.string.setting_cancel));

        // The message comes from the caller, while both button labels come from string resources
        // of this module.
        AppUtils.showDialogFragment(activity, builder);
    }
}
