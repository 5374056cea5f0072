/*
 * A floating live-room entry that shows a live room's author avatar and dismisses itself after a
 * configured delay. setLiveRooms stores the room and the dismiss listener, then calls
 * showLivingAnchor. showLivingAnchor records when it was shown, loads the avatar and starts a
 * looping pulse that also starts the frame animation. It then posts a delayed hide that notifies
 * the listener, unless cancelAutoDismiss has cleared the shared needAutoDismiss flag first. The
 * attach and detach callbacks restart or cancel the pulse so it only runs while the view is in a
 * window.
 */
package qsbk.app.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.growingio.android.sdk.autoburry.VdsAgent

import qsbk.app.QsbkApp
import qsbk.app.R
import qsbk.app.common.widget.QBThemeImageView
import qsbk.app.extensions.extGetLivingAnchorShowDuration
import qsbk.app.image.FrescoImageloader
import qsbk.app.model.live.LiveRoom
import qsbk.app.utils.SharePreferenceUtils
import qsbk.app.utils.UIHelper

class LivingAnchorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called when the posted auto-dismiss fires, just before the view is set to GONE.
     */
    interface OnLivingAnchorDismissListener {
        fun onLivingAnchorDismiss()
    }

    private var mLiveRoom: LiveRoom? = null

    private var mListener: OnLivingAnchorDismissListener? = null

    /**
     * Kept so a repeated show or a detach can cancel the running infinite pulse, and a reattach
     * can restart it.
     */
    private var mPulseAnimator: AnimatorSet? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_living_anchor, this)
    }

    fun setLiveRooms(liveRoom: LiveRoom, listener: OnLivingAnchorDismissListener) {
        this.mLiveRoom = liveRoom
        this.mListener = listener
        showLivingAnchor()
    }

    /**
     * Read when the delayed callback runs, not when it is posted, so cancelAutoDismiss still stops
     * a hide that is already pending; nothing here sets it back to true.
     */
    private var needAutoDismiss = true
    fun showLivingAnchor() {
        mLiveRoom?.let { liveRoom ->
            SharePreferenceUtils.setSharePreferencesValue("last_show_living_time", SystemClock.elapsedRealtime())
            clearAnimation()
            visibility = View.VISIBLE
            // Every visibility change in this class is mirrored to VdsAgent right after it is set.
            VdsAgent.onSetViewVisibility(this, View.VISIBLE)
            val avatar = findViewById<QBThemeImageView>(R.id.avatar)
            avatar?.let {
                FrescoImageloader.displayAvatar(avatar as ImageView, liveRoom.author.headurl, UIHelper.getDefaultAvatar(), true, Color.TRANSPARENT, UIHelper.dip2px(40f))

                // Each axis scales 1 → 0.95 → 1; with the set's 1000 ms duration applied to both,
                // that is one shrink-and-grow per second, reversed and repeated forever.
                val rx = ObjectAnimator.ofFloat(avatar, View.SCALE_X, 1f, 0.95f, 1f)
                val ry = ObjectAnimator.ofFloat(avatar, View.SCALE_Y, 1f, 0.95f, 1f)
                rx.repeatMode = ObjectAnimator.REVERSE
                rx.repeatCount = ObjectAnimator.INFINITE
                ry.repeatMode = ObjectAnimator.REVERSE
                ry.repeatCount = ObjectAnimator.INFINITE
                // Cancels the previous pulse so repeated shows never leave two infinite animators
                // driving the same avatar.
                mPulseAnimator?.cancel()
                mPulseAnimator = AnimatorSet().apply {
                    duration = 1000
                    playTogether(rx, ry)
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator?) {
                            super.onAnimationStart(animation)
                            (findViewById<ImageView>(R.id.frame_animation_view)?.drawable as? AnimationDrawable)?.apply {
                                isOneShot = false
                                start()
                            }
                        }
                    })
                    start()
                }
            }
            val config = QsbkApp.indexConfig()
            // The delay comes from the index config; if needAutoDismiss is false when it fires,
            // the view stays visible and the listener is not called.
            postDelayed({
                if (needAutoDismiss) {
                    mListener?.onLivingAnchorDismiss()
                    visibility = View.GONE
                    VdsAgent.onSetViewVisibility(this, View.GONE)
                }
            }, config.extGetLivingAnchorShowDuration())
        } ?: let {
            visibility = View.GONE
            VdsAgent.onSetViewVisibility(this, View.GONE)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the pulse cancelled on detach, but only if it is not already running.
        mPulseAnimator?.takeIf { !it.isStarted }?.start()
    }

    override fun onDetachedFromWindow() {
        mPulseAnimator?.cancel()
        clearAnimation()
        super.onDetachedFromWindow()
    }

    fun cancelAutoDismiss() {
        needAutoDismiss = false
    }
}
