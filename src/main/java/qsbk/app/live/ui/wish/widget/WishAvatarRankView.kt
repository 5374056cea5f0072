/*
 * One avatar slot in the wish gift ranking. It inflates a layout holding an avatar image, a crown
 * image and a count label. fill picks a border color and a crown drawable from the slot's
 * position, and only for the first three positions. setCount writes the number beside the avatar,
 * and both methods return the view so they can be chained.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.GenericDraweeView
import qsbk.app.core.ext.load
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R

/**
 * 排行榜头像
 */
class WishAvatarRankView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr){

    private val vh: ViewHelper by lazy {
        ViewHelper.of(this)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_rank_avatar, this, true)
    }

    /**
     * A null URL is turned into an empty string before parsing. Any index outside 0 to 2 changes
     * nothing, so the slot keeps whatever avatar and crown it already showed.
     */
    fun fill(index: Int, avatarUrl: String?): WishAvatarRankView {
        val anchorUri = Uri.parse(avatarUrl ?: "")
        when(index) {
            0 -> {
                loadRank(anchorUri,
                    "#FCC725".toColorInt(),
                    R.drawable.iv_wish_rank1
                )
            }
            1 -> {
                loadRank(anchorUri,
                    "#D4D4D4".toColorInt(),
                    R.drawable.iv_wish_rank2
                )
            }
            2 -> {
                loadRank(anchorUri,
                    "#D2C9AF".toColorInt(),
                    R.drawable.iv_wish_rank3
                )
            }
        }
        return this
    }

    /**
     * The avatar loads with the default avatar drawable as fallback and is drawn with the given
     * border color. The crown image is then swapped for the position's drawable.
     */
    private fun loadRank(anchorUri: Uri,
                         borderColor: Int,
                         crownRes: Int) {
        vh.getView<GenericDraweeView>(R.id.tv_wish_rank_avatar).load(anchorUri,
            R.drawable.live_avatar_default,
            true,
            borderColor)
        vh.setImageResource(R.id.iv_wish_rank_crown, crownRes)
    }

    /**
     * The count is shown as its plain decimal digits, with no grouping or unit; 1200 shows as
     * "1200".
     */
    fun setCount(count: Long):WishAvatarRankView {
        vh.setText(R.id.tv_wish_rank_count, count.toString())
        return this
    }
}
