/*
 * A banner view for game screens that supplies its own container and item layouts and turns off
 * view pager height resizing. Before the base class handles the banners, it sets the container's
 * aspect ratio from the first banner.
 */
package qsbk.app.live.widget.game

import android.content.Context
import android.util.AttributeSet
import qsbk.app.core.model.Banner
import qsbk.app.core.widget.AspectRatioFrameLayout
import qsbk.app.core.widget.BannerView
import qsbk.app.live.R

class GameBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BannerView(context, attrs, defStyleAttr) {

    override fun handleBanner(banners: List<Banner>?) {
        getChildAt(0)?.let { view ->
            if (view is AspectRatioFrameLayout) {
                banners?.getOrNull(0)?.let {
                    if (it.ratio > 0) {
                        // The ratio set is the inverse of the banner's ratio, so a ratio of 2
                        // gives 0.5. A ratio of 0 or less, an empty list, or a first child of
                        // another type leaves the ratio unchanged.
                        view.setAspectRatio(1f / it.ratio.toFloat())
                    }
                }
            }
        }
        super.handleBanner(banners)
    }

    override fun getBannerContainerLayoutId(): Int {
        return R.layout.game_banner_container
    }

    override fun getBannerViewLayoutId(): Int {
        return R.layout.game_banner_view
    }

    override fun resizeViewPageHeight(): Boolean {
        return false
    }

}
