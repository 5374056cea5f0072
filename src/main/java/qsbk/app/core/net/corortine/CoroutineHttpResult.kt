/*
 * Holds the outcome of a coroutine network call; isSuccessFul needs both the success flag and
 * non-null data.
 */
package qsbk.app.core.net.corortine

import org.json.JSONObject

data class CoroutineHttpResult<T>(
        val successFul: Boolean,
        var data: T? = null,
        val errCode: Int = 0,//错误码
        val errMsg: String = "",//错误提示
        val errData: JSONObject? = null,//原始的错误数据，便于处理其他逻辑
        val exception: Exception? = null
) {
    fun isSuccessFul() = successFul && data != null
}
