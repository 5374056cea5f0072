/*
 * A vertical row that shows one wish's gift icon, its progress text and a progress bar. bind fills
 * all three from a WishGiftItem and returns the view, so it can be chained.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.ext.toColorSpan
import qsbk.app.core.ext.toStr
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.ui.wish.model.WishGiftItem

class WishProgressView @JvmOverloads  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_progress_item_layout, this, true)
        orientation = VERTICAL
    }

    private val vh by lazy { ViewHelper.of(this) }

    fun bind(data: WishGiftItem): WishProgressView {
        // The icon URL comes from the gift config by giftId. When no gift matches, an empty URL is
        // used and the default avatar drawable is shown in its place.
        val url = ConfigInfoUtil.instance().getGiftDataById(data.giftId)?.imageUrl ?: ""
        vh.setImageUri(R.id.iv_wish_progress_gift, url, R.drawable.live_avatar_default)

        val tvProgressDesc = vh.getView<TextView>(R.id.tv_wish_progress_desc)
        val text = StringUtils.format(toStr(R.string.wish_progress_text),
            data.progressCount, data.goalCount)
        // The progress number inside the formatted text is tinted yellow. The bar then uses the
        // goal as its max and the progress as its value.
        tvProgressDesc.text = text
            .toColorSpan(data.progressCount.toString(), "#FDDB2E".toColorInt())

        val pb = vh.getView<ProgressBar>(R.id.pb_wish_progress)
        pb.max = data.goalCount.toInt()
        pb.progress = data.progressCount.toInt()
        return this
    }


}
