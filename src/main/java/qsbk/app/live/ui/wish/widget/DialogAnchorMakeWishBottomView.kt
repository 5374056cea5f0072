/*
 * Bottom panel of the anchor's make-wish dialog. It inflates its own layout as a vertical column,
 * writes the award line with the diamond amount highlighted, and passes make-wish button taps to a
 * caller block. Both setters return the view so callers can chain them, and updateSubmitBtn later
 * switches the same button between its enabled and disabled states.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.ext.toColorSpan
import qsbk.app.core.ext.toStr
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R

/**
 * 主播发起愿望底部View
 */
class DialogAnchorMakeWishBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val vh: ViewHelper by lazy {
        ViewHelper.of(this)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_anchor_make_wish, this, true)
        orientation = LinearLayout.VERTICAL
    }

    /**
     * The diamond value fills the localized award template, and its digits are also passed as the
     * text to tint orange; for 500, the span targets "500".
     */
    fun setText(diamond: Long): DialogAnchorMakeWishBottomView {
        vh.getView<TextView>(R.id.tv_wish_make_title).text = StringUtils.format(R.string.wish_make_anchor_award_value.toStr(), diamond).toColorSpan(
            diamond.toString(), "#FF9503".toColorInt()
        )
        return this
    }


    /**
     * The block runs on every tap that reaches the button, and this method does not check the
     * state set by updateSubmitBtn.
     */
    fun setOnMakeWishClickListener(block: () -> Unit): DialogAnchorMakeWishBottomView {
        vh.setOnClickListener(R.id.btn_anchor_make_wish) {
            block()
        }
        return this
    }

    /**
     * Clickability and background change together, so the button looks disabled exactly when it
     * stops accepting clicks. The listener stays attached either way.
     */
    fun updateSubmitBtn(isClick: Boolean) {
        val submitBtn = vh.getView<View>(R.id.btn_anchor_make_wish)
        submitBtn.isClickable = isClick
        if (isClick) {
            submitBtn.setBackgroundResource(R.drawable.shape_wish_make_btn_bg)
        } else {
            submitBtn.setBackgroundResource(R.drawable.shape_wish_make_btn_disable_bg)
        }
    }

}
