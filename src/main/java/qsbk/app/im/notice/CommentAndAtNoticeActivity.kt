/*
 * Hosts the qiushi and circle comment-and-@ fragments in a tabbed pager and keeps each tab's badge
 * in step with NoticeCountManager. It listens to the manager from init until onDestroy and redraws
 * the badges on each change. clearQiushiTips and clearCircleTips each zero one count and redraw.
 */
package qsbk.app.im.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import qsbk.app.R
import qsbk.app.activity.base.BaseActionBarActivity
import qsbk.app.common.widget.tablayout.QBTabLayout
import qsbk.app.utils.StringUtils

/**
 * The comment and @ notices: tab 0 qiushi, tab 1 circle, each with its unread badge.
 */
class CommentAndAtNoticeActivity : BaseActionBarActivity(), OnNoticeCountChangedListener {
    override fun getContentViewId(): Int = R.layout.common_activity_tab_viewpager

    override fun getCustomTitle(): String = "评论和@"
    override fun needNewActionBar(): Boolean = true

    override fun onNoticeCountChanged() {
        findViewById<QBTabLayout>(R.id.qb_tab_layout)?.apply {
            // Index i of counts is tab i. A count above zero shows a badge with
            // getUnreadCountStr's text, and zero or less hides it.
            val counts = intArrayOf(NoticeCountManager.qiushiCommentCount, NoticeCountManager.circleCommentCount)
            for (i in counts.indices) {
                getTabAt(i)?.circleOperater?.showOrHideNumber(counts[i] > 0,
                        if (counts[i] > 0) StringUtils.getUnreadCountStr(counts[i]) else "0")
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<ViewPager>(R.id.view_pager)?.let {
            it.adapter = LikeAndVoteNoticeActivity.FragmentsAdapter(supportFragmentManager,
                    arrayListOf<Fragment>(QiushiCommentAndAtFragment.newInstance(), CircleCommentAndAtFragment.newInstance()))
            findViewById<QBTabLayout>(R.id.qb_tab_layout)?.setupWithViewPager(it)
            // Starts on the circle tab only when qiushi has no unread and circle has some: counts
            // 0 and 3 open tab 1, while counts 2 and 3 stay on tab 0.
            if (NoticeCountManager.qiushiCommentCount == 0 && NoticeCountManager.circleCommentCount > 0) {
                it.setCurrentItem(1, false)
            }
        }
        NoticeCountManager.addListener(this)
        // Draws the badges once now, since the listener only fires on later updates.
        onNoticeCountChanged()
    }

    fun clearQiushiTips() {
        // Setting a count directly does not notify the manager's listeners, so this screen redraws
        // itself.
        NoticeCountManager.qiushiCommentCount = 0
        onNoticeCountChanged()
    }

    fun clearCircleTips() {
        NoticeCountManager.circleCommentCount = 0
        onNoticeCountChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the manager's list so no later update reaches it.
        NoticeCountManager.removeListener(this)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, CommentAndAtNoticeActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
