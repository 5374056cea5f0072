/*
 * Builds one immutable like or vote notice from a single JSON object in the notice list, falling
 * back to defaults for missing fields instead of failing.
 */
package qsbk.app.im.notice

import org.json.JSONException
import org.json.JSONObject
import qsbk.app.model.me.BaseUserInfo
import qsbk.app.model.qycircle.CircleArticle
import qsbk.app.model.qycircle.CircleComment
import qsbk.app.utils.json.JsonParserUtils

data class CircleLikeAndVoteBean(val circleArticle: CircleArticle?, val circleComment: CircleComment?, val userList: List<BaseUserInfo>,
                                 val noticeContent: String, val userCount: Int, val noticeType: String, val updatedAt: Long, val id: Int) {
    companion object {
        @Throws(JSONException::class)
        fun create(item: JSONObject): CircleLikeAndVoteBean {
            // Article and comment are null when their key is absent. If the key exists but its
            // value is not an object, optJSONObject gives null, and that null is passed to the
            // parser.
            val article = if (item.has("circle_article")) item.optJSONObject("circle_article").run { CircleArticle.parseAsCircleArticle(this) } else null
            val comment = if (item.has("circle_comment")) item.optJSONObject("circle_comment").run { CircleComment.newInstance(this) } else null
            // user_list is read as a string and then parsed into a list of BaseUserInfo.
            val userList = JsonParserUtils.getArrayListFromJson(item.optString("user_list"), BaseUserInfo::class.java) as List<BaseUserInfo>
            val noticeContent = item.optString("notice_content")
            // If user_count, updated_at or id is missing or not numeric, it becomes 0.
            val userCount = item.optInt("user_count")
            val noticeType = item.optString("notice_type")
            val updatedAt = item.optLong("updated_at")
            val id = item.optInt("id")
            return CircleLikeAndVoteBean(article, comment, userList, noticeContent, userCount, noticeType, updatedAt, id)
        }
    }
}
