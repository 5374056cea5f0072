package qsbk.app.im.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import qsbk.app.R
import qsbk.app.activity.base.BaseActionBarActivity
import qsbk.app.common.widget.tablayout.QBTabLayout
import qsbk.app.core.presenter.BasePageFragment
import qsbk.app.utils.StringUtils

/**
 * Tab 0 is qiushi and tab 1 is circle; the tab indexes here, the fragment list and getPageTitle
 * must keep this order.
 */
class LikeAndVoteNoticeActivity : BaseActionBarActivity(), OnNoticeCountChangedListener {
    override fun getContentViewId(): Int = R.layout.common_activity_tab_viewpager

    override fun getCustomTitle(): String = "赞和投票"
    override fun needNewActionBar(): Boolean = true

    /**
     * Runs on every NoticeCountManager change and after a local clear; a count of zero hides the
     * badge, so the "0" text is never shown.
     */
    override fun onNoticeCountChanged() {
        findViewById<QBTabLayout>(R.id.qb_tab_layout)?.apply {
            val qiushiTab = getTabAt(0)
            if (NoticeCountManager.qiushiUpCount > 0) {
                qiushiTab?.circleOperater?.showOrHideNumber(true, StringUtils.getUnreadCountStr(NoticeCountManager.qiushiUpCount))
            } else {
                qiushiTab?.circleOperater?.showOrHideNumber(false, "0")
            }
            val circleTab = getTabAt(1)
            if (NoticeCountManager.circleUpCount > 0) {
                circleTab?.circleOperater?.showOrHideNumber(true, StringUtils.getUnreadCountStr(NoticeCountManager.circleUpCount))
            } else {
                circleTab?.circleOperater?.showOrHideNumber(false, "0")
            }
        }

    }

    override fun init(savedInstanceState: Bundle?) {
        // 初始化viewpager和tab
        findViewById<ViewPager>(R.id.view_pager)?.let {

            it.adapter = FragmentsAdapter(supportFragmentManager, arrayListOf<BasePageFragment>(QiushiLikeAndVoteNoticeFragment.newInstance(), CircleLikeAndVoteNoticeFragment.newInstance()))
            findViewById<QBTabLayout>(R.id.qb_tab_layout)?.setupWithViewPager(it)
            // Jumps to the circle tab only when it alone has unread notices; otherwise the qiushi
            // tab stays first.
            if (NoticeCountManager.qiushiUpCount == 0 && NoticeCountManager.circleUpCount > 0) {
                it.setCurrentItem(1, false)
            }
        }
        // Registered after the pager and tabs exist so the refresh can find them; removed in
        // onDestroy so the manager stops calling this activity.
        NoticeCountManager.addListener(this)
        // Shows the current badges at once instead of waiting for the next count change.
        onNoticeCountChanged()
    }

    /**
     * Resets the shared counter, so every registered listener sees zero, then refreshes this
     * screen's badges.
     */
    fun clearQiushiTips() {
        NoticeCountManager.qiushiUpCount = 0
        onNoticeCountChanged()
    }

    fun clearCircleTips() {
        NoticeCountManager.circleUpCount = 0
        onNoticeCountChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        NoticeCountManager.removeListener(this)
    }

    class FragmentsAdapter : FragmentPagerAdapter {
        var fragments: List<Fragment>

        constructor(fragmentManager: FragmentManager, fragments: List<Fragment>) : super(fragmentManager) {
            this.fragments = fragments
        }

        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        /**
         * Any position other than 0 gets the second title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "糗事"
                else -> "动态"
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LikeAndVoteNoticeActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
