/*
 * Reads and writes string and long values in one private SharedPreferences file through a lazily
 * made singleton. Each call looks the file up again from the app context, so AppUtils must hold
 * that context first. Writes use apply(), which queues them to disk without blocking the caller.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.core.utils.AppUtils;

/**
 * Core's key-value store of account data (the live account's signature and id), one preferences
 * file.
 */
public class PreferenceUtils {

    private static final String PREFS = "core_preferences";
    private static PreferenceUtils sInstance;

    /**
     * Synchronized so two threads racing on first use get the same instance.
     */
    public static synchronized PreferenceUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceUtils();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppUtils.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as null.
        return prefs().getString(key, null);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void setSharePreferencesValue(String key, long value) {
        getInstance().putLong(key, value);
    }
}
