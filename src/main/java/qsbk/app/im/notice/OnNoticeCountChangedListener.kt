/*
 * NoticeCountManager calls it after update takes new unread counts.
 */
package qsbk.app.im.notice

interface OnNoticeCountChangedListener {
    fun onNoticeCountChanged()
}
