/*
 * Top-level helpers used across the app: toasts that skip blank text, main-thread dispatch, dp and
 * qb_px dimension conversion, a network check, string, colour and drawable lookups, and
 * GradientDrawable builders. The three mode flags are read from AppUtils once, when this file's
 * class first loads, and the isXxxMode functions return those cached values. Helpers that take no
 * Context resolve resources through AppUtils' application context, so AppUtils must be ready
 * before their first use. Colour and dimension lookups catch failures and return fallbacks instead
 * of throwing.
 */
@file:JvmName("CommonExt")

package qsbk.app.core.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.util.TypedValue

import androidx.core.content.ContextCompat

import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.core.utils.rx.SchedulerUtils

/**
 * Set once at class load, so later changes in AppUtils are not seen; isDebugMode holds AppUtils'
 * isTestOnlyChannel value.
 */
private val isDebugMode = AppUtils.getInstance().isTestOnlyChannel
private val isDevMode = AppUtils.getInstance().isDevMode
private val isTestMode = AppUtils.getInstance().isTestMode

/**
 * toast短提示
 *
 * @param msg 提示信息
 */
fun toastShort(msg: String?) {
    // Null, empty or whitespace-only messages show nothing; for example, "  " is dropped.
    when {
        msg.isNullOrBlank() -> {

        }
        else -> {
            ToastUtil.Short(msg)
        }
    }
}

/**
 * toast短提示--仅测试用
 *
 * @param msg 提示信息
 */
fun toastShortDebug(msg: String?) {
    // Shows a toast only when the cached dev-mode flag is set; toastShort still filters out blank
    // text.
    if (!isDevMode) return
    toastShort(msg)
}

/**
 * toast长提示
 *
 * @param msg 提示信息
 */
fun toastLong(msg: String?) {
    // Filters blank text the same way as toastShort, but shows the long-duration toast.
    when {
        msg.isNullOrBlank() -> {

        }
        else -> {
            ToastUtil.Long(msg)
        }
    }
}

/**
 * Runs the action synchronously when already on the main looper; otherwise it hands the action to
 * SchedulerUtils.runInMain.
 */
fun runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action()
    } else {
        SchedulerUtils.runInMain {
            action()
        }
    }
}

/**
 * Long counterpart of sumBy; an empty iterable gives 0, and the sum wraps on overflow as Long
 * addition does.
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

fun isDebugMode(): Boolean {
    return isDebugMode
}

fun isDevMode(): Boolean {
    return isDevMode
}

fun isTestMode(): Boolean {
    return isTestMode
}

/**
 * Uses the system display metrics, not a Context's; for example, 4f at density 3 gives 12f.
 */
fun Float.getDp() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics)

/**
 * The result is truncated toward zero: 3 at density 2.625 gives 7.875, returned as 7.
 */
fun Int.getDp() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics).toInt()

/**
 * 尺寸单位适配，需提前写好value
 * **/
fun Float.qdp(): Float {
    // The value is truncated before the lookup, so 12.7f reads qb_px_12; if no such dimen exists,
    // getIdentifier yields 0, getDimension throws, and the plain dp conversion is used.
    val context = AppUtils.getInstance().appContext
    return try {
        context.resources.getDimension(
                context.resources.getIdentifier("qb_px_${toInt()}", "dimen", context.packageName))
    } catch (e: Exception) {
        //没有这么大的值则用WDP
        getDp()
    }
}

/**
 * 尺寸单位适配，需提前写好value
 * **/
fun Int.qdp(): Int {
    // Returns getDimensionPixelSize of qb_px_N; when that dimen is missing, it falls back to
    // getDp.
    val context = AppUtils.getInstance().appContext
    return try {
        context.resources.getDimensionPixelSize(
                context.resources.getIdentifier("qb_px_${this}", "dimen", context.packageName))
    } catch (e: Exception) {
        //没有这么大的值则用WDP
        getDp()
    }
}

/**
 * 网络是否连接
 */
fun isNetworkConnected(context: Context): Boolean {
    // Returns false on any exception, a missing service, or no active network.
    try {
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        val connectivityManager = systemService as? ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        return networkInfo?.isConnected ?: false
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}


/**
 * Resolves the string resource through AppUtils rather than a caller-supplied Context.
 */
fun Int.toStr() = AppUtils.getString(this)

/**
 * Strings that cannot be parsed, such as "red1", are logged and give defaultColor, which is
 * transparent unless a value is passed.
 */
fun String.toColorInt(defaultColor: Int = Color.TRANSPARENT): Int {
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        e.printStackTrace()
        defaultColor
    }
}

fun Int.toColorInt(): Int {
    return toColorInt(AppUtils.getInstance().appContext)
}

/**
 * Only Resources.NotFoundException is caught; any other failure propagates to the caller.
 */
fun Int.toColorInt(context: Context, defaultColor: Int = Color.TRANSPARENT): Int {
    return try {
        ContextCompat.getColor(context, this)
    } catch (e: Resources.NotFoundException) {
        e.printStackTrace()
        defaultColor
    }
}

fun Int.toDrawable(): Drawable? {
    return toDrawable(AppUtils.getInstance().appContext)
}

fun Int.toDrawable(context: Context): Drawable? {
    return ContextCompat.getDrawable(context, this)
}

fun Int.toStr(context: Context) = context.getString(this)

fun simpleShape(
        fillColor: Int, radius: Float, strokeWidth: Int = 0, strokeColor: Int = Color.TRANSPARENT
): GradientDrawable {
    // Expands the single radius into the eight x/y values, two per corner, that cornerRadii
    // expects.
    return simpleShape(
            fillColor, floatArrayOf(
            radius, radius,
            radius, radius,
            radius, radius,
            radius, radius
    ), strokeWidth, strokeColor
    )
}

fun simpleShape(
        fillColor: Int, radius: FloatArray?, strokeWidth: Int = 0, strokeColor: Int = Color.TRANSPARENT
): GradientDrawable {
    return GradientDrawable().apply {
        setColor(fillColor)
        // A null array leaves the corners unrounded.
        radius?.let { cornerRadii = it }

        // A zero or negative width skips the stroke, so strokeColor is then ignored.
        if (strokeWidth > 0) {
            setStroke(strokeWidth, strokeColor)
        }
    }
}
