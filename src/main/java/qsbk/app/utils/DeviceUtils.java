package qsbk.app.utils;

/**
 * The app's device facts: core's DeviceUtils under the name the app's callers import, with the
 * Android id they send.
 */
public class DeviceUtils extends qsbk.app.core.utils.DeviceUtils {
    public static String getAndroidId() {
        return getDeviceId(false);
    }
}
