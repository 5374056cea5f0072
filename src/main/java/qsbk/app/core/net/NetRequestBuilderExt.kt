/*
 * Turns the callback API of NetworkRequestBuilder into RxJava Observables and suspending calls.
 * Each adapter registers onSuccess, onFailed and onFinished handlers on the builder and then calls
 * request(). The success handler passes the response JSON to parse or parseList. These helpers
 * select the payload under the builder's key, either convert it with GsonUtils or return the raw
 * JSONObject or JSONArray, and report every problem as a RemixNetRequestException carrying a
 * negative local code. Server failures arrive through onFailed with the server's code and message.
 */
@file:JvmName("NetRequestBuilderExt")

package qsbk.app.core.net

import com.google.gson.JsonSyntaxException
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import qsbk.app.core.utils.GsonUtils
import kotlin.coroutines.resumeWithException

/**
 * The request is sent only when the Observable is subscribed, because request() runs inside
 * create. Parse errors and server failures both end up in onError. The isDisposed checks stop any
 * emission once the subscriber has gone.
 */
@Throws
fun <T : Any> NetworkRequestBuilder.requestRx(clazz: Class<T>) = Observable.create<T> { emitter ->
    onSuccess { json: JSONObject? ->
        json.parse(
            key = key,
            clazz = clazz,
            onFailed = {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            }, onSucceed = {
                if (!emitter.isDisposed) {
                    emitter.onNext(it)
                }
            }
        )
    }.onFailed { code, msg ->
        if (!emitter.isDisposed) {
            emitter.onError(RemixNetRequestException(code, msg))
        }
    }.onFinished {
        // Completion depends on onFinished firing after the success handler has emitted. If
        // onError has already run, the emitter reports itself as disposed, so this step is
        // skipped.
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }.request()
}

/**
 * Works the same way as requestRx, but emits one List<T> built from the JSON array under key.
 */
@Throws
fun <T : Any> NetworkRequestBuilder.requestListRx(clazz: Class<T>) = Observable.create<List<T>> { emitter ->
    onSuccess { json: JSONObject? ->
        json.parseList(
            key = key,
            clazz = clazz,
            onFailed = {
                if (!emitter.isDisposed) {
                    emitter.onError(it)
                }
            }, onSucceed = {
                if (!emitter.isDisposed) {
                    emitter.onNext(it)
                }
            }
        )
    }.onFailed { code, msg ->
        if (!emitter.isDisposed) {
            emitter.onError(RemixNetRequestException(code, msg))
        }
    }.onFinished {
        if (!emitter.isDisposed) {
            emitter.onComplete()
        }
    }.request()
}

/**
 * If the coroutine is cancelled, invokeOnCancellation cancels the underlying request. Parse errors
 * and server failures are thrown from the suspended call.
 */
suspend fun <T> NetworkRequestBuilder.requestCoroutine(clazz: Class<T>) = suspendCancellableCoroutine<T> { cancel ->
    cancel.invokeOnCancellation {
        this@requestCoroutine.cancel()
    }
    this@requestCoroutine.onSuccess { json: JSONObject? ->
        json.parse(
            key = key,
            clazz = clazz,
            onFailed = {
                cancel.resumeWithException(it)
            },
            onSucceed = {
                cancel.resume(it) {
                    // This runs if the coroutine is cancelled while the parsed value is being
                    // handed back, and it also cancels the request.
                    this@requestCoroutine.cancel()
                }
            })
    }.onFailed { code, msg ->
        cancel.resumeWithException(RemixNetRequestException(code, msg))
    }.onFinished {
        // the continuation is resumed by the success and failure callbacks
    }.request()
}

suspend fun <T> NetworkRequestBuilder.requestListCoroutine(clazz: Class<T>) = suspendCancellableCoroutine<List<T>> { cancel ->
    cancel.invokeOnCancellation {
        this@requestListCoroutine.cancel()
    }
    this@requestListCoroutine.onSuccess { json: JSONObject? ->
        json.parseList(
            key = key,
            clazz = clazz,
            onFailed = {
                cancel.resumeWithException(it)
            },
            onSucceed = {
                cancel.resume(it) {
                    this@requestListCoroutine.cancel()
                }
            })
    }.onFailed { code, msg ->
        cancel.resumeWithException(RemixNetRequestException(code, msg))
    }.onFinished {
        // the continuation is resumed by the success and failure callbacks
    }.request()
}

/**
 * Returns the JSONObject found under key without converting it, or the whole response if key is
 * blank.
 */
suspend fun NetworkRequestBuilder.requestCoroutine() = suspendCancellableCoroutine<JSONObject> { cancel ->
    cancel.invokeOnCancellation {
        this@requestCoroutine.cancel()
    }
    this@requestCoroutine.onSuccess { json: JSONObject? ->
        json.parse(
            key = key,
            clazz = JSONObject::class.java,
            onFailed = {
                cancel.resumeWithException(it)
            },
            onSucceed = {
                cancel.resume(it) {
                    this@requestCoroutine.cancel()
                }
            })
    }.onFailed { code, msg ->
        cancel.resumeWithException(RemixNetRequestException(code, msg))
    }.onFinished {
        // the continuation is resumed by the success and failure callbacks
    }.request()
}

/**
 * Returns the raw JSONArray under key. A blank key always fails, because parse does not accept a
 * root array.
 */
suspend fun NetworkRequestBuilder.requestListCoroutine() = suspendCancellableCoroutine<JSONArray> { cancel ->
    cancel.invokeOnCancellation {
        this@requestListCoroutine.cancel()
    }
    this@requestListCoroutine.onSuccess { json: JSONObject? ->
        json.parse(
            key = key,
            clazz = JSONArray::class.java,
            onFailed = {
                cancel.resumeWithException(it)
            },
            onSucceed = {
                cancel.resume(it) {
                    this@requestListCoroutine.cancel()
                }
            })
    }.onFailed { code, msg ->
        cancel.resumeWithException(RemixNetRequestException(code, msg))
    }.onFinished {
        // the continuation is resumed by the success and failure callbacks
    }.request()
}

@Throws
private inline fun <T> JSONObject?.parse(
    key: String? = null,
    clazz: Class<T>,
    onFailed: (Exception) -> Unit,
    onSucceed: (T) -> Unit,
) {
    // An empty or missing body is reported before the key is looked up. If the key is missing,
    // optJSONObject gives null, so with clazz JSONObject the result ends as
    // ERR_CODE_RESPONSE_NULL.
    val json = if (null == this || this.toString().isBlank()) {
        onFailed(RemixNetRequestException(ERR_CODE_JSON_DATA_NULL, "data is null"))
        return
    } else if (key.isNullOrBlank()) {
        this
    } else {
        this.optJSONObject(key)
    }
    val responseJson = if (clazz == JSONObject::class.java) {
        json
    } else if (clazz == JSONArray::class.java) {
        // The array is read from the root object under key, not from json. For example,
        // {"list":[1,2]} with key "list" yields [1,2].
        if (key.isNullOrBlank()) {
            onFailed(RemixNetRequestException(ERR_CODE_ROOT_JSON_ARRAY_NOT_SUPPORT, "JSONArray need a key，root json array not support!"))
            return
        }
        this.optJSONArray(key)
    } else {
        try {
            // For example, with key "data" and a model class, only the "data" object is serialized
            // and handed to Gson.
            GsonUtils.fromJson(json.toString(), clazz)
        } catch (e: JsonSyntaxException) {
            onFailed(RemixNetRequestException(ERR_CODE_JSON_SYNTAX_ERROR, e.message))
            return
        }
    }
    if (null == responseJson) {
        onFailed(RemixNetRequestException(ERR_CODE_RESPONSE_NULL, "response is null"))
        return
    } else {
        // The unchecked cast holds for the JSONObject and JSONArray branches, because there the
        // value already has the requested type.
        onSucceed(responseJson as T)
    }
}

@Throws
private inline fun <T> JSONObject?.parseList(
    key: String? = null,
    clazz: Class<T>,
    onFailed: (Exception) -> Unit,
    onSucceed: (List<T>) -> Unit,
) {
    // The array is always looked up at the root under key. There is no branch for a blank key.
    val json = if (null == this || this.toString().isBlank()) {
        onFailed(RemixNetRequestException(ERR_CODE_JSON_DATA_NULL, "data is null"))
        return
    } else this
    try {
        // If the key is missing or does not hold an array, an empty string goes to fromJsonList.
        // Whatever that returns, or throws as JsonSyntaxException, decides between the
        // null-response and syntax-error failures.
        val responseJson = GsonUtils.fromJsonList(json.optJSONArray(key)?.toString() ?: "", clazz)
        if (null == responseJson) {
            onFailed(RemixNetRequestException(ERR_CODE_RESPONSE_NULL, "response is null"))
            return
        } else {
            onSucceed(responseJson)
        }
    } catch (e: JsonSyntaxException) {
        onFailed(RemixNetRequestException(ERR_CODE_JSON_SYNTAX_ERROR, e.message))
        return
    }
}

private const val KEY_ERR_CODE = "err"
private const val KEY_ERR_MSG = "err_msg"
private const val ERR_CODE_SUCCEED = 0
private const val ERR_CODE_NOT_ERR_KEY = -100001
/**
 * The local failure codes are negative and lie near -100000. Only ERR_CODE_UNKNOWN_EXCEPTION and
 * ERR_CODE_NO_NETWORK are visible outside this file.
 */
private const val ERR_CODE_JSON_DATA_NULL = -100000
private const val ERR_CODE_RESPONSE_NULL = -100002
private const val ERR_CODE_ROOT_JSON_ARRAY_NOT_SUPPORT = -100003
private const val ERR_CODE_JSON_SYNTAX_ERROR = -100004
const val ERR_CODE_UNKNOWN_EXCEPTION = -999999
const val ERR_CODE_NO_NETWORK = -100010
