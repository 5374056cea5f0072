/*
 * Checks whether the app may draw overlay windows, and sends the user to a screen where that
 * permission can be granted. checkPermission picks its method by API level: below 19 it reports
 * true, from 19 to 22 it asks the app-ops service through reflection, and from 23 it uses
 * Settings.canDrawOverlays. jumpManageOverlayPermission first tries the standard
 * overlay-permission settings action. If that throws, it tries a manufacturer-specific screen
 * chosen from SystemUtils.getMobileType, and last of all the app's detail settings. The class
 * holds no state; every method is static and works on a caller-supplied Context.
 */
package qsbk.app.live.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

public class OverlayWindowUtils {
    private static final String TAG = "OverlayWindowUtils";

    public static boolean checkPermission(Context context) {
        //4.4以下不需要适配
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 - 6.0
                // 通过反射调用 AppOpsManager.checkOp 检查悬浮窗权限
                try {
                    // Context.APP_OPS_SERVICE is read by reflection; for a static field, Field.get
                    // ignores its argument, so passing the Class has no effect.
                    Class clz = Class.forName("android.content.Context");
                    Field field = clz.getDeclaredField("APP_OPS_SERVICE");
                    field.setAccessible(true);
                    Object obj = field.get(clz);
                    // A missing field throws and ends in false through the catch below; a
                    // non-String value returns false here directly.
                    if (!(obj instanceof String)) {
                        return false;
                    }
                    String str = (String) obj;
                    Object service = clz.getMethod("getSystemService", String.class).invoke(context, str);
                    Class appOpsClass = Class.forName("android.app.AppOpsManager");
                    Field modeField = appOpsClass.getDeclaredField("MODE_ALLOWED");
                    modeField.setAccessible(true);
                    Method checkDrawMethod = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
                    // Op code 24 is checked for the calling uid (outside a binder transaction this
                    // is the app's own uid) and this package. The mode is compared with
                    // AppOpsManager.MODE_ALLOWED, so any other mode counts as not granted, and a
                    // null result throws on unboxing and is caught.
                    Integer result = (Integer) checkDrawMethod.invoke(service, 24, Binder.getCallingUid(), context.getPackageName());
                    return result == modeField.getInt(appOpsClass);
                } catch (Throwable e) {
                }
            }
            // Reached when any reflective step throws, so a failure is treated as no permission.
            return false;
        } else {
            // From API 23 the platform call answers directly, with no reflection.
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * Shows the toast first, then tries three routes in order. Each later route runs only if the
     * earlier one threw, for example with ActivityNotFoundException when nothing handles the
     * standard action.
     */
    public static void jumpManageOverlayPermission(Context context) {
        ToastUtil.Short(R.string.jump_settings);
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package: URI opens the overlay screen for this app rather than the list of all
            // apps.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Throwable e) {
            try {
                jumpManageOverlayPermissionAdapter(context);
            } catch (Throwable e1) {
                // Reached when the manufacturer-specific screen also fails to start.
                SystemUtils.jumpAppDetailSettings(context);
            }
        }
    }

    // 按手机厂商跳转到对应的悬浮窗权限设置界面
    private static void jumpManageOverlayPermissionAdapter(Context context) {
        // The comparisons below are exact and case-sensitive. A null value would throw on equals
        // and, like a failed start, lead the caller to app detail settings.
        String mobileType = SystemUtils.getMobileType();
        LogUtils.d(TAG, "******************当前手机型号为：" + mobileType);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        // Where resolveActivity finds no matching activity, each branch swaps in an alternative
        // component. The last candidate in a chain is not checked, so if it is missing,
        // startActivity throws and the caller's fallback runs.
        if (mobileType.equals("Xiaomi")) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setPackage("com.miui.securitycenter");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            if (packageManager.resolveActivity(intent, 0) == null) {
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            }
        } else if (mobileType.equals("HUAWEI")) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
            if (packageManager.resolveActivity(intent, 0) == null) {
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    if (packageManager.resolveActivity(intent, 0) == null) {
                        intent.setClassName("com.Android.settings", "com.android.settings.permission.TabItem");
                    }
                }
            }
        } else if (mobileType.equals("ulong") || mobileType.equals("QiKU")) { //360手机
            intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
            if (packageManager.resolveActivity(intent, 0) == null) {
                intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            }
        } else if (mobileType.equals("OPPO")) {
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        } else if (mobileType.equals("vivo")) {
            // unflattenFromString expands the leading dot in "/.activity..." relative to the
            // package name.
            intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
            if (packageManager.resolveActivity(intent, 0) == null) {
                intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            }
        }else if (mobileType.equals("Meizu")) //魅族
        {
            // Only an action and a package-name extra are set here, so the system resolves which
            // activity opens.
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
        }
        // If no branch matched, the intent has neither action nor component, so this throws and
        // the caller opens app detail settings.
        context.startActivity(intent);
    }
}
