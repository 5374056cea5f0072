/*
 * Mutable holder for one nullable fragment name, defaulting to empty.
 */
package qsbk.app.model

data class ShareExtraData(
    var curFragmentName: String? = ""
)
