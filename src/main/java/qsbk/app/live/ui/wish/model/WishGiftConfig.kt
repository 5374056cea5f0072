/*
 * Holds the wish-gift setup read through Gson: the current wish, the previous items, the candidate
 * gift ids, the allowed counts and the reward texts. giftSelectData turns the ids into GiftData
 * through ConfigInfoUtil each time it is read. Parcelling writes only a marker int, so an instance
 * rebuilt from a Parcel has every list at its default.
 */
package qsbk.app.live.ui.wish.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import qsbk.app.core.model.GiftData
import qsbk.app.core.utils.ConfigInfoUtil

/**
 * {"last_gifts":[{}],"wish":[],"gifts":[],"cnt_lst":[],"rwd_text":[]}
 */
class WishGiftConfig() : Parcelable {
    @SerializedName("wish")
    var curWish: List<WishGiftItem>? = null

    @SerializedName("last_gifts")
    var lastConfigs: List<WishGiftItem> = emptyList()

    @SerializedName("gifts")
    var giftIds: List<Long> = emptyList()

    @SerializedName("cnt_lst")
    var giftAmounts: List<Long> = emptyList()

    @SerializedName("rwd_text")
    var rewardTexts: List<String> = emptyList()

    /**
     * True only when curWish is non-null and holds at least one item.
     */
    fun hasWish(): Boolean {
        return !curWish.isNullOrEmpty()
    }

    fun updateCurWish(curWish: List<WishGiftItem>?) {
        this.curWish = curWish
    }

    val giftSelectData: MutableList<GiftData>
        get() = selectData()

    private fun selectData(): MutableList<GiftData> {
        val list = mutableListOf<GiftData>()
        // Ids that ConfigInfoUtil does not know are skipped, so the result can be shorter than
        // giftIds, and a new list is built on every read.
        giftIds.forEach {
            val giftData = ConfigInfoUtil.instance().getGiftDataById(it)
            giftData?.let { list.add(it) }
        }
        return list
    }


    companion object CREATOR : Parcelable.Creator<WishGiftConfig> {
        override fun createFromParcel(parcel: Parcel): WishGiftConfig {
            // marker written by writeToParcel; no fields are parcelled
            parcel.readInt()
            return WishGiftConfig()
        }

        override fun newArray(size: Int): Array<WishGiftConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
