package qsbk.app.im.notice

import kotlin.Unit

import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.model.qycircle.ToReplyInfo
import qsbk.app.qycircle.detail.CircleArticleActivity

// Opens the article the comment belongs to.
internal class CircleCommentOriginClickAction(
        private val circleComment: CircleComment,
        private val cell: CommentAndAtNoticeCell,
        private val circleArticle: CircleArticle?
) : Function0<Unit> {
    /**
     * Opens the article even when the comment is a reply; only a deleted comment is ignored.
     */
    override fun invoke() {
        if (!circleComment.isDeleted) {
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
