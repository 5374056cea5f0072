/*
 * Finds the device's region code once and keeps it in a static cache. It tries three system
 * properties in turn, falls back to the default Locale country, and lowercases the result.
 */
package qsbk.app.core.utils;

import android.text.TextUtils;

import java.util.Locale;

public class RegionUtils {

    private static String sRegion;

    public static String getRegion() {
        if (sRegion != null) {
            return sRegion;
        }
        // Each source is tried only while the previous one is empty. For example, an empty first
        // property and "CN" in the product locale property give "cn".
        String region = SystemProperties.get("ro.miui.region", "");
        if (TextUtils.isEmpty(region)) {
            region = SystemProperties.get("ro.product.locale.region", "");
        }
        if (TextUtils.isEmpty(region)) {
            region = SystemProperties.get("persist.sys.country", "");
        }
        if (TextUtils.isEmpty(region))
            region = Locale.getDefault().getCountry();
        // The cache is not synchronized. Two concurrent first calls may both compute the value,
        // but both store the same string.
        return sRegion = region.toLowerCase();
    }

    public static boolean isRegionCN() {
        String region = getRegion();
        LogUtils.d("RegionUtils", "region " + region);
        return "cn".equalsIgnoreCase(region);
    }
}
