/*
 * Receives a successful result; a supertype callback fits any subtype.
 */
package qsbk.app.core.ext.activityresult

interface ActivityCallback<in T> {
    fun onSuccess(result: T)
}
