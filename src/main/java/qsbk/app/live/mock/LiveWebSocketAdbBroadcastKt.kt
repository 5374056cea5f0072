/*
 * Finds the activity that is not paused by reading private fields of the framework's
 * ActivityThread through reflection. It returns null when no record qualifies or when any
 * reflective step throws.
 */
@file:JvmName("LiveWebSocketAdbBroadcastKt")

package qsbk.app.live.mock

import android.app.Activity

@Deprecated("")
fun getActivityReflect(): Activity? {
    try {
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
        val activitiesField = activityThreadClass.getDeclaredField("mActivities")
        activitiesField.isAccessible = true

        val map = activitiesField.get(activityThread) as Map<*, *>

        // Records are checked in the map's iteration order, and the first unpaused one wins even
        // if several are unpaused. A null record throws here and ends in the catch, which returns
        // null.
        for (activityRecord in map.values) {
            val activityRecordClass = activityRecord!!::class.java
            val pausedField = activityRecordClass.getDeclaredField("paused")
            pausedField.isAccessible = true
            if (!pausedField.getBoolean(activityRecord)) {
                val activityField = activityRecordClass.getDeclaredField("activity")
                activityField.isAccessible = true
                return activityField.get(activityRecord) as Activity
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
