package qsbk.app.im.notice

import kotlin.Unit

import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.model.qycircle.ToReplyInfo
import qsbk.app.qycircle.detail.CircleArticleActivity
import qsbk.app.qycircle.detail.CircleCommentDetialActivity

// Opens the reply detail when the comment is a reply, otherwise the article itself.
internal class CircleCommentAtClickAction(
        private val circleComment: CircleComment,
        private val cell: CommentAndAtNoticeCell,
        private val circleArticle: CircleArticle?
) : Function0<Unit> {
    /**
     * A deleted comment opens nothing. Both branches build the same ToReplyInfo from this
     * comment's id, text and author; only the target screen differs.
     */
    override fun invoke() {
        if (!circleComment.isDeleted) {
            if (circleComment.reply != null) {
                val reply = ToReplyInfo().apply {
                    commentId = circleComment.id
                    commentContent = circleComment.content
                    uid = circleComment.user.userId
                    userName = circleComment.user.userName
                }
                // The last argument is the id of the comment being answered, while reply.commentId
                // is this comment's own id; circleArticle may be null.
                CircleCommentDetialActivity.launchFromNotification(cell.context, circleArticle, reply, circleComment.reply.id)
            } else {
                val reply = ToReplyInfo().apply {
                    commentId = circleComment.id
                    commentContent = circleComment.content
                    uid = circleComment.user.userId
                    userName = circleComment.user.userName
                }
                CircleArticleActivity.launchFromNotification(cell.context, circleArticle, reply)
            }
        }
    }
}
