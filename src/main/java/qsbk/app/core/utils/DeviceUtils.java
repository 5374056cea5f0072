package qsbk.app.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The app's version and build, and the device's identity.
 */
public class DeviceUtils {

    private static PackageInfo packageInfo() {
        Context context = AppUtils.getInstance().getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether this is an old, slow device (below Android 7), for which effects are cut down. */
    public static boolean isOldDevice() {
        return android.os.Build.VERSION.SDK_INT < 24;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static int getSystemSDKInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /** The first part of the channel name, before any "_"; empty when there is no channel. */
    public static String getAppChannelPrefix(android.content.Context context) {
        String channel = null;
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception ignored) {
        }
        if (channel == null) return "";
        int i = channel.indexOf('_');
        return i > 0 ? channel.substring(0, i) : channel;
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getAPPVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /**
     * When the app was built, as yyyyMMdd_HHmm, from the "build_time" meta-data; empty when the
     * build did not record it.
     */
    public static String getBuildTime() {
        Context context = AppUtils.getInstance().getAppContext();
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object time = meta != null ? meta.get("build_time") : null;
            return time != null ? String.valueOf(time) : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return getDeviceId(false);
    }

    /**
     * The device's Android id; the long way adds the hardware model so ids of cloned systems
     * differ.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(boolean longWay) {
        Context context = AppUtils.getInstance().getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return longWay ? Md5Utils.encryptMD5(androidId + Build.MANUFACTURER + Build.MODEL) : androidId;
    }
}
