package qsbk.app.core.map;

/**
 * The result of a location request. locType 61 (satellite), 65, 66, 68, 161 (network) and 0
 * carry a position; other codes are failures.
 */
public interface ILocationCallback {
    void onLocation(int locType, double latitude, double longitude, String province, String district, String city);
}
