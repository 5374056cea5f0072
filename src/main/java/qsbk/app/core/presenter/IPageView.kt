package qsbk.app.core.presenter

/** A paged list screen: told when a refresh or a further page has loaded, or failed. */
interface IPageView : IView {
    fun onRefreshComplete()

    fun onLoadMoreComplete()

    fun onError(throwable: Throwable)
}
