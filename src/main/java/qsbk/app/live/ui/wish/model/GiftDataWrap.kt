/*
 * Wraps a list of GiftData in one Serializable value so it can be passed as a single object.
 */
package qsbk.app.live.ui.wish.model

import qsbk.app.core.model.GiftData
import java.io.Serializable

data class GiftDataWrap(val giftDataList: List<GiftData>) : Serializable
