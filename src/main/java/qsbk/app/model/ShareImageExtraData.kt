/*
 * Mutable holder; contentFrom and id must be passed, and pos defaults to -1.
 */
package qsbk.app.model

data class ShareImageExtraData(
    var passiveUserId: String? = "",
    var pos: Int = -1,
    var touchMode: String = "",
    var shareMode: String = "",
    var contentFrom: String?,
    var id: String?
)
