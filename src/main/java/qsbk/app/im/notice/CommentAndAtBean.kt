package qsbk.app.im.notice

import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment

/**
 * One shape for qiushi and circle comment/@ notices: article/comment for qiushi,
 * circleArticle/circleComment for circle, the other pair null.
 */
class CommentAndAtBean(val id: Int,
                       val article: Article?,
                       val comment: Comment?,
                       val circleArticle: CircleArticle?,
                       val circleComment: CircleComment?,
                       val user: BaseUserInfo,
                       val noticeType: String,
                       val updatedAt: Long) {
    companion object {
        /** Null for an item of any other type. */
        fun create(item: Any?): CommentAndAtBean? {
            return when (item) {
                is QiushiCommentAndAtBean -> CommentAndAtBean(item.id, item.article, item.comment, null, null,
                        item.user, item.noticeType, item.updatedAt)
                is CircleCommentAndAtBean -> CommentAndAtBean(item.id, null, null, item.circleArticle, item.circleComment,
                        item.user, item.noticeType, item.updatedAt)
                else -> null
            }
        }
    }
}

/** A notice and its row, posted when its reply button is tapped. */
class CommentAndAtBeanWrapper(val bean: CommentAndAtBean, val position: Int)
