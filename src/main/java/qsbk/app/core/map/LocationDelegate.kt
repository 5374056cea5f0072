/*
 * Ties a one-shot location lookup to a lifecycle. On creation it fetches the last location manager
 * from NearbyEngine and, when enabled, requests a fix with itself as the listener. A successful
 * result fills one reused Location, passes it to callback, unregisters, caches it, and for some
 * codes saves it locally. Failures retry once and then fall back to the last saved location.
 * Destruction drops the callbacks, stops the manager and cancels any delayed retry.
 */
package qsbk.app.core.map

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import qsbk.app.core.utils.LogUtils

private const val TAG = "LocationDelegate"

class LocationDelegate @JvmOverloads constructor(
    private val lifecycle: Lifecycle,
    enabled: Boolean = true,
    private var callback: ((Location) -> Unit)? = null,
    private var failedCallback: (() -> Unit)? = null
) : ILocationCallback, LifecycleObserver {

    var enabled = enabled
        set(value) {
            field = value
            // The field is assigned first because requestLocation checks it; below STARTED nothing
            // is requested here.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                requestLocation()
            }
        }

    private var _locationManager: ILocationManager? = null
    /**
     * Throws if read before requestLocation runs or after onDestroy clears the manager.
     */
    private val locationManager get() = _locationManager!!

    private var fetchLocationFailedCount = 0

    var location: Location? = null

    val city: String get() = location?.city ?: ""

    private val handler = Handler(Looper.getMainLooper())

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun requestLocation() {
        if (_locationManager == null) {
            _locationManager = NearbyEngine.getInstance().getLastLocationManager()
        }
        if (enabled) {
            locationManager.getLocation(this)
        }
    }

    override fun onLocation(
        locType: Int,
        latitude: Double,
        longitude: Double,
        province: String?,
        district: String?,
        city: String?
    ) {
        // result codes treated as a successful location
        when (locType) {
            61, 65, 66, 68, 161, 0 -> {
                // The same Location object is reused, so anything holding an earlier result sees
                // it overwritten by later fixes.
                if (this.location == null) {
                    this.location = Location()
                }
                val location2 = this.location!!
                location2.latitude = latitude
                location2.longitude = longitude
                location2.province = province
                location2.city = city
                location2.code = locType
                location2.district = district
                callback?.invoke(location2)
                locationManager.remove(this)
                LocationCache.getInstance().setLocation(location)
                // 保存到本地
                if (locType == 161 || locType == 0) {
                    NearbyEngine.saveLastLocationToLocal(location)
                }
            }
            else -> {
                // On the first failure the count rises to 1 and the fix is requested again. If
                // that request returns 6, another attempt follows after 2000 ms; otherwise
                // failedCallback is reported. On the second failure the count resets to 0 and the
                // saved location is adopted without invoking either callback.
                if (++fetchLocationFailedCount >= 2) {
                    fetchLocationFailedCount = 0
                    NearbyEngine.getLastSavedLocation(true)?.let { location = it }
                } else {
                    val ret = locationManager.getLocation(this)
                    LogUtils.d(TAG, "onLocation: ret = %d", ret)
                    if (ret == 6) {
                        handler.postDelayed({
                            locationManager.getLocation(this)
                        }, 2000)
                    } else {
                        failedCallback?.invoke()
                    }
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        callback = null
        failedCallback = null
        _locationManager?.let {
            it.stop()
            it.remove(this)
            _locationManager = null
        }
        // Cancels any pending 2000 ms retry, which would otherwise dereference the now-null
        // manager.
        handler.removeCallbacksAndMessages(null)
    }

}
