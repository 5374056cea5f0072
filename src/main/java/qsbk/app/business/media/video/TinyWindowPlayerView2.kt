/*
 * A small floating player view that configures itself from an Article. setArticle prepares video
 * and GIF articles: it sets the URL, caps the size, picks a size mode from the aspect ratio, loads
 * the preview image and, for portrait content, shows a blurred copy of the image as the
 * background. A null article or any other kind of article resets the player. For every non-null
 * article, the control view then gets the article's duration and a completed or idle state taken
 * from PlayWidgetManager.
 */
package qsbk.app.business.media.video

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.facebook.imagepipeline.request.BasePostprocessor

import qsbk.app.image.FrescoImageloader
import qsbk.app.image.ScalingBlurPostprocessor
import qsbk.app.model.qarticle.Article
import qsbk.app.utils.UIHelper

class TinyWindowPlayerView2 : QBPlayerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle)

    override fun initWidget(mode: Int) {
        super.initWidget(mode)
        // Clears the minimum width so the view can shrink to the caps set in setArticle.
        setMinWidth(0)
    }

    fun setArticle(article: Article?) {
        if (article != null && (article.isVideoArticle || article.isGIFArticle)) {
            setVideo(article.videoUrl)
            // Width and height are both capped at 2/5 of the screen width, for example 432 px on a
            // 1080 px screen.
            setMaxWidth(UIHelper.getScreenWidth() * 2 / 5)
            setMaxHeight(UIHelper.getScreenWidth() * 2 / 5)
            // Landscape or square content (ratio ≥ 1) uses mode 3, and portrait content uses mode
            // 2.
            setVideoSizeMode(if (article.videoAspectratio >= 1) 3 else 2)
            setAspectRatio(article.videoAspectratio)
            setPreviewSizeAsVideo(true)

            if (previewView != null && previewView != null) {
                FrescoImageloader.displayImage(previewView as ImageView, article.absPicPath, resources.getDrawable(UIHelper.getDefaultImagePlaceHolder()), false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2)
            }
            backgroundView?.let {

                // Only portrait content (ratio < 1) shows the blurred background. Otherwise it is
                // hidden.
                if (article.videoAspectratio < 1) {
                    it.visibility = View.VISIBLE
                    val postProcessor = ScalingBlurPostprocessor(3, 8 * 4, 6)
                    loadVideoImage(article.absPicPath, it as ImageView, postProcessor)
                } else {
                    it.visibility = View.GONE
                }
            }
        } else {
            reset()
        }

        // This also runs after reset() for non-video articles, so the control view still gets the
        // duration and state.
        if (article != null) {
            controlView?.let {
                it.defaultDuration = article.videoDurationMs
                // state 5: playback completed, state 0: idle
                it.updateState(if (PlayWidgetManager.isPlayComplete(article.videoUrl)) 5 else 0)
            }
        }
    }

    /**
     * An empty URL or the literal text "null" leaves the view INVISIBLE, so it keeps its layout
     * space. Valid URLs load at 1/3 of the screen width with the given postprocessor.
     */
    private fun loadVideoImage(absImageUrl: String, imageView: ImageView?, processor: BasePostprocessor?) {
        if (!TextUtils.isEmpty(absImageUrl) && !absImageUrl.equals("null", ignoreCase = true) && imageView != null) {
            FrescoImageloader.displayImage(imageView, absImageUrl, resources.getDrawable(UIHelper.getDefaultImagePlaceHolder()),
                    null, false, 9, processor, false, UIHelper.getScreenWidth() / 3,
                    UIHelper.getScreenWidth() / 3)

        } else {
            imageView?.visibility = View.INVISIBLE
        }
    }
}
