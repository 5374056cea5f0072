/*
 * Supplies a string map on demand through a single get() method.
 */
package qsbk.app.core.utils;

import java.util.Map;

public interface MapProvider {
    public Map<String, String> get();
}
