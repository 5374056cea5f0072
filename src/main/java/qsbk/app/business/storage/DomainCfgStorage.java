/*
 * Wraps a private SharedPreferences file with a string get and put, an emptiness check and a
 * clear. Each call fetches the file from the application context, so the singleton holds no state
 * of its own.
 */
package qsbk.app.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.QsbkApp;

/**
 * Keeps the server domains chosen on the test-domain screen, so that they survive a restart.
 */
public class DomainCfgStorage {

    private static final String PREFS = "domain_config";
    private static DomainCfgStorage sInstance;

    public static synchronized DomainCfgStorage getInstance() {
        if (sInstance == null) {
            sInstance = new DomainCfgStorage();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return QsbkApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply writes to disk asynchronously, but a following get sees the new value at once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean isEmpty() {
        // True when the file holds no entries of any type.
        return prefs().getAll().isEmpty();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
