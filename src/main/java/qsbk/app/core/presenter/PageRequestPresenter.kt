/*
 * Loads a paged list over HTTP and feeds it to an IPageView. loadData resets the page cursor and
 * list, and loadMore continues from the cursor the last response returned. Each request sends
 * page, count, optional offset and any subclass parameters. The response is parsed off the main
 * thread: it updates hasMore and the cursor and converts each "data" entry to mClazz. On the main
 * thread the items are appended, passed through transformData, given an optional footer, and the
 * view is told whether a refresh or a load-more finished.
 */
package qsbk.app.core.presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.utils.HttpRequester

open class PageRequestPresenter<T> constructor(private var mView: IPageView, var url: String,
                                                private val mClazz: Class<T>) : IPresenter {

    /**
     * Holds converted items plus possibly a trailing FootCellBean; the reference is replaced by
     * whatever transformData returns.
     */
    var mData: MutableList<Any> = ArrayList<Any>()

    var hasMore: Boolean = false
    var disposable: Disposable? = null
    /**
     * Evaluated once, on the first request, so a subclass's setExtraParams result is fixed after
     * that.
     */
    private val extraParams: HashMap<String, String>? by lazy {
        setExtraParams()
    }
    var page = Page()
    private var isLoading = false

    final override fun attachView(view: IView) {
        this.mView = view as IPageView
    }

    open fun setExtraParams(): HashMap<String, String>? {
        return null
    }

    fun loadData() {
        page.reset()
        mData.clear()
        httpRequest(page.index, page.count, page.offset, true)
    }

    fun loadMore() {
        httpRequest(page.index, page.count, page.offset, false)
    }

    private fun httpRequest(page: Int, count: Int, offset: String?, isRefresh: Boolean) {

        // A call made while a request is pending is dropped, not queued; only onNext or onError
        // clears the flag.
        if (isLoading)
            return

        isLoading = true

        val map = hashMapOf(
                Pair("page", page.toString()),
                Pair("count", count.toString())
        )
        if (null != offset) {
            map["offset"] = offset
        }

        // Copied after page and count, so an extra key named "page" or "count" overrides the
        // cursor value.
        if (null != extraParams) {
            for ((key, value) in extraParams?.entries!!) {
                map[key] = value
            }
        }

        val observable = HttpRequester.getInstance().getObservable(url, map)
                .flatMap {
                    // This block runs on the io scheduler, so items are collected into a local list;
                    // mData is only changed in onNext, which runs on the main thread.
                    val jsonObject = JSONObject(it)
                    // "has_more" may arrive either as a boolean or as a number
                    hasMore = jsonObject.optBoolean("has_more") || jsonObject.optInt("has_more") != 0
                    // optInt and optString give 0 and "" when a key is absent, so offset becomes
                    // "" rather than null after the first response.
                    this.page.index = jsonObject.optInt("next_page")
                    this.page.count = jsonObject.optInt("next_count")
                    this.page.offset = jsonObject.optString("next_offset")
                    val array = jsonObject.optJSONArray("data")
                    val items: MutableList<Any> = ArrayList<Any>()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val `object` = array.optJSONObject(i)
                            val item = ObjectConvertFactory.convert(`object`, mClazz)
                            // Entries whose conversion returns null are skipped.
                            if (item != null)
                                items.add(item)
                        }
                    }
                    Observable.just(items)
                }

        val subscriber = object : DisposeSubscriber<List<Any>>() {
            override fun onNext(t: List<Any>) {
                super.onNext(t)
                isLoading = false
                mData.addAll(t)
                mData = transformData(mData)
                // The footer is added only on the last page with over three items: for example,
                // four items with has_more false give five entries.
                if (!hasMore && mData.size > 3)
                    mData.add(FootCellBean())
                if (isRefresh)
                    mView.onRefreshComplete()
                else
                    mView.onLoadMoreComplete()
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                isLoading = false
                mView.onError(throwable)
            }
        }

        disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber)

    }

    override fun detachView() {
        disposable?.dispose()
    }

    /**
     * Hook for subclasses; it runs after every append and its result becomes mData.
     */
    open fun transformData(mData: MutableList<Any>): MutableList<Any> {
        return mData
    }
}
