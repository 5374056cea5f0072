package qsbk.app;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import qsbk.app.utils.SharePreferenceUtils;

/**
 * The server's index config: switches and texts that many screens read (menu rows, ad ratios,
 * teen-mode settings). It is a JSONObject, since callers take it as one; it starts from the copy
 * saved by the last {@link #update}.
 */
public class IndexConfig extends JSONObject {

    private static final String KEY_CACHE = "index_config";
    private static IndexConfig sInstance;

    public static synchronized IndexConfig getInstance() {
        if (sInstance == null) {
            sInstance = new IndexConfig();
            String cached = SharePreferenceUtils.getSharePreferencesValue(KEY_CACHE);
            if (!TextUtils.isEmpty(cached)) {
                try {
                    sInstance.copyFrom(new JSONObject(cached));
                } catch (JSONException ignored) {
                }
            }
        }
        return sInstance;
    }

    /** Takes a new config from the server and keeps it for the next start. */
    public static synchronized void update(JSONObject config) {
        if (config == null) {
            return;
        }
        IndexConfig instance = getInstance();
        List<String> old = new ArrayList<>();
        for (Iterator<String> it = instance.keys(); it.hasNext(); ) {
            old.add(it.next());
        }
        for (String key : old) {
            instance.remove(key);
        }
        instance.copyFrom(config);
        SharePreferenceUtils.setSharePreferencesValue(KEY_CACHE, config.toString());
    }

    private void copyFrom(JSONObject config) {
        for (Iterator<String> it = config.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                put(key, config.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public String[] allKeys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.toArray(new String[0]);
    }
}
