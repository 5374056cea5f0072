package qsbk.app.im.notice

/**
 * Told when a notice row is long-pressed, to offer deleting it.
 */
interface OnNoticeOperateListener {
    fun onNoticeLongClick(id: Int, noticeType: String, item: Any)
}
