package qsbk.app.im.notice

import kotlin.Unit

import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.model.qycircle.ToReplyInfo
import qsbk.app.qycircle.detail.CircleCommentDetialActivity

// Opens the reply detail of a comment that answers another comment.
internal class CircleCommentChildClickAction(
        private val circleComment: CircleComment,
        private val cell: CommentAndAtNoticeCell,
        private val circleArticle: CircleArticle?
) : Function0<Unit> {
    /**
     * A top-level comment (reply == null) does nothing here, unlike the at-action, which falls
     * back to the article.
     */
    override fun invoke() {
        if (!circleComment.isDeleted && circleComment.reply != null) {
            val reply = ToReplyInfo().apply {
                commentId = circleComment.id
                commentContent = circleComment.content
                uid = circleComment.user.userId
                userName = circleComment.user.userName
            }
            // reply.id identifies the parent comment; commentId is the tapped comment itself.
            CircleCommentDetialActivity.launchFromNotification(cell.context, circleArticle, reply, circleComment.reply.id)
        }
    }
}
