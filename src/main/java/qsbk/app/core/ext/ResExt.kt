@file:JvmName("ResExt")

package qsbk.app.core.ext

/** The string resource resId, as toStr() on the id gives it. */
fun toStr(resId: Int): String = resId.toStr()

/** The color resource resId as a color int. */
fun toColorInt(resId: Int): Int = resId.toColorInt()

/** A long toast of msg in debug mode only. */
fun showToastDebug(msg: String?) = msg.showToastDebug()

/** value dp in pixels. */
fun getDp(value: Float): Float = value.getDp()

/** The parsed url, or null for a null or blank one. */
fun uri(url: String?): android.net.Uri? = if (url.isNullOrBlank()) null else url.uri()

/** Whether the screen point (x, y) falls inside this view. */
fun android.view.View.isTouchPointInView(x: Float, y: Float): Boolean = isTouchPointInView(this, x, y)
