/*
 * Builds every non-footer row from a comment-and-at notice cell that shares the optional operate
 * listener.
 */
package qsbk.app.im.notice

import android.view.ViewGroup

import qsbk.app.R
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.common.widget.BaseRecyclerCell.CellViewHoler

class CircleCommentAndAtAdapter<CircleCommentAndAtBean>(list: List<CircleCommentAndAtBean>, val listener: OnNoticeOperateListener? = null) : BaseFootAdapter<CircleCommentAndAtBean>(list) {

    override fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): CellViewHoler<BaseRecyclerCell<*>, Any> {
        val cell = CommentAndAtNoticeCell(listener)
        cell.performCreate(0, viewGroup, null)
        return cell.viewHoler as CellViewHoler<BaseRecyclerCell<*>, Any>
    }

    /**
     * The layout resource id serves as the single custom view type.
     */
    override fun getCustomItemViewType(position: Int): Int {
        return R.layout.item_comment_and_at
    }
}
