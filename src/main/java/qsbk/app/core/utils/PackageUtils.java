package qsbk.app.core.utils;

import android.content.Context;

public class PackageUtils {
    private static final String PACKAGE_BOBO = "qsbk.app.bobo";

    /** Whether this is the BoBo build of the app. */
    public static boolean isPackageBoBo(Context context) {
        return context != null && PACKAGE_BOBO.equals(context.getPackageName());
    }
}
