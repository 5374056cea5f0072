/*
 * Carries a gift doodle as a width and height, keyed "sw" and "sh", plus a list of GiftDoodlePoint
 * entries keyed "ps", readable by both Jackson and Gson.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qsbk.app.live.widget.doodle.GiftDoodlePoint;

public class LiveGiftDoodle implements Serializable {

    @JsonProperty("sw")
    @SerializedName("sw")
    public int width;

    @JsonProperty("sh")
    @SerializedName("sh")
    public int height;

    @JsonProperty("ps")
    @SerializedName("ps")
    public List<GiftDoodlePoint> points;
}
