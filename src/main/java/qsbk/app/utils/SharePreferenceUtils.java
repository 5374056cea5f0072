/*
 * Every getter and setter opens the same preferences file through prefs(), and every write uses
 * apply(), so a value is readable at once and reaches disk later. A key never written reads as an
 * empty string, 0, 0L or false, unless the caller passes its own default. The collected ids live
 * under one key as a single comma-joined string.
 */
package qsbk.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import qsbk.app.QsbkApp;

/**
 * The app's general key-value store, one preferences file for the whole app.
 */
public class SharePreferenceUtils {

    public static final String PREFERENCE_NAME = "qsbk_preferences";
    private static final String KEY_COLLECTIONS = "collections";

    /**
     * Fetched anew on each call, so a value written by any setter here is seen by every getter.
     */
    private static SharedPreferences prefs() {
        return QsbkApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePreferencesValue(String key) {
        return prefs().getString(key, "");
    }

    public static int getSharePreferencesIntValue(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getSharePreferencesLongValue(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getSharePreferencesBoolValue(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getSharePreferencesBoolValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setSharePreferencesValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setSharePreferencesValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setSharePreferencesValue(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setSharePreferencesValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** The ids of the articles the user collected, kept as one comma-separated value. */
    public static void setCollections(Collection<String> ids) {
        // For example, the ids a and b are stored as "a,b". A null collection stores an empty
        // string, which getCollections reads back as an empty set.
        setSharePreferencesValue(KEY_COLLECTIONS, ids == null ? "" : TextUtils.join(",", ids));
    }

    public static Set<String> getCollections() {
        // LinkedHashSet keeps the stored order and drops repeated ids.
        Set<String> ids = new LinkedHashSet<>();
        String value = getSharePreferencesValue(KEY_COLLECTIONS);
        // Empty pieces are skipped, so a stored "a,,b" reads back as just a and b.
        if (!TextUtils.isEmpty(value)) {
            for (String id : value.split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
