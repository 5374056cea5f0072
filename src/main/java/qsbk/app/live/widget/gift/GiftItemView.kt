/*
 * Shows one gift cell in a gift grid and handles its taps and its unlock animation. bind fills the
 * inflated layout from a GiftData: download progress, name, price or free count, expiry, label
 * badge, lock icon, and a scale animation while the gift is selected. onClick toggles the bound
 * item's selected flag in place and reports the tap to an OnGiftItemViewClickListener, but refuses
 * while resources download or the gift is locked. startUnLockAnim builds or reuses an AnimatorSet
 * that this view and the GiftData share through its unlockAnim field. Taps and unlock calls do
 * nothing until bind has run.
 */
package qsbk.app.live.widget.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import qsbk.app.core.ext.extInvisible
import qsbk.app.core.ext.extVisible
import qsbk.app.core.ext.getDp
import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.resetProperties
import qsbk.app.core.ext.toStr
import qsbk.app.core.model.GiftData
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.utils.FormatUtils
import qsbk.app.core.utils.GiftResHelper
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.ToastUtil
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R
import qsbk.app.live.adapter.GiftBoxAdapter
import qsbk.app.live.ui.helper.LiveHelper

/**
 * Registers itself as its own click listener in init, so taps reach onClick without outside
 * wiring.
 */
class GiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Caches child lookups by id for bind, onClick and the unlock set; bindGiftLockStatus calls
     * findViewById directly instead.
     */
    private val vh: ViewHelper by lazy { ViewHelper.of(this) }
    /**
     * The bound GiftData. onClick and startUnLockAnim return early while it is null, and both
     * write fields on it.
     */
    private var item: GiftData? = null
    private var position = -1
    /**
     * bind compares this with 6 and 7, so it must be set before bind to affect that pass.
     */
    private var mGiftType = 0
    private var mOnClickListener: OnGiftItemViewClickListener? = null
    // The unlock set last started on this view, whichever gift it was built for.
    private var mUnlockAnim: AnimatorSet? = null

    /**
     * Loaded once on first use, so the same Animation instance is started on the image on every
     * selected bind.
     */
    private val mItemAnim:Animation by lazy {
        val animation =
                AnimationUtils.loadAnimation(context, R.anim.anim_gift_box_selected_scale)
        animation
    }

    val itemData: GiftData?
        get() = item

    /**
     * A FrameLayout skips onDraw by default, so in dev mode setWillNotDraw(false) is what lets
     * drawDebugInfo run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.live_gift_grid_item, this, true)
        setOnClickListener(this)
        if(isDevMode()) setWillNotDraw(false)
    }

    fun setGiftType(type: Int) {
        mGiftType = type
    }

    private fun bindGiftLockStatus(item: GiftData) {
        //锁标识
        val lockView = findViewById<ImageView>(R.id.iv_gift_lock)
        // The icon shows only when the config reports this gift as newly unlocked for the anchor
        // currently live. Otherwise it is hidden, but it keeps its layout space.
        if (ConfigInfoUtil.instance().isNewUnlockGift(LiveHelper.getLivingAnchorId(), item.giftId)) {
            lockView.extVisible()
            // ult values other than 1 and 2 leave the image the view already had, which can be one
            // set for a previously bound gift.
            when (item.ult) {
                1 -> lockView?.setImageResource(R.drawable.ic_gift_normal_gift_unlock)
                2 -> lockView?.setImageResource(R.drawable.ic_gift_games_unlock)
            }
        } else {
            lockView.extInvisible()
        }
    }

    /**
     * Each branch below sets the visibility of the progress bar, the price row, the free-count row
     * and the expiry, so a recycled cell carries none of them over from its previous gift.
     */
    public fun bind(position: Int, item: GiftData) {
        this.position = position
        this.item = item
        LogUtils.v("gift", "bind position=$position，${item.giftId}(${item.giftName})" +
                ", isNewUnLock=${ConfigInfoUtil.instance().mNewUnlockedGiftIdListCommon.contains(item.giftId)}")
        val image = vh.getView<SimpleDraweeView>(R.id.live_image)
        val checkbox = vh.getView<SimpleDraweeView>(R.id.live_checkbox)
        val progress = vh.getView<ProgressBar>(R.id.progress_bar)
        val name = vh.getView<TextView>(R.id.live_name)
        val llPrice = vh.getView<LinearLayout>(R.id.ll_price)
        val price = vh.getView<TextView>(R.id.live_price)
        val llFreeNum = vh.getView<LinearLayout>(R.id.ll_free_num)
        val freeNum = vh.getView<TextView>(R.id.live_gift_free_num)
        val expireTime = vh.getView<TextView>(R.id.tv_expire)

        // Clears transforms before reuse. The unlock set scales this image and calls the same
        // reset when it ends.
        image.resetProperties()

        bindGiftLockStatus(item)

        // Mirrors item.selected onto the view's own selected state; onClick keeps the two in step
        // afterwards.
        setSelected(item.selected)
        if (TextUtils.isEmpty(item.label)) {
            checkbox.visibility = View.GONE
        } else {
            checkbox.visibility = View.VISIBLE
            checkbox.setImageURI(item.label)
        }
        // Type 6 only switches the activated state of the name and price. Type 7 (isSvagaGift)
        // skips the download check, the free count and the expiry label.
        val isActivated = mGiftType == 6
        name.isActivated = isActivated
        price.isActivated = isActivated
        val isSvagaGift = mGiftType == 7
        // Until the gift's resources are on disk, the cell shows a progress bar, a loading title
        // and a half-transparent image. onClick checks that same progress bar to refuse taps.
        if (!isGiftResDownloadComplete(item) && !isSvagaGift) {
            progress.visibility = View.VISIBLE
            llFreeNum.visibility = View.GONE
            llPrice.visibility = View.GONE
            name.setText(R.string.live_gift_load)
            expireTime.visibility = View.INVISIBLE
            image.alpha = 0.5f
        } else {
            progress.visibility = View.GONE
            llPrice.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(item.giftName)) {
                name.setText(item.giftName)
            }
            image.alpha = 1f
            // The count comes from the config cache by gift id, not from GiftData; zero or less
            // hides the free row.
            val count = ConfigInfoUtil.instance().getGiftCountById(item.giftId)
            if (count > 0 && !isSvagaGift) {
                // For example, 150000000 shows formatDecimal(1.5) with the yi string. 250000 shows
                // "25" with the wan string, by integer division. 12345 shows formatDecimal(1.2345)
                // with the wan string, and 9999 shows as is.
                if (count >= 100000000) {
                    freeNum.setText(context.getString(R.string.live_gift_free_count_yi, FormatUtils.formatDecimal(count / 100000000f)))
                } else if (count >= 100000) {
                    freeNum.setText(context.getString(R.string.live_gift_free_count_wan, (count / 10000).toString()))
                } else if (count >= 10000) {
                    freeNum.setText(context.getString(R.string.live_gift_free_count_wan, FormatUtils.formatDecimal(count / 10000F)))
                } else {
                    freeNum.setText(count.toString())
                }
                llFreeNum.visibility = View.VISIBLE
            } else {
                llFreeNum.visibility = View.GONE
            }
            // A non-normal gift with a desc shows that text in place of a price. Otherwise a
            // positive price shows either price with the diamond suffix or priceOfDiamond, chosen
            // by the adapter-wide sUsingDiamond flag. Zero or a negative price shows the free-gift
            // string.
            if (!item.isNormalGift && !TextUtils.isEmpty(item.desc)) {
                price.setText(item.desc.toString())
            } else if (item.price > 0) {
                price.text = if (GiftBoxAdapter.sUsingDiamond) item.price.toString() + toStr(R.string.live_gift_diamond) else item.priceOfDiamond.toString() + ""
            } else {
                price.setText(R.string.live_gift_free_gift)
            }
            expireTime.text = item.expireTime
            // INVISIBLE rather than GONE keeps the cell's layout the same whether or not an expiry
            // is shown.
            expireTime.visibility =
                    if (TextUtils.isEmpty(item.expireTime) || isSvagaGift) View.INVISIBLE else View.VISIBLE
        }
        image.setImageURI(item.imageUrl)

        //breath
        if (item.selected) {
            startBreatheAnim(image)
        } else {
            stopBreatheAnim(image)
        }

        // Locked gifts sit at half opacity; the unlock set animates the whole cell from this 0.5
        // up to 1.
        alpha = if (item.isUnlocked) 1f else 0.5f
    }

    /**
     * 判断礼物资源是否下载完成
     * 没有 gv2 与 ga 的直接判为下载完成
     */
    private fun isGiftResDownloadComplete(gift: GiftData): Boolean {
        // A gv2 with a non-empty zipUrl takes priority and is looked up under the alphaVideoId_
        // prefix. Only without one is a non-empty ga checked, under giftId_. Both lookups use
        // gift.id, not giftId.
        val giftId = gift.id
        if (gift.gv2 != null && !TextUtils.isEmpty(gift.gv2?.zipUrl)) {
            return GiftResHelper.instance().isGiftResDownloaded("alphaVideoId_", giftId)
        } else if (gift.ga != null && gift.ga?.isNotEmpty() ?: false) {
            return GiftResHelper.instance().isGiftResDownloaded("giftId_", giftId)
        }
        return true
    }

    /**
     * Uses a view Animation, so clearAnimation in stopBreatheAnim is what stops it. bind calls one
     * of the two on every pass.
     */
    private fun startBreatheAnim(view: View) {
        view.startAnimation(mItemAnim)
    }

    private fun stopBreatheAnim(view: View) {
        view.clearAnimation()
    }

    private fun getBreatheAnim(view: View): AnimatorSet {
        val scaleXBreathUp = ObjectAnimator.ofFloat(view, SCALE_X, 1.0f, 1.15f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        val scaleYBreathUp = ObjectAnimator.ofFloat(view, SCALE_Y, 1.0f, 1.15f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        val breathUpAnim = AnimatorSet().apply {
            playTogether(scaleXBreathUp, scaleYBreathUp)
            duration = 400
        }

        val scaleXBreathDown = ObjectAnimator.ofFloat(view, SCALE_X, 1.15f, 1.0f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        val scaleYBreathDown = ObjectAnimator.ofFloat(view, SCALE_Y, 1.15f, 1.0f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
        val breathDownAnim = AnimatorSet().apply {
            playTogether(scaleXBreathDown, scaleYBreathDown)
            duration = 600
        }

        return AnimatorSet().apply {
            playSequentially(breathUpAnim, breathDownAnim)
        }
    }

    /**
     * Does nothing if no item is bound. action receives the gift's giftId from the set's end
     * listener. Cancelling a running AnimatorSet also delivers onAnimationEnd, so a cancel invokes
     * action too.
     */
    fun startUnLockAnim(action: ((giftId: Long) -> Unit)? = null) {
        val itemData = item ?: return
        val anim: AnimatorSet
        // A stored unlockAnim built on this view is cancelled and then restarted from the start.
        // Otherwise a new set is built for this view and written back to itemData.unlockAnim.
        if (itemData.unlockAnim == null || itemData.unlockAnim !== mUnlockAnim) {
            LogUtils.d("gift", "startUnLockAnim itemData.unlockAnim=null new.")
            mUnlockAnim?.cancel()
            anim = getUnLockAnim(itemData, action).also { itemData.unlockAnim = it }
        } else {
            LogUtils.d("gift", "startUnLockAnim itemData.unlockAnim!=null, cancel.")
            anim = itemData.unlockAnim!!.also {
                it.cancel()
            }
        }
        // Recorded so that stopUnLockAnim and the next call here can cancel it, even after the
        // view is rebound to another gift.
        mUnlockAnim = anim
        anim.start()
    }

    fun stopUnLockAnim() {
        // Cancels the set running on this view, even one built for a gift bound earlier.
        mUnlockAnim?.cancel()
    }

    private fun getDuration(duration: Long): Long {
        return if(isDevMode()) 1L * duration else duration
    }

    /**
     * Runs about 960 ms. For 480 ms the image flips through scaleX 0 while the whole cell fades
     * from 0.5 to 1. A 40 ms alpha step that holds the image at 1 then acts as a delay and shows
     * the lock icon. Finally the icon pops from 0 to 1.1 to 0.95 to 1 over 440 ms.
     */
    private fun getUnLockAnim(itemData: GiftData, action: ((giftId: Long) -> Unit)? = null): AnimatorSet {
        val image = vh.getView<SimpleDraweeView>(R.id.live_image)
        val lockView = vh.getView<ImageView>(R.id.iv_gift_lock)
        val imageScaleX = ObjectAnimator.ofFloat(image, View.SCALE_X, 1f, 0f, 0f, 1f).apply {
            duration = getDuration(480)
        }
        val scaleXAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, 0.5f, 1f).apply {
            duration = getDuration(480)
        }
        val imageAlpha = ObjectAnimator.ofFloat(image, View.ALPHA, 1f, 1f).apply {
            duration = getDuration(40)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    lockView.extVisible()
                }
            })
        }
        val lockScaleX = ObjectAnimator.ofFloat(lockView, View.SCALE_X, 0f, 1.1f, 0.95f, 1f).apply {
            duration = getDuration(440)
        }
        val lockScaleY = ObjectAnimator.ofFloat(lockView, View.SCALE_Y, 0f, 1.1f, 0.95f, 1f).apply {
            duration = getDuration(440)
        }
        return AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    LogUtils.d("gift", "getUnLockAnim onAnimationStart. ${itemData.giftId}(${itemData.giftName}),lock" +
                                "View=${lockView.visibility == View.VISIBLE}-${lockView.alpha}-${lockView.scaleX} -${image.hashCode()}")
                    // The start state is forced here, so a restarted set always begins from a
                    // half-opaque cell and a zero-size icon.
                    this@GiftItemView.alpha = 0.5f
                    lockView.scaleX = 0f
                    lockView.scaleY = 0f
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    LogUtils.d("gift", "getUnLockAnim onAnimationEnd. remove ${itemData.giftId}(${itemData.giftName})," +
                                "lockView=${lockView.visibility == View.VISIBLE}-${lockView.alpha}-${lockView.scaleX} -${image.hashCode()}")
                    // The callback runs first; after it, the image, the icon scale and the cell
                    // opacity are restored to full.
                    action?.invoke(itemData.giftId)
                    image.resetProperties()
                    lockView.scaleX = 1f
                    lockView.scaleY = 1f
                    this@GiftItemView.alpha = 1f
                }
            })
            // imageScaleX plays with scaleXAlpha, imageAlpha after scaleXAlpha, then both lock
            // scales after imageAlpha.
            play(imageScaleX).with(scaleXAlpha)
            play(imageAlpha).after(scaleXAlpha)
            play(lockScaleX).with(lockScaleY).after(imageAlpha)
        }
    }

    fun setOnGiftItemClickListener(listener: OnGiftItemViewClickListener?) {
        mOnClickListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Draws the normal content first so the debug text lands on top.
        super.onDraw(canvas)
        drawDebugInfo(canvas)
    }

    override fun onClick(view: View?) {
        val progress = vh.getView<ProgressBar>(R.id.progress_bar)
        val item = item ?: return
        // The progress bar's visibility doubles as the download flag set in bind.
        if (progress.visibility == View.VISIBLE) {
            ToastUtil.Short(R.string.live_gift_downloading)
            return
        }
        // Locked gifts only show lockToast when it is present, then log. They never change
        // selection or notify the listener.
        if (!item.isUnlocked) {
            if (!TextUtils.isEmpty(item.lockToast)) {
                ToastUtil.Short(item.lockToast)
            }
            LogUtils.w("gift", "onClick locked. ${item.giftId}(${item.giftName})")
            return
        }
        // A jump gift is forced unselected unless isOnlyChecked is set. For example, a jump gift
        // tapped with isOnlyChecked false ends unselected every time, while any other gift flips
        // between true and false.
        item.selected = if (item.isClickJumpGift && !item.isOnlyChecked) false else !item.selected
        isSelected = item.selected
        if (mOnClickListener != null) {
            mOnClickListener!!.onItemClick(this, item)
        }
        // isOnlyChecked is one-shot: it is cleared after the listener has seen the tap, so the
        // next tap on a jump gift deselects it.
        if (item.isOnlyChecked) {
            item.isOnlyChecked = !item.isOnlyChecked
        }
        // Re-reads the lock icon state after the listener has run.
        bindGiftLockStatus(item)
    }

    private fun drawDebugInfo(canvas: Canvas) {
        // The text reads id(type), an unlocked or locked label and the selected flag. It is
        // centred horizontally and placed 50dp below the cell's vertical middle.
        if(isDevMode() && item != null) {
            val text = "${item?.id}(${item?.type})${if(item!!.isUnlocked)"解锁" else "未解锁"}(${item?.selected})"
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = Color.RED
                textSize = getDp(7f)
            }
            val textOff = paint.measureText(text) / 2F
            val height = paint.descent() + paint.descent()
            canvas.drawText(text, width / 2f - textOff, this.height / 2f - height / 2f + getDp(50F), paint)
        }
    }

    /**
     * Receives the tapped view and its GiftData after item.selected and the view's selected state
     * are already updated. onClick always passes both arguments non-null.
     */
    interface OnGiftItemViewClickListener {
        fun onItemClick(giftItemView: GiftItemView?, item: GiftData?)
    }
}
