package qsbk.app.core.presenter

/** Loads data for a screen that attaches to it, until it detaches. */
interface IPresenter {
    fun attachView(view: IView)

    fun detachView()
}
