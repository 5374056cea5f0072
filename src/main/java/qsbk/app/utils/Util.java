/*
 * Collects static helpers for pixel sizes, finding a view's activity, checking installed packages
 * and hashing the device identifiers. statusBarHeight is computed once when the class loads and is
 * then read as a plain field. The hash getters pass their identifier through one digest routine
 * that turns a failure or an empty input into an empty string.
 */
package qsbk.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.security.MessageDigest;

import qsbk.app.QsbkApp;

/**
 * Small helpers for sizes, contexts and device identifiers.
 */
public class Util {

    /** The status bar's height in pixels, read once from the system dimension. */
    public static int statusBarHeight = readStatusBarHeight();

    private static int readStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimension is absent, and the height is 0 then rather than
        // an exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp(int value) {
        // Rounds up, unlike UIHelper.dip2px: at density 2.75, 3dp is 8.25 and becomes 9 here but 8
        // there.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    /** The activity a view lives in, or the view's own context when no activity wraps it. */
    public static Context getActivityOrContext(View view) {
        Context context = view.getContext();
        // Walks down the ContextWrapper chain because a view's context is often a wrapper around
        // the activity; when no activity appears, the view's own context is returned, not the
        // innermost base.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return view.getContext();
    }

    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite"}) {
            try {
                // The first package found returns true; a missing package throws
                // NameNotFoundException and the loop tries the next one.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI is not readable by apps on current Android, so its digests are of an empty value. */
    public static String getImei(Context context) {
        return "";
    }

    public static String getMd5AndroidId(Context context) {
        return digest("MD5", getAndroidId(context));
    }

    public static String getMd5Imei(Context context) {
        return digest("MD5", getImei(context));
    }

    public static String getSHA1Androidid(Context context) {
        return digest("SHA-1", getAndroidId(context));
    }

    public static String getSHA1IMEI(Context context) {
        return digest("SHA-1", getImei(context));
    }

    private static String digest(String algorithm, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two upper-case hex digits per byte, so MD5 yields 32 characters and SHA-1 yields
                // 40.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static Context appContext() {
        return QsbkApp.getInstance();
    }
}
