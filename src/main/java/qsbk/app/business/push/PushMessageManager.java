package qsbk.app.business.push;

import qsbk.app.core.utils.PrefKeys;

/** The device's push registration. */
public class PushMessageManager {

    /** The token the push service gave this device, as stored; empty before it registers. */
    public static String getDevicePushToken() {
        return PrefKeys.INSTANCE.getPushToken();
    }
}
