/*
 * Looks up a key and falls back to a default when the value is absent or stored as null.
 */
package qsbk.app.core.utils;

import java.util.Map;

public class MapUtils {
    public static <K, V> V get(Map<K, V> map, K key, V defaultVal) {
        V v = map.get(key);
        return v != null ? v : defaultVal;
    }
}
