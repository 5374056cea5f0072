/*
 * Holds one process-wide on/off flag, exposed to Java as a static property.
 */
package qsbk.app.core.utils

object InnerNotificationControl {
    @JvmStatic
    var canShowNotification = true
}
