/*
 * Pages circle like and vote notices through PageRequestPresenter into a CircleLikeAndVoteAdapter,
 * whose rows report long presses to mListener. Choosing delete posts the notice's id and type to
 * the server. Only after the server accepts it is the item dropped from the presenter's data and
 * the list refreshed.
 */
package qsbk.app.im.notice

import android.app.AlertDialog
import android.os.Bundle

import qsbk.app.Constants
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.core.presenter.BasePageFragment
import qsbk.app.core.presenter.PageRequestPresenter
import qsbk.app.utils.HttpRequester
import qsbk.app.utils.SchedulerUtils
import qsbk.app.utils.ToastAndDialog

/**
 * The circle tab of the like and vote notices: lists them and deletes one on a long press.
 */
class CircleLikeAndVoteNoticeFragment : BasePageFragment() {
    /**
     * Holds only the latest delete request; onDestroy disposes it if it is still running.
     */
    private var deleteDisposable: DisposeSubscriber<Any>? = null

    private val mListener = object : OnNoticeOperateListener {
        override fun onNoticeLongClick(id: Int, noticeType: String, item: Any) {
            AlertDialog.Builder(activity).setItems(arrayOf<CharSequence>("删除")) { di, _ ->
                di.dismiss()
                // The id and notice_type the row reported are sent, and the same item object is
                // later removed from mData.
                val map = hashMapOf<String, Any>("id" to id, "notice_type" to noticeType)
                deleteDisposable = HttpRequester.getInstance().post(Constants.CIRCLE_DELETE_NOTICE, map, Any::class.java)
                        .subscribeWith(object : DisposeSubscriber<Any>() {
                            override fun onNext(o: Any) {
                                ToastAndDialog.makePositiveToast(context, "删除成功").show()
                                mPresenter.mData.remove(item)
                                mAdapter.notifyDataSetChanged()
                            }

                            override fun onError(throwable: Throwable) {
                                ToastAndDialog.makePositiveToast(context, "删除失败").show()
                            }
                        })
            }.create().show()
        }
    }

    override fun getPresenter(): PageRequestPresenter<CircleLikeAndVoteBean> =
            PageRequestPresenter(this, CIRCLE_LIKE_NOTICE_FEEDS, CircleLikeAndVoteBean::class.java)

    override fun getAdapter(): CircleLikeAndVoteAdapter<Any> = CircleLikeAndVoteAdapter(mPresenter.mData, mListener)

    /**
     * After each refresh, tells bus listeners that notices changed, then after
     * CLEAR_TIPS_TIME_OFFSET clears the circle tips. The safe cast skips this when the host is
     * another activity or the fragment has left it.
     */
    override fun onRefreshComplete() {
        super.onRefreshComplete()
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_NOTICE_UPDATE, Any())
        SchedulerUtils.runInMainDelay(Runnable {
            (activity as? LikeAndVoteNoticeActivity)?.clearCircleTips()
        }, QiushiLikeAndVoteNoticeFragment.CLEAR_TIPS_TIME_OFFSET)
    }

    override fun onDestroy() {
        deleteDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }

    companion object {
        /** The circle like and vote notices, paged like the other notice lists. */
        val CIRCLE_LIKE_NOTICE_FEEDS: String
            get() = Constants.CIRCLE_SERVER + "/circle/notice/likes"

        fun newInstance(): CircleLikeAndVoteNoticeFragment {
            return CircleLikeAndVoteNoticeFragment().apply { arguments = Bundle() }
        }
    }
}
