/*
 * Shows a circle article's comments in a ListView as one flat list, `datas`, assembled from
 * separate sub-lists: a current (top) comment, the hot comments, and one of the newest, owner or
 * friend lists chosen by the active tab. Each `notifyDataSetChanged` first re-resolves the top
 * comment and then rebuilds `datas` from those sub-lists. After that it recomputes the tab labels
 * and their positions. `getItemViewType` maps each entry's class to a view type. `getView` creates
 * a view through `onCreateView` and binds it through `onUpdateView`, which reads the bound cell
 * back from the view's tag. Most mutators (add, delete, like, set list) change only the sub-lists
 * and counters, so their effect shows after the next `notifyDataSetChanged`; `setArticle` calls
 * that refresh itself.
 */
package qsbk.app.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import qsbk.app.R
import qsbk.app.ad.bytedancer_mediation.ToutiaoMediationAdItemData
import qsbk.app.ad.bytedancer_mediation.ToutiaoMediationCommentAdCell
import qsbk.app.ad.feedsad.AdItemData
import qsbk.app.ad.feedsad.BaseAdItemData
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData
import qsbk.app.ad.feedsad.ttad.ToutiaoAdCell
import qsbk.app.ad.feedsad.ttad.ToutiaoAdItemData
import qsbk.app.ad.feedsad.ttad.ToutiaoCircleRenderAdCell
import qsbk.app.ad.feedsad.ttad.ToutiaoRenderAdItemData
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
 * `dataSource` is copied into `datas` once in `init`, and `listener` becomes the initial
 * comment-operation listener; later edits to `dataSource` are not seen.
 */
class CircleCommentBaseListAdapter(dataSource: ArrayList<Any>, mContext: Activity, listener: CircleCommentAdapter.OnCommentOperationListener) : DefaultAdapter<Any?>(dataSource, mContext) {

    /**
     * Returns the context held by the base adapter; header view holders and header inflation use
     * it.
     */
    fun getContext() = _mContext

    /**
     * Once filled by `setHotList`, element 0 is a `CommentHotSelectionBean` header followed by hot
     * items, which may include an ad. Because of the header, a size above 1 means at least one
     * real item.
     */
    var listHot = mutableListOf<Any?>()
    /**
     * Holds either nothing or exactly two entries: `curTopSelectionBean` followed by the current
     * comment (see `setCurTopComment`).
     */
    var listCurTop = mutableListOf<Any?>()
    /**
     * In detail mode this list may start with a `CommentDetialDividBean`; the add and delete
     * methods keep new comments after it.
     */
    var listNew = mutableListOf<Any?>()
    var listFriend = mutableListOf<Any?>()
    var listHoster = mutableListOf<Any?>()

    /**
     * This is the list the ListView actually reads. `refreshNormalList` clears and rebuilds it on
     * every refresh, so direct edits to it last only until the next `notifyDataSetChanged`.
     */
    var datas = mutableListOf<Any?>()

    init {
        datas.addAll(dataSource)
    }

    /**
     * Holds one of the CURREN_* tab ids. The starting value `CUR_TOP_SELECTION` is 1, which equals
     * `CURREN_NEW`, so the newest tab starts selected.
     */
    var currentselection = CUR_TOP_SELECTION
    /**
     * Passed into each `CircleCommentDetailCell` at the moment it is created.
     */
    private var mCommentId = ""

    private var _topComment: CircleComment? = null
    internal var mOnCommentClickListener: CircleCommentAdapter.OnCommentOperationListener? = listener
    private var mOnMoreClickListener: SingleArticleAdapter.OnMoreClickListener? = null
    internal var onTabSelectListener: CircleCommentRecyclerAdapter.OnTabSelectListener? = null
    internal var mOnCommentDetailClickListener: CircleCommentDetailClickListener? = null

    /**
     * When true, comment rows use `CircleCommentDetailCell`, the newest-section header is left out
     * of `datas`, and divide beans in `listNew` are kept in place by the add and delete methods.
     */
    var isDetial = false
    /**
     * Set after `updateCurTopComment` finds the top comment in `listNew`; later refreshes then
     * skip that search.
     */
    var hasUpdateTopComment = false
    var isInAudio = false

    /**
     * `allCount` starts from the article's `commentCount`. The add and delete methods move
     * `allCount` and `allCountExcludeSubComment` together, and only `allCountExcludeSubComment` is
     * shown on the newest tab.
     */
    var allCount = 0
    var allCountExcludeSubComment = 0
    var hostCount = 0

    /**
     * A single header instance is reused on every rebuild; `findHotIndex` and
     * `findNormalSelectionIndex` locate it in `datas` by its class.
     */
    var normalSelectionBean = CommentNormalSelectionBean()
    var curTopSelectionBean = CommentCurTopSelectionBean()

    /**
     * Rebuilt by `getSelectionInfo` on each refresh; its `index` records where the matching header
     * sits in `datas`.
     */
    @Volatile
    var hotSelections = CommentTabBean()
    @Volatile
    var normalSelections = CommentTabBean()
    @Volatile
    var curTopSelections = CommentTabBean()


    var currentArticle: CircleArticle? = null

    /**
     * Empties all five sub-lists and `datas`. Counters, the top comment, `hasUpdateTopComment` and
     * the selected tab are left as they were.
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
     * View type ids 0–9 are returned by `getItemViewType` and must stay below
     * `LIST_VIEW_TYPE_COUNT` (10), since ListView requires types in [0, count). The CURREN_*
     * values are tab ids in a separate number space.
     */
    companion object {
        private const val COMMENT = 0
        private const val CUR_TOP_SELECTION = 1
        private const val HOT_SELECTION = 2
        private const val NORMAL_SELECTION = 3
        private const val NORMAL_AD = 5//正文广告
        private const val NORMAL_GDT: Int = 6 // 广点通
        private const val NORMAL_TOUTIAO_AD = 7
        private const val NORMAL_TOUTIAO_RENDER_AD = 8//头条模板渲染
        private const val NORMAL_TOUTIAO_MEDIATION_AD = 9//头条mediation渲染


        private const val NORMAL_HOT_CHECKOUT_SELECTION = 4
        private const val CURREN_NEW = 1
        private const val CURREN_HOSTER = 2
        private const val CURREN_FRIEND = 3
        private const val LIST_VIEW_TYPE_COUNT = 10
    }

    /**
     * A new view is created only when ListView has none to recycle. Binding always wraps the view
     * in a fresh `BaseViewHolder`, and a recycled view matches `position`'s type because ListView
     * recycles views per view type.
     */
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        val type = getItemViewType(position)
        if (convertView == null) {
            val view = onCreateView(viewGroup, type)
            onUpdateView(BaseViewHolder(getContext(), view), position)
            return view
        }

        onUpdateView(BaseViewHolder(getContext(), convertView), position)
        return convertView!!

    }

    /**
     * All three section header types share one layout. Each ad type builds its cell and returns
     * the cell's view. Comment rows are created around an empty `CircleComment` placeholder, and
     * the real item is bound later in `onUpdateView`.
     */
    fun onCreateView(viewGroup: ViewGroup, viewType: Int): View {
        if (viewType == CUR_TOP_SELECTION || viewType == HOT_SELECTION || viewType == NORMAL_SELECTION) {
            return LayoutInflater.from(getContext()).inflate(R.layout.listitem_comment_section, viewGroup, false)
        }

        if (viewType == NORMAL_HOT_CHECKOUT_SELECTION) {
            val pCell = QiushiCommentDetialDivideCell()
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }
        if (viewType == NORMAL_AD) {
            val pCell = QiushiCommentAdCell()
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }
        if (viewType == NORMAL_GDT) {
            val pCell = QiushiCommentGDTAdCell()
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }
        if (viewType == NORMAL_TOUTIAO_AD) {
            val pCell = ToutiaoAdCell()
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }
        if (viewType == NORMAL_TOUTIAO_RENDER_AD) {
            val pCell = ToutiaoCircleRenderAdCell(_mContext)
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }
        if (viewType == NORMAL_TOUTIAO_MEDIATION_AD) {
            val pCell = ToutiaoMediationCommentAdCell(_mContext)
            pCell.performCreate(0, viewGroup, null)
            return pCell.cellView
        }

        if (isDetial) {
            return handleCommentDetialCell(0, viewGroup, CircleComment())
        } else {
            return handleCommentCell(0, null, viewGroup, CircleComment())
        }

    }

    /**
     * Dispatches on the same view type used in `onCreateView`. Each cell is fetched from the
     * view's tag with `as?`, so a view whose tag is not the expected cell is silently left
     * unbound.
     */
    fun onUpdateView(baseViewHolder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        val bean = datas.get(position)
        if (type == CUR_TOP_SELECTION || type == HOT_SELECTION || type == NORMAL_SELECTION) {
            // The header holder is rebuilt with `findViewById` on every bind rather than being
            // cached in the view.
            val holder = SelectionViewHolder(baseViewHolder.itemView, getContext())
            initSelectionView(holder, baseViewHolder.itemView, bean, position)
        } else if (type == NORMAL_HOT_CHECKOUT_SELECTION) {
            val divide = baseViewHolder.itemView.tag as? QiushiCommentDetialDivideCell
            divide?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)

        } else if (type == NORMAL_AD) {
            val qiushiCell = baseViewHolder.itemView.tag as? QiushiCommentAdCell
            qiushiCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)
        } else if (type == NORMAL_GDT) {
            val qiushiCell = baseViewHolder.itemView.tag as? QiushiCommentGDTAdCell
            qiushiCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)
        } else if (type == NORMAL_TOUTIAO_AD) {
            val qiushiCell = baseViewHolder.itemView.tag as? ToutiaoAdCell
            qiushiCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)
        } else if (type == NORMAL_TOUTIAO_RENDER_AD) {
            val qiushiCell = baseViewHolder.itemView.tag as? ToutiaoCircleRenderAdCell
            qiushiCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)
        } else if (type == NORMAL_TOUTIAO_MEDIATION_AD) {
            val qiushiCell = baseViewHolder.itemView.tag as? ToutiaoMediationCommentAdCell
            qiushiCell?.performUpdate(position, baseViewHolder.itemView as? ViewGroup, bean)
        } else if (isDetial) {
            updateCommentDetialCell(position, baseViewHolder, bean)
        } else {
            updateCommentCell(position, baseViewHolder, bean)
        }
    }

    /**
     * Binds a normal comment row and decides its divider from the entry just above it in `datas`.
     */
    private fun updateCommentCell(position: Int, vh: BaseViewHolder, bean: Any?) {
        val comment = bean as? CircleComment
        val cell = vh.itemView.tag as? CircleCommentCell
        val divider = cell?.divider

        // 仅当前一项是评论或广告时显示分割线
        divider?.visibility = View.VISIBLE
        // Example: with `datas` = [newest header, c1, c2], c1 follows a header, so its divider is
        // hidden, while c2 follows a comment, so its divider shows.
        if (position != 0) {
            if (!(datas[position - 1] is CircleComment || datas[position - 1] is AdItemData)) {
                divider?.visibility = View.GONE
            }
        } else {
            divider?.visibility = View.GONE
        }

        // The tab type and whether the row sits under the newest/owner/friend section are set
        // before `performUpdate`, so the cell already has them while it binds.
        cell?.setSelectionType(getCurSelectionType())
        // Example: with [top header, top, hot header, h1, newest header, n1], position 5 walks
        // back to position 4 and yields `NORMAL_SELECTION`, so the flag is true; for h1 it yields
        // `HOT_SELECTION`, so the flag is false.
        cell?.setUnderSelectableSection(getCurrentSelectionFromPos(position) == NORMAL_SELECTION)
        cell?.performUpdate(position, vh.itemView as? ViewGroup, bean)

    }

    /**
     * Stores the comment under `R.id.comment` on the row so other code can read it from the view.
     */
    private fun updateCommentDetialCell(position: Int, vh: BaseViewHolder, bean: Any?) {
        var comment = bean as? CircleComment
        val cell = vh.itemView.tag as? CircleCommentDetailCell
        cell?.performUpdate(position, vh.itemView as? ViewGroup, comment)
        vh.itemView.setTag(R.id.comment, comment)


        // One listener serves the row, its content layout and its content text. It reports the
        // cell view, the comment and the position, then returns true so the long press is
        // consumed.
        val longClickListener = View.OnLongClickListener {
            mOnCommentClickListener?.onCommentLongClick(cell?.getCellView(), comment, position)
            true
        }

        vh.itemView.setOnLongClickListener(longClickListener)
        cell?.contentLayout?.setOnLongClickListener(longClickListener)
        cell?.content?.setOnLongClickListener(longClickListener)

        // 隐藏分割线
        if (position != 0) {
            // Uses `getItem`, which reads `datas`; the divider is hidden at the top of the list or
            // below any non-comment entry such as a divide bean.
            if (getItem(position - 1) !is CircleComment) {
                cell?.divider?.visibility = View.GONE
            }
        } else {
            cell?.divider?.visibility = View.GONE
        }

    }

    /**
     * The cell is stored as the view's tag so `onUpdateView` can cast it back. The comment id and
     * `_article` passed here are the values current at creation time.
     */
    private fun handleCommentDetialCell(position: Int, parent: ViewGroup, item: Any?): View {
        val circleComment = if (item is CircleComment) item else null
        val cell = CircleCommentDetailCell(mCommentId, _article, mOnCommentClickListener, HashMap())
        cell.performCreate(position, parent, circleComment)
        cell.setInAudio(isInAudio)
        val circleCommentDetailView = cell.getCellView()
        circleCommentDetailView.tag = cell
        return circleCommentDetailView
    }

    private fun handleCommentCell(position: Int, convertView: View?, parent: ViewGroup, item: Any?): View {
        // A hot comment id is passed on only when the article's hot comment has `hotCommentType`
        // 1; otherwise the cell gets an empty string.
        var hot: String? = ""

        if (currentArticle?.hotComment?.hotCommentType == 1) {
            hot = currentArticle?.hotComment?.id
        }

        val cell = CircleCommentCell(currentArticle, mOnCommentClickListener, hot, getCurSelectionType(), HashMap(), mOnCommentDetailClickListener)
        cell.setInAudio(isInAudio)
        cell.performCreate(position, parent, item)
        return cell.itemView
    }

    fun setOwnerCount(count: Int) {
        hostCount = count
    }

    /**
     * Only detail cells read this; `currentArticle` holds the same article for normal cells.
     */
    private var _article: CircleArticle? = null
    /**
     * Resets `allCount` from the article and refreshes at once, which also rebuilds `datas`.
     */
    fun setArticle(article: CircleArticle) {
        this.currentArticle = article
        this._article = article
        allCount = article.commentCount
        notifyDataSetChanged()
    }

    /**
     * A null argument is ignored. Any non-null value is shown under the "current comment" header,
     * but only a `CircleComment` is remembered for `updateCurTopComment` and `hasCommentsInList`.
     */
    fun setCurTopComment(any: Any?) {
        if (any == null) {
            return
        }

        if (any is CircleComment) {
            this._topComment = any
        }

        listCurTop.clear()
        listCurTop.add(curTopSelectionBean)
        listCurTop.add(any)
    }

    /**
     * Appends a further page; the new entries show after the next refresh.
     */
    fun addNewList(list: MutableList<Any?>) {
        listNew.addAll(list)
    }

    fun setNewList(list: MutableList<Any?>) {
        listNew.clear()
        listNew.addAll(list)
    }

    /**
     * The order matters: the top comment is re-resolved first so the rebuilt `datas` includes it,
     * and `getSelectionInfo` runs after the rebuild because it records positions in `datas`. Each
     * step is wrapped so that an exception in it still lets `super.notifyDataSetChanged` run.
     */
    override fun notifyDataSetChanged() {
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
     * Scans `datas` from the start and rebuilds each header's tab list and index. It returns at
     * the newest header, so anything after that header is never examined.
     */
    private fun getSelectionInfo() {
        for ((index, item) in datas.withIndex()) {
            item?.let {
                if (it is CommentCurTopSelectionBean) {
                    curTopSelections.clear()
                    curTopSelections.add(CommentTab("当前评论", true, -1))
                    curTopSelections.index = index

                } else if (it is CommentHotSelectionBean) {
                    hotSelections.clear()

                    // Subtracting 1 drops the header. Example: [header, h1, h2, h3, ad, h4] has
                    // size 6, giving 5; `listHot[4]` is an ad, so the count becomes 4.
                    var hotCommentCount = listHot.size - 1
                    //热门评论中存在一条广告，剔除这条广告
                    if (hotCommentCount > 3 && listHot[4] is AdItemData) {
                        hotCommentCount -= 1
                    }

                    hotSelections.add(CommentTab(String.format("热门评论 %d", hotCommentCount), true, -1))
                    hotSelections.index = index

                } else if (it is CommentNormalSelectionBean) {
                    normalSelections.clear()

                    // The newest tab is always added; the owner tab needs `hostCount` > 0 and the
                    // friend tab needs a non-empty friend list. Each tab is marked selected when
                    // it matches `currentselection`.
                    normalSelections.add(CommentTab(String.format("最新评论 %d", allCountExcludeSubComment), getCurSelectionType() == CURREN_NEW, CURREN_NEW))
                    if (hostCount > 0) {
                        normalSelections.add(CommentTab(String.format("楼主评论 %d", hostCount), getCurSelectionType() == CURREN_HOSTER, CURREN_HOSTER))
                    }
                    if (listFriend.size > 0) {
                        normalSelections.add(CommentTab(String.format("好友评论 %d", listFriend.size), getCurSelectionType() == CURREN_FRIEND, CURREN_FRIEND))
                    }
                    normalSelections.index = index
                    return
                }
            }
        }
    }

    fun isOwnerPage(): Boolean {
        return currentselection == CURREN_HOSTER
    }

    fun isFriendPage(): Boolean {
        return currentselection == CURREN_FRIEND
    }

    /**
     * Looks for the stored top comment's id in `listNew` so the header shows the list's own
     * instance. A match on a sub-comment puts that sub-comment's parent in the top slot instead.
     */
    private fun updateCurTopComment() {
        if (_topComment == null) {
            return
        }

        if (hasUpdateTopComment) {
            return
        }
        // 在最新评论及其子评论中查找当前评论
        for (bean: Any? in listNew) {
            if (bean is CircleComment) {
                // A blank id is never treated as a match, even when the stored top comment's id is
                // also blank.
                if (!TextUtils.isEmpty(bean.id) && bean.id.equals(_topComment?.id)) {
                    setCurTopComment(bean)
                    hasUpdateTopComment = true
                    return
                }
                val subComments = bean.subComments
                if (subComments != null && subComments.size > 0) {
                    for (subBean: CircleComment in subComments) {
                        if (!TextUtils.isEmpty(subBean.id) && subBean.id.equals(_topComment?.id)) {
                            setCurTopComment(bean)
                            hasUpdateTopComment = true
                            break;
                        }
                    }
                }
            }
        }
    }


    fun isNormalPage(): Boolean {
        return currentselection == CURREN_NEW
    }

    /**
     * Headers, divide beans and ads do not count as comments. When the lists have no comments, the
     * result depends only on whether a top `CircleComment` was set.
     */
    fun hasCommentsInList(): Boolean {
        for (bean: Any? in listNew) {
            if (bean is CircleComment) {
                return true
            }
        }
        for (bean: Any? in listHot) {
            if (bean is CircleComment) {
                return true
            }
        }
        for (bean: Any? in listHoster) {
            if (bean is CircleComment) {
                return true
            }
        }
        for (bean: Any? in listFriend) {
            if (bean is CircleComment) {
                return true
            }
        }

        return _topComment != null
    }

    /**
     * Builds `datas` in this order: the newest header, the hot block inserted before it (at the
     * header's index, or 0), the selected tab's list after it, and finally the top block
     * prepended. The result reads [top header, top, hot header, hot…, newest header, selected…].
     */
    private fun refreshNormalList() {
        datas.clear()
        if (!datas.contains(normalSelectionBean) && listNew.size > 0 && !isDetial) {
            datas.add(normalSelectionBean)
        }

        // A size of 1 would mean a hot header with no items, so that lone header is left out.
        if (listHot.size > 1) {
            datas.addAll(findHotIndex(), listHot)
        }
        datas.addAll(getCurrentSelectedList())

        if (listCurTop.size > 1) {
            datas.addAll(0, listCurTop)
        }

    }

    /**
     * An empty list is ignored, so the previous owner comments stay; `hostCount` is not changed
     * here.
     */
    fun setHosterList(list: MutableList<Any?>) {
        if (list.size == 0) {
            return
        }

        listHoster.clear()
        listHoster.addAll(list)
    }

    fun addHosterComment(list: MutableList<Any?>) {
        if (list.size == 0) {
            return
        }
        listHoster.addAll(list)
    }

    /**
     * Puts a single owner comment first and raises `hostCount` by one, unlike the list overload,
     * which leaves the count alone.
     */
    fun addHosterComment(cmt: CircleComment) {
        listHoster.add(0, cmt)
        hostCount++
    }

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * Looks up the header's three tab titles and its divider; the casts throw if the inflated
     * layout lacks one of these ids.
     */
    class SelectionViewHolder(itemView: View, context: Context) : BaseViewHolder(context, itemView) {
        var title = itemView.findViewById<TextView>(R.id.title) as TextView
        var subTitle = itemView.findViewById<TextView>(R.id.sub_title) as TextView
        var friendTitle = itemView.findViewById<TextView>(R.id.friend_title_id) as TextView
        var dividView: View = itemView.findViewById<View>(R.id.divider)
    }

    override fun getViewTypeCount(): Int {
        return LIST_VIEW_TYPE_COUNT
    }

    /**
     * The specific ad data classes are tested before `AdItemData`, so any of them that extend it
     * keep their own view type. Anything unrecognized, including comments, is `COMMENT`.
     */
    override fun getItemViewType(position: Int): Int {
        val pBean: Any? = datas[position]
        if (pBean is CommentCurTopSelectionBean) {
            return CUR_TOP_SELECTION
        } else if (pBean is CommentHotSelectionBean) {
            return HOT_SELECTION
        } else if (pBean is CommentNormalSelectionBean) {
            return NORMAL_SELECTION
        } else if (pBean is CommentDetialDividBean) {
            return NORMAL_HOT_CHECKOUT_SELECTION
        } else if (pBean is GdtAdItemData) {
            return NORMAL_GDT
        } else if (pBean is ToutiaoAdItemData) {
            return NORMAL_TOUTIAO_AD
        } else if (pBean is ToutiaoRenderAdItemData) {
            return NORMAL_TOUTIAO_RENDER_AD
        } else if (pBean is ToutiaoMediationAdItemData) {
            return NORMAL_TOUTIAO_MEDIATION_AD
        } else if (pBean is AdItemData) {
            return NORMAL_AD
        }
        return COMMENT
    }

    /**
     * A tab switch only has to rebuild `datas` from the newly selected list, which
     * `notifyDataSetChanged` does.
     */
    private fun checkout() {
        notifyDataSetChanged()
    }

    private fun initSelectionView(holder: SelectionViewHolder, convertView: View, mBean: Any?, pos: Int) {

        // Every title is hidden and the divider shown first, because a recycled header view may
        // have been set up earlier for a different header kind.
        holder.title.visibility = View.GONE
        holder.subTitle.visibility = View.GONE
        holder.friendTitle.visibility = View.GONE
        holder.dividView.visibility = View.VISIBLE
        when (mBean) {
            is CommentCurTopSelectionBean -> {
                // 当前评论
                holder.title.visibility = View.VISIBLE
                holder.title.text = "当前评论"
                holder.title.isSelected = true
                holder.title.setOnClickListener(null);
            }
            is CommentHotSelectionBean -> {
                // 热门评论
                holder.title.visibility = View.VISIBLE
                var hotCommentCount = listHot.size - 1
                //热门评论中存在一条广告，剔除这条广告
                if (hotCommentCount > 3 && listHot[4] is AdItemData) {
                    hotCommentCount -= 1
                }
                holder.title.text = String.format("热门评论 %d", hotCommentCount)
                holder.title.isSelected = true
                holder.title.setOnClickListener(null);
            }
            else -> {
                // The newest title shows only when `listNew` has entries, and the owner title only
                // when `listHoster` has entries (it does not use `hostCount`).
                holder.title.visibility = if (listNew.size > 0) View.VISIBLE else View.GONE
                holder.title.text = String.format("最新评论 %d", allCountExcludeSubComment)
                holder.subTitle.visibility = if (listHoster.size > 0) View.VISIBLE else View.GONE
                holder.subTitle.text = String.format("楼主评论 %d", hostCount)
                holder.friendTitle.visibility = if (listFriend.size > 0) View.VISIBLE else View.GONE
                holder.friendTitle.text = String.format("好友评论 %d", listFriend.size)
                holder.friendTitle.isSelected = getCurSelectionType() == CURREN_FRIEND
                holder.title.isSelected = getCurSelectionType() == CURREN_NEW
                holder.subTitle.isSelected = getCurSelectionType() == CURREN_HOSTER
                // Clicking the tab that is already selected does nothing. Otherwise the selection
                // changes, the listener gets 1, 2 or 3 (the same values as the CURREN_* ids), and
                // the list is rebuilt.
                holder.title.setOnClickListener { v ->
                    if (currentselection != CURREN_NEW) {
                        currentselection = CURREN_NEW
                        onTabSelectListener?.onTabChange(1)
                        checkout()
                    }
                }
                holder.subTitle.setOnClickListener { v ->
                    if (currentselection != CURREN_HOSTER) {
                        currentselection = CURREN_HOSTER
                        onTabSelectListener?.onTabChange(2)

                        checkout()
                    }
                }
                holder.friendTitle.setOnClickListener { v ->
                    if (currentselection != CURREN_FRIEND) {
                        currentselection = CURREN_FRIEND
                        onTabSelectListener?.onTabChange(3)
                        checkout()
                    }
                }
            }
        }
        // The divider is dropped when the header sits at the very top of the list.
        if (pos == 0) {
            holder.dividView.visibility = View.GONE
        }

    }

    /**
     * Returns the newest header's index, or 0 when there is none, so the hot block always lands
     * directly above the newest header.
     */
    private fun findHotIndex(): Int {
        datas.forEachIndexed { index, item ->
            item.let {
                if (item is CommentNormalSelectionBean) {
                    return index
                }
            }
        }
        return 0
    }

    fun getCurSelectionType(): Int {
        return currentselection
    }

    class CommentHotSelectionBean : QbBean()

    class CommentNormalSelectionBean : QbBean()

    class CommentCurTopSelectionBean : QbBean()


    /**
     * Only top-level hot entries are matched; sub-comments are not searched.
     */
    fun findHotListCommentWithId(id: String): CircleComment? {
        for (bean: Any? in listHot) {
            if (bean is CircleComment) {
                var last = bean
                if (id.equals(last.id)) {
                    return last
                }
            }
        }
        return null
    }

    /**
     * Like `findHotListCommentWithId`, but over `listNew`, again without searching sub-comments.
     */
    fun findNewListCommentWithId(id: String): CircleComment? {
        for (bean: Any? in listNew) {
            if (bean is CircleComment) {
                var last = bean
                if (id.equals(last.id)) {
                    return last
                }
            }
        }
        return null
    }


    /**
     * Unlike `findHotIndex`, this returns -1 when the newest header is absent.
     */
    fun findNormalSelectionIndex(): Int {
        datas.forEachIndexed { index, item ->
            item.let {
                if (it is CommentNormalSelectionBean) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * @return 如果已删除了广告，则返回true
     */
    fun deleteADItem(adItem: BaseAdItemData?): Boolean {
        // Removes the ad's first occurrence from the newest and hot lists and reports whether
        // either list held it; `datas` changes only on the next refresh.
        adItem ?: return false
        var removed = false
        if (listNew.contains(adItem)) {
            listNew.remove(adItem)
            removed = true
        }

        if (listHot.contains(adItem)) {
            listHot.remove(adItem)
            removed = true
        }

        return removed
    }

    /**
     * Removes a comment by id from each of the four lists and leaves the rebuild to the caller's
     * next refresh.
     */
    fun deleteComment(cmt: CircleComment?) {
        if (cmt == null) {
            return
        }
        var insideDelete: Any? = null

        // Returns the first entry in `list` whose non-null id equals `cmt.id`; entries without an
        // id never match.
        fun findToDelete(list: MutableList<Any?>): Any? {
            list.forEach {
                if (it is CircleComment) {
                    var last = it
                    if (last.id != null && last.id.equals(cmt.id)) {
                        return it
                    }
                }
            }
            return null

        }

        run {
            insideDelete = findToDelete(listNew)
        }

        // The comment counts drop only for a match in listNew, and hostCount for one in the
        // owner list. The hot and friend lists lose their copy too.
        if (insideDelete != null) {
            listNew.remove(insideDelete!!)
            insideDelete = null
            allCount--
            allCountExcludeSubComment--
        }

        insideDelete = findToDelete(listHoster)
        insideDelete?.let { listHoster.remove(it); hostCount-- }

        insideDelete = findToDelete(listHot)
        insideDelete?.let { listHot.remove(it) }

        insideDelete = findToDelete(listFriend)
        insideDelete?.let { listFriend.remove(it) }

        // When a deletion leaves only the divide bean in `listNew`, it is removed too, so no
        // divider stays behind with nothing under it.
        if (isDetial && listNew.size == 1 && listNew[0] is CommentDetialDividBean) {
            listNew.removeAt(0)
        }

    }

    /**
     * With `addInHead`, the work goes to the single-argument `addComment`; otherwise the comment
     * is appended to the end of `listNew`. Both comment counters rise by one.
     */
    fun addComment(cmt: CircleComment, addInHead: Boolean) {
        if (addInHead) {
            addComment(cmt)
            return
        }
        if (isDetial && listNew.size > 0 && listNew[0] is CommentDetialDividBean) {
            listNew.add(cmt)
        } else {
            listNew.add(cmt)
        }
        allCount++
        allCountExcludeSubComment++
    }

    /**
     * In detail mode, a comment goes right after an existing divide bean. With no divide bean it
     * is inserted together with `dividBean`, giving [divider, cmt, …]. The counters rise in either
     * mode.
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
     * Inserts a new comment first in `listNew`, or right after a leading divide bean in detail
     * mode, and raises both counters.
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

    /** 评论点赞 */
    fun like(cmt: CircleComment): Boolean {
        // Copies the incoming like count and the liked flag onto the first comment with the same
        // id in each of the four lists; `return@run` ends the scan of the current list only.
        var hit = 0
        run {
            listNew.forEach { bean ->
                if (bean is CircleComment) {
                    if (bean.id != null && bean.id.equals(cmt.id)) {
                        bean.likeCount = cmt.likeCount
                        bean.liked = true
                        hit++
                        return@run
                    }
                }
            }
        }

        run {
            listHot.forEach { bean ->
                if (bean is CircleComment) {
                    if (bean.id != null && bean.id.equals(cmt.id)) {
                        bean.likeCount = cmt.likeCount
                        bean.liked = true
                        hit++
                        return@run
                    }
                }
            }
        }


        run {
            listHoster.forEach { bean ->
                if (bean is CircleComment) {
                    if (bean.id != null && bean.id.equals(cmt.id)) {
                        bean.likeCount = cmt.likeCount
                        bean.liked = true
                        hit++
                        return@run
                    }
                }
            }
        }

        run {
            listFriend.forEach { bean ->
                if (bean is CircleComment) {
                    if (bean.id != null && bean.id.equals(cmt.id)) {
                        bean.likeCount = cmt.likeCount
                        bean.liked = true
                        hit++
                        return@run
                    }
                }
            }
        }

        // `hit` counts how many lists held the comment. For example, a comment present in both the
        // newest and hot lists gives 2, so the method returns true.
        if (hit > 1) {
            // 热门可能会点到两个地方
            return true
        }

        return false
    }


    /**
     * An empty list is ignored, so the previous friend comments stay.
     */
    fun setFriendComment(list: MutableList<Any?>) {
        if (list.size == 0) {
            return
        }
        listFriend.clear()
        listFriend.addAll(list)
    }


    fun setOnTabSelectListener(onTabSelectListener: CircleCommentRecyclerAdapter.OnTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener
    }

    /**
     * A null argument leaves the current listener in place.
     */
    fun setOnCommentDetailClickListener(click: CircleCommentDetailClickListener?) {
        click ?: return
        this.mOnCommentDetailClickListener = click
        return
    }

    fun setMoreClickListener(onMoreClickListener: SingleArticleAdapter.OnMoreClickListener) {
        this.mOnMoreClickListener = onMoreClickListener
    }

    fun setOnCommentClickListener(onCommentClickListener: CircleCommentAdapter.OnCommentOperationListener) {
        this.mOnCommentClickListener = onCommentClickListener
    }

    /**
     * Returns the live sub-list rather than a copy; any unrecognized selection falls back to the
     * newest list.
     */
    fun getCurrentSelectedList(): MutableList<Any?> {
        return when (currentselection) {
            CURREN_NEW -> listNew
            CURREN_HOSTER -> listHoster
            CURREN_FRIEND -> listFriend
            else -> listNew
        }
    }

    /**
     * Walks back from `pos` to the nearest non-comment row and returns its view type. A position
     * past the end, or no such row at all, yields `NORMAL_SELECTION`.
     */
    fun getCurrentSelectionFromPos(pos: Int): Any? {
        if (pos >= datas.size) {
            return NORMAL_SELECTION
        }

        var len = pos
        while (len >= 0) {
            val type = getItemViewType(len)
            if (type != COMMENT) {
                return type
            }
            len--
        }

        return NORMAL_SELECTION
    }

    override fun getItem(position: Int): Any? {
        return datas.get(position)
    }

    /**
     * An empty list is ignored. For a first page, the old hot entries are removed from `datas`,
     * `listHot` is rebuilt behind a fresh header, and the block is inserted at the newest header's
     * index. For a later page, the new items are appended to `listHot` before the insert.
     */
    fun setHotList(list: MutableList<Any?>, fristPageDatas: Boolean) {
        if (list.size == 0) {
            return
        }
        if (fristPageDatas) {
            datas.removeAll(listHot)

            listHot.clear()
            listHot.add(CommentHotSelectionBean())
            listHot.addAll(list)
            datas.addAll(findHotIndex(), listHot)
        } else {
            listHot.addAll(list)
            datas.addAll(findHotIndex(), listHot)
        }
    }

}
