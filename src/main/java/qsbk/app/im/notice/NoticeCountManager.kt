package qsbk.app.im.notice

import org.json.JSONObject

/**
 * The unread notice counts of the signed-in user, as the chat server last sent them and as the
 * notice screens clear them once read.
 */
object NoticeCountManager {
    var qiushiUpCount = 0
    var circleUpCount = 0
    var qiushiCommentCount = 0
    var circleCommentCount = 0

    private val listeners = ArrayList<OnNoticeCountChangedListener>()

    fun addListener(listener: OnNoticeCountChangedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: OnNoticeCountChangedListener) {
        listeners.remove(listener)
    }

    /** Takes the counts the server sent; a count it left out keeps its value. */
    fun update(counts: JSONObject) {
        qiushiUpCount = counts.optInt("qiushi_up", qiushiUpCount)
        circleUpCount = counts.optInt("circle_up", circleUpCount)
        qiushiCommentCount = counts.optInt("qiushi_comment", qiushiCommentCount)
        circleCommentCount = counts.optInt("circle_comment", circleCommentCount)
        for (listener in ArrayList(listeners)) {
            listener.onNoticeCountChanged()
        }
    }
}
