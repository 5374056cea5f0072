/*
 * Small String helpers: Uri and number parsing that fall back instead of throwing, a toast shown
 * only in debug mode, and coloring of a substring.
 */
package qsbk.app.core.ext

import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import qsbk.app.core.utils.ToastUtil

fun String.uri(): Uri {
    return try { Uri.parse(this) } catch (e: Exception) {  Uri.EMPTY }
}

fun String?.showToastDebug() {
    if(!isNullOrBlank() && isDebugMode())
        ToastUtil.Long(this)
}

fun String.toColorSpan(spanText: String, spanColor: Int): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(this)
    val span = ForegroundColorSpan(spanColor)
    // Only the first occurrence is colored; for example, "Pay 5 coins" with "5" spans 4 to 5. A
    // missing spanText leaves the text plain.
    spannable.indexOf(spanText).takeIf { it != -1 }?.let {
        spannable.setSpan(span, it, it + spanText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

fun String?.toLong(default: Long = 0L): Long {
    // Blank or unparsable input, including "12a" or " 42", returns default.
    return when {
        isNullOrBlank() -> default
        else -> this.toLongOrNull() ?: default
    }
}
fun String?.toInt(default: Int = 0): Int {
    return when {
        isNullOrBlank() -> default
        else -> this.toIntOrNull() ?: default
    }
}
