/*
 * Replaces MMKV's native calls with in-memory maps so the app's MMKV code runs on the JVM. Each
 * store ID gets a number handle on first use, and each handle owns one key-value map; all encode
 * calls go through put and all decode calls through get. Modes, encryption keys, sizes and expiry
 * times are taken and ignored, so values never expire.
 */
package qsbk.app;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host shim: MMKV keeps its data in a native library, which does not exist on the JVM. Its Java
 * code runs as it is; only the native part is replaced, by one in-memory map per store ID (the
 * native handle numbers them). Loading the library is skipped. The stores are emptied between
 * tests. Registered for every test in robolectric.properties.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * Store ID to handle; handles are given out as 1, 2, 3 in the order IDs are first asked for.
     */
    private static final Map<String, Long> HANDLES = new ConcurrentHashMap<>();
    /**
     * Handle to that store's keys and values; ConcurrentHashMap allows no null keys or values,
     * which put and get work around.
     */
    private static final Map<Long, Map<String, Object>> STORES = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        // Clearing both maps together keeps handle numbering in step: the next ID asked for gets
        // handle 1 again.
        HANDLES.clear();
        STORES.clear();
    }

    @Implementation
    protected static String doInitialize(String rootDir, String cacheDir, MMKV.LibLoader loader,
                                         com.tencent.mmkv.MMKVLogLevel logLevel, boolean wantLogReDirecting) {
        // Only MMKV's static rootDir is set, which its Java code expects after initializing;
        // nothing native is loaded.
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    private static long handleOf(String id) {
        // computeIfAbsent gives an ID its handle once: the first ID gets 1, a second gets 2, and
        // asking for the first again returns 1 with its map untouched.
        return HANDLES.computeIfAbsent(id, k -> {
            long handle = HANDLES.size() + 1L;
            STORES.put(handle, new ConcurrentHashMap<>());
            return handle;
        });
    }

    private static Map<String, Object> store(long handle) {
        // A handle not in the map, such as one an MMKV object kept from before a reset, gets a
        // fresh empty store instead of failing.
        return STORES.computeIfAbsent(handle, h -> new ConcurrentHashMap<>());
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath, long expectedCapacity) {
        return handleOf(mmapID);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        return handleOf(mmapID);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        // The default store is the one with the fixed ID mmkv.default, so every caller of the
        // default shares one map.
        return handleOf("mmkv.default");
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        // The process-mode check always passes, as only one process uses these maps.
        return true;
    }

    private static boolean put(long handle, String key, Object value) {
        // A null key stores nothing and reports failure.
        if (key == null) {
            return false;
        }
        // A null value removes the key, as ConcurrentHashMap cannot hold null; a later decode then
        // returns its fallback.
        if (value == null) {
            store(handle).remove(key);
        } else {
            store(handle).put(key, value);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, String key, Class<T> type, T fallback) {
        Object value = key == null ? null : store(handle).get(key);
        // The stored type must match exactly: after encodeInt, decodeLong on the same key returns
        // its default, because an Integer is not a Long.
        return type.isInstance(value) ? (T) value : fallback;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeBool_2(long handle, String key, boolean value, int expire) {
        // The expiry is ignored; the value stays until it is overwritten, removed or reset.
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return get(handle, key, Boolean.class, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeInt_2(long handle, String key, int value, int expire) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return get(handle, key, Integer.class, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeLong_2(long handle, String key, long value, int expire) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return get(handle, key, Long.class, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeFloat_2(long handle, String key, float value, int expire) {
        return put(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return get(handle, key, Float.class, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeDouble_2(long handle, String key, double value, int expire) {
        return put(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return get(handle, key, Double.class, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeString_2(long handle, String key, String value, int expire) {
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return get(handle, key, String.class, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        // Stores a copy, so changing the caller's array afterwards does not change the stored set;
        // decodeStringSet returns a copy too.
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected boolean encodeSet_2(long handle, String key, String[] value, int expire) {
        return encodeSet(handle, key, value);
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = get(handle, key, String[].class, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected boolean encodeBytes_2(long handle, String key, byte[] value, int expire) {
        return encodeBytes(handle, key, value);
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = get(handle, key, byte[].class, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return key != null && store(handle).containsKey(key);
    }

    @Implementation
    protected String[] allKeys(long handle, boolean filterExpire) {
        // filterExpire is ignored, since nothing expires; the keys come back in the map's own
        // order.
        return store(handle).keySet().toArray(new String[0]);
    }

    @Implementation
    protected long count(long handle, boolean filterExpire) {
        return store(handle).size();
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        // A null key is ignored rather than passed to the map, which would throw.
        if (key != null) {
            store(handle).remove(key);
        }
    }
}
