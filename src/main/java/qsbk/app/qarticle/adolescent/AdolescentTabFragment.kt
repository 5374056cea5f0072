/*
 * Hosts a single AdolescentListFragment in a container and forwards visibility changes to it.
 * onResume and a visible user hint call doResume, while onPause and a hidden hint call doPause.
 * When visible, doResume checks for new articles, schedules a delayed refresh check, notifies the
 * activity, resumes paging and marks the child selected. doPause only clears the selected state.
 * Both do nothing until initView has created the child.
 */
package qsbk.app.qarticle.adolescent

import androidx.fragment.app.Fragment

import qsbk.app.R
import qsbk.app.activity.MainActivity
import qsbk.app.activity.base.BaseArticleListViewFragment
import qsbk.app.common.widget.IPageFocus
import qsbk.app.core.ui.base.BaseFragment
import qsbk.app.fragments.IArticleList
import qsbk.app.fragments.IPageableFragment
import qsbk.app.qarticle.QiushiListFragment.QiushiCallback
import qsbk.app.utils.SchedulerUtils

class AdolescentTabFragment : BaseFragment() {
    private var mCurrentFragment: Fragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_adolescent_tab

    override fun initData() {
    }

    override fun onPause() {
        super.onPause()
        doPause()
    }

    override fun onResume() {
        super.onResume()
        doResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            doResume()
        } else {
            doPause()
        }
    }

    private fun doPause() {
        val f = mCurrentFragment
        if (f != null && f is IPageFocus) {
            (f as IPageFocus).setSelected(false)
        }

    }

    private fun doResume() {
        val f = mCurrentFragment
        val userVisibleHint = userVisibleHint
        // There is nothing to forward before initView has created the child fragment.
        val currentFragment = f ?: return
        if (userVisibleHint) {
            checkHasNewArticle(currentFragment)
            // The refresh check runs 200 ms later, so both this fragment and the child are checked
            // for still being added when it fires.
            SchedulerUtils.runInMainDelay(200, {
                if (isAdded && currentFragment is BaseArticleListViewFragment) {
                    val articleListFragement = currentFragment
                    if (articleListFragement.isAdded) {
                        articleListFragement.checkIfNeedRefresh()
                    }
                }
            })
        }
        if (currentFragment is IArticleList && activity is QiushiCallback && userVisibleHint) {
            (activity as QiushiCallback).onResume(currentFragment)
        }
        if (currentFragment is IPageableFragment && userVisibleHint) {
            (currentFragment as IPageableFragment).doResume()
        }
        // Unlike the earlier steps, this runs whether or not the page is visible, so a resume
        // while hidden deselects the child.
        if (currentFragment is IPageFocus) {
            if (userVisibleHint) {
                (currentFragment as IPageFocus).setSelected(true)
            } else {
                (currentFragment as IPageFocus).setSelected(false)
            }
        }

    }

    private fun checkHasNewArticle(fragment: Fragment) {
        var callback = false
        if (fragment is IArticleList) {
            if ((fragment as IArticleList).hasNewArticle() && activity is QiushiCallback) {
                (activity as QiushiCallback).onNewQiushi(fragment)
                callback = true
            }
        }

        // When no new-article callback was sent, the adolescent tab's highlight is turned off.
        if (!callback && activity is MainActivity) {
            (activity as MainActivity).setHighlightedTab("tab_adolescent_article", false)
        }
    }

    override fun initView() {
        mCurrentFragment = AdolescentListFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.fl_content, mCurrentFragment!!).commit()
    }
}
