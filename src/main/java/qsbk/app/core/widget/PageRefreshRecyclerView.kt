/*
 * Extends RefreshRecyclerView with cursor-based paging. It wraps the caller's RefreshLogicListener
 * so that each successful response's next_order, next_page, next_offset and next_count are saved.
 * Those values are then added to the request params for every page after the first. has_more from
 * the same response sets hasMore and turns load-more off when it is false. Pull-down refresh is
 * disabled at construction.
 */
package qsbk.app.core.widget

import android.content.Context
import android.util.AttributeSet
import java.util.HashMap
import qsbk.app.core.net.response.BaseResponse
import qsbk.app.core.utils.LogUtils

private const val TAG = "PageRefreshRecyclerView"

class PageRefreshRecyclerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RefreshRecyclerView<T>(context, attrs) {

    private var nextCount = 0
    private var nextPage = 0
    private var nextOrder = ""
    private var nextOffset = ""

    private var _hasMore = true
    val hasMore get() = _hasMore

    init {
        mPageKey = "_page"
        setPullDownToRefresh(false)
    }

    override fun buildRefreshLogic(data: MutableList<T>?, listener: RefreshLogicListener<T>) {
        super.buildRefreshLogic(data, object : RefreshLogicListener<T>() {
            override fun getAdapter(data: MutableList<T>?) = listener.getAdapter(data)

            override fun getRequestUrl() = listener.getRequestUrl()

            override fun getRequestParams(): MutableMap<String, String> {
                val params = listener.getRequestParams() ?: HashMap()
                // The first page sends no paging params, so the server applies its own starting
                // values.
                if (!isFirstPage()) {
                    params["order"] = nextOrder
                    params["page"] = nextPage.toString()
                    params["offset"] = nextOffset
                    params["count"] = nextCount.toString()
                }
                return params
            }

            override fun onSuccess(data: BaseResponse?): MutableList<T> {
                // Paging state is saved before the caller's onSuccess runs, so the caller already
                // sees the updated hasMore. A null response leaves the previous values in place.
                data?.let(this@PageRefreshRecyclerView::obtainPageParams)
                return listener.onSuccess(data)
            }
        })
    }

    private fun obtainPageParams(resp: BaseResponse) {
        nextOrder = resp.getSimpleDataStr("next_order")
        nextPage = resp.getSimpleDataInt("next_page")
        nextOffset = resp.getSimpleDataStr("next_offset")
        nextCount = resp.getSimpleDataInt("next_count")
        _hasMore = resp.getSimpleDataBoolean("has_more")
        // has_more false blocks further load-more requests until a later response sets it back to
        // true.
        setForbiddenLoadMore(!_hasMore)
        LogUtils.d(TAG, "obtainPageParams: hasMore = %b", _hasMore)
    }
}
