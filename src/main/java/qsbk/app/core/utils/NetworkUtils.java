package qsbk.app.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Whether the device is online, and on Wi-Fi.
 */
public class NetworkUtils {

    private static final NetworkUtils INSTANCE = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isWifiAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The kind of mobile network, as the ad requests code it: 1 for 3G, 2 for 2G, 3 for 4G; 0 for
     * Wi-Fi, no network or another kind.
     */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            default:
                return 1;
        }
    }

    /** The Wi-Fi MAC address that the system gives out, or "" without Wi-Fi. */
    public String getLocalMacAddressFromWifiInfo() {
        WifiManager wifi = (WifiManager) AppUtils.getInstance().getAppContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
    }
}
