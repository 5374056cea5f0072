package qsbk.app.business.nearby.api;

import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;

/**
 * The device's last known coordinates, for requests that send them. loadCache takes the last
 * location the app found, however old; until one is found both are 0.
 */
public class LocationHelper {

    private static double sLatitude;
    private static double sLongitude;

    public static void loadCache() {
        Location location = LocationCache.getInstance().getLocation(Long.MAX_VALUE);
        if (location != null) {
            sLatitude = location.latitude;
            sLongitude = location.longitude;
        }
    }

    public static double getLatitude() {
        return sLatitude;
    }

    public static double getLongitude() {
        return sLongitude;
    }
}
