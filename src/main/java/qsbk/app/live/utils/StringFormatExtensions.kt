/*
 * Extension functions that turn a count of seconds or days into Chinese labels for validity and
 * expiry.
 */
package qsbk.app.live.utils

import java.text.DecimalFormat
import kotlin.math.ceil

fun Long.extFormatValidDay(): String {
    return if (this == 0L) {
        "永久"
    } else {
        val decimalFormat = DecimalFormat("0")
        // Partial days round up, so 90000 seconds gives 1.04, which is shown as 2天.
        val num = decimalFormat.format(ceil(this / 86400.0)) //向上取整
        "${num}天"
    }
}

fun Int.extFormatExpireDay(): String {
    return when (this) {
        0 -> "今天过期"
        -1 -> ""
        else -> "${this}天后过期"
    }
}
