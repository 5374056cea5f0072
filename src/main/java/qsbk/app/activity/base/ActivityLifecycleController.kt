/*
 * Tracks every live activity in creation order and separately the ones currently resumed, as a
 * singleton registered for app-wide lifecycle callbacks. The live list backs both closing the
 * whole app and finding the newest activity. The resumed list drives AdolescentModeManager,
 * starting use-time recording on each resume and stopping it once nothing is resumed.
 */
package qsbk.app.activity.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList
import qsbk.app.adolescent.AdolescentModeManager

object ActivityLifecycleController : Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write lists let callbacks add or remove entries while another loop iterates a
     * snapshot without a concurrent modification error.
     */
    private val mActivityList: MutableList<Activity> = CopyOnWriteArrayList<Activity>()
    /**
     * Holds only activities between resume and pause.
     */
    private val mForeActivityList: MutableList<Activity> = CopyOnWriteArrayList<Activity>()
    //结束掉所有的Activity
    fun terminateApp() {
        // Iterates a reversed copy, so the newest activity finishes first and removals from
        // onActivityDestroyed do not disturb the loop.
        for (activity in mActivityList.reversed()) activity.finish()
    }

    /**
     * The newest created activity not yet destroyed; it need not be the one in the foreground.
     */
    val topActivity: Activity?
        get() = if (mActivityList.size > 0) mActivityList[mActivityList.size - 1] else null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        mActivityList.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        mActivityList.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        mForeActivityList.add(activity)
        AdolescentModeManager.startRecordUseTime()
    }

    /**
     * Recording stops only when the last resumed activity pauses; a later resume starts it again.
     */
    override fun onActivityPaused(activity: Activity) {
        mForeActivityList.remove(activity)
        if (mForeActivityList.size == 0) AdolescentModeManager.stopRecordUseTime()
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
