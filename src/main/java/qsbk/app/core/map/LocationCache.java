/*
 * Keeps one process-wide location together with the time it was stored, and hands it back only
 * while it is younger than the age the caller allows.
 */
package qsbk.app.core.map;

public class LocationCache {

    private static volatile LocationCache INSTANCE;

    public static LocationCache getInstance() {
        if (INSTANCE == null) {
            synchronized (LocationCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationCache();
                }
            }
        }
        return INSTANCE;
    }

    private long mLastTime = 0;
    private Location mLastCacheLocation;

    private LocationCache() {

    }

    /**
     * The age is measured from the last setLocation; before any set, mLastTime is 0, so any
     * ordinary limit returns null. For example, a location stored 3000 ms ago with maxExpired 5000
     * is returned.
     */
    public Location getLocation(long maxExpired) {
        long temp = System.currentTimeMillis() - mLastTime;
        if (temp <= maxExpired) {
            return mLastCacheLocation;
        } else {
            return null;
        }
    }

    public void setLocation(Location location) {
        mLastCacheLocation = location;
        mLastTime = System.currentTimeMillis();
    }
}
