/*
 * Runs the wish label shown in a live room, switching one inflated layout between four states:
 * hidden, the anchor's create-wish entry, and a wish-gift progress flipper for anchors or viewers.
 * The public mode methods all go through updateProgress or showMode, which toggles child views and
 * records the current mode. The first non-empty progress update builds the flipper adapter; later
 * updates only rebind views already shown. For a viewer, the first build can instead delay and fly
 * the first gift's icon into the flipper's current item before scrolling starts. The view's
 * lifecycle is driven by its own visibility changes through a lazily created delegate.
 */
package qsbk.app.live.ui.wish.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.facebook.drawee.view.GenericDraweeView
import com.facebook.drawee.view.SimpleDraweeView

import qsbk.app.core.ext.DefaultAnimatorListener
import qsbk.app.core.ext.extGetActivity
import qsbk.app.core.ext.extGone
import qsbk.app.core.ext.extInvisible
import qsbk.app.core.ext.extVisible
import qsbk.app.core.ext.getBitmapFromDataSource
import qsbk.app.core.ext.getCenterPointF
import qsbk.app.core.ext.getParentView
import qsbk.app.core.ext.load
import qsbk.app.core.ext.postDelayedSafely
import qsbk.app.core.ui.ViewLifecycleOwner
import qsbk.app.core.ui.ViewLifecycleOwnerDelegate
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.widget.flipper.VerticalFlipperView
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.ui.wish.model.WishGiftItem

/**
 * Implements ViewLifecycleOwner so observers can tie work to this label's lifecycle rather than
 * the hosting screen's.
 */
class WishEntranceLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    ViewLifecycleOwner {

    /**
     * Null means the next non-empty update creates a fresh adapter and may run the viewer entrance
     * animation; mode 0 clears it so a later update starts over.
     */
    private var mAdapter: MyVerticalFlipperAdapter? = null
    private var mViewLifecycleOwnerDelegate: ViewLifecycleOwnerDelegate? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_label_layout, this, true)
    }

    private val vh by lazy { ViewHelper.of(this) }

    //0：隐藏；1：观众展示心愿礼物进度；2：主播展示心愿礼物进度；3：主播创建心愿的功能入口
    var mode: Int = 0
        private set

    override val lifecycle: Lifecycle
        get() = viewLifecycleOwnerDelegate.lifecycle

    /**
     * Created on first use, whether that is a lifecycle read or a visibility change, and then
     * reused.
     */
    private val viewLifecycleOwnerDelegate: ViewLifecycleOwnerDelegate
        get() = mViewLifecycleOwnerDelegate ?: ViewLifecycleOwnerDelegate(this).also { mViewLifecycleOwnerDelegate = it }


    /**
     * Feeds every visibility change into the delegate, so the exposed lifecycle follows whether
     * this label is shown.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        viewLifecycleOwnerDelegate.onVisibilityChanged(visibility)
    }

    /**
     * Returns this so callers can chain further calls on the label.
     */
    fun anchorMakeWishMode(): WishEntranceLabelView {
        this.extVisible()
        showMode(3)
        return this
    }

    fun anchorWishProgressMode(items: List<WishGiftItem>): WishEntranceLabelView {
        this.extVisible()
        updateProgress(true, items)
        return this
    }

    fun userWishProgressMode(
        items: List<WishGiftItem>,
        isWishGiftEntranceAnimDone: Boolean = false,
        startWishEntranceAnimAction: (() -> Unit)? = null
    ): WishEntranceLabelView {
        this.extVisible()
        updateProgress(false, items, isWishGiftEntranceAnimDone, startWishEntranceAnimAction)
        return this
    }

    /**
     * Without force, asking for the current mode does nothing, so repeated progress updates keep
     * the flipper's current visibility and scrolling.
     */
    private fun showMode(mode: Int, force: Boolean = false) {
        if (this.mode == mode && !force) {
            return
        }
        val verticalFlipperView = vh.getView<View>(R.id.cl_wish_progress_container) as VerticalFlipperView
        when (mode) {
            //功能入口，需要主播主动点击创建心愿
            3 -> {
                extVisible()
                vh.setVisible(R.id.ll_wish_make_anchor_container)
                vh.setGone(R.id.iv_wish_gift_anim)
                verticalFlipperView.extGone()
            }
            //隐藏
            0 -> {
                vh.setGone(R.id.ll_wish_make_anchor_container)
                val giftImg = vh.getView<View>(R.id.iv_wish_gift_anim)
                giftImg.translationX = 0f
                giftImg.translationY = 0f
                giftImg.scaleX = 0f
                giftImg.scaleY = 0f
                giftImg.extGone()
                verticalFlipperView.stopScroll()
                verticalFlipperView.extGone()
                mAdapter = null
                this.extGone()
            }
            //展示心愿礼物进度（观众或主播）
            else -> {
                extVisible()
                vh.setGone(R.id.ll_wish_make_anchor_container)
                vh.setVisible(R.id.iv_wish_gift_anim)
                verticalFlipperView.extInvisible()
                extGetActivity()?.let {
                    verticalFlipperView.bindLifecycle(it)
                }
            }
        }
        // Recorded only after the branch has run, so the early return above compares against the
        // state actually shown.
        this.mode = mode
    }

    /**
     * Forcing mode 0 runs the full cleanup even when already hidden. An anchor then lands in mode
     * 3, while a viewer stays hidden.
     */
    fun reset(isAnchor: Boolean) {
        showMode(0, true)
        if (isAnchor) {
            showMode(3)
        }
    }


    /**
     * A null or empty list falls back to reset, so an anchor with no wish items gets the
     * create-wish entry instead of an empty flipper.
     */
    fun updateProgress(isAnchor: Boolean, items: List<WishGiftItem>?, isWishGiftEntranceAnimDone: Boolean = false, startWishEntranceAnimAction: (() -> Unit)? = null) {
        if (items.isNullOrEmpty()) {
            reset(isAnchor)
            return
        }
        if (isAnchor) {
            showMode(2)
        } else {
            showMode(1)
        }
        val verticalFlipperView: VerticalFlipperView = vh.getView<View>(R.id.cl_wish_progress_container) as VerticalFlipperView
        // An existing adapter means the flipper was already set up, so only its data changes and
        // no animation is replayed.
        if (mAdapter != null) {
            verticalFlipperView.extVisible()
            mAdapter?.updateData(items)
        } else {
            val adapter = MyVerticalFlipperAdapter(verticalFlipperView, context, items)
            verticalFlipperView.setAdapter(adapter)
            mAdapter = adapter
            // Anchors, and viewers whose entrance animation already finished, get the flipper
            // visible and scrolling at once.
            if (isAnchor || isWishGiftEntranceAnimDone) {
                verticalFlipperView.extVisible()?.startScroll()
            } else {
                //观众端延迟播放心愿礼物入场动画
                val activity = extGetActivity()
                // Only a LifecycleOwner activity gets the delayed animation; postDelayedSafely
                // takes that owner along with the 1200 ms delay.
                if (activity is LifecycleOwner) {
                    this.postDelayedSafely(activity, 1200) {
                        // Only the first item's gift is animated; a gift id with no config entry
                        // yields an empty URL.
                        val url = ConfigInfoUtil.instance().getGiftDataById(items[0].giftId)?.imageUrl ?: ""
                        // A null bitmap from the fetch makes the animation use the default gift
                        // drawable as placeholder. The callback is invoked after either path.
                        getBitmapFromDataSource(context, url) {
                            if (it != null) {
                                startWishEntranceAnimIfNeed(verticalFlipperView, url, 0)
                            } else {
                                startWishEntranceAnimIfNeed(verticalFlipperView, url, R.drawable.live_gift_default)
                            }
                            startWishEntranceAnimAction?.invoke()
                        }
                    }
                }
            }
        }
    }

    /**
     * Feeds WishGiftItem entries to the flipper, one WishProgressView per position.
     */
    private class MyVerticalFlipperAdapter(
        val view: VerticalFlipperView,
        val context: Context,
        items: List<WishGiftItem>
    ) : VerticalFlipperView.VerticalFlipperAdapter(view) {
        var items: List<WishGiftItem>

        init {
            this.items = items
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * A convertView is reused only when it is already a WishProgressView. The item is stored
         * in the tag so updateData can match the view later.
         */
        override fun getView(convertView: View?, parent: ViewGroup, position: Int): View {
            val item = items[position]

            val view: WishProgressView? = if (convertView != null && convertView is WishProgressView) {
                convertView
            } else {
                WishProgressView(context)
            }
            view?.tag = item
            view?.bind(item)
            return view!!
        }

        /**
         * Replaces the list for future getView calls and rebinds the content views already built,
         * matched by giftId. Views whose tag is not a WishGiftItem are skipped, and if the list
         * repeats a giftId the last match wins.
         */
        fun updateData(list: List<WishGiftItem>) {
            items = list
            view.getContentView<View>().forEach {
                val progressView = it as WishProgressView
                val entity = progressView.tag as? WishGiftItem ?: return@forEach
                list.forEach {
                    if (entity.giftId == it.giftId) {
                        progressView.bind(it)
                    }
                }
            }
        }
    }

    /**
     * Sequence: the gift icon scales 0 → 1.1 → 0.95 → 1 in 500 ms, holds for 300 ms, then in 480
     * ms moves onto the flipper's current gift icon while shrinking to 21/84 = 0.25. Total about
     * 1280 ms.
     */
    private fun startWishEntranceAnimIfNeed(
        flipperView: VerticalFlipperView,
        giftUrl: String,
        placeHolder: Int
    ) {
        val nowView = flipperView.getNowContent().findViewById<View>(R.id.iv_wish_progress_gift)
        if (nowView != null) {
            val animImg = vh.getView<View>(R.id.iv_wish_gift_anim) as SimpleDraweeView
            val giftImg: GenericDraweeView = animImg.extVisible() as GenericDraweeView

            giftImg.load(
                Uri.parse(giftUrl),
                placeHolder
            )

            val scaleAnimatorX = ObjectAnimator.ofFloat(
                animImg,
                View.SCALE_X,
                0F,
                1.1F,
                0.95F,
                1.0F
            ).apply {
                duration = 500L
            }

            val scaleAnimatorY = ObjectAnimator.ofFloat(
                animImg,
                View.SCALE_Y,
                0F,
                1.1F,
                0.95F,
                1.0F
            ).apply {
                duration = 500L
            }

            // The target center is shifted by its parent's left and top; a missing parent adds 0.
            val srcCenterP = animImg.getCenterPointF()
            val targetCenterP = nowView.getCenterPointF()
            targetCenterP.offset(
                nowView.getParentView()?.left?.toFloat() ?: 0F,
                nowView.getParentView()?.top?.toFloat() ?: 0F
            )
            // An alpha animator from 1 to 1 changes nothing visible; it only fills the 300 ms
            // pause between the pop and the move.
            val stayAnimator = ObjectAnimator.ofFloat(
                animImg,
                View.ALPHA,
                1F,
                1F
            ).apply {
                duration = 300L
                addListener(object : DefaultAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                    }
                })
            }

            // For example, a source center at (40, 40) and a shifted target at (100, 60) give dx =
            // 60 and dy = 20, which become the final translations.
            val dx: Float = targetCenterP.x - srcCenterP.x
            val moveXAnimator = ObjectAnimator.ofFloat(
                animImg,
                View.TRANSLATION_X,
                dx
            ).apply {
                duration = 480L
            }

            val dy: Float = targetCenterP.y - srcCenterP.y

            val moveYAnimator = ObjectAnimator.ofFloat(
                animImg,
                View.TRANSLATION_Y,
                dy
            ).apply {
                duration = 480L
            }

            val scaleXAnimator = ObjectAnimator.ofFloat(
                animImg,
                View.SCALE_X,
                1f,
                (21F / 84F)
            ).apply {
                duration = 480L
            }

            val scaleYAnimator = ObjectAnimator.ofFloat(
                animImg,
                View.SCALE_Y,
                1f,
                (21F / 84F)
            ).apply {
                duration = 480L
            }

            AnimatorSet().apply {
                addListener(object : DefaultAnimatorListener() {

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        LogUtils.d(
                            "wish",
                            "[onAnimationStart]wish gift. srcCenterP=${srcCenterP}, targetCenterP=${targetCenterP}, dx=${dx}, srcView.scroll=(${animImg.scrollX},${animImg.scrollY})" +
                                    ",dy=$dy"
                        )
                    }

                    // On finish, the flipper is revealed and starts scrolling, and the flying
                    // image is hidden. Its translation and scale stay as they are until mode 0
                    // resets them.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        flipperView.extVisible()?.startScroll()
                        animImg.extGone()
                    }
                })
            }.also {
                // Scale X and Y pop together, the hold follows the pop, and the move and shrink
                // run together after the hold.
                it.play(scaleAnimatorX).apply {
                    with(scaleAnimatorY)
                }
                it.play(stayAnimator).after(scaleAnimatorX)
                it.play(moveXAnimator).with(moveYAnimator).with(scaleXAnimator).with(scaleYAnimator).after(stayAnimator)
            }.start()
        } else {
            // If the current flipper item has no gift icon, the animation is skipped and scrolling
            // starts directly.
            flipperView.extVisible()?.startScroll()
            LogUtils.w("wish", "targetView null verticalFlipperView startScroll.")
        }
    }
}
