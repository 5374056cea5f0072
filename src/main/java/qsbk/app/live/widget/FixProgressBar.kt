/*
 * A ProgressBar that sets progress to 0 before each new value, so every call passes through a
 * change from 0 to the target.
 */
package qsbk.app.live.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class FixProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {
    override fun setProgress(progress: Int) {
        // 先重置为0，再设置目标进度
        super.setProgress(0)
        super.setProgress(progress)
    }
}
