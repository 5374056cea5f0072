package qsbk.app.live.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView滚动规则辅助类
 */
class RecyclerViewScrollHelper(val rv: RecyclerView) {
    /**
     * Set only for targets past the last visible item, and cleared by the onScrolled callback
     * that finds the target laid out.
     */
    private var isScrolling: Boolean = false
    private var targetPosition: Int = 0

    init {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isScrolling) {
                    // n is the target's child index, e.g. target 12 with first visible 10 gives
                    // child 2. If the target isn't laid out yet, n falls outside the range and the
                    // next scroll frame checks again.
                    val n = targetPosition - findFirstVisibleItemPosition()
                    if (n in 0 until recyclerView.childCount) {
                        isScrolling = false
                        val muteGiftTop = recyclerView.getChildAt(n).top
                        recyclerView.smoothScrollBy(0, muteGiftTop)
                    }
                }
            }
        })
    }

    fun scrollToPosition(position: Int) {
        targetPosition = position
        val firstItem = findFirstVisibleItemPosition()
        val lastItem = findLastVisibleItemPosition()
        if (position <= firstItem) {
            // 如果要跳转的位置在第一个可见项之前,直接使用smoothScrollToPosition
            rv.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见位置之后、最后一个可见位置之前
            // 获取要置顶的项顶部离RecyclerView顶部的距离
            val movedTop = rv.getChildAt(position - firstItem).top
            rv.smoothScrollBy(0, movedTop)
        } else {
            // 如果要跳转的位置在最后可见项之后,则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrolled的滚动判断来滚动到指定位置
            rv.smoothScrollToPosition(position)
            isScrolling = true
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the first branch matches it. Other
     * managers yield 0.
     */
    private fun findFirstVisibleItemPosition(): Int {
        return when (val layoutManager = rv.layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> 0
        }
    }

    private fun findLastVisibleItemPosition(): Int {
        return when (val layoutManager = rv.layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }
    }

}
