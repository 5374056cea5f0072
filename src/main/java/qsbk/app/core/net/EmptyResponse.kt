/*
 * Response body with only an error code and message; the JSON key err_msg maps to errMsg.
 */
package qsbk.app.core.net

import com.google.gson.annotations.SerializedName

data class EmptyResponse(
    val err: Int,
    @SerializedName("err_msg")
    val errMsg: String
)
