/*
 * Plays the unlock animation on gift item views whose gifts are newly unlocked for the current
 * anchor, for one category page of a live gift box. The factory builds the helper and registers it
 * as a lifecycle observer of the gift box. onCreate attaches a scroll listener, while onStart and
 * page selection schedule a play 500 ms later. A scroll that is not idle cancels the pending play,
 * and settling back to idle schedules it again. When the runnable fires, it checks that the
 * selected pager page is this helper's category, then starts the animation on every fully visible
 * new-unlock gift view. onStop stops the animations, and onDestroy detaches the listeners and
 * drops the RecyclerView.
 */
package qsbk.app.live.widget.gift

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.JvmStatic
import qsbk.app.core.ext.DefaultOnPageChangeListener
import qsbk.app.core.utils.ConfigInfoUtil
import qsbk.app.core.utils.LogUtils
import qsbk.app.live.ui.helper.LiveHelper
import qsbk.app.live.widget.gridpager.GridPagerLayoutManager

/**
 * The constructor is private, so instances come only from of(), which also ties each one to the
 * gift box lifecycle.
 */
class GiftBoxUnlockAutoAnimHelper private constructor(
    val categoryIndex: Int,
    var mRecyclerView: RecyclerView?,
    private val liveGiftBox: LiveGiftBox
) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "gift"

        @JvmStatic
        fun of(
            liveGiftBox: LiveGiftBox,
            mRecyclerView: RecyclerView?,
            categoryIndex: Int
        ): GiftBoxUnlockAutoAnimHelper {
            LogUtils.w(
                TAG,
                "GiftBoxUnlockAutoAnimHelper of() [anchorId=${LiveHelper.getLivingAnchorId()}, categoryIndex=${categoryIndex}]."
            )
            // addObserver brings the new observer up to the lifecycle's current state, so onCreate
            // and onStart can run at once if the gift box is already started.
            return GiftBoxUnlockAutoAnimHelper(
                categoryIndex,
                mRecyclerView,
                liveGiftBox
            ).also { liveGiftBox.lifecycle.addObserver(it) }
        }
    }

    /**
     * Starts at 0, so before the first onPageSelected only the helper whose categoryIndex is 0 can
     * play.
     */
    private var mCurCategoryIndex: Int = 0

    /**
     * Filled with the gift ids whose animation was started, and emptied in onStop.
     */
    private val mSessionNewUnlockGiftMap = HashMap<Long, Boolean>()

    private val mScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Dragging or settling cancels the pending play so animations never start mid-scroll,
            // and idle schedules a fresh one.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.i(
                    TAG,
                    "[anchorId=${anchorId},categoryIndex=${categoryIndex}] RecyclerView(${recyclerView.tag})onScrollStateChanged(SCROLL_STATE_IDLE) delayAutoPlayTargetVideo"
                )
                delayAutoPlayTargetVideo()
            } else {
                recyclerView.removeCallbacks(mAutoPlayTargetAnimRunnable)
            }
        }
    }

    private var mDefaultOnPageChangeListener: DefaultOnPageChangeListener? =
        object : DefaultOnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each helper registered on this pager receives every selection, so storing the
                // position lets autoPlayTargetAnim bail out for helpers whose category is not
                // shown.
                mCurCategoryIndex = position
                delayAutoPlayTargetVideo()
            }
        }

    private val mDataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {

            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            }
        }

    private val mAutoPlayTargetAnimRunnable: Runnable = Runnable {
        autoPlayTargetAnim()
    }
    private var anchorId = 0L

    init {
        // Read once at construction; the same id is used for every isNewUnlockGift check for the
        // life of the helper.
        anchorId = LiveHelper.getLivingAnchorId()
        mDefaultOnPageChangeListener?.let {
            liveGiftBox.viewPager.addOnPageChangeListener(it)
        }
    }

    private fun setupCallbacks() {
        mRecyclerView?.apply {
            addOnScrollListener(mScrollListener)
        }
    }

    private fun destroyCallbacks() {
        mRecyclerView?.apply {
            removeOnScrollListener(mScrollListener)
        }
    }

    /**
     * Removing before posting collapses bursts of calls, for example onStart followed by
     * onPageSelected, into one run 500 ms after the last call. Posting on the same view lets
     * removeCallbacks cancel it.
     */
    private fun delayAutoPlayTargetVideo() {
        if (mRecyclerView != null) {
            mRecyclerView?.removeCallbacks(mAutoPlayTargetAnimRunnable)
            mRecyclerView?.postDelayed(mAutoPlayTargetAnimRunnable, 500)
        }
    }

    private fun autoPlayTargetAnim() {
        if (mCurCategoryIndex != categoryIndex) {
            LogUtils.w(
                TAG,
                "[anchorId=${anchorId},categoryIndex=${categoryIndex}] autoPlayTargetVideo failed not current page , mCurCategoryIndex=${mCurCategoryIndex}. "
            )
            return
        }
        // Views without itemData are skipped, and only gifts that ConfigInfoUtil reports as newly
        // unlocked for this anchor are animated.
        findTargetViewList().forEach {
            val giftInfo = it.itemData ?: return@forEach
            if (ConfigInfoUtil.instance().isNewUnlockGift(anchorId, giftInfo.giftId)) {
                LogUtils.i(
                    TAG,
                    "[anchorId=${anchorId},categoryIndex=${categoryIndex}] autoPlayTargetVideo start unLockAnim. ${giftInfo.giftId}(${giftInfo.giftName})"
                )
                it.startUnLockAnim()
                mSessionNewUnlockGiftMap[giftInfo.giftId] = true
            }
        }
    }

    private fun stopPlayTargetAnim() {
        if (mRecyclerView != null) {
            mRecyclerView?.removeCallbacks(mAutoPlayTargetAnimRunnable)
        }
        // stopUnLockAnim runs on every target view; the unlock check only decides whether to log,
        // with a missing itemData checked as gift id 0.
        findTargetViewList().forEach {
            if (ConfigInfoUtil.instance().isNewUnlockGift(anchorId, it.itemData?.giftId ?: 0L)) {
                LogUtils.w(
                    TAG,
                    "[anchorId=${anchorId},categoryIndex=${categoryIndex}] stopPlayTargetVideo ${it.itemData?.giftId}(${it.itemData?.giftName})"
                )
            }
            it.stopUnLockAnim()
        }
    }

    private fun findTargetViewList(): List<GiftItemView> {
        val targetList = ArrayList<GiftItemView>()
        val rv = mRecyclerView ?: return targetList

        val layoutManager = rv.layoutManager
        if (layoutManager !is GridPagerLayoutManager) {
            return targetList
        }

        // Children are read by layout child index, not adapter position. With onePageSize 8,
        // children 0 to 15 are scanned, and indexes past the child count yield null, which fails
        // the GiftItemView check.
        val size = layoutManager.onePageSize
        // Used only in the log line below.
        val currentPageIndex = layoutManager.currentPageIndex

        // Scan two pages worth of children and keep those fully inside the RecyclerView horizontally
        val start = 0
        val end = start + size * 2
        for (index in start until end) {
            val child = layoutManager.getChildAt(index)
            if (child is GiftItemView) {
                if (child.left >= 0 && child.right <= rv.width) {
                    targetList.add(child)
                }
            }
        }
        LogUtils.v(
            TAG,
            "[anchorId=${anchorId},categoryIndex=${categoryIndex}] findTargetViewList currentPageIndex=${currentPageIndex}，start=${start}，end=${end}，targetList.size=${targetList.size}(${targetList.joinToString { it.itemData?.giftName ?: "" }})"
        )
        return targetList
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        setupCallbacks()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        LogUtils.d(
            TAG,
            "[anchorId=${anchorId},categoryIndex=${categoryIndex}] GiftBoxUnlockAutoAnimHelper onStart autoPlayTargetVideo."
        )
        delayAutoPlayTargetVideo()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onPause(owner)
        LogUtils.w(
            TAG,
            "[anchorId=${anchorId},categoryIndex=${categoryIndex}] GiftBoxUnlockAutoAnimHelper onStop stopPlayTargetVideo."
        )
        // Animations are stopped before the map is cleared, so the next onStart begins with an
        // empty record.
        stopPlayTargetAnim()
        mSessionNewUnlockGiftMap.clear()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        LogUtils.e(
            TAG,
            "[anchorId=${anchorId},categoryIndex=${categoryIndex}] GiftBoxUnlockAutoAnimHelper onDestroy destroyCallbacks mRecyclerView=null."
        )
        // After mRecyclerView is nulled below, delayAutoPlayTargetVideo, setupCallbacks and
        // findTargetViewList all do nothing.
        destroyCallbacks()
        mDefaultOnPageChangeListener?.let {
            liveGiftBox.viewPager.removeOnPageChangeListener(it)
        }
        mDefaultOnPageChangeListener = null
        mRecyclerView = null
    }
}
