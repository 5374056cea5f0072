/*
 * Draws a bar whose progress layer is resized by hand: each onDraw sets the layer bounds from
 * progress and max before the superclass paints, and setProgress invalidates so that step runs
 * again.
 */
package qsbk.app.core.widget.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.ProgressBar

internal class ScaleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ProgressBar(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        // Bounds must be set first, since super.onDraw paints the layers with whatever bounds they
        // hold.
        updateProgressBar()
        super.onDraw(canvas)
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        invalidate()
    }

    private fun getScale(progress: Int): Float {
        // A max of zero or less gives scale 0 instead of dividing by it.
        return if (max > 0) {
            progress.toFloat() / max
        } else {
            0f
        }
    }

    /**
     * 按进度缩放进度层的宽度，并把进度层上下各收进四分之一高度，背景层铺满整个高度。
     */
    private fun updateProgressBar() {
        val drawable = progressDrawable

        if (drawable != null && drawable is LayerDrawable) {
            val scale = getScale(progress)
            val progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress)
            val same = drawable.bounds.right - drawable.bounds.left

            if (progressDrawable != null) {
                val rect = progressDrawable.bounds
                // Adding 0.5 rounds to the nearest pixel: width 200, progress 30 and max 100 give
                // 0.3 × 200 + 0.5 = 60.5, so right = left + 60.
                rect.right = rect.left + (same * scale + 0.5f).toInt()
                rect.top = measuredHeight / 4
                rect.bottom = measuredHeight - measuredHeight / 4
                progressDrawable.bounds = rect
            }

            val backgroundDrawable = drawable.findDrawableByLayerId(android.R.id.background)
            if (backgroundDrawable != null) {
                val rect = backgroundDrawable.bounds
                rect.top = 0
                rect.bottom = measuredHeight
                backgroundDrawable.bounds = rect
            }
        }
    }
}
