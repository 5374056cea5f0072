/*
 * Gift content under short JSON keys shared by Jackson and Gson: the gift, its count and combo
 * count, target user, group send, lucky reward, round, slabel, text and show text, and a doodle.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    /**
     * Holds the gift id; LiveGiftMessage.getGiftId returns 0 when this is null.
     */
    @JsonProperty("g")
    @SerializedName("g")
    public LiveGiftBase gift;
    @JsonProperty("c")
    @SerializedName("c")
    public long giftCount;
    @JsonProperty("cc")
    @SerializedName("cc")
    public long comboCount;
    @JsonProperty("ti")
    @SerializedName("ti")
    public long toUserId;
    /**
     * LiveGiftMessage.isGroupSend treats only the value 1 as group-sent.
     */
    @JsonProperty("gs")
    @SerializedName("gs")
    public int groupSend;
    @JsonProperty("lr")
    @SerializedName("lr")
    public int luckyReward;
    @JsonProperty("ri")
    @SerializedName("ri")
    public long roundId;
    @JsonProperty("sb")
    @SerializedName("sb")
    public int slabel;
    @JsonProperty("gc")
    @SerializedName("gc")
    public String giftContent;
    @JsonProperty("gsc")
    @SerializedName("gsc")
    public String giftShowContent;
    @JsonProperty("dg")
    @SerializedName("dg")
    public LiveGiftDoodle doodleGift;
}
