package qsbk.app;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * MMKV keeps its data through native code, which the JVM under Robolectric can't load: here each
 * store is a map in memory, kept for the test's run.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, MMKV> STORES = new HashMap<>();
    private static final Map<MMKV, Map<String, Object>> VALUES = new HashMap<>();

    @RealObject
    private MMKV real;

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir() + "/mmkv";
    }

    @Implementation
    protected static synchronized MMKV mmkvWithID(String id) {
        return STORES.computeIfAbsent(id, k -> {
            MMKV store = ReflectionHelpers.callConstructor(MMKV.class,
                    ReflectionHelpers.ClassParameter.from(long.class, (long) k.hashCode()));
            VALUES.put(store, new HashMap<>());
            return store;
        });
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode) {
        return mmkvWithID(id);
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    private Map<String, Object> values() {
        synchronized (ShadowMMKV.class) {
            return VALUES.computeIfAbsent(real, k -> new HashMap<>());
        }
    }

    private <T> T get(String key, T defaultValue) {
        Object value = values().get(key);
        @SuppressWarnings("unchecked")
        T t = value == null ? defaultValue : (T) value;
        return t;
    }

    private boolean put(String key, Object value) {
        values().put(key, value);
        return true;
    }

    @Implementation
    protected boolean containsKey(String key) {
        return values().containsKey(key);
    }

    @Implementation
    protected void removeValueForKey(String key) {
        values().remove(key);
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, double value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return put(key, value);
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
}
