/*
 * Sets up a list-item player from an article. Null articles, and articles that are neither video
 * nor GIF, hide and reset the view. Others get the URL, size mode, height cap, aspect ratio and
 * preview image, plus a blurred background when the video is taller than wide. The control view
 * then receives the duration, a state based on whether PlayWidgetManager reports the URL as
 * complete, and any stored sound-switch listener. Call setOnSoundSwitchClickListener before
 * setArticle, or the listener will not reach the control view.
 */
package qsbk.app.business.media.video

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.facebook.imagepipeline.request.BasePostprocessor

import qsbk.app.QsbkApp
import qsbk.app.image.FrescoImageloader
import qsbk.app.image.ImageSizeHelper
import qsbk.app.image.ScalingBlurPostprocessor
import qsbk.app.model.qarticle.Article
import qsbk.app.utils.UIHelper

open class QiushiListPlayerView2 : QBPlayerView {
    /**
     * The placeholder is loaded once per view from the application's resources and reused for
     * every preview.
     */
    private val imageDefaultRes: Drawable = QsbkApp.getInstance().resources.getDrawable(UIHelper.getDefaultImagePlaceHolder())
    private var article: Article? = null
    private var mOnSoundSwitchClickListener: QiushiListVideoControlView.OnSoundSwitchClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setArticle(article: Article?) {
        if (article == null || !(article.isVideoArticle || article.isGIFArticle)) {
            visibility = View.GONE
            reset()
        } else {
            visibility = View.VISIBLE
            video = article.videoUrl
            val wh = ImageSizeHelper.getVideoWidthHeightMaxPix()
            val ar = article.videoAspectratio
            // wh[0] is the basis for the height cap. Wide videos divide it by the ratio: wh[0] =
            // 1080 at ratio 1.5 gives 720. Taller ones keep the full 1080.
            var height = wh[0]
            if (ar >= 1.0f) {
                height = (wh[0] / ar).toInt()
            }
            videoSizeMode = if (ar >= 1.0f) 3 else 2
            maxHeight = height
            aspectRatio = ar
            previewSizeAsVideo = true
            if (previewView != null && previewView != null) {
                FrescoImageloader.displayImage(previewView, article.absPicPath, imageDefaultRes, false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2)
            }
            if (backgroundView != null) {
                // Only ratios below 1 show the blurred copy of the picture. Other ratios hide the
                // background view.
                if (article.videoAspectratio < 1) {
                    backgroundView.visibility = View.VISIBLE
                    loadVideoImage(article.absPicPath, backgroundView as ImageView, ScalingBlurPostprocessor(3, 32, 6))
                } else {
                    backgroundView.visibility = View.GONE
                }
            }
        }
        this.article = article
        val cv = controlView
        // Runs for any non-null article, including hidden non-video ones, so their duration and
        // state still reach the control view.
        if (cv != null && article != null) {
            cv.defaultDuration = article.videoDurationMs
            // State 5 is used when this URL has already played to the end; otherwise the state is
            // 0.
            cv.updateState(if (PlayWidgetManager.isPlayComplete(article.videoUrl)) 5 else 0)
            if (cv is QiushiListVideoControlView) {
                if (mOnSoundSwitchClickListener != null) {
                    cv.setOnSoundSwitchClickListener(mOnSoundSwitchClickListener!!)
                }
            }
        }
    }

    open fun setOnSoundSwitchClickListener(listener: QiushiListVideoControlView.OnSoundSwitchClickListener) {
        this.mOnSoundSwitchClickListener = listener
    }

    private fun loadVideoImage(absImageUrl: String?, imageView: ImageView?, processor: BasePostprocessor?) {
        // Empty URLs and the literal text null make the image invisible instead of loading it. The
        // view keeps its layout space.
        if (TextUtils.isEmpty(absImageUrl) || "null".equals(absImageUrl!!, ignoreCase = true)) {
            if (imageView != null) {
                imageView.visibility = View.INVISIBLE
            }
            return
        }
        if (imageView != null) {
            FrescoImageloader.displayImage(imageView, absImageUrl, resources.getDrawable(UIHelper.getDefaultImagePlaceHolder()), null, false, 9, processor, false, UIHelper.getScreenWidth() / 3, UIHelper.getScreenWidth() / 3)
        }
    }
}
