package qsbk.app.business.nearby.api;

import android.text.TextUtils;

import qsbk.app.utils.SharePreferenceUtils;

/**
 * The user's last known location, as the nearby features saved it; requests that want a location
 * load it first ({@link #loadCache}). Without one, both coordinates are 0.
 */
public class LocationHelper {
    public static final String KEY_LATITUDE = "nearby_latitude";
    public static final String KEY_LONGITUDE = "nearby_longitude";

    private static double sLatitude;
    private static double sLongitude;

    public static void loadCache() {
        sLatitude = parse(SharePreferenceUtils.getSharePreferencesValue(KEY_LATITUDE));
        sLongitude = parse(SharePreferenceUtils.getSharePreferencesValue(KEY_LONGITUDE));
    }

    private static double parse(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getLatitude() {
        return sLatitude;
    }

    public static double getLongitude() {
        return sLongitude;
    }
}
