// Stand-in for the maker's in-house statistics SDK (com.qiushibaike.statsdk): the device ids it
// reads.
package com.qiushibaike.statsdk.common;

import android.content.Context;
import android.provider.Settings;

public final class DeviceId {
    private DeviceId() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
