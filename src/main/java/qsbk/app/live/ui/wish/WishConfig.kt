/*
 * Shared constants for the wish feature: maximum gift count and tag.
 */
package qsbk.app.live.ui.wish

class WishConfig {

    companion object {
        const val WISH_GIFT_MAX_COUNT = 1000L
        const val TAG = "wish"
    }

}
