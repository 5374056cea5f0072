/*
 * Shows a paged list of like/vote notices that the page presenter loads. A long-press on an item
 * deletes that notice on the server and then drops it from the list. The presenter's mData list is
 * the same object the adapter displays, so a change to it followed by notifyDataSetChanged updates
 * the screen. After each refresh the fragment posts a notice-update event, then clears the hosting
 * activity's tips after a delay. Pending subscriptions are disposed in onDestroy.
 */
package qsbk.app.im.notice

import android.app.AlertDialog
import android.os.Bundle

import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

import java.util.HashMap

import qsbk.app.Constants
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.core.presenter.BasePageFragment
import qsbk.app.core.presenter.PageRequestPresenter
import qsbk.app.utils.HttpRequester
import qsbk.app.utils.SchedulerUtils
import qsbk.app.utils.ToastAndDialog

class QiushiLikeAndVoteNoticeFragment : BasePageFragment() {
    private var dispose: DisposeSubscriber<Any>? = null
    /**
     * Holds only the most recent delete request, so a later delete replaces the reference that
     * onDestroy will dispose.
     */
    private var deleteDisposable: DisposeSubscriber<Any>? = null

    /**
     * The listener is created lazily, once, when getAdapter first passes it to the adapter.
     */
    private val mListener by lazy {
        object: OnNoticeOperateListener {
            override fun onNoticeLongClick(id: Int, noticeType: String, item: Any) {
                // The dialog has a single item, so any click on it means delete.
                val dialog = AlertDialog.Builder(this@QiushiLikeAndVoteNoticeFragment.activity)
                    .setItems(arrayOf<String>("删除")) { di, i ->
                        Tracker.onClick(di, i)
                        VdsAgent.lambdaOnDialogClick(di, i)
                        // delete the notice on the server, then drop it from the list
                        di.dismiss()
                        // The request body is an empty map because the notice id goes into the URL
                        // through String.format.
                        val events = HashMap<String, Any>()
                        deleteDisposable = HttpRequester.getInstance()
                            .post(
                                String.format(Constants.QIUSHI_DELETE_LIKE_NOTICE, id), events,
                                Any::class.java
                            )
                            .subscribeWith(object : DisposeSubscriber<Any>() {
                                override fun onNext(o: Any) {
                                    ToastAndDialog.makePositiveToast(this@QiushiLikeAndVoteNoticeFragment.context,
                                        "删除成功").show()
                                    // The item is removed from the list the adapter shares. On
                                    // error the list is left unchanged.
                                    mPresenter.mData.remove(item)
                                    mAdapter.notifyDataSetChanged()
                                }

                                override fun onError(throwable: Throwable) {
                                    ToastAndDialog.makePositiveToast(this@QiushiLikeAndVoteNoticeFragment.context,
                                        "删除失败").show()
                                }
                            })
                    }.create()
                dialog.show()
                VdsAgent.showDialog(dialog)
            }
        }
    }

    companion object {
        /**
         * This is 2 * 1000 = 2000, used as the delay before the tips are cleared.
         */
        const val CLEAR_TIPS_TIME_OFFSET: Long = 2 * 1000
        fun newInstance(): QiushiLikeAndVoteNoticeFragment {
            return QiushiLikeAndVoteNoticeFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Each page comes from QIUSHI_LIKE_NOTICE_FEEDS and is parsed into QiushiLikeAndVoteBean
     * items, which are collected in mData.
     */
    override fun getPresenter(): PageRequestPresenter<QiushiLikeAndVoteBean> {
        return PageRequestPresenter(
            this,
            Constants.QIUSHI_LIKE_NOTICE_FEEDS,
            QiushiLikeAndVoteBean::class.java
        )
    }

    override fun getAdapter(): QiushiLikeAndVoteAdapter<Any> {
        // The adapter receives mData itself, not a copy, so deletions made through the presenter
        // show up after notifyDataSetChanged.
        return QiushiLikeAndVoteAdapter(mPresenter.mData, mListener)
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_NOTICE_UPDATE, Any())
        // The delayed runnable checks the activity again with a safe cast, since the fragment may
        // no longer be attached when it runs.
        if (activity is LikeAndVoteNoticeActivity) {
            // clear the tab tips shortly after the list has been refreshed
            SchedulerUtils.runInMainDelay(Runnable {
                (activity as? LikeAndVoteNoticeActivity)?.clearQiushiTips()
            }, CLEAR_TIPS_TIME_OFFSET)
        }
    }

    /**
     * Disposing the subscriptions stops the delete callbacks from touching the context or list
     * after the fragment is destroyed.
     */
    override fun onDestroy() {
        dispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        deleteDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        super.onDestroy()
    }
}
