/*
 * Holds one stamped gift on the doodle layer: which gift, and where it sits in view pixels. giftId
 * is written under the key "g" for both Gson and Jackson, while Jackson skips playTime.
 */
package qsbk.app.live.widget.doodle;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class GiftDoodlePoint {
    @SerializedName("g")
    @JsonProperty("g")
    public long giftId;//礼物ID
    public float x;//x坐标
    public float y;//y坐标

    /**
     * Gson does not read Jackson annotations, so Gson output still includes playTime.
     */
    @JsonIgnore
    public long playTime;

    public GiftDoodlePoint() {

    }

    public GiftDoodlePoint(long giftId, float x, float y) {
        this.giftId = giftId;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "GiftDoodlePoint{" +
                "giftId=" + giftId +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
