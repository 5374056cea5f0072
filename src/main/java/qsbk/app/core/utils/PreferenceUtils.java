package qsbk.app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live module's own preferences.
 */
public class PreferenceUtils {
    private static final String NAME = "live_preferences";
    private static PreferenceUtils sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceUtils(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(AppUtils.getInstance().getAppContext());
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public static void setSharePreferencesValue(String key, long value) {
        getInstance().putLong(key, value);
    }
}
