package qsbk.app.im.notice

import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment

/**
 * One shape for qiushi and circle like/vote notices. The create functions fill one pair:
 * article/comment for qiushi, circleArticle/circleComment for circle, and leave the other pair
 * null.
 */
class LikeAndVoteNoticeBean {
    val article: Article?
    val comment: Comment?               //qiushi
    val circleArticle: CircleArticle?      //circle
    val circleComment: CircleComment?  //circle_comment
    val userList: List<BaseUserInfo>
    val noticeContent: String
    val userCount: Int
    val noticeType: String
    val updatedAt: Long
    val id: Int

    companion object {
        /**
         * Dispatches on runtime type; the smart cast makes the inner calls pick the typed
         * overloads, not this one. Any other item gives null, so callers must handle null.
         */
        fun create(item: Any): LikeAndVoteNoticeBean? {
            return when (item) {
                is CircleLikeAndVoteBean -> {
                    create(item)
                }
                is QiushiLikeAndVoteBean -> {
                    create(item)
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Circle notice: the qiushi pair stays null.
         */
        fun create(item: CircleLikeAndVoteBean): LikeAndVoteNoticeBean {
            return LikeAndVoteNoticeBean(article = null,
                    comment = null,
                    circleArticle = item.circleArticle,
                    circleComment = item.circleComment,
                    userList = item.userList,
                    noticeContent = item.noticeContent,
                    userCount = item.userCount,
                    noticeType = item.noticeType,
                    updatedAt = item.updatedAt,
                    id = item.id)
        }

        /**
         * Qiushi notice: the circle pair stays null.
         */
        fun create(item: QiushiLikeAndVoteBean): LikeAndVoteNoticeBean {
            return LikeAndVoteNoticeBean(article = item.article,
                    comment = item.comment,
                    circleArticle = null,
                    circleComment = null,
                    userList = item.userList,
                    noticeContent = item.noticeContent,
                    userCount = item.userCount,
                    noticeType = item.noticeType,
                    updatedAt = item.updatedAt,
                    id = item.id)
        }
    }

    constructor(article: Article?,
                comment: Comment?,
                circleArticle: CircleArticle?,
                circleComment: CircleComment?,
                userList: List<BaseUserInfo>,
                noticeContent: String,
                userCount: Int,
                noticeType: String,
                updatedAt: Long,
                id: Int
    ) {
        this.article = article
        this.comment = comment
        this.circleArticle = circleArticle
        this.circleComment = circleComment
        this.userList = userList
        this.noticeContent = noticeContent
        this.userCount = userCount
        this.noticeType = noticeType
        this.updatedAt = updatedAt
        this.id = id
    }
}
