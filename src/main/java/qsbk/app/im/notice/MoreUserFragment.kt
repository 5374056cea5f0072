/*
 * Pages the users behind one like or vote notice through PageRequestPresenter and shows each one
 * as a UserCell. newInstance stores the notice type, article id, comment id and audio flag in the
 * arguments. getPresenter turns the first three into request parameters, and getAdapter hands the
 * flag to every cell.
 */
package qsbk.app.im.notice

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import qsbk.app.Constants
import qsbk.app.QsbkApp
import qsbk.app.R
import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.core.presenter.BasePageFragment
import qsbk.app.core.presenter.IPageView
import qsbk.app.core.presenter.PageRequestPresenter
import qsbk.app.image.FrescoImageloader
import qsbk.app.me.userhome.UserHomeActivity
import qsbk.app.model.me.BaseUserInfo
import qsbk.app.utils.QbImageHelper
import qsbk.app.utils.ToastAndDialog
import qsbk.app.utils.UIHelper

/**
 * Everyone who liked (or voted on) the article or comment of a notice.
 */
class MoreUserFragment : BasePageFragment() {

    override fun getPresenter(): PageRequestPresenter<BaseUserInfo> {
        // Absent arguments act as an empty bundle, so the request then carries an empty
        // notice_type and no ids.
        val args = arguments ?: Bundle()
        return object : PageRequestPresenter<BaseUserInfo>(this as IPageView, MORE_USERS, BaseUserInfo::class.java) {
            override fun setExtraParams(): HashMap<String, String>? {
                val params = HashMap<String, String>()
                // notice_type is always sent, as an empty string when absent. article_id and
                // comment_id are sent only when present, so a null id passed to newInstance leaves
                // that key out.
                params["notice_type"] = args.getString("notice_type") ?: ""
                args.getString("article_id")?.let { params["article_id"] = it }
                args.getString("comment_id")?.let { params["comment_id"] = it }
                return params
            }
        }
    }

    override fun getAdapter(): BaseFootAdapter<Any> {
        // Read once here; every cell the adapter makes gets the same value.
        val isAudio = arguments?.getBoolean("is_audio") ?: false
        return object : BaseFootAdapter<Any>(mPresenter.mData) {
            override fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any> {
                val cell = UserCell(isAudio)
                // The cell builds its view here, and the adapter returns the holder the cell
                // keeps.
                cell.performCreate(0, viewGroup, null)
                return cell.viewHoler as BaseRecyclerCell.CellViewHoler<BaseRecyclerCell<*>, Any>
            }

            /**
             * Every row has the same layout, so the layout id serves as the one view type.
             */
            override fun getCustomItemViewType(position: Int): Int = R.layout.item_more_user
        }
    }

    /** A user's avatar and name; a tap opens the user's page, except on anonymous audio posts. */
    class UserCell(private val isAudio: Boolean) : BaseRecyclerCell<Any>() {
        private lateinit var avatar: SimpleDraweeView
        private lateinit var name: TextView

        override fun onCreate() {
            super.onCreate()
            avatar = findViewById(R.id.avatar)
            name = findViewById(R.id.name)
        }

        override fun onUpdate() {
            // An item that is not a BaseUserInfo leaves the cell as it was.
            val user = item as? BaseUserInfo ?: return
            name.text = user.userName
            FrescoImageloader.displayAvatar(avatar, QbImageHelper.absoluteUrlOfMediumUserIcon(user), UIHelper.getDefaultAvatar(), true, 0)
            // The listener is set again on each update, so a recycled cell opens the user it now
            // shows.
            cellView.setOnClickListener {
                if (isAudio) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "树洞不能查看别人的主页哦", 0).show()
                } else {
                    UserHomeActivity.launch(context, user.userId, UserHomeActivity.FANS_ORIGINS[0])
                }
            }
        }

        override fun getLayoutId(): Int = R.layout.item_more_user
    }

    companion object {
        /** The users of one like or vote notice, paged like the notice lists. */
        val MORE_USERS: String
            get() = Constants.CONTENT_DOMAINS + "/notice/like/users"

        /**
         * Null strings are stored as they come and read back as null, which getPresenter turns
         * into an absent id or an empty notice_type.
         */
        fun newInstance(noticeType: String?, articleId: String?, commentId: String?, isAudio: Boolean): MoreUserFragment {
            return MoreUserFragment().apply {
                arguments = Bundle().apply {
                    putString("notice_type", noticeType)
                    putString("article_id", articleId)
                    putString("comment_id", commentId)
                    putBoolean("is_audio", isAudio)
                }
            }
        }
    }
}
