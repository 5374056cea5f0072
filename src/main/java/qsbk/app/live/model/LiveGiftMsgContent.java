package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The body of a gift being sent: to whom, which gift, how many and paid with what (coinType 0:
 * diamonds). lot is 1 for a count chosen in the box.
 */
public class LiveGiftMsgContent implements Serializable {
    @JsonProperty("ti")
    @SerializedName("ti")
    public long toUserId;
    @JsonProperty("ts")
    @SerializedName("ts")
    public long toUserSource;
    @JsonProperty("g")
    @SerializedName("g")
    public LiveGiftBase gift;
    @JsonProperty("cc")
    @SerializedName("cc")
    public long comboCount;
    @JsonProperty("ct")
    @SerializedName("ct")
    public long coinType;
    @JsonProperty("sb")
    @SerializedName("sb")
    public int slabel;
    @JsonProperty("lot")
    @SerializedName("lot")
    public int lot;
    @JsonProperty("dg")
    @SerializedName("dg")
    public LiveGiftDoodle doodleGift;
}
