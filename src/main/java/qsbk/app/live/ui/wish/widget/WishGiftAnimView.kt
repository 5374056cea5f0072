/*
 * Plays one fixed wish-completion video for a LiveWishAnimMessage and sizes itself to the video's
 * aspect ratio. show() stores the message and starts playback, and the fetch-resource object reads
 * that stored message back, so show() must run before the player asks for it. When the player
 * reports its config, onUpdateAnimViewLayout resizes the view and fires the start callback. Video
 * completion fires the end callback and calls extGone(). As a lifecycle observer, onDestroy stops
 * playback and drops the message listener.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.OnResourceClickListener
import com.tencent.qgame.animplayer.mix.Resource

import qsbk.app.core.ext.extGone
import qsbk.app.core.ext.extVisible
import qsbk.app.core.model.User
import qsbk.app.core.provider.UserInfoProviderHelper
import qsbk.app.core.utils.LogUtils
import qsbk.app.live.model.LiveMessage
import qsbk.app.live.model.LiveWishAnimMessage
import qsbk.app.live.ui.LiveBaseActivity
import qsbk.app.live.ui.helper.LiveMessageListener
import qsbk.app.live.widget.vap.SimpleVapAnimView
import qsbk.app.live.widget.vap.VapAnimListener
import qsbk.app.live.widget.vap.VapFetchResource

class WishGiftAnimView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : SimpleVapAnimView(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    companion object {
        private const val TAG = "wish"
    }

    /**
     * Receives avatar clicks from the playing animation; cleared in onDestroy.
     */
    private var mLiveMessageListener: LiveMessageListener? = null
    /**
     * Gets onAnimationStart once the layout is applied and onAnimationEnd when the video
     * completes, both with a null Animation.
     */
    private var mListener: Animation.AnimationListener? = null

    /**
     * Set by show() and read by the fetch resource and the click handler; it is never reset
     * afterwards.
     */
    private var mLiveWishAnimMessage: LiveWishAnimMessage? = null

    init {
        setFetchResource(object : VapFetchResource() {
            // The !! throws if the player asks for the message before show() has stored one.
            override fun getLiveMessage(): LiveMessage = mLiveWishAnimMessage!!

            override fun getAnchor(): User {
                // Uses the host activity's anchor when hosted in a LiveBaseActivity, otherwise the
                // user from UserInfoProviderHelper.
                return if (context is LiveBaseActivity) context.anchor
                else UserInfoProviderHelper.getUser()
            }
        })
        vapAnimCompleteListener = object : VapAnimListener() {
            override fun onVideoComplete() {
                mListener?.onAnimationEnd(null)
                extGone()
            }
        }
        setOnResourceClickListener(object : OnResourceClickListener {
            override fun onClick(resource: Resource) {
                mLiveWishAnimMessage?.apply {
                    // Only a positive userId forwards the click, so messages with userId 0 or less
                    // ignore resource taps.
                    if (userId > 0)
                        mLiveMessageListener?.onAnimAvatarClick(convertedUser)
                }
            }
        })
    }

    override fun onUpdateAnimViewLayout(config: AnimConfig?) {
        if (config == null) return
        // Falls back to 720x1280 when the config reports a non-positive dimension.
        val videoWidth = if (config.width > 0) config.width else 720
        val videoHeight = if (config.height > 0) config.height else 1280

        //按照实际的视频宽高进行真正的动画显示
        val startShowWidth = width
        // Keeps the full view width and scales the height by the video ratio, multiplying before
        // dividing so integer math loses less; e.g. width 1080 with a 720x1280 video gives
        // 1080*1280/720 = 1920.
        val startShowHeight = width * videoHeight/videoWidth

        LogUtils.d(TAG, "onUpdateAnimViewLayout " +
                "(videoWidth=$videoWidth,videoHeight=$videoHeight), " +
                "(viewWidth=${width}, viewHeight=$height, " +
                "(showWidth=$startShowWidth,showHeight=$startShowHeight)")

        // The cast requires the parent to be a FrameLayout; any other parent throws
        // ClassCastException here.
        val lp = layoutParams as FrameLayout.LayoutParams
        lp.width = startShowWidth
        lp.height = startShowHeight
        lp.bottomMargin = 0
        lp.gravity = Gravity.CENTER
        layoutParams = lp
        // The start callback fires only after the new size has been applied.
        mListener?.onAnimationStart(null)
    }

    fun show(animMessage: LiveWishAnimMessage) {
        mLiveWishAnimMessage = animMessage
        extVisible()

        // Every message plays this same clip; only the stored message changes what the fetch
        // resource supplies.
        startPlayInnerAnim("wish/wish_gift_completed_anim.mp4")
    }

    fun setLiveMessageListener(listener: LiveMessageListener): WishGiftAnimView {
        this.mLiveMessageListener = listener
        return this
    }

    fun setOnAnimationListener(listener: Animation.AnimationListener): WishGiftAnimView {
        this.mListener = listener
        return this
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        // Playback is stopped before the children are removed.
        stopPlay()

        mLiveMessageListener = null

        removeAllViews()
        clearAnimation()
    }
}
