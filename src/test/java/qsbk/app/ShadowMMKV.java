package qsbk.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * MMKV keeps its stores in native code, which does not run on the JVM: under Robolectric each
 * store (by id) is a map in memory, emptied between tests.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, MMKV> STORES = new HashMap<>();

    @RealObject
    private MMKV realObject;
    private final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static synchronized MMKV mmkvWithID(String id) {
        return STORES.computeIfAbsent(id, k -> ReflectionHelpers.callConstructor(MMKV.class,
                ReflectionHelpers.ClassParameter.from(long.class, (long) STORES.size() + 1)));
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    @Resetter
    public static synchronized void reset() {
        STORES.clear();
    }

    private <T> T get(String key, T defaultValue) {
        @SuppressWarnings("unchecked") T value = (T) values.get(key);
        return values.containsKey(key) ? value : defaultValue;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, int value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, float value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, double value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected float decodeFloat(String key, float defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected double decodeDouble(String key, double defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected boolean containsKey(String key) {
        return values.containsKey(key);
    }

    @Implementation
    protected SharedPreferences.Editor remove(String key) {
        values.remove(key);
        return realObject;
    }

    @Implementation
    protected int importFromSharedPreferences(SharedPreferences preferences) {
        values.putAll(preferences.getAll());
        return preferences.getAll().size();
    }
}
