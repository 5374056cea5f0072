/*
 * Turns one like/vote notice JSON object into an immutable record holding the notice's article,
 * comment, users and metadata. The nested objects are built by the shared model factories, and
 * plain fields are read with org.json opt getters.
 */
package qsbk.app.im.notice

import org.json.JSONObject
import qsbk.app.common.exception.QiushibaikeException
import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qarticle.Article
import qsbk.app.model.qarticle.Comment
import qsbk.app.utils.json.JsonParserUtils

data class QiushiLikeAndVoteBean(
    val article: Article?,
    val comment: Comment?,
    val userList: List<BaseUserInfo>,
    val noticeContent: String,
    val userCount: Int,
    val noticeType: String,
    val updatedAt: Long,
    val id: Int
) {
    companion object {
        @Throws(QiushibaikeException::class)
        fun create(item: JSONObject): QiushiLikeAndVoteBean {
            // The article is parsed first because its id is needed to build the comment on the
            // next line.
            val article = Article.createArticle(item.optJSONObject("article"))
            val comment = Comment.newInstance(item.optJSONObject("comment"), article.id)
            // The user list is read from "user_list" as a string, and the parsed result is cast to
            // the element type.
            val userList = JsonParserUtils.getArrayListFromJson(item.optString("user_list"),
                BaseUserInfo::class.java) as List<BaseUserInfo>
            val noticeContent = item.optString("notice_content")
            // Per org.json, a missing or non-numeric "user_count" or "updated_at" yields 0, and a
            // missing string key yields an empty string.
            val userCount = item.optInt("user_count")
            val noticeType = item.optString("notice_type")
            val updatedAt = item.optLong("updated_at")
            // The record's id comes from the "notice_id" key.
            val id = item.optInt("notice_id")
            return QiushiLikeAndVoteBean(
                article, comment, userList, noticeContent, userCount,
                noticeType, updatedAt, id
            )
        }
    }
}
