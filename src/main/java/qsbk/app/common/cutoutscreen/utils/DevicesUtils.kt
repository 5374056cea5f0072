/*
 * Works out the phone maker or ROM from the build manufacturer or from system properties read
 * through SystemProperties, and gives screen and status bar sizes in pixels. Each size is read
 * once into a field where -1 means not read yet. Later calls return the stored value, whatever
 * context they pass.
 */
package qsbk.app.common.cutoutscreen.utils

import android.content.Context
import android.os.Build

object DevicesUtils {
    private var statusBarHeight = -1
    private var widthPixels = -1
    private var heightPixels = -1

    private fun getSystemProperty(propName: String): String? {
        return SystemProperties[propName, null]
    }

    @JvmStatic
    fun isHuawei(): Boolean {
        return Build.MANUFACTURER?.contains("HUAWEI", true) ?: false
    }

    @JvmStatic
    fun isMiuiRom(): Boolean {
        return !getSystemProperty("ro.miui.ui.version.name").isNullOrBlank()
    }

    @JvmStatic
    fun isOppoRom(): Boolean {
        return getSystemProperty("ro.product.brand")?.contains("oppo", true) ?: false
    }

    @JvmStatic
    fun isVivoRom(): Boolean {
        return getSystemProperty("ro.vivo.os.name")?.contains("funtouch", true) ?: false
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return if (widthPixels != -1) widthPixels else {
            widthPixels = context.resources.displayMetrics.widthPixels
            widthPixels
        }
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return if (heightPixels != -1) heightPixels else {
            heightPixels = context.resources.displayMetrics.heightPixels
            heightPixels
        }
    }

    @JvmStatic
    internal fun getStatusBarHeight(context: Context): Int {
        if (statusBarHeight != -1) {
            return statusBarHeight
        }
        // Reached only while the field is still -1. If the dimen is not found, the field stays -1,
        // so -1 is returned and the lookup runs again on the next call.
        if (statusBarHeight <= 0) {
            val resourceId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId)
            }
        }
        return statusBarHeight
    }
}
