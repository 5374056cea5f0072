/*
 * Builds the view holders for the comment and mention notice list: every custom row gets a
 * CommentAndAtNoticeCell that holds the optional listener, and BaseFootAdapter handles the rest.
 */
package qsbk.app.im.notice

import android.view.ViewGroup

import qsbk.app.R
import qsbk.app.common.widget.BaseRecyclerCell

class QiushiCommentAndAtAdapter<QiushiCommentAndAtBean> (list: List<QiushiCommentAndAtBean>, val listener: OnNoticeOperateListener? = null) : BaseFootAdapter<QiushiCommentAndAtBean>(list) {

    override fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any> {
        val cell = CommentAndAtNoticeCell(listener)
        cell.performCreate(0, viewGroup, null)
        return cell.viewHoler as BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>
    }

    /**
     * One layout id is returned for every position, so all custom rows share one view type.
     */
    override fun getCustomItemViewType(position: Int): Int {
        return R.layout.item_comment_and_at
    }
}
