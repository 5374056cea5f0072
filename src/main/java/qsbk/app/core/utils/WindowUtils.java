/*
 * Answers size and unit questions about the display using the app context held by AppUtils, and
 * sets window and navigation bar flags on a given window or activity. Pixel conversions round to
 * the nearest pixel. Screen sizes come either from display metrics, which cover the app's area, or
 * from the display's real size, which covers the whole panel. Overlay permission is checked and
 * requested only on Android M and later.
 */
package qsbk.app.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sizes of the screen and its bars, unit conversions, and window flags.
 */
public class WindowUtils {

    private static DisplayMetrics metrics() {
        return AppUtils.getInstance().getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp2Px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 is 15.0, giving
        // 15; 1dp at 2.75 is 3.25, giving 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()) + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds the size to whole pixels, with at least 1 for a nonzero
        // size.
        return AppUtils.getInstance().getAppContext().getResources().getDimensionPixelSize(resId);
    }

    /** The width of the app's display area. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** The height of the app's display area, without the bars the system takes. */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static Point realSize() {
        WindowManager wm = (WindowManager) AppUtils.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes areas that metrics() leaves out, such as the navigation bar.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /** The physical width of the display, bars included. */
    public static int getScreenExactWidth() {
        return realSize().x;
    }

    /** The physical height of the display, bars included. */
    public static int getScreenExactHeight() {
        return realSize().y;
    }

    private static int systemDimen(Context context, String name) {
        // Looks the dimension up by name in the platform's own resources; a missing name gives id
        // 0, so the size reads as 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return systemDimen(AppUtils.getInstance().getAppContext(), "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static void setNavigationBarColor(Window window, int color, boolean lightBar) {
        // setNavigationBarColor exists only from Lollipop on.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Without this flag the window does not draw the bar background, so the color would not
        // show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // The light flag, available from O, asks for dark bar icons; only that bit changes, so
            // other UI flags stay as they were.
            flags = lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Lets the window cover the status bar. */
    public static void fullscreen(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setTransparentNavigationBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void setNonTransparentNavigationBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** Whether the app may draw over other apps. */
    public static boolean checkPermission(Context context) {
        // Below M there is no runtime overlay check, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void jumpManageOverlayPermission(Activity activity) {
        // Below M nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
