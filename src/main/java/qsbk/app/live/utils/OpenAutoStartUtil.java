/*
 * Opens a device maker's autostart-management screen for this app and records that this was done
 * for the current app version. jumpAutoStartPage picks a target Activity from the string returned
 * by SystemUtils.getMobileType. It tries fallback components when the first one does not resolve,
 * and otherwise falls back to the system app-details page. isEnabled compares the stored version
 * with the running version code.
 */
package qsbk.app.live.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

public class OpenAutoStartUtil {
    private static final String TAG = "OpenAutoStartUtil";

    public static boolean isEnabled() {
        // True once the recorded version is at least the current version code, that is, after
        // jumpAutoStartPage has run in this version or a higher stored one.
        return PrefKeys.INSTANCE.getOpenAppAutoStartVersion() >= DeviceUtils.getAPPVersionCode();
    }

    /**
     * 跳转自启动设置页之后，需要将当前版本号写入缓存
     * 一个版本只提示一次
     */
    public static void jumpAutoStartPage(Context context) {
        ToastUtil.Short(R.string.jump_settings);
        // The version is stored before the launch attempt, so a failed jump still counts as the
        // one prompt for this version.
        PrefKeys.INSTANCE.setOpenAppAutoStartVersion(DeviceUtils.getAPPVersionCode());
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the launch work when context is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            String mobileType = SystemUtils.getMobileType();
            LogUtils.e(TAG, "******************当前手机型号为：" + mobileType);
            // Matching is exact and case-sensitive. A type that is not listed ends in the generic
            // app-details branch.
            if (mobileType.equals("Xiaomi")) {
                //小米
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            } else if (mobileType.equals("Letv") || mobileType.equals("LeMobile")) {
                //乐视
                intent.setAction("com.letv.android.permissionautoboot");
                // resolveActivity returns null when no installed Activity matches, which moves on
                // to the next candidate. The explicit component set as the fallback takes
                // precedence over the action set above.
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/.AutobootManageActivity"));
                }
            } else if (mobileType.equals("samsung")) {
                //三星
                intent.setClassName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName
                            .unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
                }
            }else if (mobileType.equals("HUAWEI")) {
                //华为
                intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                // Up to three candidates here. The last one is not checked, so if it is also
                // absent, startActivity throws and the catch opens app details.
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
                    if (packageManager.resolveActivity(intent, 0) == null) {
                        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    }
                }
            } else if (mobileType.equals("vivo")) {
                //vivo
                intent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
                    if (packageManager.resolveActivity(intent, 0) == null) {
                        intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity"));
                    }
                }
            } else if (mobileType.equals("Meizu")) {
                //meizu
                intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                }
            } else if (mobileType.equals("OPPO")) {
                //oppo
                intent.setComponent(ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity"));
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName
                            .unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
                }
            } else if (mobileType.equals("ulong") || mobileType.equals("QiKU")) {
                //酷派
                intent.setClassName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
                if (packageManager.resolveActivity(intent, 0) == null) {
                    intent.setComponent(ComponentName
                            .unflattenFromString("com.yulong.android.coolsafe/.ui.activity.memclean.MemoryCleanSettingActivity"));
                }
            } else if (mobileType.equals("Meitu")) {
                //美图
                intent.setComponent(ComponentName.unflattenFromString("com.meitu.mobile.security.autorun/.AutorunActivity"));
            } else {
                // Generic case: the standard application-details settings screen for this package,
                // addressed with a package: URI.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SystemUtils.jumpAppDetailSettings(context);
        }
    }

}
