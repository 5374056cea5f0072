/*
 * Holds one comment-or-mention notice parsed from a server JSON item. create builds the article
 * first, because the comment is built with that article's id, and then reads the user, type, time
 * and notice id.
 */
package qsbk.app.im.notice

import org.json.JSONObject

import qsbk.app.common.exception.QiushibaikeException
import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.utils.json.JsonParserUtils

data class QiushiCommentAndAtBean(val id: Int, val article: Article?, val comment: Comment?, val user: BaseUserInfo, val noticeType: String, val updatedAt: Long) {

    companion object {
        @Throws(QiushibaikeException::class)
        fun create(item: JSONObject): QiushiCommentAndAtBean {
            val article = Article.createArticle(item.optJSONObject("article"))
            val comment = Comment.newInstance(item.optJSONObject("comment"), article.id)
            // The user arrives as a JSON string that is parsed on its own, and the non-null cast
            // throws if the parser yields null.
            val user = JsonParserUtils.getObjectFromJson(item.optString("user"), BaseUserInfo::class.java) as BaseUserInfo
            val noticeType = item.optString("notice_type")
            val updateAT = item.optLong("updated_at")
            // A missing updated_at or notice_id becomes 0, and notice_id becomes the bean's id.
            val noticeID = item.optInt("notice_id")
            return QiushiCommentAndAtBean(noticeID, article, comment, user, noticeType, updateAT)
        }
    }
}
