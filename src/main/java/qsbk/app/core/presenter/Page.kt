package qsbk.app.core.presenter

/**
 * Where the next request of a paged list starts: page index, page size and the server's offset.
 * A refresh starts again from the first page.
 */
class Page {
    var index: Int = FIRST_PAGE
    var count: Int = COUNT
    var offset: String? = null

    fun reset() {
        index = FIRST_PAGE
        count = COUNT
        offset = null
    }

    companion object {
        const val FIRST_PAGE = 1
        const val COUNT = 20
    }
}
