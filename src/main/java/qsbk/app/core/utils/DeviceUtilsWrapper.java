/*
 * Supplies a device identifier that comes from DeviceUtils only when the user-privacy-policy
 * preference is set and READ_PHONE_STATE is granted, and otherwise returns an ID kept in
 * preferences. The static initializer loads that ID once per process and creates and saves one if
 * none is stored, so the fallback stays the same across launches.
 */
package qsbk.app.core.utils;

import android.Manifest;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 提供DeviceUtils部分功能的安全访问, 避免未同意隐私协议时越权访问.
 */
public final class DeviceUtilsWrapper {
    private static String sDeviceId = "";

    private final static String PREFIX = "A987CD20BE654321";

    static {
        initLocalDeviceId();
    }

    private static void initLocalDeviceId() {
        sDeviceId = PrefKeys.INSTANCE.getDid();
        if (TextUtils.isEmpty(sDeviceId)) {
            // The ID is the fixed 16-character prefix followed by the first 16 characters of an
            // MD5 of a random UUID.
            sDeviceId = PREFIX + Md5Utils.encryptMD5(UUID.randomUUID().toString()).substring(0, 16);
            PrefKeys.INSTANCE.setDid(sDeviceId);
        }
    }

    private static boolean hasAgreePrivacyProtocol() {
        return PrefKeys.INSTANCE.getUserPrivacyPolicy();
    }

    /**
     * 已同意隐私协议且有权限时同 DeviceUtils.getDeviceId(), 否则返回本地生成的ID.
     */
    public static String getDeviceId() {
        // Both conditions are checked on every call, so once the user agrees and the permission is
        // granted, the result switches to DeviceUtils without a restart.
        if (hasAgreePrivacyProtocol() && PermissionUtils.checkPermission(AppUtils.getInstance().getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
            return DeviceUtils.getDeviceId();
        } else {
            return sDeviceId;
        }
    }

    /**
     * 已同意隐私协议且有权限时同 DeviceUtils.getDeviceId(boolean), 否则返回本地生成的ID.
     */
    public static String getDeviceId(boolean longWay) {
        if (hasAgreePrivacyProtocol() && PermissionUtils.checkPermission(AppUtils.getInstance().getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
            return DeviceUtils.getDeviceId(longWay);
        } else {
            return sDeviceId;
        }
    }
}
