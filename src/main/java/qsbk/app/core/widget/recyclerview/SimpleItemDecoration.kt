/*
 * Gives DividerItemDecoration a solid-colour divider of a chosen thickness in place of its default
 * drawable; the colour defaults to transparent, so the divider works as plain spacing.
 */
package qsbk.app.core.widget.recyclerview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 一个矩形
 * 描述　:分割线
 */
class SimpleItemDecoration(
    context: Context,
    orientation: Int,
    dividerSize: Int,
    @ColorInt
    color: Int = Color.TRANSPARENT,
) : DividerItemDecoration(context, orientation) {

    init {
        // The thickness goes on the axis the decoration measures for that orientation (width for
        // HORIZONTAL, height otherwise), and the other side is 1.
        val gradientDrawable = if (orientation == LinearLayout.HORIZONTAL) {
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(color, color)
            ).apply {
                setSize(dividerSize, 1)
            }
        } else {
            GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(color, color)
            ).apply {
                setSize(1, dividerSize)
            }
        }
        setDrawable(gradientDrawable)

    }

}
