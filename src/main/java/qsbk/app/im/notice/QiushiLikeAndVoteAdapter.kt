/*
 * Builds the view holders for the like and vote notice list: every custom row gets a
 * LikeAndVoteNoticeCell that holds the optional listener, and BaseFootAdapter handles the rest.
 */
package qsbk.app.im.notice

import android.view.ViewGroup

import qsbk.app.R
import qsbk.app.common.widget.BaseRecyclerCell

class QiushiLikeAndVoteAdapter<QiushiLikeAndVoteBean> (list: List<QiushiLikeAndVoteBean>, val listener: OnNoticeOperateListener? = null) : BaseFootAdapter<QiushiLikeAndVoteBean>(list) {

    override fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any> {
        val cell = LikeAndVoteNoticeCell(listener)
        cell.performCreate(0, viewGroup, null)
        return cell.viewHoler as BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>
    }

    /**
     * One layout id is returned for every position, so all custom rows share one view type.
     */
    override fun getCustomItemViewType(position: Int): Int {
        return R.layout.item_like_and_vote
    }
}
