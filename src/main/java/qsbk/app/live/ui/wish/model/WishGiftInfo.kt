/*
 * Holds a wish progress reply: a gift rank list and per-gift progress items, with private setters
 * so other code cannot assign them.
 */
package qsbk.app.live.ui.wish.model

import com.google.gson.annotations.SerializedName
import qsbk.app.live.model.GiftRankData

/**
 * 心愿单
 */
class WishGiftInfo {
    /**
     * assistRank
     */
    @SerializedName("assistRank")
    var wishGiftRank: List<GiftRankData>? = null
        private set

    /**
     * wish : [{"gid", "cnt", "rwd", "progress_cnt"}]
     */
    @SerializedName("wish")
    var wishProgressList: List<WishGiftItem>? = null
        private set

}
