/*
 * Shows the ranking of users behind a wish's gifts. It does this by reusing the WishAvatarRankView
 * children already in the layout's rank container, rather than creating views. Each fill call
 * first chooses between the empty hint and the container. It then hides the unused avatar slots
 * and fills the used ones in list order, one item per child, each with an avatar, a count and a
 * tap action.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import qsbk.app.core.ext.extVisible
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.model.GiftRankData

/**
 * 愿望礼物排行榜
 */
class DialogWishRankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val vh: ViewHelper by lazy {
        ViewHelper.of(this)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_anchor_wish_progress,this,true)
        orientation = LinearLayout.VERTICAL
    }

    /**
     * A null list and an empty list are treated the same. Both show only the empty hint and leave
     * every avatar slot hidden.
     */
    fun fill(wishGiftRanks: List<GiftRankData>? = null) {
        if (wishGiftRanks.isNullOrEmpty()) {
            vh.setVisible(R.id.tv_wish_rank_empty)
            // The container becomes INVISIBLE, not GONE, so it keeps its space while the empty
            // hint shows.
            vh.setInvisible(R.id.cl_wish_rank_container)
        } else {
            vh.setGone(R.id.tv_wish_rank_empty)
            vh.setVisible(R.id.cl_wish_rank_container)
        }

        val rankContainer = vh.getView<ConstraintLayout>(R.id.cl_wish_rank_container)
        // This hides the slots left over from an earlier, longer list. With 2 ranks and 3
        // children, only child 2 is set to GONE.
        for (i in (wishGiftRanks?.size ?: 0) until rankContainer.childCount) {
            (rankContainer.getChildAt(i) as? WishAvatarRankView)?.visibility = View.GONE
        }

        // Ranks past the container's child count get no slot and are skipped. Any child that is
        // not a WishAvatarRankView is left untouched.
        wishGiftRanks?.forEachIndexed { index, giftRankData ->
            if (index < vh.getView<ConstraintLayout>(R.id.cl_wish_rank_container).childCount) {
                (vh.getView<ConstraintLayout>(R.id.cl_wish_rank_container)
                    .getChildAt(index) as? WishAvatarRankView)?.extVisible()
                    ?.fill(index, giftRankData.avatarUrl)
                    ?.setCount(giftRankData.couponCount)
                    ?.setOnClickListener {
                        // A notJump of 1 keeps the tap from opening the user detail page. Any
                        // other value navigates to it, passing the rank's uid.
                        if (giftRankData.notJump != 1){
                            ARouter.getInstance().build("/user/detail")
                                .withLong("userId", giftRankData.uid)
                                .navigation(context)
                        }
                    }
            }
        }
    }

}
