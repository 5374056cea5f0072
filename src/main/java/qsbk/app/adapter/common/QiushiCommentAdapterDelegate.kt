/*
 * Builds row views for the comment list of a single-article fragment, keyed by the integer view
 * types in the companion object. onCreateView maps each view type to a view. The three section
 * types inflate one shared layout. The divider and both ad types each create a new cell object and
 * return the view it built. Any other type goes to the comment handlers, which branch on whether
 * the owning fragment reports comment-detail mode.
 */
package qsbk.app.adapter.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import qsbk.app.R
import qsbk.app.adapter.base.BaseViewHolder
import qsbk.app.adapter.base.IBaseCommentAdapter
import qsbk.app.adapter.base.IQiushiCommentCell
import qsbk.app.common.widget.qiushi.QiushiCommentAdCell
import qsbk.app.common.widget.qiushi.QiushiCommentDetialDivideCell
import qsbk.app.common.widget.qiushi.QiushiCommentGDTAdCell
import qsbk.app.model.qarticle.Comment
import qsbk.app.qarticle.detail.SingleArticleFragment

class QiushiCommentAdapterDelegate(private val singleArticleFragment: SingleArticleFragment, private val context: Context) : IBaseCommentAdapter, IQiushiCommentCell {

    /**
     * View-type codes compared in onCreateView; COMMENT has no branch of its own and is handled by
     * the else branch.
     */
    companion object {
        private const val COMMENT = 0
        private const val CUR_TOP_SELECTION = 1
        private const val HOT_SELECTION = 2
        private const val NORMAL_SELECTION = 3
        private const val NORMAL_HOT_CHECKOUT_SELECTION = 4
        private const val NORMAL_AD = 5
        private const val NORMAL_GDT = 6
    }

    override fun handleCommentDetialCell(position: Int, convertView: View?, parent: ViewGroup, t: Any): View {
        TODO("not implemented")
    }

    override fun handleCommentCell(position: Int, convertView: View?, parent: ViewGroup, t: Any): View {
        TODO("not implemented")
    }

    override fun updateCommentDetialCell(position: Int, baseViewHolder: BaseViewHolder, cmt: Any) {
        TODO("not implemented")
    }

    override fun updateCommentCell(position: Int, baseViewHolder: BaseViewHolder, t: Any) {
        TODO("not implemented")
    }

    override fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
        return when {
            // Current-top, hot and normal sections all use the same layout, inflated without
            // attaching it to the parent so the caller can add it.
            CUR_TOP_SELECTION == viewType || HOT_SELECTION == viewType || NORMAL_SELECTION == viewType -> LayoutInflater.from(context).inflate(R.layout.listitem_comment_section, viewGroup, false)
            NORMAL_HOT_CHECKOUT_SELECTION == viewType -> {
                val commentDetialDivideCell = QiushiCommentDetialDivideCell()
                // Each call builds a new cell with position 0 and no view to reuse, then returns
                // the view that cell created.
                commentDetialDivideCell.performCreate(0, viewGroup, null)
                commentDetialDivideCell.cellView
            }
            NORMAL_AD == viewType -> {
                val qiushiCommentAdCell = QiushiCommentAdCell()
                qiushiCommentAdCell.performCreate(0, viewGroup, null)
                qiushiCommentAdCell.cellView
            }
            NORMAL_GDT == viewType -> {
                val qiushiCommentGDTAdCell = QiushiCommentGDTAdCell()
                qiushiCommentGDTAdCell.performCreate(0, viewGroup, null)
                qiushiCommentGDTAdCell.cellView
            }
            // Any view type not matched above reaches these two branches, and the fragment's
            // comment-detail flag decides which handler builds the row.
            singleArticleFragment.isCommentDetial() -> handleCommentDetialCell(0, null, viewGroup, Comment())
            else -> handleCommentCell(0, null, viewGroup, Comment())
        }
    }

    override fun onUpdateView(baseViewHolder: BaseViewHolder, position: Int) {

    }

}
