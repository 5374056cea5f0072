/*
 * Holds one wish entry with its gift id, target count, reward text and accumulated progress,
 * mapped for both Jackson and Gson and parcelable. checkValid returns a code (0 for valid, 2 for a
 * bad count, 3 for a blank reward), and inValidStr turns that code into a message string resource.
 */
package qsbk.app.live.ui.wish.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.toStr
import qsbk.app.core.ext.toColorInt
import qsbk.app.live.R

/**
 * 心愿礼物项
 */
data class WishGiftItem(
        @JsonProperty("gid")
        @SerializedName("gid")
        /**
         * 礼物id
         */
        var giftId: Long = 0L,
        @JsonProperty("cnt")
        @SerializedName("cnt")
        /**
         * 目标个数
         */
        var goalCount: Long = 0L,
        @JsonProperty("rwd")
        @SerializedName("rwd")
        /**
         * 达成奖励
         */
        var awardText: String? = "",
        @JsonProperty("progress_cnt")
        @SerializedName("progress_cnt")
        /**
         * 已累加数目
         */
        var progressCount: Long = 0L) : Parcelable {

    /**
     * With the defaults, goalCount 0 and progressCount 0, this is already true.
     */
    val isCompleted: Boolean
        get() = this.progressCount >= this.goalCount

    val inValidStr: String?
        get() = invalidText()

    private fun invalidText(): String? {
        // Count is checked before the reward text, so goalCount 0 with a blank awardText gives the
        // count message. For code 2, a goalCount of 0 or below gives the illegal-count text, and a
        // goalCount above 1000 gives the max text.
        when (this.checkValid()) {
            3 -> return R.string.wish_add_gift_illegal_award.toStr()
            2 -> when {
                this.goalCount <= 0 -> return R.string.wish_add_gift_illegal_count.toStr()
                this.goalCount > 1000 -> return R.string.wish_add_gift_illegal_count_max.toStr()
                else -> return null
            }
        }

        return null
    }

    fun isInvalidCount(): Boolean {
        // The valid range is 1 to 1000 inclusive.
        return this.goalCount <= 0 || this.goalCount > 1000
    }


    fun checkValid(): Int {
        return when {
            this.isInvalidCount() -> 2
            this.awardText.isNullOrBlank() -> 3
            else -> 0
        }
    }

    /**
     * Resets all four fields to the same values as the constructor defaults.
     */
    fun clear() {
        this.giftId = 0L
        this.goalCount = 0L
        this.progressCount = 0L
        this.awardText = ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WishGiftItem> = object : Parcelable.Creator<WishGiftItem> {
            override fun createFromParcel(parcel: Parcel): WishGiftItem {
                // Reads in the order writeToParcel writes: giftId, goalCount, awardText,
                // progressCount. Changing one side without the other shifts the fields.
                return WishGiftItem(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readLong())
            }

            override fun newArray(size: Int): Array<WishGiftItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Leaves progressCount at 0 and awardText empty, so checkValid returns 3 for any count
         * from 1 to 1000.
         */
        fun fake(giftId: Long, goalCount: Long): WishGiftItem {
            return WishGiftItem().apply {
                this.giftId = giftId
                this.goalCount = goalCount
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(giftId)
        parcel.writeLong(goalCount)
        parcel.writeString(awardText)
        parcel.writeLong(progressCount)
    }

    override fun describeContents(): Int {
        return 0
    }
}
