/*
 * Declares callback-based location requests, callback removal, stopping, and rebuilding after
 * destruction.
 */
package qsbk.app.core.map;

public interface ILocationManager {

    int getLocation(ILocationCallback callback);

    boolean remove(ILocationCallback callback);

    void stop();

    /**
     * 销毁后重建
     */
    void reInit();
}
