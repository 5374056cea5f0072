/*
 * Flies a randomly picked image along a curved path from a source view to a destination view, with
 * a bubble sound and a vibration. Each public entry point ends in playTrackAnim. That method adds
 * an ImageView to the activity's decor view and moves it along a quadratic Bézier curve from the
 * source centre to the destination centre. It removes the image when the curve ends. The list
 * variant starts the flight at once. The two action-row variants first shrink the accost container
 * away, then fly from its remembered position while animating the row's right padding so the
 * remaining buttons slide over.
 */
package qsbk.app.live.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.facebook.common.util.UriUtil
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.PlayerManager
import qsbk.app.live.R

object AccostAnimUtils {

    /**
     *  Ovo 列表打招呼动画
     */
    @JvmStatic
    fun playAccostAnimOfOvoList(
        activity: Activity,
        srcView: View,
        destView: View,
        end: (() -> Unit)? = null
    ) {
        // Window coordinates are used because the track image is placed in the decor view, the
        // root of the same window.
        val srcArr = IntArray(2)
        srcView.getLocationInWindow(srcArr)

        val srcViewSizeArr = intArrayOf(srcView.width, srcView.height)

        // Here the image is 60dp (scale 0.6) and flies for 600 ms. end runs only after the image
        // has been removed.
        playTrackAnim(activity, srcArr, srcViewSizeArr, destView, 100, 200, 0.6f, 600, end)

        playBubbleSound()

        playVibrator()
    }

    /**
     *  用户页打招呼动画
     */
    @JvmStatic
    fun playAccostAnimOfUserPage(
        activity: Activity,
        actionsContainers: LinearLayout,
        videoContainer: View?,
        msgContainer: View,
        accostContainer: View,
        destView: View
    ) {
        // controlY 2200 lifts the control point 2200 px above the start, giving a tall arc over
        // 1100 ms. No end callback is passed.
        playTrackAnimOfActions(
            activity = activity,
            actionContainers = actionsContainers,
            videoContainer = videoContainer,
            msgContainer = msgContainer,
            accostContainer = accostContainer,
            destView = destView,
            actionAnimDuration = 300,
            controlX = -200,
            controlY = 2200,
            trackScale = 1f,
            trackAnimDuration = 1100,
            end = null
        )
        playBubbleSound()
        playVibrator()
    }

    /**
     *  Ovo 视频列表打招呼动画
     */
    @JvmStatic
    @JvmOverloads
    fun playAccostAnimOfOvoShowVideoList(
        activity: Activity,
        actionsContainers: LinearLayout,
        videoContainer: View?,
        msgContainer: View,
        accostContainer: View,
        destView: View,
        end: (() -> Unit)? = null
    ) {
        // Differs from the user-page variant only in a lower arc (1200), a shorter flight (800 ms)
        // and the forwarded end callback.
        playTrackAnimOfActions(
            activity = activity,
            actionContainers = actionsContainers,
            videoContainer = videoContainer,
            msgContainer = msgContainer,
            accostContainer = accostContainer,
            destView = destView,
            actionAnimDuration = 300,
            controlX = -200,
            controlY = 1200,
            trackScale = 1f,
            trackAnimDuration = 800,
            end = end
        )
        playBubbleSound()
        playVibrator()
    }

    /**
     *  打招呼按钮消失后，视频、私信按钮的相对位置移动动画
     */
    private fun playTrackAnimOfActions(
        activity: Activity,
        actionContainers: LinearLayout,
        videoContainer: View?,
        msgContainer: View,
        accostContainer: View,
        destView: View,
        actionAnimDuration: Long = 300,
        controlX: Int = -200,
        controlY: Int = 2400,
        trackScale: Float = 1f,
        trackAnimDuration: Long = 800,
        end: (() -> Unit)? = null
    ) {

        // Free space right of msgContainer inside the padded area. For example, width 1000,
        // paddings 20/20 and msgContainer.right 700 give 260.
        val actionGap =
            actionContainers.width - actionContainers.paddingLeft - actionContainers.paddingRight - msgContainer.right
        // The base right padding is captured once, so each update sets base + value instead of
        // adding to an already enlarged padding.
        val actionContainerRightPadding = actionContainers.paddingRight

        // Position and size are read before the shrink, because the container is GONE by the time
        // the flight starts.
        val hiLocationArr = IntArray(2)
        accostContainer.getLocationInWindow(hiLocationArr)
        val hiSizeArr = intArrayOf(accostContainer.width, accostContainer.height)

        val animatorSet = AnimatorSet()
        animatorSet.duration = actionAnimDuration
        // The scale goes 1 → 1.2 → 0: a short pop, then the button vanishes.
        animatorSet.play(ObjectAnimator.ofFloat(accostContainer, "scaleX", 1f, 1.2f, 0f))
            .with(ObjectAnimator.ofFloat(accostContainer, "scaleY", 1f, 1.2f, 0f))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The flight starts only after the shrink ends, from the centre of the button as
                // it was before shrinking.
                playTrackAnim(
                    activity = activity,
                    srcArr = hiLocationArr,
                    srcViewSizeArr = hiSizeArr,
                    destView = destView,
                    controlX = controlX,
                    controlY = controlY,
                    trackScale = trackScale,
                    trackDuration = trackAnimDuration,
                    end = end
                )

                // Counts from actionGap down to 0. The padding follows it, so the row's content
                // area widens back by the freed gap.
                val valueAnimator = ValueAnimator.ofInt(actionGap, 0)
                valueAnimator.duration = actionAnimDuration
                valueAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // This sets the padding to base + actionGap, the animator's first value,
                        // before the accost container is removed. The row therefore does not jump
                        // when that space is freed.
                        actionContainers.setPadding(
                            actionContainers.paddingLeft,
                            actionContainers.paddingTop,
                            actionContainers.paddingRight + actionGap,
                            actionContainers.paddingBottom
                        )

                        accostContainer.visibility = View.GONE

                        // A visible video container is pinned to its current pixel width with
                        // weight 0, and msgContainer gets weight 1. Only the message button
                        // stretches as the padding shrinks.
                        videoContainer?.let {
                            if (it.visibility == View.VISIBLE) {
                                val tempParams = it.layoutParams as LinearLayout.LayoutParams
                                tempParams.width = it.width
                                tempParams.weight = 0f
                                it.layoutParams = tempParams

                                val tempParams2 = msgContainer.layoutParams as LinearLayout.LayoutParams
                                tempParams2.weight = 1f
                                msgContainer.layoutParams = tempParams2
                            }
                        }
                    }
                })
                // With base 20 and gap 260, the right padding runs from 280 down to 20.
                valueAnimator.addUpdateListener {
                    val animValue: Int = it.animatedValue as Int
                    actionContainers.setPadding(
                        actionContainers.paddingLeft, actionContainers.paddingTop,
                        animValue + actionContainerRightPadding, actionContainers.paddingBottom
                    )
                }
                valueAnimator.start()
            }
        })
        animatorSet.start()
    }

    /**
     *  打招呼轨迹动画
     *  trackScale  轨迹Icon Scale倍数
     */
    @JvmStatic
    private fun playTrackAnim(
        activity: Activity,
        srcArr: IntArray,
        srcViewSizeArr: IntArray,
        destView: View,
        controlX: Int,
        controlY: Int,
        trackScale: Float = 0.6f,
        trackDuration: Long = 600,
        end: (() -> Unit)? = null
    ) {
        // The side is 100 dp times trackScale, e.g. 0.6 → 60 dp, converted to pixels.
        val trackSize = SizeUtils.dp2px(100 * trackScale)

        val trackView = ImageView(activity)
        trackView.setImageResource(randomTrackImageResId())

        // Adding the image to the decor view draws it above all of the activity's content.
        val decorView = activity.window.decorView as ViewGroup
        decorView.addView(trackView, ViewGroup.LayoutParams(trackSize, trackSize))

        val location2 = IntArray(2)
        destView.getLocationInWindow(location2)

        val trackStart = Point()
        // The image's top-left is offset so that its centre matches the source centre. For
        // example, x 100, width 200 and size 180 give 100 + 100 − 90 = 110.
        trackStart.x = srcArr[0] + srcViewSizeArr[0] / 2 - trackSize / 2
        trackStart.y = srcArr[1] + srcViewSizeArr[1] / 2 - trackSize / 2

        val trackEnd = Point()
        trackEnd.x = location2[0] + destView.width / 2 - trackSize / 2
        trackEnd.y = location2[1] + destView.height / 2 - trackSize / 2

        val animatorSet = AnimatorSet()
        animatorSet.duration = trackDuration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()

        // The control point's x is the midpoint shifted by −controlX, and its y is the start
        // raised by controlY. Start (110,1500), end (510,300), controlX −200 and controlY 2200
        // give (510,−700).
        val valueAnimator = ValueAnimator.ofObject(
            BizierEvaluator(Point((trackStart.x + trackEnd.x) / 2 - controlX, trackStart.y - controlY)),
            trackStart, trackEnd
        )
        valueAnimator.addUpdateListener {
            val adValue: Point = it.animatedValue as Point

            // 按目标 View 位置的变化修正轨迹位置
            val location3 = IntArray(2)
            // destView is re-read every frame, and the curve is shifted by how far it has moved
            // since the start. The image still lands on destView if it scrolls or moves meanwhile.
            destView.getLocationInWindow(location3)
            trackView.x = (adValue.x - location2[0] + location3[0]).toFloat()
            trackView.y = (adValue.y - location2[1] + location3[1]).toFloat()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The image is removed before end runs, so callers never see it left over.
                val decorView = activity.window.decorView as ViewGroup
                decorView.removeView(trackView)

                end?.invoke()
            }
        })

        animatorSet.play(valueAnimator)
            .with(ObjectAnimator.ofFloat(trackView, "scaleX", 0.6f, 1f, 0.6f))
            .with(ObjectAnimator.ofFloat(trackView, "scaleY", 0.6f, 1f, 0.6f))

        animatorSet.start()
    }

    private fun randomTrackImageResId(): Int {
        // Math.random()*6+1 lies in [1,7), so toInt gives 1–6 with about equal odds. Value 1 falls
        // through to the else branch.
        return when (((Math.random() * 6) + 1).toInt()) {
            2 -> R.drawable.accost_anim_track_2
            3 -> R.drawable.accost_anim_track_3
            4 -> R.drawable.accost_anim_track_4
            5 -> R.drawable.accost_anim_track_5
            6 -> R.drawable.accost_anim_track_6
            else -> R.drawable.accost_anim_track_1
        }
    }

    private fun playBubbleSound() {
        // The sound is posted 120 ms after the call, so it follows the start of the animation.
        AppUtils.getInstance().getHandler().postDelayed({
            val effectSoundUrl = UriUtil.getUriForQualifiedResource(
                AppUtils.getInstance().getAppContext().getPackageName(), R.raw.accost_bubble
            )
            // An android.resource URI is built from the package name and raw resource id, then
            // played as a string.
            PlayerManager.getInstance(3).play(effectSoundUrl.toString())
        }, 120)
    }

    private fun playVibrator() {
        // Every entry point calls this right after starting its animation, passing 200 to
        // VibratorUtils.vibrator.
        VibratorUtils.vibrator(200)
    }
}
