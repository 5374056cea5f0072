/*
 * Module-internal integer codes that distinguish four kinds of activity-result requests.
 */
package qsbk.app.core.ext.activityresult

internal const val TYPE_START_ACT_FOR_RESULT = 1
internal const val TYPE_PERMISSION = 2
internal const val TYPE_TAKE_PICTURE = 3
internal const val TYPE_TAKE_VIDEO = 4
