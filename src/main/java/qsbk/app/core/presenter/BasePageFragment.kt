/*
 * Base fragment for a paged pull-to-refresh list. Subclasses supply a presenter and an adapter,
 * and the fragment wires them to a RecyclerView and a PtrLayout. Once the view is created it
 * starts the first load. Pull and load-more gestures call back here and are forwarded to the
 * presenter. The presenter's completion and error callbacks then update the layout, the tip
 * overlay and the adapter, using the presenter's mData and hasMore.
 */
package qsbk.app.core.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

import qsbk.app.R
import qsbk.app.business.network_unavailable.NetworkUnavailableActivity
import qsbk.app.common.exception.QiushibaikeException
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.common.widget.PtrLayout
import qsbk.app.common.widget.TipsHelper
import qsbk.app.utils.HttpUtils
import qsbk.app.utils.ToastAndDialog
import qsbk.app.utils.UIHelper

abstract class BasePageFragment : Fragment(), IPageView, PtrLayout.PtrListener {

    /**
     * Built lazily by the subclass's getPresenter; it is first needed when onViewCreated calls
     * loadData.
     */
    val mPresenter: PageRequestPresenter<*> by lazy { getPresenter() }

    /**
     * Built lazily by getAdapter and first needed when the RecyclerView is set up in
     * onViewCreated.
     */
    val mAdapter: RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>> by lazy { getAdapter() }

    /**
     * Stays null until onViewCreated, which is why every use goes through ?.
     */
    protected var tipsHelper: TipsHelper? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_ptr_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipsHelper = TipsHelper(view.findViewById(R.id.tips))
        view.findViewById<RecyclerView>(R.id.listview)?.apply {
            layoutManager = LinearLayoutManager(this@BasePageFragment.context)
            adapter = mAdapter
        }

        val ptr = view.findViewById<PtrLayout>(R.id.ptr)

        // The listener is set before the first load so that pull and load-more gestures reach this
        // fragment. Load-more starts enabled and is later set from hasMore.
        ptr.ptrListener = this
        mPresenter.loadData()
        ptr.loadMoreEnable = true
    }

    override fun onError(throwable: Throwable) {
        view?.findViewById<PtrLayout>(R.id.ptr)?.refreshDone()
        mAdapter.notifyDataSetChanged()
        throwable.printStackTrace()
        // Only a QiushibaikeException with statusCode 9998 gets the retry view. Tapping the tip
        // hides it and reloads; tapping the solution link opens NetworkUnavailableActivity. Any
        // other error shows the empty tip only when no items are loaded, so a list already on
        // screen stays visible.
        if (throwable is QiushibaikeException && throwable.statusCode == 9998) {
            tipsHelper?.set(UIHelper.getNetworkUnavailableImg(), "加载失败，请点击重试")
            tipsHelper?.setRootViewClickLister {
                Tracker.onClick(it)
                VdsAgent.lambdaOnClick(it)
                tipsHelper?.hide()
                mPresenter.loadData()
            }
            tipsHelper?.setSolutionClickLister {
                Tracker.onClick(it)
                VdsAgent.lambdaOnClick(it)
                NetworkUnavailableActivity.launch(activity)
            }
            tipsHelper?.show()
        } else {
            if (mPresenter.mData.size == 0) {
                tipsHelper?.set(UIHelper.getEmptyAboutContentImg(), getString(R.string.nothing_here))
                tipsHelper?.show()
            }
        }
    }

    /**
     * Stops the refresh spinner and allows load-more only while the presenter reports more pages.
     * The tip is hidden first and shown again as the empty notice if the list came back with no
     * items.
     */
    override fun onRefreshComplete() {
        view?.findViewById<PtrLayout>(R.id.ptr)?.refreshDone()
        view?.findViewById<PtrLayout>(R.id.ptr)?.loadMoreEnable = mPresenter.hasMore
        tipsHelper?.hide()
        if (mPresenter.mData.size == 0) {
            tipsHelper?.set(UIHelper.getEmptyAboutContentImg(), getString(R.string.nothing_here))
            tipsHelper?.show()
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onLoadMoreComplete() {
        view?.findViewById<PtrLayout>(R.id.ptr)?.loadMoreDone(true)
        view?.findViewById<PtrLayout>(R.id.ptr)?.loadMoreEnable = mPresenter.hasMore
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        // When offline with items already on screen, the pull is cancelled with a toast and the
        // current list stays. With an empty list the request is still sent, so onError can show
        // its tip.
        if (!HttpUtils.netIsAvailable() && mPresenter.mData.isNotEmpty()) {
            view?.findViewById<PtrLayout>(R.id.ptr)?.refreshDone()
            ToastAndDialog.showQiushiTips(context, resources.getString(R.string.network_not_connected))
            return
        }
        mPresenter.loadData()
    }

    override fun onLoadMore() {
        // Same offline check as refresh, but it only ends the load-more state, with no toast.
        if (!HttpUtils.netIsAvailable() && mPresenter.mData.isNotEmpty()) {
            view?.findViewById<PtrLayout>(R.id.ptr)?.loadMoreDone(true)
            return
        }
        mPresenter.loadMore()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    abstract fun getAdapter(): RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>>

    abstract fun getPresenter(): PageRequestPresenter<*>

    /**
     * These overrides pass hidden, pause, resume and visibility changes on to VdsAgent after the
     * default handling.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }
}
