/*
 * Adds a lifecycle observer from any thread. It adds the observer directly on the main thread, and
 * otherwise hands the work to AppUtils.getInstance().runOnUiThread.
 */
package qsbk.app.core.utils

import android.app.Activity
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

object LifecycleWrapper {
    private const val TAG = "LifecycleWrapper"

    fun addObserver(lifecycleOwner: LifecycleOwner, observer: LifecycleObserver) {
        // LifecycleRegistry expects addObserver to be called on the main thread, so that is the
        // only thread where the observer is added immediately.
        if (Looper.getMainLooper() === Looper.myLooper()) {
            lifecycleOwner.lifecycle.addObserver(observer)
        } else {
            AppUtils.getInstance().runOnUiThread {
                // The owner's state is checked again when the posted block runs, because the owner
                // may have finished, been destroyed or been detached while the block waited. In
                // those cases the observer is skipped and a warning is logged.
                var observe = true
                if (lifecycleOwner is Activity) {
                    if (lifecycleOwner.isFinishing || lifecycleOwner.isDestroyed) {
                        observe = false
                        LogUtils.w(TAG, "addObserver: lifecycleOwner is Activity, and finishing or destroyed, ignore observe")
                    }
                } else if (lifecycleOwner is Fragment) {
                    if (lifecycleOwner.isDetached) {
                        observe = false
                        LogUtils.w(TAG, "addObserver: lifecycleOwner is Fragment, and detached, ignore observe")
                    }
                }
                if (observe) {
                    lifecycleOwner.lifecycle.addObserver(observer)
                }
            }
        }
    }
}
