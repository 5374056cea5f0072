/*
 * Shows views from an adapter in pages of mLimit items that scroll upward in a loop. It uses two
 * stacked LinearLayout containers, and only the upper one fits in the halved measured height. A
 * main-looper Handler drives the work: MSG_SET_DATA fills the containers through boundData, and
 * MSG_SCROLL slides both containers up by one page, swaps them, refills the new lower one and
 * schedules the next MSG_SCROLL. mDataIndex carries the next adapter position from one fill to the
 * next, and isCancel ends the loop. Lifecycle callbacks pause on stop, resume on start and drop
 * pending messages on destroy.
 */
package qsbk.app.core.widget.flipper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import qsbk.app.core.R
import qsbk.app.core.ext.linearParamsMatchWrap
import qsbk.app.core.utils.LogUtils

class VerticalFlipperView : LinearLayout, DefaultLifecycleObserver {
    companion object {
        private const val TAG = "VerticalFlipperView"
        private const val MSG_SET_DATA = 1
        private const val MSG_SCROLL = 2
        private const val MSG_UPDATE_DATA = 3
    }

    /**
     * Number of adapter views in one page; each container gets this many per fill, and zero or
     * less leaves both containers empty.
     */
    private var mLimit = 1
    /**
     * When no attributes are given, these stay 0, so the animation is instant and each page
     * follows the last with no delay.
     */
    private var mDurationTime: Long = 0
    private var mPeriodTime: Long = 0

    private var mVerticalFlipperAdapter: VerticalFlipperAdapter? = null
    private var mFlContentNow: LinearLayout
    private var mFlContentDown: LinearLayout
    /**
     * Next adapter position to place; it wraps to 0 on reaching getCount. Example: with 5 items
     * and limit 2, the first bind puts 0,1 in the upper container and 2,3 in the lower one. After
     * one scroll the new lower container gets 4,0 and the index ends at 1.
     */
    private var mDataIndex: Int = 0
    /**
     * First child of the container that just scrolled out. It is handed to the adapter as
     * convertView on the next fill, then cleared so it is offered only once.
     */
    private var mScrappedView: View? = null

    /**
     * True once the upper container has been filled; later boundData calls only refill the lower
     * one.
     */
    private var isBoundData: Boolean = false
    /**
     * Checked only when a scroll is about to start, so setting it lets a running animation finish
     * but stops the next one.
     */
    private var isCancel: Boolean = false
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SET_DATA -> {
                    boundData()
                }
                MSG_SCROLL -> {
                    startFlipperAnimation()
                }
            }
        }
    }


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_vertical_flipper, this, true)
        // The inflated layout must provide both containers, or these assertions throw during
        // construction.
        mFlContentNow = findViewById(R.id.fl_content1)!!
        mFlContentDown = findViewById(R.id.fl_content2)!!
        orientation = VERTICAL

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.VerticalFlipperView)
            try {
                mLimit = ta.getInt(R.styleable.VerticalFlipperView_limit, 1)
                mDurationTime = ta.getInt(R.styleable.VerticalFlipperView_durationTime, 1000).toLong()
                mPeriodTime = ta.getInt(R.styleable.VerticalFlipperView_periodTime, 1000).toLong()
            } finally {
                ta.recycle()
            }
        }
    }

    fun getNowContent() = mFlContentNow

    /**
     * Returns the children of the visible container first, then those of the next page; the cast
     * to T is unchecked.
     */
    fun <T : View> getContentView(): List<T> {
        val list = arrayListOf<T>()

        val countNow = mFlContentNow.childCount
        if (countNow > 0) {
            for (i in 0 until countNow) {
                mFlContentNow.getChildAt(i)?.let {
                    list.add(it as T)
                }
            }
        }

        val countDown = mFlContentDown.childCount
        if (countDown > 0) {
            for (i in 0 until countDown) {
                mFlContentDown.getChildAt(i)?.let {
                    list.add(it as T)
                }
            }
        }

        return list
    }

    /**
     * A null owner is ignored; returning this allows chaining with setAdapter.
     */
    fun bindLifecycle(owner: LifecycleOwner?): VerticalFlipperView {
        if (owner != null) {
            owner.lifecycle.addObserver(this)
        }
        return this
    }

    private fun boundData() {
        if (mVerticalFlipperAdapter == null || mVerticalFlipperAdapter!!.getCount() <= 0) {
            return
        }

        if (!isBoundData) {
            isBoundData = true
            // Clearing first means a rebind after stopScroll replaces the old page instead of
            // adding to it.
            mFlContentNow.removeAllViews()
            if (mLimit > 0) {
                var count = 0
                do {
                    count++
                    if (mDataIndex >= mVerticalFlipperAdapter!!.getCount()) {
                        mDataIndex = 0
                    }
                    val v = mVerticalFlipperAdapter!!.getView(mScrappedView, mFlContentNow, mDataIndex)
                    mScrappedView = null
                    // addView throws if the child already has a parent, so a returned view that is
                    // still attached elsewhere is detached first.
                    if (v.parent != null) {
                        (v.parent as? ViewGroup)?.removeView(v)
                    }
                    mFlContentNow.addView(v, linearParamsMatchWrap)
                    mDataIndex++
                } while (count < mLimit)
            }
        }

        // The lower container always holds the next page to scroll in
        mFlContentDown.removeAllViews()
        if (mLimit > 0) {
            var count = 0
            do {
                count++
                if (mDataIndex >= mVerticalFlipperAdapter!!.getCount()) {
                    mDataIndex = 0
                }
                val v = mVerticalFlipperAdapter!!.getView(mScrappedView, mFlContentDown, mDataIndex)
                mScrappedView = null
                if (v.parent != null) {
                    (v.parent as? ViewGroup)?.removeView(v)
                }
                mFlContentDown.addView(v, linearParamsMatchWrap)
                mDataIndex++
            } while (count < mLimit)
        }
    }

    private fun startFlipperAnimation() {
        // Dropping queued scrolls keeps a single loop running even if startScroll was called
        // several times.
        mHandler.removeMessages(MSG_SCROLL)

        if (isCancel) {
            LogUtils.e(TAG, "startFlipperAnimation err isCancel. isCancel=$isCancel")
            return
        }

        // height is this view's measured height, which onMeasure set to half of the stacked
        // containers, i.e. one page, so each container moves up by exactly one page.
        val anim1 = ObjectAnimator.ofFloat(mFlContentNow, Y, mFlContentNow.y, mFlContentNow.y - height)
        val anim2 = ObjectAnimator.ofFloat(mFlContentDown, Y, mFlContentDown.y, mFlContentDown.y - height)
        AnimatorSet().apply {
            duration = mDurationTime
            playTogether(anim1, anim2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (mFlContentNow.childCount > 0) {
                        // Taken before the swap, while mFlContentNow still refers to the container
                        // that just scrolled out.
                        mScrappedView = mFlContentNow.getChildAt(0)
                    }
                    // Move the scrolled-out container below and swap the two containers
                    mFlContentNow.y = height.toFloat()
                    mFlContentDown.y = 0f
                    val tmp = mFlContentNow
                    mFlContentNow = mFlContentDown
                    mFlContentDown = tmp

                    // isBoundData is already true here, so only the new lower container, the one
                    // just moved below, is cleared and refilled with the next page.
                    boundData()

                    mHandler.removeMessages(MSG_SCROLL)
                    // The next flip starts mPeriodTime after this one ends, so one full cycle
                    // takes mDurationTime plus mPeriodTime.
                    mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mPeriodTime)
                }
            })
            start()
        }
    }

    fun startScroll() {
        if (mVerticalFlipperAdapter == null || mVerticalFlipperAdapter!!.getCount() <= 0) {
            return
        }

        // The bind is posted rather than run here, so it reaches the main looper before the
        // delayed scroll message.
        if (!isBoundData) {
            mHandler.sendEmptyMessage(MSG_SET_DATA)
        }

        isCancel = false
        // With a single item nothing is scheduled, so that page stays still.
        if (mVerticalFlipperAdapter!!.getCount() > 1) {
            mHandler.removeMessages(MSG_SCROLL)
            mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mPeriodTime)
        }
    }

    fun pauseScroll() {
        isCancel = true
    }

    fun stopScroll() {
        // Besides stopping the loop, resetting the index and bound flag makes the next startScroll
        // rebuild both pages from position 0; the views already shown stay until then.
        isCancel = true
        mDataIndex = 0
        isBoundData = false
        mScrappedView = null
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // isCancel starts false, so the first onStart does nothing and startScroll must be called
        // once; after that, a stop and start resumes the loop.
        if (isCancel) {
            startScroll()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        pauseScroll()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Removes both pending bind and scroll messages.
        mHandler.removeCallbacksAndMessages(null)
        mScrappedView = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only one of the two stacked containers is visible at a time
        setMeasuredDimension(measuredWidth, measuredHeight / 2)
    }

    fun setAdapter(adapter: VerticalFlipperAdapter): VerticalFlipperView {
        mVerticalFlipperAdapter = adapter
        // If the view is already bound, this bind only refreshes the lower container; the visible
        // page keeps its views until it scrolls out.
        mHandler.sendEmptyMessage(MSG_SET_DATA)
        return this
    }

    /**
     * Supplies the items. getView receives a recycled view or null as convertView, the container
     * it will be added to, and a position below getCount.
     */
    abstract class VerticalFlipperAdapter(val verticalFlipperView: VerticalFlipperView) {
        abstract fun getCount(): Int
        abstract fun getView(convertView: View?, parent: ViewGroup, position: Int): View
    }
}
