/*
 * Runs suspend network calls so that failures come back as a CoroutineHttpResult instead of being
 * thrown. withHttp checks connectivity first and, when offline, returns code -100010 without
 * running the block. Otherwise it runs the block and turns any exception except cancellation into
 * a failed result, with an optional toast. withHttpSucceed reduces that result to its data, or
 * null.
 */
package qsbk.app.core.net

import qsbk.app.core.R
import qsbk.app.core.ext.isNetworkConnected
import qsbk.app.core.net.corortine.CoroutineHttpResult
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.ResUtils
import qsbk.app.core.utils.ToastUtil
import kotlin.coroutines.cancellation.CancellationException

/**
 * 您可以使用此方法，仅判断http业务请求是否成功
 *
 * request=YouService.github().await()
 * success=withHttpSucceed{
 *       request
 *    }
 */
suspend fun <T> withHttpSucceed(
    exceptionToast: Boolean = false,
    requestBlock: suspend () -> T
): T? {
    val coroutineHttpResult = withHttp(exceptionToast, requestBlock)
    // A successful request whose block returned null also yields null here, the same as a failure.
    return if (coroutineHttpResult.isSuccessFul()) coroutineHttpResult.data else null
}

/**
 * 执行网络请求并捕获异常，避免网络类请求抛出异常导致页面同步数据失败
 */
suspend fun <T> withHttp(
    exceptionToast: Boolean = false,
    requestBlock: suspend () -> T
): CoroutineHttpResult<T> {
    //是否有网络可用
    if (!isNetworkConnected(AppUtils.getInstance().appContext)) {
        if (exceptionToast) {
            ToastUtil.Long(ResUtils.getStr(R.string.net_error))
        }
        return RemixNetRequestException(
            -100010,
            ResUtils.getStr(R.string.net_error)
        ).toCoroutineHttpResult<T>()
    }
    val coroutineHttpResult = CoroutineHttpResult<T>(true)
    return try {
        coroutineHttpResult.data = requestBlock()
        coroutineHttpResult
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        if (exceptionToast && !e.message.isNullOrBlank()) {
            ToastUtil.Long(e.message)
        }
        e.printStackTrace()
        e.toCoroutineHttpResult()
    }
}

private fun <T> Exception.toCoroutineHttpResult(): CoroutineHttpResult<T> {
    if (this is RemixNetRequestException) {
        return CoroutineHttpResult(
            false,
            null,
            code,
            message ?: "",
            exception = this
        )
    }
    // Any exception that is not RemixNetRequestException gets the fixed code -999999 and keeps the
    // original exception.
    return CoroutineHttpResult(
        false,
        null,
        -999999,
        this.message ?: "",
        exception = this
    )
}
