package qsbk.app.im.notice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import qsbk.app.R
import qsbk.app.activity.base.BaseActionBarActivity

class MoreUserActivity : BaseActionBarActivity() {

    /**
     * Extras are read lazily on first use, after the intent is set; the id extras are null when
     * launch left them out.
     */
    private val mArticleId by lazy { intent?.getStringExtra("article_id") }
    private val mCommentId by lazy { intent?.getStringExtra("comment_id") }
    private val mNoticeType by lazy { intent?.getStringExtra("notice_type") }
    private val mIsAudio by lazy { intent?.getBooleanExtra("is_audio", false) ?: false }

    override fun getCustomTitle(): String {
        // Only circle_article_vote gets the vote title; any other or missing type gets the like
        // title.
        if ("circle_article_vote".equals(mNoticeType)) {
            return "给你投票的糗友"
        }
        return "给你点赞的糗友"
    }

    override fun init(savedInstanceState: Bundle?) {
        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) {
            return
        }
        supportFragmentManager.beginTransaction().add(R.id.container, MoreUserFragment.newInstance(mNoticeType, mArticleId, mCommentId, mIsAudio)).commit();
    }

    override fun getContentViewId(): Int {
        return R.layout.common_activity_container
    }

    override fun needNewActionBar(): Boolean {
        return true
    }

    companion object {
        fun launch(context: Context, noticeType: String, articleId: String? = null, commentId: String? = null, isAudio: Boolean) {
            val intent = Intent(context, MoreUserActivity::class.java)
            // Null ids are not put at all, so the activity reads them back as null.
            if (articleId != null)
                intent.putExtra("article_id", articleId)
            if (commentId != null)
                intent.putExtra("comment_id", commentId)
            intent.putExtra("notice_type", noticeType)
            intent.putExtra("is_audio", isAudio)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
