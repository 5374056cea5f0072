package qsbk.app.live.ui.wish.repository

import qsbk.app.live.ui.wish.model.WishGiftItem

/**
 * Make Wish Gift Result
 */
data class MakeWishResult(@MakeWishResultCode val code: Int, val item: WishGiftItem? = null)
