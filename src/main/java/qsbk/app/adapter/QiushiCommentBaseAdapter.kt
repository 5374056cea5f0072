/*
 * Feeds a ListView of article comments by flattening several separately kept lists into one row
 * list, datas, and picking a row type and cell for each entry by its class. Callers fill
 * listCurTop, listHot and the three tab lists (newest, host, friend) through the set, add and
 * delete methods, most of which only touch those lists and counters. notifyDataSetChanged then
 * rebuilds datas as current-top block, hot block, newest-section header and whichever tab list
 * currentselection picks, and recomputes the tab beans from the new row indices. Tapping a tab in
 * the section header changes currentselection and triggers that same rebuild. Rows are created in
 * onCreateView and filled in onUpdateView, which finds the cell again through the view's tag.
 */
package qsbk.app.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import qsbk.app.R
import qsbk.app.ad.bytedancer_mediation.ToutiaoMediationAdItemData
import qsbk.app.ad.bytedancer_mediation.ToutiaoMediationCommentAdCell
import qsbk.app.ad.feedsad.AdItemData
import qsbk.app.ad.feedsad.BaseAdItemData
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData
import qsbk.app.ad.feedsad.ttad.ToutiaoAdCell
import qsbk.app.ad.feedsad.ttad.ToutiaoAdItemData
import qsbk.app.ad.feedsad.ttad.ToutiaoCircleCommentRenderAdCell
import qsbk.app.ad.feedsad.ttad.ToutiaoRenderAdItemData
import qsbk.app.adapter.base.BaseViewHolder
import qsbk.app.common.widget.listener.CommentDetailClickListener
import qsbk.app.common.widget.qiushi.QiushiCommentAdCell
import qsbk.app.common.widget.qiushi.QiushiCommentCell
import qsbk.app.common.widget.qiushi.QiushiCommentDetailCell
import qsbk.app.common.widget.qiushi.QiushiCommentDetialDivideCell
import qsbk.app.common.widget.qiushi.QiushiCommentGDTAdCell
import qsbk.app.model.common.CommentTab
import qsbk.app.model.common.CommentTabBean
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.model.qarticle.CommentDetialDividBean
import qsbk.app.qarticle.detail.SingleArticleAdapter
import qsbk.app.qarticle.detail.SingleArticleFragment
import qsbk.app.qarticle.detail.slide.SlideActivity

/**
 * dataSource's elements are copied into datas, which the first notifyDataSetChanged replaces with
 * rows built from the section lists. listener becomes the comment-operation listener handed to
 * each comment cell. single is asked which page mode applies (comment detail, comment-only, normal
 * article) when picking cell classes and header dividers.
 */
class QiushiCommentBaseAdapter(
    dataSource: ArrayList<Any>,
    mContext: Activity,
    listener: SingleArticleAdapter.OnCommentOperationListener,
    single: SingleArticleFragment
) : DefaultAdapter<Any>(dataSource, mContext) {


    /**
     * Count shown on the host tab. It is set from outside through setOwnerCount or setHostCount,
     * raised by addHosterComment and lowered by deleteComment; getSelectionInfo adds the host tab
     * only when it is above zero.
     */
    private var hostCount = 0

    /**
     * Same article as currentArticle, since setArticle sets both; this copy is handed to detail
     * cells and to SlideActivity.updateArticle.
     */
    private var _article: Article? = null

    /**
     * Passed to each QiushiCommentDetailCell when onCreateView builds it, so rows already created
     * keep the id they were built with.
     */
    var mCommentId: String?=null

    fun setCommentId(id: String) {
        mCommentId = id
    }
    /**
     * Two number spaces share these constants: row view types 0 to 9 (COMMENT and the _SELECTION
     * and _AD values) and tab values CURREN_NEW, CURREN_HOSTER and CURREN_FRIEND. They overlap,
     * e.g. CURREN_FRIEND and NORMAL_SELECTION are both 3, which getCurrentSelectionFromPos depends
     * on.
     */
    companion object {
        /**
         * Must stay above the largest view type (9), since ListView expects every getItemViewType
         * result to be below getViewTypeCount.
         */
        private const val LIST_VIEW_TYPE_COUNT = 10

        private const val CUR_TOP_SELECTION = 1
        private const val HOT_SELECTION = 2
        private const val NORMAL_SELECTION = 3    //：最新/楼主/好友评论

        private const val NORMAL_HOT_CHECKOUT_SELECTION = 4

        private const val NORMAL_AD = 5
        private const val NORMAL_GDT = 6

        private const val NORMAL_TOUTIAO_AD = 7
        private const val NORMAL_TOUTIAO_RENDER_AD = 8
        private const val NORMAL_TOUTIAO_MEDIATION_AD = 9

        private const val COMMENT = 0
        private const val CURREN_NEW = 1
        private const val CURREN_HOSTER = 2
        private const val CURREN_FRIEND = 3

    }

    /**
     * setHotList keeps a CommentHotSelectionBean header at index 0 followed by the entries, so a
     * size of 1 means header only, and refreshNormalList then leaves the block out.
     */
    var listHot: MutableList<Any> = ArrayList()

    /**
     * Either empty or [curTopSelectionBean, item] after setCurTopComment; refreshNormalList shows
     * it only when it holds both.
     */
    var listCurTop: MutableList<Any> = ArrayList()

    /**
     * Entries for the newest tab. In comment-detail mode it may start with a
     * CommentDetialDividBean, which addComment and deleteComment keep in first place.
     */
    var listNew: MutableList<Any> = ArrayList()

    var listFriend: MutableList<Any> = ArrayList()

    var listHoster: MutableList<Any> = ArrayList()

    /**
     * Picks the tab list that fills the rows below the newest-section header. Only the header
     * click listeners change it here, each followed by a rebuild.
     */
    var currentselection = CURREN_NEW

    /**
     * Flat row list the ListView shows. Every notifyDataSetChanged clears and refills it from the
     * section lists, so direct edits last only until the next rebuild.
     */
    var datas:MutableList<Any>

    var currentArticle: Article? = null

    var isDetial = false

    /**
     * Total comment count: taken from the article in setArticle, moved by one in add and delete,
     * and written back to the article's comment_count on each rebuild inside SlideActivity.
     */
    var allCount = 0

    /**
     * Number shown on the newest tab; this adapter changes it only by one in addComment and
     * deleteComment.
     */
    var allCountExcludeSubComment = 0

    private var mOnMoreClickListener: SingleArticleAdapter.OnMoreClickListener? = null

    /**
     * Comment the current-top block points at. updateCurTopComment swaps it for the matching entry
     * from listNew, and hasCommentsInList counts it as a comment.
     */
    private var _topComment: Comment?=null

    /**
     * Once true, updateCurTopComment returns at once, so the swap in listCurTop happens at most
     * once.
     */
    var hasUpdateTopComment = false

    internal var mOnCommentDetailClickListener : CommentDetailClickListener?=null

    internal var mOnCommentClickListener: SingleArticleAdapter.OnCommentOperationListener?=null

    internal var onTabSelectListener: SingleArticleAdapter.OnTabSelectListener?=null

    var singleArticleFragment: SingleArticleFragment

    /**
     * One header instance reused as the first element of listCurTop.
     */
    var curTopSelectionBean: CommentCurTopSelectionBean

    /**
     * Tab models rebuilt by getSelectionInfo: each is cleared, refilled and given the datas index
     * of its header row.
     */
    @Volatile
    var curTopSelections: CommentTabBean
    @Volatile
    var hotSelections: CommentTabBean
    @Volatile
    var normalSelections: CommentTabBean

    /**
     * Single header instance for the newest section; refreshNormalList adds it, and findHotIndex
     * and findNormalSelectionIndex look for it.
     */
    var normalSelectionBean: CommentNormalSelectionBean

    init {
        datas = ArrayList()
        _topComment = null
        mOnCommentClickListener = listener
        this.singleArticleFragment = single
        datas.addAll(dataSource)
        curTopSelectionBean = CommentCurTopSelectionBean()
        curTopSelections = CommentTabBean()
        hotSelections = CommentTabBean()
        normalSelections = CommentTabBean()
        normalSelectionBean = CommentNormalSelectionBean()
    }

    /**
     * Counts rows of datas, not of the section lists, so it reflects the last rebuild.
     */
    override fun getCount(): Int {
        return datas.size
    }

    /**
     * Returns the base adapter's _mContext; the SlideActivity check in notifyDataSetChanged goes
     * through this.
     */
    fun getContext(): Activity {
        return _mContext
    }

    /**
     * A fresh BaseViewHolder wraps the view on every call, and the cell itself is recovered from
     * the view's tag inside onUpdateView. A new view is filled right after creation; a recycled
     * one is refilled.
     */
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val itemViewType = getItemViewType(position)
        if (convertView == null) {
            val view = onCreateView(viewGroup, itemViewType)
            onUpdateView(BaseViewHolder(getContext(), view), position)
            return view
        }
        onUpdateView(BaseViewHolder(getContext(), convertView), position)
        return convertView
    }

    fun setOwnerCount(count: Int) {
        this.hostCount = count
    }

    /**
     * Cells are built with position 0 and no item, and real data arrives later through
     * performUpdate. Comment rows are built with an empty Comment, choosing the detail cell or the
     * plain cell by the fragment's mode at creation time.
     */
    fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
        if (viewType == CUR_TOP_SELECTION || viewType == HOT_SELECTION || viewType == NORMAL_SELECTION) {
            return LayoutInflater.from(getContext()).inflate(R.layout.listitem_comment_section, viewGroup, false)
        } else if(viewType == NORMAL_HOT_CHECKOUT_SELECTION) {
            val cell = QiushiCommentDetialDivideCell()
            cell.performCreate(0,viewGroup, null)
            return cell.cellView
        }else if (viewType == NORMAL_AD) {
            val cell = QiushiCommentAdCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        } else if (viewType == NORMAL_GDT) {
            val cell = QiushiCommentGDTAdCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        } else if (viewType == NORMAL_TOUTIAO_AD) {
            val cell = ToutiaoAdCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        } else if (viewType == NORMAL_TOUTIAO_RENDER_AD) {
            val cell = ToutiaoCircleCommentRenderAdCell(_mContext)
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        } else if (viewType == NORMAL_TOUTIAO_MEDIATION_AD) {
            val cell = ToutiaoMediationCommentAdCell(_mContext)
            cell.performCreate(0,viewGroup, null)
            return cell.cellView
        }
        else {
            if (singleArticleFragment.isCommentDetial()) {
                return handleCommentDetialCell(0, null, viewGroup, Comment())
            } else {
                return handleCommentCell(0, null, viewGroup, Comment())
            }

        }
    }

    /**
     * Branches on the same view type as onCreateView, so a recycled view normally carries the
     * matching cell class. The as? casts turn a tag of another class into null, and the update is
     * then skipped.
     */
    fun onUpdateView(baseViewHolder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        val item = datas[position]

        // Section headers get a new SelectionViewHolder around the view on each bind, and
        // initSelectionView resets all their titles.
        if (itemViewType == CUR_TOP_SELECTION || itemViewType == HOT_SELECTION || itemViewType == NORMAL_SELECTION) {
            val selectionViewHolder = SelectionViewHolder(baseViewHolder.itemView, getContext())
            initSelectionView(selectionViewHolder, baseViewHolder.itemView, item, position)
        }else if (itemViewType == NORMAL_HOT_CHECKOUT_SELECTION) {
            val cell = baseViewHolder.itemView.tag as? QiushiCommentDetialDivideCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup ,item)
        } else if (itemViewType == NORMAL_AD) {
            val cell = baseViewHolder.itemView.tag as? QiushiCommentAdCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
        } else if (itemViewType == NORMAL_GDT) {
            val cell = baseViewHolder.itemView.tag as? QiushiCommentGDTAdCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
        } else if (itemViewType == NORMAL_TOUTIAO_AD) {
            val cell = baseViewHolder.itemView.tag as? ToutiaoAdCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
        } else if (itemViewType == NORMAL_TOUTIAO_RENDER_AD) {
            val cell = baseViewHolder.itemView.tag as? ToutiaoCircleCommentRenderAdCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
        } else if (itemViewType == NORMAL_TOUTIAO_MEDIATION_AD) {
            val cell = baseViewHolder.itemView.tag as? ToutiaoMediationCommentAdCell
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
        }
        else {

            if (singleArticleFragment.isCommentDetial()) {
                updateCommentDetialCell(position, baseViewHolder, item)
            } else {
                updateCommentCell(position, baseViewHolder, item)
            }
        }
    }

    /**
     * Objects that fall to the COMMENT view type without being a Comment are skipped.
     */
    private fun updateCommentCell(position: Int, baseViewHolder: BaseViewHolder, item: Any?) {
        if(item !is Comment) return
        val cell = baseViewHolder.itemView.tag as? QiushiCommentCell
        cell?.divider?.visibility = View.VISIBLE
        // The divider is hidden on the first row and right under a header or any other row that is
        // neither a Comment nor an AdItemData. It is made visible first because views are
        // recycled.
        if (position == 0 || (datas[position - 1] !is Comment && datas[position - 1] !is AdItemData)) {
            cell?.divider?.visibility = View.GONE
        }
        // isUnderSelectableSection is true when the nearest non-comment row above is the
        // newest-section header (type 3) or there is no such row. Example: rows [hot header, h1,
        // newest header, n1]: h1 gives 2, so false; n1 gives 3, so true.
        cell?.selectionType = curSelectionType
        cell?.isUnderSelectableSection = (getCurrentSelectionFromPos(position) == 3)
        cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, item)
    }

    /**
     * Besides filling the cell, it stores the comment under R.id.comment on the row and routes
     * long presses on the row, its content layout and its content view to onCommentLongClick,
     * consuming the event.
     */
    private fun updateCommentDetialCell(position: Int, baseViewHolder: BaseViewHolder, cmt: Any?) {
        if(cmt !is Comment) return
        val cell = baseViewHolder.itemView.tag as? QiushiCommentDetailCell
        cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup ,cmt)
        val cis = baseViewHolder.itemView
        cis.setTag(R.id.comment, cmt)
        val l = View.OnLongClickListener {
            mOnCommentClickListener?.onCommentLongClick(cell?.cellView, cmt, position)
            true
        }
        baseViewHolder.itemView.setOnLongClickListener(l)
        cell?.contentLayout?.setOnLongClickListener(l)
        cell?.content?.setOnLongClickListener(l)

        // Hides the divider at the first row or under a non-Comment row, read through getItem from
        // datas.
        if (position == 0 || getItem(position - 1) !is Comment) {
            cell?.divider?.visibility = View.GONE
        }
    }

    /**
     * Each cell gets its own empty HashMap, and the view carries the cell as its tag so
     * updateCommentDetialCell can find it again; convertView is not used.
     */
    private fun handleCommentDetialCell(position: Int, convertView: View?, parent: ViewGroup, item: Any): View {
        val comment = item as Comment
        val cell = QiushiCommentDetailCell(mCommentId, _article , mOnCommentClickListener, HashMap())
        cell.performCreate(position, parent, comment)
        val view = cell.cellView
        view.setTag(cell)
        return view

    }

    /**
     * The hot comment id is passed only when the article's hot comment has hotCommentType 1,
     * otherwise an empty string. curSelectionType is read at creation, while updateCommentCell
     * sets it again on each bind.
     */
    private fun handleCommentCell(position: Int , convertView: View?, parent: ViewGroup, item: Any): View {
        val article = this.currentArticle
        val commentId: String?
        commentId = if (article?.hotComment?.hotCommentType == 1) {
            this.currentArticle?.hotComment?.id
        } else {
            ""
        }
        val cell = QiushiCommentCell(this.currentArticle, mOnCommentClickListener,commentId, curSelectionType, HashMap(),mOnCommentDetailClickListener)
        cell.performCreate(position, parent, item)
        return cell.itemView
    }

    fun getHostCount(): Int {
        return hostCount
    }

    fun setHostCount(hostCount: Int) {
        this.hostCount = hostCount
    }

    /**
     * Starts by hiding all three titles and showing the divider, because a recycled header may
     * have been used for another section.
     */
    private fun initSelectionView(holder: SelectionViewHolder, convertView: View, item: Any, pos: Int) {
        holder.title.visibility = View.GONE
        holder.subTitle.visibility = View.GONE
        holder.friendTitle.visibility = View.GONE
        holder.dividView.visibility = View.VISIBLE

        if (item is CommentCurTopSelectionBean) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = "当前评论"
            holder.title.isSelected = true
            holder.title.setOnClickListener(null)
        } else if(item is CommentHotSelectionBean){
            holder.title.visibility = View.VISIBLE
            // listHot[0] is the header, hence size minus 1; when index 4 exists and holds an ad,
            // one more is taken off. Example: [header, h1, h2, h3, ad, h4] gives 6 - 1 = 5, then
            // 4.
            var count = listHot.size - 1
            if(count > 3 && (listHot.get(4) is AdItemData)){
                count--
            }
            holder.title.text = String.format("热门评论 %d", count)
            holder.title.isSelected = true
            holder.title.setOnClickListener(null)
        }else {//最新评论

            // Each tab shows only if its list has entries. Labels use allCountExcludeSubComment,
            // hostCount and the friend list size, and the selected state follows curSelectionType.
            holder.title.visibility = if(listNew.size > 0) View.VISIBLE else View.GONE
            holder.title.text = String.format("最新评论 %d", allCountExcludeSubComment)
            holder.subTitle.visibility = if (listHoster.size > 0) View.VISIBLE else View.GONE
            holder.subTitle.text =  String.format("楼主评论 %d", hostCount)
            holder.friendTitle.visibility = if (listFriend.size > 0) View.VISIBLE else View.GONE
            holder.friendTitle.text = String.format("好友评论 %d",  listFriend.size)
            holder.friendTitle.isSelected = curSelectionType == CURREN_FRIEND
            holder.title.isSelected = curSelectionType == CURREN_NEW
            holder.subTitle.isSelected = curSelectionType == CURREN_HOSTER

            // Clicking the tab already selected does nothing. Otherwise the selection changes, the
            // listener is told, and checkout rebuilds datas around the new tab list.
            holder.title.setOnClickListener {
                if (currentselection == CURREN_NEW) return@setOnClickListener
                currentselection = CURREN_NEW
                onTabSelectListener?.onTabChange(CURREN_NEW)
                checkout()

            }
            holder.subTitle.setOnClickListener {
                if (currentselection == CURREN_HOSTER) return@setOnClickListener
                currentselection = CURREN_HOSTER
                onTabSelectListener?.onTabChange(CURREN_HOSTER)
                checkout()
            }


            holder.friendTitle.setOnClickListener {
                if (currentselection == CURREN_FRIEND) return@setOnClickListener
                currentselection = CURREN_FRIEND
                onTabSelectListener?.onTabChange(CURREN_FRIEND)
                checkout()
            }
        }

        // In normal-article and comment-only modes, a header at the very top hides its divider.
        if ((singleArticleFragment.isCommentJust() || singleArticleFragment.isNormalArticle()) && pos == 0) {
            holder.dividView.visibility = View.GONE
        }

    }

    /**
     * The specific ad classes are tested before AdItemData, so a row matching one of them keeps
     * its own type even if it is also an AdItemData. Anything unmatched, Comment or not, becomes
     * COMMENT.
     */
    override fun getItemViewType(position: Int): Int {
        val item = datas[position]
        if (item is CommentCurTopSelectionBean) {
            return CUR_TOP_SELECTION
        } else if(item is CommentHotSelectionBean){
            return HOT_SELECTION
        } else if (item is CommentNormalSelectionBean) {
            return NORMAL_SELECTION
        } else if(item is CommentDetialDividBean) {
            return NORMAL_HOT_CHECKOUT_SELECTION
        }
        else if (item is GdtAdItemData) {
            return NORMAL_GDT
        } else if (item is ToutiaoAdItemData) {
            return NORMAL_TOUTIAO_AD
        } else if (item is ToutiaoRenderAdItemData) {
            return NORMAL_TOUTIAO_RENDER_AD
        } else if (item is ToutiaoMediationAdItemData) {
            return NORMAL_TOUTIAO_MEDIATION_AD
        } else if (item is AdItemData) {
            return NORMAL_AD
        }
        return COMMENT
    }

    override fun getViewTypeCount(): Int {
        return LIST_VIEW_TYPE_COUNT
    }

    /**
     * Calls this class's notifyDataSetChanged override, so a tab switch rebuilds datas and the tab
     * beans, not only the views.
     */
    private fun checkout() {
        this.notifyDataSetChanged()
    }

    /**
     * 最新评论分栏所在的位置，找不到时返回 0
     */
    private fun findHotIndex(): Int {
        // refreshNormalList and setHotList insert the hot block at this index, which puts it just
        // above the newest header, or at the top when there is none.
        var index = 0
        for (`object` in datas) {
            if (`object` is CommentNormalSelectionBean) {
                return index
            }
            index++
        }
        return 0
    }

    /**
     * Read-only view of currentselection, used by the cells and tab beans.
     */
    val curSelectionType: Int
        get() = currentselection

    /**
     * Linear search returning the first Comment in the hot list with that id, or null; the header
     * and other non-Comment entries are skipped.
     */
    fun findHotListCommentWithId(id: String): Comment? {
        for (`object` in listHot) {
            if (`object` is Comment) {
                val cmt = `object`
                if (id == cmt.id) {
                    return cmt
                }
            }
        }
        return null
    }

    /**
     * Same search over listNew, where a leading divider is likewise skipped.
     */
    fun findNewListCommentWithId(id: String): Comment? {
        for (`object` in listNew) {
            if (`object` is Comment) {
                val cmt = `object`
                if (id == cmt.id) {
                    return cmt
                }
            }
        }
        return null
    }

    /**
     * Sets both article fields and resets allCount from comment_count before rebuilding.
     */
    fun setArticle(article: Article) {
        this.currentArticle = article
        this._article = article
        allCount = article.comment_count
        notifyDataSetChanged()

    }

    /**
     * A null argument is ignored. Any other value replaces listCurTop's content, but only a
     * Comment also becomes _topComment. Nothing is redrawn until the next notifyDataSetChanged.
     */
    fun setCurTopComment(any: Any?) {
        if(any == null ) return
        if(any is Comment) {
            _topComment = any
        }
        listCurTop.clear()
        listCurTop.add(curTopSelectionBean)
        listCurTop.add(any)
    }

    /**
     * True if any of the four lists holds a Comment or a current-top comment is set; headers,
     * dividers and ads do not count.
     */
    fun hasCommentsInList(): Boolean {
        for (`object` in listNew) {
            if (`object` is Comment) {
                return true
            }
        }
        for (`object` in listHot) {
            if (`object` is Comment) {
                return true
            }
        }

        for (`object` in listHoster) {
            if (`object` is Comment) {
                return true
            }
        }


        for (`object` in listFriend) {
            if (`object` is Comment) {
                return true
            }
        }
        return _topComment != null
    }

    /**
     * Appends without rebuilding; the rows change only on the next notifyDataSetChanged.
     */
    fun addNewList(list: List<Any>) {
        listNew.addAll(list)
    }

    /**
     * Inserts the divider at the head of listNew unless one is already there, so repeated calls
     * keep a single one.
     */
    fun addDividBeanInDetial(dividBean: CommentDetialDividBean) {
        if(!(listNew.size > 0 && listNew[0] is CommentDetialDividBean)) {
            listNew.add(0, dividBean)
        }
    }

    /**
     * Replaces listNew's contents outright; a leading divider survives only if the new list brings
     * one.
     */
    fun setNewList(list: List<Any>) {
        listNew.clear()
        listNew.addAll(list)
    }

    /**
     * Rebuild order: sync the count to SlideActivity, swap in the current-top comment, rebuild
     * datas from the lists, then recompute the tab beans from the new indices before the base
     * notify. Each try block swallows its exceptions, so a failure in the first still lets the
     * rows rebuild, and super is reached either way.
     */
    override fun notifyDataSetChanged() {
        try {
            if (getContext() is SlideActivity) {
                if(currentArticle != null) {
                    currentArticle!!.comment_count = allCount
                }
                val activity = getContext() as? SlideActivity
                activity?.updateArticle(_article)
            }
            // Runs before refreshNormalList so that a replaced listCurTop is part of this rebuild.
            updateCurTopComment()

        } catch (e: Exception) {
        }
        try {
            refreshNormalList()
            getSelectionInfo()
        } catch (e: Exception) {
        }

        super.notifyDataSetChanged()
    }

    val isOwnerPage: Boolean
        get() = currentselection == CURREN_HOSTER

    val isFriendPage : Boolean
        get() = currentselection == CURREN_FRIEND

    /**
     * Walks datas and stops at the newest header, so it depends on refreshNormalList placing the
     * current-top and hot headers before it. Each header's row index is stored on its tab bean;
     * section tabs carry -1 as value while the newest-section tabs carry their CURREN_ value.
     */
    private fun getSelectionInfo() {
        var index = 0
        for (`object` in datas) {
            if (`object` is CommentCurTopSelectionBean) {
                curTopSelections.clear()
                curTopSelections.add(CommentTab("当前评论", true ,-1))
                curTopSelections.index = index
            } else if(`object` is CommentHotSelectionBean) {
                hotSelections.clear()
                var count = listHot.size - 1
                if(count > 3 && (listHot.get(4) is AdItemData)){
                    count--
                }
                hotSelections.add(CommentTab(String.format("热门评论 %d", count), true, -1))
                hotSelections.index =  index
            } else if (`object` is CommentNormalSelectionBean) {
                normalSelections.clear()
                normalSelections.add(CommentTab(String.format("最新评论 %d", allCountExcludeSubComment), curSelectionType == CURREN_NEW, CURREN_NEW))
                // Here the host tab depends on hostCount, whereas initSelectionView checks that
                // listHoster is non-empty; the friend tab depends on the friend list size in both.
                if(hostCount > 0) {
                    normalSelections.add(CommentTab(String.format("楼主评论 %d", hostCount), curSelectionType == CURREN_HOSTER, CURREN_HOSTER))
                }
                if(listFriend.size > 0) {
                    normalSelections.add(CommentTab(String.format("好友评论 %d", listFriend.size), curSelectionType == CURREN_FRIEND, CURREN_FRIEND))
                }
                normalSelections.index =  index
                break
            }
            index++
        }

    }
    /**
     * Looks in listNew for the comment whose id, or one of whose replies' id, matches the
     * current-top comment, and puts that entry (the parent in the reply case) into listCurTop.
     * Entries with an empty id are not compared.
     */
    private fun updateCurTopComment() {
        if(_topComment == null || hasUpdateTopComment) return
        for (`object` in listNew) {
            if (`object` is Comment) {
                val cmt = `object`
                if(!TextUtils.isEmpty(cmt.id)){
                    if(cmt.id == _topComment?.id){
                        setCurTopComment(`object`)
                        hasUpdateTopComment = true
                        return
                    }
                }
                if(cmt.subComments != null && cmt.subComments.size > 0){
                    for (subComment in cmt.subComments) {
                        if(!TextUtils.isEmpty(subComment.id)){
                            if(subComment.id == _topComment?.id){
                                // This break leaves only the reply loop, so the scan goes on.
                                // setCurTopComment has already replaced _topComment with the
                                // parent, so later entries are compared against the parent's id.
                                setCurTopComment(`object`)
                                hasUpdateTopComment = true
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    val isNormalPage: Boolean
        get() = currentselection == CURREN_NEW

    /**
     * Called right after datas is cleared, so the contains check passes there. The header needs
     * normal-article or comment-only mode and a non-empty listNew, whichever tab is selected.
     */
    private fun needAddNormalSelection(): Boolean {
        return (singleArticleFragment.isNormalArticle() || singleArticleFragment.isCommentJust())&& !datas.contains(normalSelectionBean) && listNew.size > 0
    }

    /**
     * Traced row order: clear; newest header at 0; hot block inserted at findHotIndex (0), before
     * it; current tab list appended; current-top block put at 0. The result is [top header, top
     * item, hot header, hot items, newest header, tab items].
     */
    private fun refreshNormalList() {
        datas.clear()



        if (needAddNormalSelection()) {

            datas.add(normalSelectionBean)


        }

        // A size above 1 means the hot header plus at least one entry.
        if (listHot.size > 1) {
            datas.addAll(findHotIndex(), listHot)
        }

        datas.addAll(getCurrentSelectedList())

        if(listCurTop.size > 1) {
            datas.addAll(0, listCurTop)
        }
    }

    /**
     * An empty list is ignored and the old one kept. Tab beans are recomputed against the current
     * datas, which is not rebuilt here.
     */
    fun setHosterList(list: List<Any>) {
        if(list.size == 0 ) return
        listHoster.clear()
        listHoster.addAll(list)
        getSelectionInfo()
    }

    /**
     * Prepends and bumps hostCount without rebuilding.
     */
    fun addHosterComment(cmt: Comment) {
        listHoster.add(0, cmt)
        hostCount++
    }

    /**
     * Unlike findHotIndex, returns -1 when the newest header is absent.
     */
    fun findNormalSelectionIndex(): Int {
        var index = 0
        for (`object` in datas) {
            if (`object` is CommentNormalSelectionBean) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Matches by non-null id and removes the first match from each of the four lists. datas keeps
     * its rows until the next notifyDataSetChanged.
     */
    fun deleteComment(cmt: Comment?) {
        if (cmt == null) {
            return
        }
        // Both counters drop only when the comment is found in listNew, and hostCount when it is
        // found in listHoster. Current-top entries are left as they are.
        var obj = listNew.find {  it is Comment && it.id != null && it.id == cmt.id }

        if (obj != null) {
            listNew.remove(obj)
            allCount--
            allCountExcludeSubComment--
        }

        obj = listHoster.find { it is Comment && it.id != null && it.id == cmt.id }

        if (obj != null) {
            listHoster.remove(obj)
            hostCount--
        }


        obj = listHot.find { it is Comment && it.id != null && it.id == cmt.id }

        if (obj != null) {
            listHot.remove(obj)
        }

        obj = listFriend.find { it is Comment && it.id != null && it.id == cmt.id }

        if (obj != null) {
            listFriend.remove(obj)
        }

        // In detail mode, a divider left alone in listNew after the removal is dropped as well.
        if (isDetial && listNew.size == 1 && listNew[0] is CommentDetialDividBean) {
            listNew.removeAt(0)
        }


    }

    /**
     * Removes the ad by equality from listNew and listHot only; null is ignored and no rebuild
     * happens.
     */
    public fun deleteADItem(adItemData: BaseAdItemData?){
        if(adItemData == null )return
        if(listNew.contains(adItemData)) {
            listNew.remove(adItemData)
        }
        if(listHot.contains(adItemData)) {
            listHot.remove(adItemData)
        }
    }

    /**
     * With addInHead true it delegates to the single-argument overload; otherwise the comment goes
     * to the end of listNew. Both counters grow by one.
     */
    fun addComment(cmt: Comment, addInHead: Boolean) {
        if (addInHead) {
            addComment(cmt)
            return
        }

        if (singleArticleFragment.isCommentDetial() && listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
            listNew.add(cmt)
        } else {
            listNew.add(cmt)
        }
        allCount++
        allCountExcludeSubComment++

    }


    /**
     * Inserts at the top of listNew, but after a leading divider in detail mode so the divider
     * stays first. Both counters grow by one, and datas is not rebuilt.
     */
    fun addComment(cmt: Comment) {
        if (singleArticleFragment.isCommentDetial() && listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
            listNew.add(1, cmt)
        } else {
            listNew.add(0, cmt)
        }

        allCount++
        allCountExcludeSubComment++
    }




    /**
     * Copies likeCount and sets liked on the first Comment with the same non-null id in each list.
     * result counts the lists where it was found, and true comes back only for two or more: found
     * in listNew and listHot gives 2, true; only in listNew gives 1, false.
     */
    fun like(cmt: Comment): Boolean {
        var result = 0
        for (`object` in listNew) {
            if (`object` !is Comment) continue
            val comment = `object`
            if (comment.id != null && comment.id == cmt.id) {
                comment.likeCount = cmt.likeCount
                comment.liked = true
                result++
                break
            }
        }
        for (`object` in listHot) {
            if (`object` !is Comment) continue
            val comment = `object`
            if (comment.id != null && comment.id == cmt.id) {
                comment.likeCount = cmt.likeCount
                comment.liked = true
                result++
                break
            }
        }

        for (`object` in listHoster) {
            if (`object` !is Comment) continue
            val comment = `object`
            if (comment.id != null && comment.id == cmt.id) {
                comment.likeCount = cmt.likeCount
                comment.liked = true
                result++
                break
            }
        }

        for (`object` in listFriend) {
            if (`object` !is Comment) continue
            val comment = `object`
            if (comment.id != null && comment.id == cmt.id) {
                comment.likeCount = cmt.likeCount
                comment.liked = true
                result++
                break
            }
        }
        return result > 1
    }

    /**
     * Same contract as setHosterList: an empty list is ignored, and tab beans are recomputed
     * without a rebuild.
     */
    fun setFriendComment(list: List<Any>) {
        if(list.size == 0 ) return
        listFriend.clear()
        listFriend.addAll(list)
        getSelectionInfo()

    }

    fun setOnTabSelectListener(onTabSelectListener : SingleArticleAdapter.OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }

    /**
     * A null listener is ignored and the previous one kept. Comment cells get this listener when
     * they are created, so it reaches only cells built after the call.
     */
    fun setOnCommentDetailClickListener(click: CommentDetailClickListener?){
        click ?: return
        this.mOnCommentDetailClickListener = click
    }

    fun setMoreClickListener(onMoreClickListener: SingleArticleAdapter.OnMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener
    }

    /**
     * Comment cells receive this listener when created, while detail-row long presses read the
     * field at click time.
     */
    fun setOnCommentClickListener(onCommentClickListener: SingleArticleAdapter.OnCommentOperationListener) {
        mOnCommentClickListener = onCommentClickListener
    }


    /**
     * Returns the live list, not a copy; refreshNormalList copies its elements into datas. Any
     * currentselection other than host or friend yields listNew.
     */
    fun getCurrentSelectedList(): MutableList<Any> {
        if (isOwnerPage) {
            return listHoster
        } else if (isFriendPage) {
            return listFriend
        }
        return listNew
    }

    /**
     *  从 pos 往前找离它最近的非评论项的类型
     * @return 找到的类型值，找不到时为 3
     */
    fun getCurrentSelectionFromPos(pos: Int): Any {
        // A position past the end also yields 3. Ad rows and dividers are non-comment types, so
        // they stop the backward scan as well.
        if(pos >= datas.size) return CURREN_FRIEND
        for (i in pos downTo 0) {
            val type = getItemViewType(i)
            if(type != COMMENT) return type
        }
        return CURREN_FRIEND
    }

    /**
     * Reads datas directly; an index outside it throws.
     */
    override fun getItem(position: Int): Any? {
        return datas[position]
    }

    /**
     * Empty input is ignored. Otherwise the old hot rows are removed from datas, listHot is
     * rebuilt with a fresh header at index 0, and the new block is put straight into datas above
     * the newest header, without calling notifyDataSetChanged.
     */
    fun setHotList(list: List<Any>) {
        if(list.size == 0) {
            return
        }
        datas.removeAll(listHot)
        listHot.clear()
        listHot.add(CommentHotSelectionBean())
        listHot.addAll(list)
        datas.addAll(findHotIndex(),listHot)
    }


}
