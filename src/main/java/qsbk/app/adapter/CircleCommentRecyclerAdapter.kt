/*
 * Turns a set of separately held comment lists into one flat row list for a RecyclerView, then
 * binds each row to a section header, divider, ad cell or comment cell. Callers fill listCurTop,
 * listHot, listNew, listHoster and listFriend, and then call notifyAdapterDataSetChanged. That
 * call rebuilds datas in a fixed order: current-top block, hot block, normal header, then the list
 * for the selected tab. It also records the tab labels and header positions in the volatile
 * CommentTabBean fields. Tab clicks change currentselection and trigger the same rebuild, so datas
 * is never edited directly to switch tabs.
 */
package qsbk.app.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import qsbk.app.R
import qsbk.app.ad.feedsad.AdItemData
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData
import qsbk.app.adapter.base.BaseRecycleViewAdapter
import qsbk.app.adapter.base.BaseViewHolder
import qsbk.app.common.widget.listener.CircleCommentDetailClickListener
import qsbk.app.common.widget.qiushi.QiushiCommentAdCell
import qsbk.app.common.widget.qiushi.QiushiCommentDetialDivideCell
import qsbk.app.common.widget.qiushi.QiushiCommentGDTAdCell
import qsbk.app.model.common.CommentTab
import qsbk.app.model.common.CommentTabBean
import qsbk.app.model.common.QbBean
import qsbk.app.model.qarticle.CommentDetialDividBean
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.qarticle.detail.SingleArticleAdapter
import qsbk.app.qycircle.base.cell.CircleCommentCell
import qsbk.app.qycircle.base.cell.CircleCommentDetailCell
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter

/**
 * The base adapter holds dataSource as datas. The listener is stored in init as
 * mOnCommentClickListener and can be replaced later through setOnCommentClickListener.
 */
class CircleCommentRecyclerAdapter(
        dataSource: ArrayList<Any>,
        mContext: Context,
        listener: CircleCommentAdapter.OnCommentOperationListener
) : BaseRecycleViewAdapter<Any>(mContext, dataSource, false) {

    /**
     * Only non-detail comment cells receive this listener, and only when handleCommentCell creates
     * them.
     */
    internal var mOnCommentDetailClickListener: CircleCommentDetailClickListener? = null


    /**
     * Set by setArticle and handed to each CircleCommentDetailCell at creation time.
     */
    private var _article: CircleArticle? = null
    /**
     * Remembers the comment pinned in the current-top block; updateCurTopComment matches listNew
     * entries against its id, and hasCommentsInList treats it as a comment.
     */
    private var _topComment: CircleComment? = null

    /**
     * Values 0 to 6 are row view types, while CURREN_NEW, CURREN_HOSTER and CURREN_FRIEND are tab
     * ids 1 to 3. The two sets overlap numerically, so CURREN_FRIEND and NORMAL_SELECTION are both
     * 3.
     */
    companion object {
        private val CUR_TOP_SELECTION = 1
        private val NORMAL_SELECTION = 3
        private val HOT_SELECTION = 2
        private val NORMAL_HOT_CHECKOUT_SELECTION = 4
        private val NORMAL_AD = 5
        private val NORMAL_GDT = 6
        private val COMMENT = 0
        private val CURREN_NEW = 1
        private val CURREN_HOSTER = 2
        private val CURREN_FRIEND = 3
    }

    /**
     * Read when a detail cell is created; changing it later does not affect cells that already
     * exist.
     */
    var mCommentId: String? = null
    // 评论总数包括子评论
    var allCount = 0
    // 不包括子评论的数量
    var allCountExcludeSubComment = 0
    /**
     * Shown in the hoster tab label and controls whether that tab appears in normalSelections.
     * addHosterComment(cmt) raises it by one and deleteComment lowers it by one.
     */
    var hostCount = 0
    var currentArticle: CircleArticle? = null
    /**
     * In detail mode comment rows use CircleCommentDetailCell, and refreshNormalList leaves out
     * the normal-section header.
     */
    var isDetial = false
    private var mOnMoreClickListener: SingleArticleAdapter.OnMoreClickListener? = null
    internal var mOnCommentClickListener: CircleCommentAdapter.OnCommentOperationListener? = null

    class CommentHotSelectionBean : QbBean()
    internal var onTabSelectListener: OnTabSelectListener? = null


    /**
     * After a first-page setHotList, index 0 holds a CommentHotSelectionBean header, so label
     * counts subtract one from the size.
     */
    var listHot: MutableList<Any> = mutableListOf()
    /**
     * Holds either nothing or exactly [curTopSelectionBean, pinned item]; refreshNormalList
     * inserts it only when the size exceeds 1.
     */
    var listCurTop: MutableList<Any> = mutableListOf()
    var listNew: MutableList<Any> = mutableListOf()
    var listFriend: MutableList<Any> = mutableListOf()
    var listHoster: MutableList<Any> = mutableListOf()
    /**
     * Makes updateCurTopComment replace the pinned item at most once; clearAll does not reset this
     * flag.
     */
    var hasUpdateTopComment = false


    fun setCommentId(id: String) {
        mCommentId = id
    }

    init {
        mOnCommentClickListener = listener
    }

    /**
     * All three section types share one inflated layout, and SelectionViewHolder finds their views
     * at bind time. Divider and ad rows return the view of a freshly created cell; onUpdateView
     * later reads that cell back from the view's tag.
     */
    override fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
        when (viewType) {
            CUR_TOP_SELECTION,
            NORMAL_SELECTION,
            HOT_SELECTION -> {
                return LayoutInflater.from(context).inflate(R.layout.listitem_comment_section, viewGroup, false)
            }
            NORMAL_HOT_CHECKOUT_SELECTION -> {
                val divideCell = QiushiCommentDetialDivideCell()
                divideCell.performCreate(0, viewGroup, null)
                return divideCell.cellView
            }
            NORMAL_AD -> {
                val cell = QiushiCommentAdCell()
                cell.performCreate(0, viewGroup, null)
                return cell.cellView
            }
            NORMAL_GDT -> {
                val gdt = QiushiCommentGDTAdCell()
                gdt.performCreate(0, viewGroup, null)
                return gdt.cellView
            }
        }
        // COMMENT and any unknown type fall through to here, and a blank CircleComment is used
        // only to build the cell.
        return if (isDetial)
            handleCommentDetialCell(0, viewGroup, CircleComment())
        else
            handleCommentCell(0, null, viewGroup, CircleComment())
    }


    /**
     * The view type is computed again from datas[position], so datas must not change between
     * getItemViewType and this bind.
     */
    override fun onUpdateView(baseViewHolder: BaseViewHolder, position: Int) {
        val vt = getItemViewType(position)
        val data = datas[position]
        when (vt) {
            CUR_TOP_SELECTION,
            NORMAL_SELECTION,
            HOT_SELECTION -> {
                // A new holder is built on every bind, so the findViewById lookups are repeated
                // each time.
                val holder = SelectionViewHolder(baseViewHolder.itemView, context)
                initSelectionView(holder, baseViewHolder.itemView, data, position)
            }
            NORMAL_HOT_CHECKOUT_SELECTION -> {
                val cell = baseViewHolder.itemView.tag as QiushiCommentDetialDivideCell
                cell.performUpdate(position, baseViewHolder.itemView as? ViewGroup, data)
            }
            NORMAL_AD -> {
                val normalCell = baseViewHolder.itemView.tag as QiushiCommentAdCell
                normalCell.performUpdate(position, baseViewHolder.itemView as? ViewGroup?, data)
            }
            NORMAL_GDT -> {
                val normalCell = baseViewHolder.itemView.tag as QiushiCommentGDTAdCell
                normalCell.performUpdate(position, baseViewHolder.itemView as? ViewGroup?, data)
            }
            else -> if (isDetial)
                updateCommentDetialCell(position, baseViewHolder, data)
            else
                updateCommentCell(position, baseViewHolder, data)
        }
    }

    /**
     * Expects itemView.tag to hold a CircleCommentCell; a detail-mode view reaching here would
     * fail the cast.
     */
    private fun updateCommentCell(position: Int, baseViewHolder: BaseViewHolder, t: Any) {
        val comment = t as CircleComment
        val cell = baseViewHolder.itemView.tag as CircleCommentCell
        cell.divider.visibility = View.VISIBLE
        // The divider shows only when the previous row is a comment or an ad. Row 0, and rows
        // right after a header or the divider bean, hide it.
        if (position != 0) {
            if (datas[position - 1] !is CircleComment && datas[position - 1] !is AdItemData) {
                cell.divider.visibility = View.GONE
            }
        } else {
            cell.divider.visibility = View.GONE
        }
        cell.setSelectionType(curSelectionType)
        // getCurrentSelectionFromPos returns the nearest non-comment view type above this row.
        // Only when that is NORMAL_SELECTION (3) is the cell marked as inside the tabbed section.
        cell.setUnderSelectableSection(getCurrentSelectionFromPos(position) == NORMAL_SELECTION)

        cell.performUpdate(position, baseViewHolder.itemView as? ViewGroup, t)

    }

    private fun updateCommentDetialCell(position: Int, baseViewHolder: BaseViewHolder, t: Any) {
        val comment = t as CircleComment
        val cell = baseViewHolder.itemView.tag as CircleCommentDetailCell
        cell.performUpdate(position, baseViewHolder.itemView as? ViewGroup, comment)
        baseViewHolder.itemView.setTag(R.id.comment, comment)
        // position is captured at bind time, so the long-click reports the row index as of the
        // last bind.
        val listener = View.OnLongClickListener {
            mOnCommentClickListener?.onCommentLongClick(cell.cellView, comment, position)
            true
        }
        baseViewHolder.itemView.setOnLongClickListener(listener)
        cell.contentLayout.setOnLongClickListener(listener)
        cell.content.setOnLongClickListener(listener)

        // The cell's bind above shows the divider; the first row and rows after non-comments
        // hide it again.
        if (position == 0 || getItem(position - 1) !is CircleComment) {
            cell.divider.visibility = View.GONE
        }

    }


    /**
     * Read only when a cell is created, so changing it does not update cells already built.
     */
    var isInAudio: Boolean = false

    private fun handleCommentDetialCell(position: Int, parent: ViewGroup, t: Any): View {
        val comment = t as? CircleComment
        val cell = CircleCommentDetailCell(mCommentId, _article, mOnCommentClickListener, HashMap())
        cell.performCreate(position, parent, comment)
        cell.setInAudio(isInAudio)
        val cellView = cell.cellView
        cellView.tag = cell
        return cellView
    }

    private fun handleCommentCell(position: Int, convertView: View?, parent: ViewGroup, t: Any): View {
        // Stays an empty string unless the article's hot comment has hotCommentType 1, in which
        // case that comment's id is passed to the cell.
        var hotId: String? = ""
        if (currentArticle?.hotComment?.hotCommentType != null) {
            if (currentArticle?.hotComment?.hotCommentType == 1) {
                hotId = currentArticle?.hotComment?.id
            }
        }
        val cell = CircleCommentCell(currentArticle, mOnCommentClickListener, hotId, curSelectionType, HashMap(), mOnCommentDetailClickListener)
        cell.setInAudio(isInAudio)
        cell.performCreate(position, parent, t)
        return cell.itemView

    }

    fun setOwnerCount(count: Int) {
        hostCount = count
    }


    /**
     * Empties every list and datas, but leaves the counts, _topComment, hasUpdateTopComment and
     * the selected tab as they are.
     */
    fun clearAll() {
        listHot.clear()
        listCurTop.clear()
        listNew.clear()
        listHoster.clear()
        listFriend.clear()
        datas.clear()
    }

    /**
     * One shared header instance; setCurTopComment places it at listCurTop[0] each time.
     */
    var curTopSelectionBean: CommentCurTopSelectionBean = CommentCurTopSelectionBean()
    /**
     * Rebuilt by getSelectionInfo on each notifyAdapterDataSetChanged, together with the header's
     * index in datas.
     */
    @Volatile
    var curTopSelections: CommentTabBean = CommentTabBean()

    class CommentCurTopSelectionBean : QbBean()

    class SelectionViewHolder(itemView: View, context: Context) : BaseViewHolder(context, itemView) {

        var title: TextView
        var subTitle: TextView
        var friendTitle: TextView
        var dividView: View

        init {
            title = itemView.findViewById(R.id.title)
            subTitle = itemView.findViewById(R.id.sub_title)
            friendTitle = itemView.findViewById(R.id.friend_title_id)
            dividView = itemView.findViewById(R.id.divider)

        }
    }

    @Volatile
    var hotSelections: CommentTabBean = CommentTabBean()

    /**
     * Each header layout holds three labels. All start hidden, and the bean type decides which
     * labels reappear and what they say.
     */
    private fun initSelectionView(holder: SelectionViewHolder, convertView: View, t: Any, pos: Int) {

        holder.title.visibility = View.GONE
        holder.subTitle.visibility = View.GONE
        holder.friendTitle.visibility = View.GONE

        holder.dividView.visibility = View.VISIBLE


        run eachLoop@{
            when (t) {
                is CommentCurTopSelectionBean -> {
                    holder.title.visibility = View.VISIBLE
                    holder.title.text = "当前评论"
                    holder.title.isSelected = true
                    holder.title.setOnClickListener(null)
                }
                is CommentHotSelectionBean -> {
                    holder.title.visibility = View.VISIBLE
                    // Subtracts the header slot, plus one more if an ad sits at listHot[4]. For
                    // example, [header, c1, c2, c3, ad, c4] gives 6 − 1 = 5, then 4 because index
                    // 4 is an ad.
                    var hotMax = listHot.size - 1
                    if (hotMax > 3 && listHot[4] is AdItemData) {
                        hotMax -= 1
                    }

                    holder.title.text = String.format("热门评论 %d", hotMax)
                    holder.title.isSelected = true
                    holder.title.setOnClickListener(null)
                }

                else -> {
                    // Each tab label appears only when its list has entries. The new-tab count
                    // comes from allCountExcludeSubComment, the hoster count from hostCount, and
                    // the friend count is listFriend.size.
                    holder.title.visibility = if (listNew.size > 0) View.VISIBLE else View.GONE
                    holder.title.text = String.format("最新评论 %d", allCountExcludeSubComment)

                    holder.subTitle.visibility = if (listHoster.size > 0) View.VISIBLE else View.GONE
                    holder.subTitle.text = String.format("楼主评论 %d", hostCount)

                    holder.friendTitle.visibility = if (listFriend.size > 0) View.VISIBLE else View.GONE
                    holder.friendTitle.text = String.format("好友评论 %d", listFriend.size)


                    holder.friendTitle.isSelected = curSelectionType == 3
                    holder.title.isSelected = curSelectionType == CURREN_NEW
                    holder.subTitle.isSelected = curSelectionType == CURREN_HOSTER


                    // Clicking the tab that is already selected does nothing. Otherwise the
                    // listener is told first, and then checkout rebuilds datas around the newly
                    // chosen list.
                    holder.title.setOnClickListener {
                        if (currentselection != CURREN_NEW) {
                            currentselection = CURREN_NEW
                            onTabSelectListener?.onTabChange(currentselection)

                            checkout()

                        }
                    }
                    holder.subTitle.setOnClickListener {
                        if (currentselection != CURREN_HOSTER) {
                            currentselection = CURREN_HOSTER
                            onTabSelectListener?.onTabChange(currentselection)
                            checkout()

                        }
                    }
                    holder.friendTitle.setOnClickListener {
                        if (currentselection != CURREN_FRIEND) {
                            currentselection = CURREN_FRIEND
                            onTabSelectListener?.onTabChange(currentselection)
                            checkout()
                        }
                    }

                }
            }
            return@eachLoop

        }
        // A header in the first row draws no divider above it.
        if (pos == 0) {
            holder.dividView.visibility = View.GONE
        }

    }

    /**
     * Type is decided by the item's class. GdtAdItemData is tested before AdItemData, so an item
     * that matches both gets NORMAL_GDT. Any other object, not only CircleComment, becomes
     * COMMENT.
     */
    override fun getItemViewType(position: Int): Int {

        val o = datas[position]
        if (o is CommentCurTopSelectionBean) {
            return CUR_TOP_SELECTION
        }
        if (o is CommentHotSelectionBean) {
            return HOT_SELECTION
        }
        if (o is CommentNormalSelectionBean) {
            return NORMAL_SELECTION
        }
        if (o is CommentDetialDividBean) {
            return NORMAL_HOT_CHECKOUT_SELECTION
        }
        if (o is GdtAdItemData) {
            return NORMAL_GDT
        }
        if (o is AdItemData) {
            return NORMAL_AD
        }
        return COMMENT
    }


    /**
     * Switching tabs needs a full rebuild, because currentSelectedList decides which list
     * refreshNormalList appends.
     */
    private fun checkout() {
        notifyAdapterDataSetChanged()
    }

    /**
     * 找热门评论切割处
     */
    private val hotIndex: Int
        get() {
            // Returns the index of the normal-section header, or 0 when there is none, so the hot
            // block lands just before that header or at the top.
            datas.forEachIndexed { index, any ->

                if (any is CommentNormalSelectionBean) {
                    return index
                }
            }
            return 0
        }

    /**
     * Starts on the new tab; changed only by header clicks, and read through curSelectionType and
     * the is…Page properties.
     */
    var currentselection = CURREN_NEW

    /**
     * 获取当前选项卡是哪个
     */
    val curSelectionType: Int
        get() = currentselection


    /**
     * Only CircleComment entries are compared, so headers and ads in the list are skipped; the
     * first id match wins.
     */
    fun findHotListCommentWithId(id: String): CircleComment? {

        listHot.forEach {
            if (it is CircleComment) {
                if (id == it.id) {
                    return it
                }
            }
        }
        return null
    }

    fun findNewListCommentWithId(id: String): CircleComment? {
        listNew.forEach {
            if (it is CircleComment) {
                if (id == it.id) {
                    return it
                }
            }
        }
        return null
    }


    /**
     * Filled with one to three tabs by getSelectionInfo. The new tab is always present; the hoster
     * tab needs hostCount > 0 and the friend tab needs a non-empty listFriend.
     */
    @Volatile
    var normalSelections: CommentTabBean = CommentTabBean()

    class CommentNormalSelectionBean : QbBean()

    /**
     * A single shared header instance, so refreshNormalList adds the same object on every rebuild.
     */
    var normalSelectionBean: CommentNormalSelectionBean = CommentNormalSelectionBean()

    /**
     * Stores the article for both cell kinds and resets allCount from its commentCount;
     * allCountExcludeSubComment is not touched.
     */
    fun setArticle(article: CircleArticle) {

        _article = article
        currentArticle = article
        allCount = article.commentCount
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored. Any other object replaces the block, but only a CircleComment
     * updates _topComment.
     */
    fun setCurTopComment(any: Any?) {
        if (any == null)
            return
        if (any is CircleComment) {
            _topComment = any
        }
        listCurTop.clear()
        listCurTop.add(curTopSelectionBean)
        listCurTop.add(any)
    }

    /**
     * Neither method touches datas; the rows change on the next notifyAdapterDataSetChanged.
     */
    fun addNewList(list: List<Any>) {
        listNew.addAll(list)
    }

    fun setNewList(list: List<Any>) {
        listNew.clear()
        listNew.addAll(list)
    }

    /**
     * The order matters: the pinned comment is matched against listNew first, then datas is
     * rebuilt, then tab info is read from the new datas. Exceptions in either step are swallowed,
     * so the view refreshes even if a rebuild fails partway.
     */
    override fun notifyAdapterDataSetChanged() {
        try {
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

    /**
     * Scans the rebuilt datas for header beans and stops at the normal header, so a header after
     * it would be ignored. The current-top and hot tabs carry -1 as their selection type, while
     * normal tabs carry CURREN_NEW, CURREN_HOSTER or CURREN_FRIEND.
     */
    private fun getSelectionInfo() {
        datas.forEachIndexed { index, any ->
            if (any is CommentCurTopSelectionBean) {
                curTopSelections.clear()
                curTopSelections.add(CommentTab("当前评论", true, -1))
                curTopSelections.index = index
            } else if (any is CommentHotSelectionBean) {
                hotSelections.clear()
                // Same count as the hot header label: the size minus the header, minus one more if
                // listHot[4] is an ad.
                var hotMax = listHot.size - 1
                if (hotMax > 3 && listHot[4] is AdItemData) {
                    hotMax -= 1
                }
                hotSelections.add(CommentTab(String.format("热门评论 %d", hotMax), true, -1))

                hotSelections.index = index

            } else if (any is CommentNormalSelectionBean) {
                normalSelections.clear()
                normalSelections.add(CommentTab(String.format("最新评论 %d", allCountExcludeSubComment),
                        curSelectionType == CURREN_NEW, CURREN_NEW))
                if (hostCount > 0) {
                    normalSelections.add(CommentTab(String.format("楼主评论 %d", hostCount),
                            curSelectionType == CURREN_HOSTER, CURREN_HOSTER))

                }

                if (listFriend.size > 0) {
                    normalSelections.add(CommentTab(String.format("好友评论 %d", listFriend.size),
                            curSelectionType == CURREN_FRIEND, CURREN_FRIEND))

                }
                normalSelections.index = index

                return
            }
        }
    }

    val isOwnerPage: Boolean
        get() = currentselection == CURREN_HOSTER

    val isFriendPage: Boolean
        get() = currentselection == CURREN_FRIEND
    /**
     * Runs at most once after a top comment is set. If a listNew entry has the same id, that
     * instance becomes the pinned item, and the return ends the whole method.
     */
    private fun updateCurTopComment() {

        if (_topComment != null && !hasUpdateTopComment) {
            listNew.forEach { it ->
                if (it is CircleComment) {

                    if (!TextUtils.isEmpty(it.id) && it.id == _topComment?.id) {
                        setCurTopComment(it)
                        hasUpdateTopComment = true
                        return
                    }

                    // If only a sub-comment matches, its parent is pinned in its place.
                    // return@forEach only skips to the next child, so the outer scan keeps going.
                    if (it.subComments != null && it.subComments.size > 0) {
                        it.subComments.forEach {child ->
                            if (!TextUtils.isEmpty(child.id) && child.id == _topComment?.id) {
                                setCurTopComment(it)
                                hasUpdateTopComment = true
                                return@forEach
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
     * Ads and header beans do not count. With no comment in any list, the answer depends only on
     * whether a top comment was ever set.
     */
    fun hasCommentsInList(): Boolean {

        listNew.forEach {
            if (it is CircleComment)
                return true
        }

        listHot.forEach {
            if (it is CircleComment)
                return true
        }

        listHoster.forEach {
            if (it is CircleComment)
                return true
        }
        listFriend.forEach {
            if (it is CircleComment)
                return true
        }

        return _topComment != null

    }

    /**
     * Starts from an empty datas each time, so rows never pile up across rebuilds. After this
     * runs, the order is current-top block, hot block, normal header, selected list.
     */
    private fun refreshNormalList() {
        datas.clear()
        // The contains check always passes because datas was just cleared; the header is added
        // only for a non-empty listNew outside detail mode.
        if (!datas.contains(normalSelectionBean) && listNew.size > 0 && !isDetial)
            datas.add(normalSelectionBean)
        // A size of 1 would mean the hot header alone, so the block is inserted only when it holds
        // at least one item.
        if (listHot.size > 1) {
            datas.addAll(hotIndex, listHot)
        }
        // The list is chosen by currentselection; with a hoster or friend tab selected, listNew
        // rows are not shown.
        datas.addAll(currentSelectedList)
        // Prepended last so the pinned block stays above the hot block.
        if (listCurTop.size > 1) {
            datas.addAll(0, listCurTop)
        }
    }

    /**
     * An empty page is ignored. A first page replaces the hot block with a new header bean plus
     * the items; later pages append. datas is rebuilt from the lists on the next
     * notifyAdapterDataSetChanged anyway.
     */
    fun setHotList(list: List<Any>, fristPageDatas: Boolean) {
        if (list.size == 0) {
            return
        }
        if (fristPageDatas) {
            datas.removeAll(listHot)
            listHot.clear()
            listHot.add(CommentHotSelectionBean())
            listHot.addAll(list)
            datas.addAll(hotIndex, listHot)
        } else {
            listHot.addAll(list)
            datas.addAll(hotIndex, listHot)
        }
    }

    /**
     * An empty list is ignored, so these setters cannot be used to clear listHoster or listFriend.
     */
    fun setHosterList(list: List<Any>) {
        if (list.size == 0) {
            return
        }
        listHoster.clear()
        listHoster.addAll(list)
    }

    fun addHosterComment(list: List<Any>) {
        if (list.size == 0)
            return
        listHoster.addAll(list)
    }

    /**
     * Puts the comment first and raises hostCount so the hoster tab label stays in step.
     */
    fun addHosterComment(cmt: CircleComment) {
        listHoster.add(0, cmt)
        hostCount++
    }

    /**
     * 找热门评论切割处
     * datas related method
     */
    fun findNormalSelectionIndex(): Int {
        // Unlike hotIndex, this returns -1 when the normal header is absent.
        datas.forEachIndexed { index, o ->
            if (o is CommentNormalSelectionBean) {
                return index
            }
        }
        return -1
    }

    /**
     * 该评论被删除，更新评论界面
     *
     * @param cmt
     */
    fun deleteComment(cmt: CircleComment?) {
        if (cmt == null) {
            return
        }

        // Holds the match from each scan and is reset after each removal, so every list is
        // searched on its own. At most one entry is removed per list.
        var deletedComment: Any? = null

        // A match in listNew lowers the totals, and one in listHoster lowers hostCount. listHot
        // and listFriend are searched as well.
        for (item in listNew) {

            if (item !is CircleComment) {
                continue
            }


            if (item.id != null && item.id == cmt.id) {
                deletedComment = item
                break
            }
        }


        if (deletedComment != null && deletedComment is CircleComment) {
            listNew.remove(deletedComment)
            allCount--
            allCountExcludeSubComment--

            deletedComment = null
        }


        for (item in listHoster) {
            if (item !is CircleComment) {
                continue
            }
            if (item.id != null && item.id == cmt.id) {
                deletedComment = item
                break
            }
        }

        if (deletedComment != null && deletedComment is CircleComment) {
            listHoster.remove(deletedComment)
            hostCount--
            deletedComment = null
        }

        for (item in listHot) {
            if (item !is CircleComment) {
                continue
            }
            if (item.id != null && item.id == cmt.id) {
                deletedComment = item
                break
            }
        }

        if (deletedComment != null && deletedComment is CircleComment) {
            listHot.remove(deletedComment)

            deletedComment = null
        }

        listFriend.find { it is CircleComment && it.id != null && it.id == cmt.id }?.let { listFriend.remove(it) }

        // In detail mode, a listNew left holding only the divider bean is emptied. datas is not
        // touched here; rows change on the next rebuild.
        if (isDetial && listNew.size == 1 && listNew[0] is CommentDetialDividBean) {
            listNew.removeAt(0)
        }


    }


    /**
     * 增加一个评论
     *
     * @param cmt
     * @param addInHead 是否插入首个位置
     */
    fun addComment(cmt: CircleComment, addInHead: Boolean) {
        // Appending, unlike the head insert, has no divider case, because the divider only ever
        // sits at index 0.
        if (addInHead) {
            addComment(cmt)
        } else {
            if (isDetial && listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
                listNew.add(cmt)
            } else {
                listNew.add(cmt)
            }
            allCount++
            allCountExcludeSubComment++
        }
    }

    /**
     * In detail mode, the comment goes right after an existing divider; otherwise cmt and then the
     * divider are prepended, giving [divider, cmt, ...]. The counts rise even when isDetial is
     * false and nothing is inserted.
     */
    fun addCommentInDetial(cmt: CircleComment, dividBean: CommentDetialDividBean) {
        if (isDetial) {
            if (listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
                listNew.add(1, cmt)
            } else {
                listNew.add(0, cmt)
                listNew.add(0, dividBean)
            }
        }
        allCount++
        allCountExcludeSubComment++
    }

    /**
     * Keeps a detail-mode divider at index 0 by inserting after it.
     */
    fun addComment(cmt: CircleComment) {
        if (isDetial && listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
            listNew.add(1, cmt)
        } else {
            listNew.add(0, cmt)
        }
        allCount++
        allCountExcludeSubComment++
    }

    /**
     * Copies likeCount and sets liked on the first id match in each of the four lists, since the
     * same comment may appear in several.
     */
    fun like(cmt: CircleComment): Boolean {
        // 找到该评论的列表数
        var foundCount = 0

        for (comment in listNew) {
            if (comment !is CircleComment) {
                continue
            }
            if (comment.id != null && comment.id == cmt.id) {
                comment.likeCount = cmt.likeCount
                comment.liked = true
                foundCount++
                break
            }
        }

        for (item in listHot) {
            if (item !is CircleComment) {
                continue
            }
            if (item.id != null && item.id == cmt.id) {
                item.likeCount = cmt.likeCount
                item.liked = true
                foundCount++
                break
            }
        }

        for (item in listHoster) {
            if (item !is CircleComment) {
                continue
            }
            if (item.id != null && item.id == cmt.id) {
                item.likeCount = cmt.likeCount
                item.liked = true
                foundCount++
                break
            }
        }

        for (item in listFriend) {
            if (item !is CircleComment) {
                continue
            }
            if (item.id != null && item.id == cmt.id) {
                item.likeCount = cmt.likeCount
                item.liked = true
                foundCount++
                break
            }
        }


        // True only when the comment was found in more than one list. A match only in listNew
        // gives 1 and returns false; matches in listNew and listHot give 2 and return true.
        return foundCount > 1
    }


    fun setFriendComment(list: List<Any>) {
        if (list.size == 0) {
            return
        }
        listFriend.clear()
        listFriend.addAll(list)
    }


    interface OnTabSelectListener {
        fun onTabChange(selectionType: Int)

        /**
         * These values equal CURREN_NEW, CURREN_HOSTER and CURREN_FRIEND, which onTabChange
         * receives.
         */
        companion object {
            private val isNormal = 1
            private val isOwner = 2
            private val isFriend = 3

            fun isNormal(): Int {
                return isNormal
            }

            fun isOwner(): Int {
                return isOwner
            }

            fun isFriend(): Int {
                return isFriend
            }
        }

    }


    fun setOnTabSelectListener(onTabSelectListener: OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }


    /**
     * A null argument is ignored, so an existing listener cannot be cleared this way.
     */
    fun setOnCommentDetailClickListener(click: CircleCommentDetailClickListener?) {
        if (click == null)
            return
        mOnCommentDetailClickListener = click
    }


    fun setMoreClickListener(onMoreClickListener: SingleArticleAdapter.OnMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener
    }

    fun setOnCommentClickListener(onCommentClickListener: CircleCommentAdapter.OnCommentOperationListener) {
        mOnCommentClickListener = onCommentClickListener
    }

    // 默认显示评论
    val currentSelectedList: MutableList<Any>
        get() {
            // Returns the live list itself, so refreshNormalList adds those same element
            // references to datas. Unknown selection values fall back to listNew.
            when (curSelectionType) {
                CURREN_HOSTER -> {
                    return listHoster
                }
                CURREN_FRIEND -> {
                    return listFriend
                }
                CURREN_NEW -> {
                    return listNew
                }

                else -> return listNew
            }


        }


    /**
     * 从position开始向前找最近的分组头类型
     */
    fun getCurrentSelectionFromPos(pos: Int): Any {


        // A position past the end returns 3, the same value as NORMAL_SELECTION, so
        // updateCommentCell treats that row as inside the tabbed section.
        if (pos >= datas.size) {
            return CURREN_FRIEND
        }


        var i = pos

        // Any non-comment row ends the walk, including ads and the divider. For example, a comment
        // just below an ad gets NORMAL_AD (5), not the header's type.
        while (i >= 0) {
            val viewType = getItemViewType(i)
            if (viewType != COMMENT) {
                return viewType
            }
            i--
        }

        /**
         * 默认返回3
         */
        return CURREN_FRIEND
    }


    /**
     * Reads straight from the rebuilt datas, so positions match the rows the view is currently
     * showing.
     */
    override fun getItem(position: Int): Any? = datas[position]

}
