/*
 * A Fresco image view whose width is always derived from its height constraint.
 */
package qsbk.app.live.widget.game.mining

import android.content.Context
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView

class MiningItemImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleDraweeView(context, attrs) {
    // Measured as a square sized by the height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, an exact height spec of 48 px gives a 48×48 view, whatever width the parent
        // offered.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec)
    }
}
