/*
 * Tells whether an epoch-millisecond value falls on the current calendar day.
 */
@file:JvmName("AdolescentModeManagerKt")

package qsbk.app.adolescent

import java.util.Calendar

fun Long.isTodayMS(): Boolean {
    val instance = Calendar.getInstance()
    instance.timeInMillis = this
    val instance1 = Calendar.getInstance()
    // Compares year and day of year in the default time zone; 0L (1970) is never today.
    return (instance1[Calendar.DAY_OF_YEAR] == instance[Calendar.DAY_OF_YEAR] && instance1[Calendar.YEAR] == instance[Calendar.YEAR])
}
