/*
 * Extension functions on BaseResponse that parse JSON with AppUtils.fromJson and a Gson TypeToken.
 * The source is either the response string or a field of parent found by key.
 */
package qsbk.app.core.net.response

import com.google.gson.reflect.TypeToken

import qsbk.app.core.utils.AppUtils

fun <T> BaseResponse.getResponse(token: TypeToken<T>): T? = AppUtils.fromJson(response, token)

fun <T> BaseResponse.getResponse(key: String, token: TypeToken<T>): T? =
    AppUtils.fromJson(parent.optString(key), token)

/**
 * With no key given, the list is read from the "data" field.
 */
fun <T> BaseResponse.getListResponse(token: TypeToken<List<T>>): List<T>? = getListResponse("data", token)

fun <T> BaseResponse.getListResponse(key: String, token: TypeToken<List<T>>): List<T>? =
    AppUtils.fromJson(parent.optString(key), token)
