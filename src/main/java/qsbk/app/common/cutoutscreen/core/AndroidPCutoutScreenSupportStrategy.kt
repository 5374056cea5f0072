/*
 * Android 9 cutout strategy that detects a cutout from the decor view's root window insets and
 * sizes it from the first display-cutout bounding rect. getCutoutHeight calls getCutoutRect, which
 * calls getCutoutRects, which calls isCutoutScreen. A screen without a cutout, or one whose cutout
 * is hidden, therefore reports a single empty rect and height 0. Each set or clear method calls
 * the base class first, and the landscape and generic variants then defer to the portrait one, so
 * all three write the same layoutInDisplayCutoutMode.
 */
package qsbk.app.common.cutoutscreen.core

import android.graphics.Rect
import android.os.Build
import android.view.Window
import android.view.WindowManager

/**
 * 安卓9的策略实现
 */
class AndroidPCutoutScreenSupportStrategy : AbsCutoutScreenSupportStrategy() {


    override fun isCutoutScreen(window: Window): Boolean {
        val rootWindowInsets = window.decorView.rootWindowInsets
        // Insets are null until the decor view is attached, so an earlier check reports no cutout;
        // otherwise a non-zero safe inset on any edge counts.
        return if(rootWindowInsets == null){
            false
        }else{
            val displayCutout = rootWindowInsets.displayCutout
            displayCutout != null && (displayCutout.safeInsetTop != 0 || displayCutout.safeInsetBottom != 0 || displayCutout.safeInsetLeft != 0 || displayCutout.safeInsetRight != 0)
        }
    }


    override fun getCutoutRects(window: Window): MutableList<Rect> {
        val rects: MutableList<Rect> = ArrayList()
        if (isCutoutScreen(window)) {
            if (isHideCutoutScreen(window.context)) { // 是否手动设置，去掉刘海屏
                rects += Rect(0,0,0,0)
                return rects
            }
            val decorView = window.decorView
            val rootWindowInsets = decorView.rootWindowInsets ?: return rects
            val displayCutout = rootWindowInsets.displayCutout
            // Every bounding rect is kept, one per non-functional display area, in the order the
            // platform returns them.
            displayCutout?.let { rects.addAll(it.boundingRects) }
            return rects
        } else {
            rects += Rect(0,0,0,0)
        }
        return rects
    }
    override fun getCutoutRect(window: Window): Rect {
        return getCutoutRects(window)[0]
    }
    /**
     * 获取刘海高度
     *
     * @return 已经做隐藏兼容处理：
     * 1. 刘海屏未主动隐藏，获取刘海高度
     * 2. 否则，返回0*/
    override fun getCutoutHeight(window: Window): Int{
        // For example, a first rect of (420, 0, 660, 80) gives 80 - 0 = 80.
        return getCutoutRect(window).bottom - getCutoutRect(window).top
    }

    /**
     * 竖屏状态下，允许[window]的内容区域延伸到刘海屏内
     */
    override fun setPortraitWindowLayoutCutout(window: Window) {
        super.setPortraitWindowLayoutCutout(window)
        val lp = window.attributes
        // layoutInDisplayCutoutMode exists only from API 28, hence the guard; the params are
        // written back to the window either way.
        if (Build.VERSION.SDK_INT >= 28) {
            // 设置内容区域延伸
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = lp
    }

    /**
     * 竖屏状态下，清除[window]的内容区域延伸到刘海屏内
     */
    override fun clearPortraitWindowLayoutCutout(window: Window) {
        super.clearPortraitWindowLayoutCutout(window)
        val lp = window.attributes
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        }
        window.attributes = lp
    }

    /**
     * 横屏状态下，允许[window]的内容区域延伸到刘海屏内
     */
    override fun setLandScapeWindowLayoutCutout(window: Window) {
        super.setLandScapeWindowLayoutCutout(window)
        // SHORT_EDGES lets content reach cutouts on the short edges in both orientations, so the
        // portrait setting also serves landscape.
        setPortraitWindowLayoutCutout(window)
    }

    /**
     * 横屏状态下，清除[window]的内容区域延伸到刘海屏内
     */
    override fun clearLandScapeWindowLayoutCutout(window: Window) {
        super.clearLandScapeWindowLayoutCutout(window)
        clearPortraitWindowLayoutCutout(window)
    }

    /**
     * 设置竖向或横向屏时的内容层延伸到刘海屏内
     */
    override fun setWindowLayoutCutout(window: Window) {
        super.setWindowLayoutCutout(window)
        setPortraitWindowLayoutCutout(window)
    }

    /**
     * 清除竖向或横向屏时的内容层延伸到刘海屏内
     */
    override fun clearWindowLayoutCutout(window: Window) {
        super.clearWindowLayoutCutout(window)
        clearPortraitWindowLayoutCutout(window)
    }
}
