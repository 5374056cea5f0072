/*
 * Turns one JSON object into an instance of the requested class. Four notice bean classes are
 * built by their own create methods. Every other class is parsed by JsonParserUtils from the
 * object's string form. The result is cast unchecked to T.
 */
package qsbk.app.core.presenter

import org.json.JSONException
import org.json.JSONObject

import qsbk.app.common.exception.QiushibaikeException
import qsbk.app.im.notice.CircleCommentAndAtBean
import qsbk.app.im.notice.CircleLikeAndVoteBean
import qsbk.app.im.notice.QiushiCommentAndAtBean
import qsbk.app.im.notice.QiushiLikeAndVoteBean
import qsbk.app.utils.json.JsonParserUtils

object ObjectConvertFactory {
    @Throws(JSONException::class, QiushibaikeException::class)
    fun <T> convert(item: JSONObject, mClazz: Class<T>): T = when (mClazz) {
        QiushiLikeAndVoteBean::class.java ->
            QiushiLikeAndVoteBean.create(item) as T
        CircleLikeAndVoteBean::class.java ->
            CircleLikeAndVoteBean.create(item) as T
        QiushiCommentAndAtBean::class.java ->
            QiushiCommentAndAtBean.create(item) as T
        CircleCommentAndAtBean::class.java ->
            CircleCommentAndAtBean.create(item) as T
        else -> JsonParserUtils.getObjectFromJson(item.toString(), mClazz) as T
    }
}
