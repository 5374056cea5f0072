/*
 * Builds one circle comment or mention notice from a JSON object.
 */
package qsbk.app.im.notice

import org.json.JSONException
import org.json.JSONObject

import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.utils.json.JsonParserUtils

/**
 * The article and comment may be null, but the user must parse to a non-null value.
 */
data class CircleCommentAndAtBean(val id: Int, val circleArticle: CircleArticle?, val circleComment: CircleComment?, val user: BaseUserInfo, val noticeType: String, val updatedAt: Long) {
    companion object {
        /**
         * Missing numeric keys fall back to 0 through the opt getters; the cast of the parsed user
         * throws if parsing gives null.
         */
        @Throws(JSONException::class)
        fun create(item: JSONObject): CircleCommentAndAtBean {
            val article = CircleArticle.parseAsCircleArticle(item.optJSONObject("circle_article"))
            val comment = CircleComment.newInstance(item.optJSONObject("circle_comment"))
            val user = (JsonParserUtils.getObjectFromJson(item.optString("user"), BaseUserInfo::class.java) as BaseUserInfo)
            val noticeType = item.optString("notice_type")
            val updatedAt = item.optLong("updated_at")
            val id = item.optInt("id")
            return CircleCommentAndAtBean(id, article, comment, user, noticeType, updatedAt)
        }
    }
}
