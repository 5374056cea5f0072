package qsbk.app.utils;

/**
 * The app's device facts: core's DeviceUtils under the name the app's callers import, with the
 * Android id they send.
 */
public class DeviceUtils extends qsbk.app.core.utils.DeviceUtils {
    public static String getAndroidId() {
        return getDeviceId(false);
    }

    /** Adds this device's facts to a request's parameters. */
    public static void addDeviceInfoToParam(java.util.Map<String, Object> params) {
        params.put("device_id", getDeviceId());
        params.put("model", getDeviceModel());
        params.put("os_version", getSystemVersion());
        params.put("app_version", getAppVersion());
    }
}
