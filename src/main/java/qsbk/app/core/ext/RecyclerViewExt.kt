/*
 * Defers RecyclerView adapter notifications until the view is not computing a layout. The
 * notifications come either from a DiffUtil comparison of two lists or from a full data-set
 * change. Both RecyclerView.extNotify variants go through extRunAfterLayoutCompute, which reposts
 * itself until layout is done.
 */
package qsbk.app.core.ext

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * 当layout完成计算后，执行runnable任务
 * runAfter 任务
 */
fun RecyclerView.extRunAfterLayoutCompute(
        task: (RecyclerView) -> Unit
) {
    try {
        // A detached view drops the task. While layout is being computed, the task is posted and
        // checked again on a later loop, and dropped if the adapter is gone.
        if (!isComputingLayout) {
            if (!isAttachedToWindow)return
            task(this)
        } else post {
            if (adapter == null)return@post
            if (!isAttachedToWindow)return@post
            extRunAfterLayoutCompute(task)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * diff notify
 */
fun <T> RecyclerView.Adapter<*>.extNotify(oldList: List<T>, newList: List<T>, compare: (o: T, n: T) -> Boolean) {
    // Items match through compare and contents through equals. For example, comparing by id with
    // old [A,B] and new [B,C] dispatches a removal of A and an insertion of C.
    val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compare.invoke(oldList[oldItemPosition], newList[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    })
    diffResult.dispatchUpdatesTo(this)
}

/**
 * diff notify
 */
fun <T> RecyclerView.extNotify(oldList: List<T>, newList: List<T>, compare: (o: T, n: T) -> Boolean) {
    extRunAfterLayoutCompute {
        it.adapter?.extNotify(oldList, newList, compare)
    }
}

/**
 * adapter notifyDataSetChanged
 */
fun RecyclerView.extNotify() {
    extRunAfterLayoutCompute {
        it.adapter?.run {
            notifyDataSetChanged()
        }
    }
}
