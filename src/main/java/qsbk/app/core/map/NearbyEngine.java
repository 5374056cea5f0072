/*
 * Gives the live features a device position in two ways. getLastLocationManager builds a manager
 * that answers from the system LocationManager's last known fixes. The static save and read pair
 * keeps the last good Location as JSON in preferences, stamped with a time. The other methods
 * check whether GPS or network locating is on and whether location permission is granted; codes
 * 61, 161 and 62 follow ILocationCallback's locType meanings, 62 being a failure.
 */
package qsbk.app.core.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;

/**
 * Locating for the live features: a manager over the system's location service, and the last good
 * position kept in preferences.
 */
public class NearbyEngine {

    /** A saved position older than this is stale. */
    private static final long SAVED_EXPIRE = 24 * 60 * 60 * 1000L;
    private static final int LOC_TYPE_GPS = 61;
    private static final int LOC_TYPE_NETWORK = 161;
    private static final int LOC_TYPE_FAILED = 62;

    private static final NearbyEngine INSTANCE = new NearbyEngine();

    public static NearbyEngine getInstance() {
        return INSTANCE;
    }

    public ILocationManager getLastLocationManager() {
        // A new manager on each call, so callbacks registered with one are not seen by another.
        return new SystemLocationManager(AppUtils.getInstance().getAppContext());
    }

    public static void saveLastLocationToLocal(Location location) {
        if (location == null) {
            return;
        }
        // The time is stamped at save, so getLastSavedLocation measures age from the moment of
        // saving, not from the fix itself.
        location.time = System.currentTimeMillis();
        PrefKeys.INSTANCE.setLocationManager(AppUtils.toJson(location));
    }

    /** The saved position; a stale one only when allowStale is set. Null when there is none. */
    public static Location getLastSavedLocation(boolean allowStale) {
        String json = PrefKeys.INSTANCE.getLocationManager();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Location location = AppUtils.fromJson(json, Location.class);
        // A saved position is stale when it is more than SAVED_EXPIRE (24 hours) old: saved at
        // 08:00 and read at 09:00 the next day is 25 hours, so this returns null unless allowStale
        // is set. JSON that does not parse also gives null.
        if (location == null || (!allowStale && System.currentTimeMillis() - location.time > SAVED_EXPIRE)) {
            return null;
        }
        return location;
    }

    /**
     * Answers each request with the system's latest fix, satellite first; without a fix or the
     * permission, it answers with a failure code.
     */
    private static class SystemLocationManager implements ILocationManager {
        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<ILocationCallback> mCallbacks = new ArrayList<>();

        SystemLocationManager(Context context) {
            mContext = context;
        }

        /**
         * Lint's permission warning is silenced because permission is tested by hand just below;
         * without either permission no fix is read.
         */
        @SuppressLint("MissingPermission")
        @Override
        public int getLocation(ILocationCallback callback) {
            // A callback is kept once however often it asks, and it stays registered after its
            // answer until remove or reInit.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            android.location.Location fix = null;
            int type = LOC_TYPE_FAILED;
            boolean permitted = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (lm != null && permitted) {
                // Only cached fixes are read and no new fix is requested, so a device that has not
                // located recently gets the failure code.
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                type = LOC_TYPE_GPS;
                if (fix == null) {
                    fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    type = LOC_TYPE_NETWORK;
                }
            }
            final android.location.Location result = fix;
            // type alone is not enough: once the GPS read is null it is set to network even if the
            // network read is null too, so the final code depends on whether a fix exists. No GPS
            // fix with a network fix gives 161; neither gives 62.
            final int locType = fix != null ? type : LOC_TYPE_FAILED;
            // The answer is always posted to the main thread, so the callback runs later even when
            // getLocation is called on the main thread, and only if it was not removed in the
            // meantime. Province, district and city are always null.
            mHandler.post(() -> {
                if (mCallbacks.contains(callback)) {
                    callback.onLocation(locType, result != null ? result.getLatitude() : 0,
                            result != null ? result.getLongitude() : 0, null, null, null);
                }
            });
            // Always 0; the result only comes through the callback.
            return 0;
        }

        @Override
        public boolean remove(ILocationCallback callback) {
            return mCallbacks.remove(callback);
        }

        @Override
        public void stop() {
            // Drops answers still waiting in the queue but keeps the registered callbacks.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void reInit() {
            stop();
            mCallbacks.clear();
        }
    }

    /** Whether any location provider (GPS or network) is on. */
    public boolean isLocationServiceEnabled(android.content.Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        // True when either provider is on; unlike isGpsLocationEnabled, network locating alone is
        // enough.
        return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    public boolean isGpsLocationEnabled(android.content.Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /** Whether the app may read the location (fine or coarse). */
    public boolean checkAppPermissionLocation(android.content.Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
