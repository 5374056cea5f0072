/*
 * Shows a paged list of comment and mention notices on posts, and lets the user reply to or delete
 * them. The presenter loads pages from the comment-notice endpoint into mData, and the adapter
 * uses that same list. Replies go through one HandleComment. Bus events either toggle the bottom
 * input or aim it at a notice's comment, and the submit listener closes the input whatever the
 * outcome.
 */
package qsbk.app.im.notice

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import org.json.JSONObject

import qsbk.app.Constants
import qsbk.app.QsbkApp
import qsbk.app.common.input.HandleComment
import qsbk.app.common.input.OnCommentSubmitLitener
import qsbk.app.common.otto.RxBusReceiver
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.core.presenter.IPageView
import qsbk.app.core.presenter.PageRequestPresenter
import qsbk.app.model.me.CommentUser
import qsbk.app.model.qarticle.Comment
import qsbk.app.utils.HttpRequester
import qsbk.app.utils.SchedulerUtils
import qsbk.app.utils.ToastAndDialog

class QiushiCommentAndAtFragment : BaseCommentAndAtFragment() {

    companion object {
        fun newInstance(): QiushiCommentAndAtFragment {
            val fragment = QiushiCommentAndAtFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built on first access from activity and contentView, so it must not be touched before the
     * view exists; initViews is the first to touch it.
     */
    private val handleComment: HandleComment by lazy({ HandleComment(activity, contentView) })

    override val iHandleInput: HandleComment
        get() = handleComment

    override fun getPresenter(): PageRequestPresenter<QiushiCommentAndAtBean> {
        return PageRequestPresenter(this as IPageView, Constants.QIUSHI_COMMENT_NOTICES, QiushiCommentAndAtBean::class.java)
    }

    override fun getAdapter(): RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>> {
        // The adapter gets the presenter's own mData list, so deleteNotice only has to remove from
        // it and notify.
        return QiushiCommentAndAtAdapter(mPresenter.mData, mListener)
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        // After each refresh, other screens are told that notices changed.
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_NOTICE_UPDATE, Any())

        // The tips are cleared 2000 ms later, and only when the host is a
        // CommentAndAtNoticeActivity; any other host is skipped.
        SchedulerUtils.runInMainDelay({
            val tmp = activity
            val activity = if (tmp is CommentAndAtNoticeActivity) tmp else null
            activity?.clearQiushiTips()
        }, 2000)
    }

    override fun initViews() {
        super.initViews()
        handleComment.statisticMode = "list"
        // Touching the list posts false, which hides the input. Returning false leaves scrolling
        // and clicks to the list.
        listview?.setOnTouchListener { _, _ ->
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE, false)
            false
        }

        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE, object : RxBusReceiver<Any> {
            override fun receive(data: Any) {
                val activity = activity
                // The event is dropped only when the activity exists but lacks window focus. A
                // null activity makes the comparison false, so the event goes on.
                if (activity?.hasWindowFocus() == false) return
                if (data is Boolean) {
                    showBottomInput(data)
                } else if (data is CommentAndAtBeanWrapper) {
                    clickReply(data.position)
                    handleComment.setCurArticle(data.bean.article)
                    // This sets the notice sender on the comment, changing the bean held in mData,
                    // so the reply addresses that user; a null comment skips it.
                    data.bean.comment?.user = CommentUser(data.bean.user)
                    handleComment.setReplyCmt(data.bean.comment)
                    showBottomInput(true)
                }
            }
        })

        handleComment.setOnCommentSubmitLitener(object : OnCommentSubmitLitener<Comment> {
            // Keeps the local comment from preSubmit so that succes can copy the server's id and
            // download info onto it.
            private var temp: Comment? = null
            override fun preSubmit(localComment: Comment, reply: Comment?) {
                temp = localComment
                showBottomInput(false)
            }

            override fun succes(content: JSONObject) {
                // If no article is set, the server response is ignored. The input was already
                // hidden in preSubmit.
                handleComment.curArticle?.let { article ->
                    val comment = Comment.newInstance(content, article.id)
                    temp?.id = comment?.id
                    temp?.copyDownloadInfo(comment)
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
        // Posts an empty body to the delete URL formatted with the notice id, and keeps the
        // subscription in deleteDisposable.
        deleteDisposable = (HttpRequester.getInstance().post(String.format(Constants.QIUSHI_DELETE_COMMENT_NOTICE, id), HashMap<String, Any>(), Any::class.java).
                subscribeWith(object : DisposeSubscriber<Any>() {
                    override fun onNext(t: Any) {
                        ToastAndDialog.makePositiveToast(context, "删除成功").show()
                        // On success the item is removed from the shared list, and the whole list
                        // is redrawn.
                        mPresenter.mData.remove(item)
                        mAdapter.notifyDataSetChanged()
                    }

                    // On error the list is left unchanged.
                    override fun onError(throwable: Throwable) {
                        ToastAndDialog.makePositiveToast(context, "删除失败").show()
                    }

                }) as DisposeSubscriber<Any>)
    }
}
