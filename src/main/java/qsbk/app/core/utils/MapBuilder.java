/*
 * Fills a string map from a flat list of alternating keys and values, optionally into a map the
 * caller supplies.
 */
package qsbk.app.core.utils;

import java.util.HashMap;
import java.util.Map;

public final class MapBuilder {

    public static Map<String, String> buildMap(String... keys) {
        return buildMap(null, keys);
    }

    /**
     * Adds pairs into refMap, or a new HashMap when null, and returns it; a trailing key without
     * value is dropped, as are pairs with a null or empty key or a null value, so
     * ("a","1","","2","b") gives {a=1}; fewer than two strings returns the map unchanged.
     */
    public static Map<String, String> buildMap(Map<String, String> refMap, String... keys) {
        if (refMap == null) {
            refMap = new HashMap<>();
        }

        final int len = keys.length;
        if (len <= 1) {
            return refMap;
        }

        int max = len % 2 == 0 ? len : len - 1;
        for (int i = 0; i < max - 1; i += 2) {
            String key = keys[i];
            String value = keys[i + 1];
            if (key == null || key.length() == 0 || value == null) {
                continue;
            }
            refMap.put(key, value);
        }

        return refMap;
    }

}
