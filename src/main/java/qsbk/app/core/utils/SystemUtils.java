package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SystemUtils {

    /** Opens the system's settings page of this app, where permissions are granted. */
    public static void jumpAppDetailSettings(Activity activity) {
        jumpAppDetailSettings((android.content.Context) activity);
    }

    public static void jumpAppDetailSettings(android.content.Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The maker of the phone in lower case (xiaomi, huawei, oppo, vivo ...). */
    public static String getMobileType() {
        return android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);
    }
}
