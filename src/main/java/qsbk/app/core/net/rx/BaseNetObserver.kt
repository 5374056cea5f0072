/*
 * Adapts an RxJava Observer for network calls. onNext passes each value to onSuccess. Any error
 * reaches onFailed with a numeric code, and onFinished runs after it. The stored Disposable lets
 * the owner cancel the stream through dispose().
 */
package qsbk.app.core.net.rx

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import qsbk.app.core.net.RemixNetRequestException
import qsbk.app.core.utils.LogUtils

abstract class BaseNetObserver<T : Any> : Observer<T> {

    var disposable: Disposable? = null
        get() = field
        private set

    private val TAG = "NetRequest"

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    override fun onNext(t: T) {
        if (t == null) {
            onError(RuntimeException("data is null"))
        } else {
            // An exception thrown by onSuccess is wrapped and sent through onError, so subclasses
            // get onFailed and onFinished instead of a crash.
            try {
                onSuccess(t)
            } catch (e: Exception) {
                onError(RuntimeException(e))
            }
        }
    }

    override fun onError(e: Throwable) {
        LogUtils.e(TAG, "[BaseNetObserver] onError -> ${e.message}")
        // RemixNetRequestException supplies its own code; any other throwable is reported with
        // code -1 and its message, or "" when that is null.
        if (e is RemixNetRequestException) {
            onFailed(e, e.code, e.message ?: "")
        } else {
            onFailed(e, -1, e.message ?: "")
        }

        onFinished()
    }

    /**
     * Final, so normal completion always reaches onFinished; subclasses put their cleanup in
     * onFinished.
     */
    final override fun onComplete() {
        onFinished()
    }

    protected abstract fun onSuccess(t: T)

    protected open fun onFailed(ex: Throwable, code: Int, errMsg: String) {
        ex.printStackTrace()
    }


    fun dispose() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    protected open fun onFinished() {}

}
