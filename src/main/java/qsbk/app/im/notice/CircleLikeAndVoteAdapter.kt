/*
 * Adapter for circle like and vote notices; each view holder comes from a new
 * LikeAndVoteNoticeCell that gets the optional shared listener.
 */
package qsbk.app.im.notice

import android.view.ViewGroup
import qsbk.app.R
import qsbk.app.common.widget.BaseRecyclerCell

/**
 * Here CircleLikeAndVoteBean is a type parameter, not the data class, so any item type is
 * accepted.
 */
class CircleLikeAndVoteAdapter<CircleLikeAndVoteBean>(list: List<CircleLikeAndVoteBean>,
                                                          val listener: OnNoticeOperateListener? = null) : BaseFootAdapter<CircleLikeAndVoteBean>(list) {

    override fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any> {
        val cell = LikeAndVoteNoticeCell(listener = listener)
        cell.performCreate(0, viewGroup, null)
        return cell.getViewHoler() as BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>
    }

    override fun getCustomItemViewType(position: Int): Int {
        // Every custom row returns the same layout id as its view type.
        return R.layout.item_like_and_vote
    }

}
