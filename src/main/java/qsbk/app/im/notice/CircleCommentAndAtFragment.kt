/*
 * Shows circle comment and @ notices in a paged list and lets the user reply to a notice inline or
 * delete it. A PageRequestPresenter loads pages from CIRCLE_COMMENT_NOTICES into
 * CircleCommentAndAtBean items. The adapter and the delete call share the same mPresenter.mData
 * list. Reply requests arrive over RxBus: a Boolean shows or hides the bottom input, while a
 * CommentAndAtBeanWrapper loads the article and target comment into the shared
 * CircleHandleComment, scrolls to the row and opens the input. The bus receiver and submit
 * listener exist only after initViews has run.
 */
package qsbk.app.im.notice

import android.os.Bundle
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import qsbk.app.Constants
import qsbk.app.QsbkApp
import qsbk.app.common.input.CircleHandleComment
import qsbk.app.common.input.OnCommentSubmitLitener
import qsbk.app.common.otto.RxBusReceiver
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.core.presenter.PageRequestPresenter
import qsbk.app.model.me.CommentUser
import qsbk.app.model.qarticle.Comment
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.utils.HttpRequester
import qsbk.app.utils.SchedulerUtils
import qsbk.app.utils.ToastAndDialog

class CircleCommentAndAtFragment : BaseCommentAndAtFragment() {

    /**
     * Built on first use rather than during construction, because a fragment has no activity while
     * it is being constructed.
     */
    private val handleComment: CircleHandleComment by lazy { CircleHandleComment(activity, contentView) }

    override val iHandleInput: CircleHandleComment get() = handleComment

    override fun getPresenter() : PageRequestPresenter<*> = PageRequestPresenter(this, Constants.CIRCLE_COMMENT_NOTICES, CircleCommentAndAtBean::class.java)

    override fun getAdapter(): RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>> = CircleCommentAndAtAdapter(mPresenter.mData, mListener)

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        // After each refresh, bus subscribers are told that notice data changed. The host's circle
        // tip is cleared 2 seconds later, and only when the host is a CommentAndAtNoticeActivity.
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_NOTICE_UPDATE, Any())
        SchedulerUtils.runInMainDelay({ (activity as? CommentAndAtNoticeActivity)?.clearCircleTips() }, 2000)
    }

    override fun initViews() {
        super.initViews()
        handleComment.setStatisticMode("list")
        // Any touch on the list posts false on the tag this fragment listens to, which hides the
        // bottom input. Returning false lets the list still handle the touch.
        listview?.setOnTouchListener { _, _ ->
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, false)
            false
        }
        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE, object : RxBusReceiver<Any> {
            override fun receive(data: Any) {

                // The != false test also lets the event through when activity is null, because the
                // safe call then yields null.
                if (this@CircleCommentAndAtFragment.activity?.hasWindowFocus() != false) {//当前评论列表在可见状态才能回复
                    if (data is Boolean) {
                        showBottomInput(data)
                    } else if (data is CommentAndAtBeanWrapper) {
                        clickReply(data.position)
                        val circleArticle = data.bean.circleArticle
                        // For audio articles, text typed for an earlier target is cleared before
                        // the new target is set.
                        if (circleArticle?.isAudioType ?: false)
                            handleComment.clearInputContent()
                        handleComment.curArticle = data.bean.circleArticle
                        // Copies the notice's user onto its comment, which changes the bean in
                        // place, so the reply target carries its author.
                        data.bean.circleComment?.user = CommentUser(data.bean.user)
                        handleComment.replyCmt = data.bean.circleComment
                        // After 200 ms, scrolls so the replied row's top lines up with the list's
                        // top.
                        listview?.postDelayed({
                            val targetScroll = object : LinearSmoothScroller(this@CircleCommentAndAtFragment.context) {
                                override fun getVerticalSnapPreference(): Int {
                                    return LinearSmoothScroller.SNAP_TO_START // 这里可以设置不同的滚动效果
                                }
                            }
                            targetScroll.targetPosition = data.position
                            listview?.layoutManager?.startSmoothScroll(targetScroll)
                        }, 200)
                        // Audio mode follows the article type and is off when the notice has no
                        // article.
                        handleComment.showAudio(data.bean.circleArticle?.isAudioType ?: false)

                        showBottomInput(true)
                    }
                }

            }
        })


        handleComment.setOnCommentSubmitLitener(object : OnCommentSubmitLitener<CircleComment> {

            // Holds the locally built comment from preSubmit so that succes can copy the
            // server-assigned id onto it.
            private var temp: CircleComment? = null

            override fun preSubmit(localComment: CircleComment?, replyCmt: CircleComment?) {
                temp = localComment
                showBottomInput(false)
            }

            override fun succes(content: JSONObject?) {
                if (handleComment.getCurArticle() != null) {
                    // The id is parsed from the response only when a current article is set;
                    // otherwise the input stays as it is.
                    val c = Comment.newInstance(content, handleComment.getCurArticle().id)
                    temp?.id = c?.id
                    showBottomInput(false)
                }
            }

            override fun fail() {
                showBottomInput(false)
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "评论失败").show()
            }
        })
    }

    override fun deleteNotice(id: Int, noticeType: String, item: Any) {
        // Sends the notice id and its type. On success, the item is removed from the presenter's
        // list, which is the same list the adapter reads, and the whole adapter is redrawn. The
        // returned disposable replaces whatever deleteDisposable held before.
        val map = hashMapOf("id" to id, "notice_type" to noticeType)
        val disposable = HttpRequester.getInstance().post(Constants.CIRCLE_DELETE_NOTICE, map, Any::class.java).subscribeWith(object : DisposeSubscriber<Any>() {
            override fun onNext(o: Any) {
                ToastAndDialog.makePositiveToast(context, "删除成功").show()
                mPresenter.mData.remove(item)
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(throwable: Throwable) {
                ToastAndDialog.makePositiveToast(context, "删除失败").show()
            }
        })
        deleteDisposable = disposable

    }

    companion object {
        fun newInstance(): CircleCommentAndAtFragment {
            val fragment = CircleCommentAndAtFragment()
            // The arguments Bundle is attached empty.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
