/*
 * Feeds a comment list under an article by flattening several source lists into the single datas
 * list that the base adapter displays. Callers fill listCurTop, listHot, listNew, listHoster and
 * listFriend through the set and add methods, then call notifyAdapterDataSetChanged. That call
 * rebuilds datas as the current-top block, the hot block, the newest-comments header and whichever
 * of the new, host or friend lists the selected tab picks. getItemViewType maps each entry's class
 * to a row type, onCreateView builds the matching header, divider, ad or comment cell, and
 * onUpdateView binds it, using detail-style comment cells when the fragment is in comment-detail
 * mode. Tab clicks in the section header change currentselection and trigger the same rebuild,
 * while the add and delete methods keep allCount, allCountExcludeSubComment and hostCount, which
 * appear in the tab titles.
 */
package qsbk.app.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bytedance.applog.tracker.Tracker

import qsbk.app.R
import qsbk.app.ad.feedsad.AdItemData
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData
import qsbk.app.adapter.base.BaseRecycleViewAdapter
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
 * Row lookups all go through the base class's datas list; the per-section lists below reach the
 * screen only when refreshNormalList copies them in.
 */
class QiushiCommentRecyclerAdapter(dataSource: ArrayList<Any>, mContext: Activity,
                                   listener: SingleArticleAdapter.OnCommentOperationListener,
                                   single: SingleArticleFragment) : BaseRecycleViewAdapter<Any>(mContext, dataSource, false) {

    /**
     * Hot section; setHotList puts a CommentHotSelectionBean header at index 0, so a size of 1
     * means header only and the displayed counts subtract one.
     */
    var listHot = mutableListOf<Any>()
    /**
     * Either empty or exactly [header bean, top item], as written by setCurTopComment;
     * refreshNormalList shows it only when its size is above 1.
     */
    var listCurTop = mutableListOf<Any>()
    /**
     * Newest comments; in comment-detail mode it may start with a CommentDetialDividBean, which
     * addComment and addDividBeanInDetial keep at index 0.
     */
    var listNew = mutableListOf<Any>()
    var listFriend = mutableListOf<Any>()
    var listHoster = mutableListOf<Any>()
    /**
     * Changed together with allCount by addComment and deleteComment, and shown in the newest tab
     * title.
     */
    var allCountExcludeSubComment: Int = 0
    /**
     * Seeded from the article's comment_count in setArticle and written back into currentArticle
     * before SlideActivity is updated.
     */
    var allCount: Int = 0
    /**
     * Starts at 1, the same value as CURREN_NEW, so the newest tab counts as selected until a tab
     * click changes it.
     */
    var currentselection = CUR_TOP_SELECTION //最新评论:1   楼主：2  好友评论：3
    private var _article: Article? = null
    private var _topComment: Comment? = null
    internal var mOnCommentClickListener: SingleArticleAdapter.OnCommentOperationListener? = null
    internal var mOnCommentDetailClickListener: CommentDetailClickListener? = null
    private var mOnMoreClickListener: SingleArticleAdapter.OnMoreClickListener? = null
    internal var onTabSelectListener: SingleArticleAdapter.OnTabSelectListener? = null
    var singleArticleFragment: SingleArticleFragment
    var currentArticle: Article? = null
    var isDetial: Boolean = false
    /**
     * A single shared instance, so the same object marks the current-top header in listCurTop and
     * in datas.
     */
    var curTopSelectionBean: CommentCurTopSelectionBean
    /**
     * Tab models rebuilt by getSelectionInfo on each notify, with index set to the header's row in
     * datas.
     */
    @Volatile
    var curTopSelections: CommentTabBean
    @Volatile
    var hotSelections: CommentTabBean
    @Volatile
    var normalSelections: CommentTabBean
    /**
     * Reused instance, which lets needAddNormalSelection detect it with datas.contains.
     */
    var normalSelectionBean: CommentNormalSelectionBean
    var mCommentId: String? = null
    /**
     * Set once updateCurTopComment finds the top comment in listNew, so later notifies skip that
     * search; nothing in this class resets it.
     */
    var hasUpdateTopComment: Boolean = false
    /**
     * Owner-comment count for the host tab; set by setOwnerCount and changed by addHosterComment
     * and deleteComment.
     */
    var hostCount: Int = 0

    init {
        mOnCommentClickListener = listener
        singleArticleFragment = single
        curTopSelectionBean = CommentCurTopSelectionBean()
        curTopSelections = CommentTabBean()
        hotSelections = CommentTabBean()
        normalSelections = CommentTabBean()
        normalSelectionBean = CommentNormalSelectionBean()
    }

    /**
     * No notify is sent here; the view keeps its old rows until the lists are refilled and
     * notifyAdapterDataSetChanged runs.
     */
    fun clearAll() {
        listNew.clear()
        listCurTop.clear()
        listFriend.clear()
        listHoster.clear()
        listHot.clear()
        datas.clear()
    }

    fun setCommentId(id: String) {
        mCommentId = id
    }

    /**
     * Header types share one layout and get no tag; the divider and both ad cells are created
     * without data and found again through their tag in onUpdateView; anything else becomes a
     * comment cell built from an empty Comment placeholder.
     */
    override fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
        if (viewType == CUR_TOP_SELECTION || viewType == HOT_SELECTION
                || viewType == NORMAL_SELECTION) {
            val view = LayoutInflater.from(context).inflate(R.layout.listitem_comment_section,
                    viewGroup, false)
            return view
        }
        if (viewType == NORMAL_HOT_CHECKOUT_SELECTION) {
            val cell = QiushiCommentDetialDivideCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        }

        if (viewType == NORMAL_AD) {
            val cell = QiushiCommentAdCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        }
        if (viewType == NORMAL_GDT) {
            val cell = QiushiCommentGDTAdCell()
            cell.performCreate(0, viewGroup, null)
            return cell.cellView
        }
        // onUpdateView checks the same fragment flag, so the cell class created here matches the
        // one it binds.
        if (singleArticleFragment.isCommentDetial)
            return handleCommentDetialCell(0, null, viewGroup, Comment())
        return handleCommentCell(0, null, viewGroup, Comment())
    }

    /**
     * Reads the row type and item for the same position; a cell whose tag is not the expected
     * class is skipped quietly through the null-safe calls.
     */
    override fun onUpdateView(baseViewHolder: BaseViewHolder, position: Int) {

        val viewType = getItemViewType(position)

        val t: Any = datas.get(position)

        val holder: SelectionViewHolder

        if (viewType == CUR_TOP_SELECTION || viewType == HOT_SELECTION
                || viewType == NORMAL_SELECTION) {
            // A fresh SelectionViewHolder wraps the header view on every bind rather than being
            // cached.
            holder = SelectionViewHolder(baseViewHolder.itemView, context)
            initSelectionView(holder, baseViewHolder.itemView, t, position)
        } else if (viewType == NORMAL_HOT_CHECKOUT_SELECTION) {
            val tag = baseViewHolder.itemView.tag
            val cell: QiushiCommentDetialDivideCell?
            if (tag is QiushiCommentDetialDivideCell) {
                cell = tag
            } else {
                cell = null
            }
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, t)
        } else if (viewType == NORMAL_AD) {
            val tag = baseViewHolder.itemView.tag
            val cell: QiushiCommentAdCell?
            if (tag is QiushiCommentAdCell) {
                cell = tag
            } else {
                cell = null
            }
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, t)
        } else if (viewType == NORMAL_GDT) {
            val tag = baseViewHolder.itemView.tag
            val cell: QiushiCommentGDTAdCell?
            if (tag is QiushiCommentGDTAdCell) {
                cell = tag
            } else {
                cell = null
            }
            cell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, t)
        } else {
            if (singleArticleFragment.isCommentDetial)
                updateCommentDetialCell(position, baseViewHolder, t)
            else
                updateCommentCell(position, baseViewHolder, t)
        }
    }

    /**
     * Divider example: rows [header, c1, c2] give c1 at position 1, which follows a header, so its
     * divider is hidden, while c2 follows a Comment and keeps it; an ad row above a comment also
     * keeps the divider.
     */
    private fun updateCommentCell(position: Int, baseViewHolder: BaseViewHolder, t: Any) {
        val comment = t as Comment
        val tag = baseViewHolder.itemView.tag
        val qiushiCommentCell: QiushiCommentCell? = if (tag is QiushiCommentCell) tag else null
        val divider = qiushiCommentCell?.divider
        divider?.visibility = View.VISIBLE
        if (position != 0 && (datas.get(position - 1) is Comment
                || datas.get(position - 1) is AdItemData)) {

        } else {
            divider?.visibility = View.GONE

        }
        qiushiCommentCell?.setSelectionType(curSelectionType)
        // Tells the cell whether the nearest header above it is the newest-comments header, found
        // by getCurrentSelectionFromPos walking backwards.
        qiushiCommentCell?.setUnderSelectableSection(
                getCurrentSelectionFromPos(position) == NORMAL_SELECTION)
        qiushiCommentCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, t)
    }

    /**
     * Tags the row with its Comment under R.id.comment; long presses on the row, the content
     * layout and the content view all go to onCommentLongClick with this position.
     */
    private fun updateCommentDetialCell(position: Int, baseViewHolder: BaseViewHolder, t: Any) {
        val comment = t as Comment
        val tag = baseViewHolder.itemView.tag
        val cell: QiushiCommentDetailCell? = if (tag is QiushiCommentDetailCell) tag else null
        if (cell != null) {
            cell.performUpdate(position, baseViewHolder.itemView as? ViewGroup, comment)
        }
        baseViewHolder.itemView.setTag(R.id.comment, comment)
        val listener = View.OnLongClickListener {
            mOnCommentClickListener?.onCommentLongClick(cell?.cellView, comment, position)
            true
        }
        baseViewHolder.itemView.setOnLongClickListener(listener)

        cell?.contentLayout?.setOnLongClickListener(listener)
        cell?.content?.setOnLongClickListener(listener)
        val dividView = cell?.divider
        // Only a Comment directly above keeps the divider; after a header or divider bean, or at
        // position 0, it is hidden, and the visible case leaves whatever the cell set.
        if (position != 0 && getItem(position - 1) is Comment) {

        } else {
            dividView?.visibility = View.GONE

        }
    }

    /**
     * The view's tag holds the cell so updateCommentDetialCell can find it again when the view is
     * recycled.
     */
    private fun handleCommentDetialCell(position: Int, convertView: View?, parent: ViewGroup, t: Any): View {
        val comment = t as Comment
        val cell = QiushiCommentDetailCell(mCommentId, _article, mOnCommentClickListener, HashMap())

        cell.performCreate(position, parent, comment)
        val view = cell.cellView
        view.tag = cell
        return view
    }

    fun setOwnerCount(count: Int) {
        this.hostCount = count
    }

    /**
     * hotLikeVId is the article's hot comment id only when hotCommentType is 1, otherwise the
     * empty string; the tab selection is passed in at creation time.
     */
    private fun handleCommentCell(position: Int, convertView: View?, parent: ViewGroup, t: Any?): View {
        var hotLikeVId: String? = ""
        if (currentArticle?.hotComment?.hotCommentType == 1) {
            hotLikeVId = currentArticle?.hotComment?.id
        }
        val cell = QiushiCommentCell(currentArticle, mOnCommentClickListener, hotLikeVId,
                curSelectionType, HashMap(), mOnCommentDetailClickListener)
        cell.performCreate(position, parent, t)

        return cell.itemView
    }

    /**
     * All three titles are hidden and the divider shown first because header views are recycled
     * and carry the previous binding's state.
     */
    private fun initSelectionView(holder: SelectionViewHolder, convertView: View, t: Any?, pos: Int) {
        holder.title.visibility = View.GONE
        holder.subTitle.visibility = View.GONE
        holder.friendTitle.visibility = View.GONE
        holder.dividView.visibility = View.VISIBLE
        val position = pos
        if (t is CommentCurTopSelectionBean) {
            holder.title.visibility = View.VISIBLE
            holder.title.text = "当前评论"
            holder.title.isSelected = true
            holder.title.setOnClickListener(null)
        } else if (t is CommentHotSelectionBean) {
            holder.title.visibility = View.VISIBLE
            // Example: listHot = [header, c1, c2, c3, ad, c4, c5] gives 7 − 1 = 6; 6 > 3 and index
            // 4 is an ad, so the title reads 5. Only an ad at index 4 is discounted.
            var hotCount = listHot.size - 1
            if (hotCount > 3 && listHot.get(4) is AdItemData) {
                hotCount = hotCount - 1
            }
            holder.title.text = String.format("热门评论 %d", hotCount)
            holder.title.isSelected = true
            holder.title.setOnClickListener(null)
        } else {
            // Each tab shows only when its list has entries, while the newest and host titles use
            // the counters rather than list sizes.
            holder.title.visibility = if (listNew.size > 0) View.VISIBLE else View.GONE
            holder.title.text = String.format("最新评论 %d", allCountExcludeSubComment)
            holder.subTitle.visibility = if (listHoster.size > 0) View.VISIBLE else View.GONE
            holder.subTitle.text = String.format("楼主评论 %d", hostCount)
            holder.friendTitle.visibility = if (listFriend.size > 0) View.VISIBLE else View.GONE
            holder.friendTitle.text = String.format("好友评论 %d", listFriend.size)

            holder.friendTitle.isSelected = curSelectionType == CURREN_FRIEND
            holder.title.isSelected = curSelectionType == CURREN_NEW
            holder.subTitle.isSelected = curSelectionType == CURREN_HOSTER

            // Each handler reports to Tracker and acts only when the tab actually changes: it sets
            // currentselection, tells onTabSelectListener and rebuilds datas through checkout;
            // clicking the active tab does nothing more.
            holder.title.setOnClickListener {
                Tracker.onClick(it)

                if (currentselection != CURREN_NEW) {
                    currentselection = CURREN_NEW
                    onTabSelectListener?.onTabChange(CURREN_NEW)
                    checkout()
                }

            }
            holder.subTitle.setOnClickListener {
                Tracker.onClick(it)

                if (currentselection != CURREN_HOSTER) {
                    currentselection = CURREN_HOSTER
                    onTabSelectListener?.onTabChange(CURREN_HOSTER)
                    checkout()

                }
            }
            holder.friendTitle.setOnClickListener {
                Tracker.onClick(it)

                if (currentselection != CURREN_FRIEND) {
                    currentselection = CURREN_FRIEND
                    onTabSelectListener?.onTabChange(CURREN_FRIEND)
                    checkout()
                }

            }
        }
        // In isCommentJust or normal-article mode, a header at row 0 drops its top divider.
        if ((singleArticleFragment.isCommentJust
                || singleArticleFragment.isNormalArticle) && position == 0) {
            holder.dividView.visibility = View.GONE
        }
    }

    /**
     * The first matching class wins, so the GDT check stays ahead of the general ad check;
     * anything unmatched, including Comment, becomes COMMENT.
     */
    override fun getItemViewType(position: Int): Int {
        val data = datas.get(position)
        if (data is CommentCurTopSelectionBean) {
            return CUR_TOP_SELECTION
        } else if (data is CommentHotSelectionBean) {
            return HOT_SELECTION
        } else if (data is CommentNormalSelectionBean) {
            return NORMAL_SELECTION
        } else if (data is CommentDetialDividBean) {
            return NORMAL_HOT_CHECKOUT_SELECTION
        } else if (data is GdtAdItemData) {
            return NORMAL_GDT
        } else if (data is AdItemData) {
            return NORMAL_AD

        }
        return COMMENT
    }

    /**
     * A tab switch needs the full rebuild, because currentSelectedList changes which list
     * refreshNormalList copies into datas.
     */
    private fun checkout() {
        notifyAdapterDataSetChanged()
    }

    /**
     * Returns the row of the newest-comments header so hot rows are inserted just above it;
     * without that header it returns 0 and they go to the top.
     */
    private fun findHotIndex(): Int {
        datas.forEachIndexed { index, item ->
            if (item is CommentNormalSelectionBean) {
                return index
            }
        }
        return 0
    }

    val curSelectionType: Int
        get() = currentselection

    /**
     * Matches by id against hot-list Comments only, skipping header beans and ads, and returns the
     * first match or null.
     */
    fun findHotListCommentWithId(id: String): Comment? {
        listHot.forEach {
            if (it is Comment) {
                if (id.equals(it.id)) {
                    return it
                }
            }
        }
        return null
    }

    fun findNewListCommentWithId(id: String): Comment? {
        listNew.forEach {
            if (it is Comment) {
                if (id.equals(it.id)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Uses the base notifyDataSetChanged, so datas is not rebuilt and the counters are not pushed
     * to SlideActivity here.
     */
    fun setArticle(article: Article) {
        this.currentArticle = article
        this._article = article
        allCount = article.comment_count
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored. Any other value replaces listCurTop with [header, value], but
     * only a Comment is kept as _topComment for hasCommentsInList and updateCurTopComment.
     */
    fun setCurTopComment(any: Any?) {
        if (any == null) {
            return
        }
        if (any is Comment) {
            _topComment = any
        }
        listCurTop.clear()
        listCurTop.add(curTopSelectionBean)
        listCurTop.add(any)
    }

    override fun getItem(position: Int): Any? {
        return datas.get(position)
    }

    /**
     * True when any of the four lists holds a Comment (headers, dividers and ads do not count) or
     * when a top comment was set.
     */
    fun hasCommentsInList(): Boolean {
        listNew.forEach {
            if (it is Comment) {
                return true
            }
        }
        listHot.forEach {
            if (it is Comment) {
                return true
            }
        }
        listHoster.forEach {
            if (it is Comment) {
                return true
            }
        }
        listFriend.forEach {
            if (it is Comment) {
                return true
            }
        }
        return _topComment != null
    }

    val isOwnerPage: Boolean
        get() = currentselection == CURREN_HOSTER

    val isFriendPage: Boolean
        get() = currentselection == CURREN_FRIEND

    fun addNewList(list: List<Any>) {
        listNew.addAll(list)

    }

    /**
     * Only index 0 is checked, so adding the divider again has no effect.
     */
    fun addDividBeanInDetial(dividBean: CommentDetialDividBean) {
        val hasDivid = listNew.size > 0 && (listNew.get(0) is CommentDetialDividBean)
        if (!hasDivid)
            listNew.add(0, dividBean)
    }

    fun setNewList(list: List<Any>) {
        listNew.clear()
        listNew.addAll(list)
    }

    /**
     * Order matters: the top comment is refreshed before refreshNormalList copies listCurTop into
     * datas, and getSelectionInfo reads header rows from the rebuilt datas. Exceptions in either
     * block are swallowed, so a failure in the first still lets the rebuild run, and
     * notifyDataSetChanged is reached in every case.
     */
    override fun notifyAdapterDataSetChanged() {
        try {
            val act = context
            if (act is SlideActivity) {
                // The current counter is written into the article before SlideActivity receives
                // it.
                currentArticle?.comment_count = allCount
                act.updateArticle(_article)

            }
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
     * Rebuilds the tab bean for each header found and records its row; the loop returns at the
     * newest-comments header. The host tab is added when hostCount > 0 and the friend tab when
     * listFriend is non-empty.
     */
    private fun getSelectionInfo() {
        datas.forEachIndexed { index, item ->
            if (item is CommentCurTopSelectionBean) {
                curTopSelections.clear()
                curTopSelections.add(CommentTab("当前评论", true, -1))
                curTopSelections.index = index
            } else if (item is CommentHotSelectionBean) {
                hotSelections.clear()
                var hotCount = listHot.size - 1
                if (hotCount > 3 && listHot.get(4) is AdItemData) {
                    hotCount = hotCount - 1
                }
                hotSelections.add(CommentTab(String.format("热门评论 %d", hotCount), true, -1))
                hotSelections.index = index
            } else if (item is CommentNormalSelectionBean) {
                normalSelections.clear()
                normalSelections.add(CommentTab(String.format("最新评论 %d", allCountExcludeSubComment), curSelectionType == CURREN_NEW, CURREN_NEW))
                if (hostCount > 0)
                    normalSelections.add(CommentTab(String.format("楼主评论 %d", hostCount), curSelectionType == CURREN_HOSTER, CURREN_HOSTER))
                if (listFriend.size > 0)
                    normalSelections.add(CommentTab(String.format("好友评论 %d", listFriend.size),
                            curSelectionType == CURREN_FRIEND, CURREN_FRIEND))
                normalSelections.index = index
                return
            }
        }
    }

    /**
     * Looks in listNew for the stored top comment, either directly or among a comment's
     * sub-comments, and puts the matching listNew item into listCurTop so the top slot shows the
     * object the list holds; a sub-comment match places its parent comment there.
     */
    private fun updateCurTopComment() {
        if (_topComment != null && !hasUpdateTopComment) {
            for (item in listNew) {
                if (item is Comment) {
                    if (!TextUtils.isEmpty(item.id)) {
                        if (item.id.equals(_topComment?.id)) {
                            setCurTopComment(item)
                            hasUpdateTopComment = true
                            return
                        }
                    }
                    // 置顶评论也可能是某条评论的子评论
                    if (item.subComments != null && item.subComments.size > 0) {
                        for (subComment in item.subComments) {
                            if (!TextUtils.isEmpty(subComment.id)) {
                                if (subComment.id.equals(_topComment?.id)) {
                                    setCurTopComment(item)
                                    hasUpdateTopComment = true
                                    break
                                }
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
     * refreshNormalList clears datas just before calling this, so there the contains check passes
     * and the header is added whenever the fragment is a normal article or isCommentJust and
     * listNew is non-empty.
     */
    private fun needAddNormalSelection(): Boolean {
        var needAdd = false
        if (singleArticleFragment.isNormalArticle || singleArticleFragment.isCommentJust) {
            if (!datas.contains(normalSelectionBean)
                    && listNew.size > 0) {
                needAdd = true
            }
        }
        return needAdd
    }

    /**
     * Any value other than the host or friend code, including the initial 1, selects listNew.
     */
    val currentSelectedList: List<Any>
        get() = when (currentselection) {
            CURREN_HOSTER -> listHoster
            CURREN_FRIEND -> listFriend
            else -> listNew
        }

    /**
     * Example with all parts present: [top header, top item, hot header, hot items…, newest
     * header, selected list…]. Hot rows go in at findHotIndex, the newest header's row, and the
     * top block is prepended at 0 last so it stays first.
     */
    private fun refreshNormalList() {
        datas.clear()
        if (needAddNormalSelection()) {
            datas.add(normalSelectionBean)
        }
        if (listHot.size > 1) {
            datas.addAll(findHotIndex(), listHot)
        }

        datas.addAll(currentSelectedList)

        if (listCurTop.size > 1) {
            datas.addAll(0, listCurTop)
        }
    }

    /**
     * An empty list is ignored and keeps the previous entries; setFriendComment and setHotList do
     * the same.
     */
    fun setHosterList(list: List<Any>) {
        if (list.size == 0) {
            return
        }
        listHoster.clear()
        listHoster.addAll(list)

    }

    /**
     * Prepends so the new owner comment is first in the host tab, and bumps hostCount for its
     * title.
     */
    fun addHosterComment(cmt: Comment) {
        listHoster.add(0, cmt)
        hostCount++
    }

    /**
     * Returns -1 when there is no newest-comments header, unlike findHotIndex, which falls back to
     * 0.
     */
    fun findNormalSelectionIndex(): Int {
        datas.forEachIndexed { index, item ->
            if (item is CommentNormalSelectionBean) {
                return index
            }
        }
        return -1
    }

    /**
     * Removes the first id match from listNew, listHoster, listHot and listFriend. A removal from
     * listNew decrements the two total counters, and one from listHoster decrements hostCount.
     */
    fun deleteComment(cmt: Comment?) {
        if (cmt == null) {
            return
        }
        var find: Comment? = null
        for (item in listNew) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    find = item
                    break
                }
            }
        }
        if (find != null) {
            listNew.remove(find)
            allCount--
            allCountExcludeSubComment--
            find = null
        }
        for (item in listHoster) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    find = item
                    break
                }
            }
        }
        if (find != null) {
            listHoster.remove(find)
            hostCount--
            find = null
        }
        for (item in listHot) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    find = item
                    break
                }
            }
        }
        if (find != null) {
            listHot.remove(find)
            find = null
        }
        // Friend-list removals change no counter.
        listFriend.find { it is Comment && it.id != null && it.id == cmt.id }?.let { listFriend.remove(it) }
        // 只剩分隔条时一并移除
        if (isDetial && listNew.size == 1 && listNew.get(0) is CommentDetialDividBean)
            listNew.removeAt(0)
    }

    /**
     * With addInHead false the comment is appended to the end of listNew, and both total counters
     * grow by one.
     */
    fun addComment(cmt: Comment, addInHead: Boolean) {
        if (addInHead) {
            addComment(cmt)
        } else {
            if (singleArticleFragment.isCommentDetial && listNew.size > 0 && listNew.get(0) is CommentDetialDividBean)
                listNew.add(cmt)
            else
                listNew.add(cmt)

            allCount++
            allCountExcludeSubComment++
        }
    }

    /**
     * In comment-detail mode with a divider at index 0, the comment goes to index 1 so the divider
     * stays first; otherwise it goes to index 0. Both counters grow by one.
     */
    fun addComment(cmt: Comment) {
        if (singleArticleFragment.isCommentDetial && listNew.size > 0 && listNew.get(0) is CommentDetialDividBean)
            listNew.add(1, cmt)
        else
            listNew.add(0, cmt)

        allCount++
        allCountExcludeSubComment++
    }

    /**
     * Copies likeCount and sets liked on the first id match in each of the four lists. Returns
     * true only when matches were found in at least two lists: a comment in both listNew and
     * listHot gives result 2 and true, one only in listNew gives 1 and false.
     */
    fun like(cmt: Comment): Boolean {
        var result = 0
        for (item in listNew) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    item.likeCount = cmt.likeCount
                    item.liked = true
                    result++
                    break
                }
            }
        }
        for (item in listHot) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    item.likeCount = cmt.likeCount
                    item.liked = true
                    result++
                    break
                }
            }
        }
        for (item in listHoster) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    item.likeCount = cmt.likeCount
                    item.liked = true
                    result++
                    break
                }
            }
        }
        for (item in listFriend) {
            if (item is Comment) {
                if (item.id != null && item.id.equals(cmt.id)) {
                    item.likeCount = cmt.likeCount
                    item.liked = true
                    result++
                    break
                }
            }
        }
        return result > 1
    }

    fun setFriendComment(list: List<Any>) {
        if (list.size == 0) {
            return
        }
        listFriend.clear()
        listFriend.addAll(list)
    }

    fun setOnTabSelectListener(onTabSelectListener: SingleArticleAdapter.OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }

    /**
     * A null listener is ignored and keeps any existing one.
     */
    fun setOnCommentDetailClickListener(click: CommentDetailClickListener?) {
        if (click == null) {
            return
        }
        mOnCommentDetailClickListener = click
    }

    fun setMoreClickListener(onMoreClickListener: SingleArticleAdapter.OnMoreClickListener) {
        mOnMoreClickListener = onMoreClickListener
    }

    fun setOnCommentClickListener(onCommentClickListener: SingleArticleAdapter.OnCommentOperationListener) {
        this.mOnCommentClickListener = onCommentClickListener
    }

    /**
     * Walks back from pos to the nearest non-COMMENT row and returns its view-type code, so an ad
     * row also ends the walk. Example: [newest header (3), c1, c2] with pos 2 returns 3. A pos
     * past the end, or no such row, gives NORMAL_SELECTION.
     */
    fun getCurrentSelectionFromPos(pos: Int): Any {
        if (pos >= datas.size) {
            return NORMAL_SELECTION
        }
        for (i in pos downTo 0) {
            val item = getItemViewType(i)
            if (item != COMMENT) {
                return item
            }
        }
        return NORMAL_SELECTION
    }

    /**
     * This setter edits datas directly: old hot rows are removed by equality and the new header
     * plus items are inserted at the newest header's row, or at 0 without one; the next
     * notifyAdapterDataSetChanged rebuilds them anyway.
     */
    fun setHotList(list: List<Any>) {
        if (list.size == 0) {
            return
        }
        datas.removeAll(listHot)
        listHot.clear()
        listHot.add(CommentHotSelectionBean())
        listHot.addAll(list)
        datas.addAll(findHotIndex(), listHot)
    }

    /**
     * The tab codes CURREN_* reuse values 1 to 3 of the row view types; currentselection holds tab
     * codes, and getItemViewType returns row types.
     */
    companion object {
        private const val CUR_TOP_SELECTION = 1
        private const val HOT_SELECTION = 2
        private const val NORMAL_SELECTION = 3
        private const val NORMAL_HOT_CHECKOUT_SELECTION = 4
        private const val NORMAL_AD = 5
        private const val NORMAL_GDT = 6
        private const val CURREN_NEW = 1
        private const val CURREN_HOSTER = 2
        private const val CURREN_FRIEND = 3
        private const val COMMENT = 0
    }
}
