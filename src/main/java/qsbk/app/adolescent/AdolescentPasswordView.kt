/*
 * Inflates a row of indicator children; setPasswordLength selects the first length of them to show
 * typed digits.
 */
package qsbk.app.adolescent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import qsbk.app.R

class AdolescentPasswordView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_adolescent_password_view, this, true)

    }

    /**
     * With four children, length 2 selects indices 0 and 1, 0 clears all, and anything above the
     * child count selects every child.
     */
    fun setPasswordLength(length: Int) {
        val childCount = this.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                getChildAt(i)?.isSelected = i < length
            }
        }
        invalidate()
    }

}
