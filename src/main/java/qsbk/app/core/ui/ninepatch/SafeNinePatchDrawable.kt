package qsbk.app.core.ui.ninepatch

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.util.Log

/**
 * A NinePatchDrawable that skips a draw the platform refuses (a recycled bitmap, a bad chunk)
 * instead of crashing the app.
 */
class SafeNinePatchDrawable(
    res: Resources,
    bitmap: Bitmap,
    chunk: ByteArray,
    padding: Rect?,
    srcName: String?
) : NinePatchDrawable(res, bitmap, chunk, padding, srcName) {

    override fun draw(canvas: Canvas) {
        try {
            super.draw(canvas)
        } catch (e: RuntimeException) {
            Log.e("SafeNinePatchDrawable", "draw", e)
        }
    }
}
