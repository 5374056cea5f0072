/*
 * Player view for a circle article's video. Setting the article configures the size mode, size
 * caps, aspect ratio, URL and preview image, then pushes the video's stored duration into the
 * control view. That duration is pushed again whenever a new player is attached.
 */
package qsbk.app.business.media.video

import android.content.Context
import android.util.AttributeSet

import qsbk.app.R
import qsbk.app.business.media.common.QBBasePlayer
import qsbk.app.common.widget.AspectRatioImageView
import qsbk.app.image.FrescoImageloader
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.utils.UIHelper

open class CircleListPlayerView : QBPlayerView {
    private var circle: CircleArticle? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        super.init(attrs, defStyleAttr)
        minWidth = 0
    }

    fun getCircle(): CircleArticle? = circle

    fun setCircle(circle: CircleArticle?) {
        this.circle = circle
        updateCircle()
    }

    open fun updateCircle() {
        if (circle != null && circle?.video != null) {
            // Wider-than-tall videos (ratio above 1.0, e.g. 1.78) use size mode 3. Square or
            // taller ones (e.g. 1.0 or 0.56) use mode 2. Both are capped by the same qb_px_230
            // dimension on each side.
            videoSizeMode = if (circle!!.video!!.aspectRatio > 1.0f) 3 else 2
            heightLimitMode = 2
            maxWidth = UIHelper.getDimensionPixelSize(R.dimen.qb_px_230)
            maxHeight = UIHelper.getDimensionPixelSize(R.dimen.qb_px_230)
            aspectRatio = circle?.video?.aspectRatio!!
            video = circle?.video?.highUrl
        } else {
            // With no video the URL is emptied, but the preview load below still runs with a null
            // picture URL.
            video = ""
        }
        // The preview is only loaded when previewView is an AspectRatioImageView; any other
        // preview view is left untouched.
        if (previewView is AspectRatioImageView) {
            FrescoImageloader.displayImage(previewView, circle?.video?.picUrl, resources.getDrawable(UIHelper.getDefaultImagePlaceHolder()))
        }
        updateWildDuration()
    }

    fun updateWildDuration() {
        if (circle != null && circle?.video != null) {
            // Gives the control view a duration to show before playback data exists; without an
            // article or video, nothing is changed.
            controlView?.defaultDuration = circle!!.video!!.duration
            controlView?.updatePosition()
        }
    }

    override fun setPlayer(newPlayer: QBBasePlayer?) {
        super.setPlayer(newPlayer)
        updateWildDuration()
    }
}
