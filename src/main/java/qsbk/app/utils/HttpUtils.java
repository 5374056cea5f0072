/*
 * Reads the active network from the system's connectivity service, and reports whether it is
 * connected and whether it is Wi-Fi or something else.
 */
package qsbk.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import qsbk.app.QsbkApp;

/**
 * The state of the device's connection.
 */
public class HttpUtils {

    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service lookup may give null; callers then treat the device as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean netIsAvailable() {
        return isNetworkConnected(QsbkApp.getInstance());
    }

    /** The kind of the current connection: {@link #NETWORK_WIFI}, {@link #NETWORK_MOBILE} or {@link #NETWORK_NONE}. */
    public static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi, such as Ethernet or VPN, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
