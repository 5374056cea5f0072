/*
 * Shows a PK prop icon with a count badge inside this ConstraintLayout, using a layout it inflates
 * itself. The gift-id overload looks up the count in the config, picks a colored or gray drawable
 * and passes both to the resource overload. That overload sets the image and shows the badge only
 * for a positive count.
 */
package qsbk.app.live.widget.pk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.live.R

class PKPropSendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var imageView: ImageView? = null
    private var badgeView: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pk_prop, this, true)

        imageView = findViewById(R.id.image)
        badgeView = findViewById(R.id.badge)
    }

    /**
     * The badge text is set even when it is then hidden, so a count of zero or less hides the
     * badge.
     */
    fun bind(res: Int, badge: Int) {
        imageView?.setImageResource(res)
        badgeView?.text = badge.toString()

        if (badge > 0) {
            badgeView?.let {
                it.visibility = View.VISIBLE
                // Reports the visibility change to VdsAgent as well as applying it.
                VdsAgent.onSetViewVisibility(it, View.VISIBLE)
            }
        } else {
            badgeView?.let {
                it.visibility = View.GONE
                VdsAgent.onSetViewVisibility(it, View.GONE)
            }
        }
    }

    fun bind(giftId: Long) {
        // For ids other than 300, 214 and 213, the icon stays 0 and is passed on unchanged.
        var icon = 0
        val count = ConfigInfoUtil.instance().getGiftCountById(giftId)
        if (giftId == 300L) {
            // For example, id 300 with count 0 gives ic_pk_erase_gray and a hidden badge.
            icon =
                if (count > 0) R.drawable.ic_pk_erase else R.drawable.ic_pk_erase_gray
        } else if (giftId == 214L) {
            icon = if (count > 0) R.drawable.ic_pk_healing_salve else R.drawable.ic_pk_healing_salve_gray
        } else if (giftId == 213L) {
            icon =
                if (count > 0) R.drawable.ic_pk_frog else R.drawable.ic_pk_frog_gray
        }

        bind(icon, count)
    }

}
