package qsbk.app.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.QsbkApp;

/**
 * Where the server domains set on the test-server screen are kept.
 */
public class DomainCfgStorage {
    public static final String FILE = "domain_cfg";
    private static final DomainCfgStorage INSTANCE = new DomainCfgStorage();

    public static DomainCfgStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return QsbkApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Forgets every domain kept, so that the next start uses the built-in ones. */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
