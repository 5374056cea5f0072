package qsbk.app.common.cutoutscreen.core

import android.content.Context
import android.graphics.Rect
import android.provider.Settings
import android.view.Window
import qsbk.app.common.cutoutscreen.utils.DevicesUtils

/**
 * How one kind of device reports its screen cutout and lets a window's content reach into it. The
 * layout setters do nothing here; a strategy for a device sets what its window takes.
 */
abstract class AbsCutoutScreenSupportStrategy {

    abstract fun isCutoutScreen(window: Window): Boolean

    abstract fun getCutoutRects(window: Window): MutableList<Rect>

    abstract fun getCutoutRect(window: Window): Rect

    abstract fun getCutoutHeight(window: Window): Int

    /** Whether the user chose in the system settings to black the cutout out (MIUI's "force_black"). */
    open fun isHideCutoutScreen(context: Context): Boolean {
        return DevicesUtils.isMiuiRom() && Settings.Global.getInt(context.contentResolver, "force_black", 0) == 1
    }

    open fun setPortraitWindowLayoutCutout(window: Window) {}

    open fun clearPortraitWindowLayoutCutout(window: Window) {}

    open fun setLandScapeWindowLayoutCutout(window: Window) {}

    open fun clearLandScapeWindowLayoutCutout(window: Window) {}

    open fun setWindowLayoutCutout(window: Window) {}

    open fun clearWindowLayoutCutout(window: Window) {}
}
