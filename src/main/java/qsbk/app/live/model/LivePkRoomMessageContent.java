/*
 * Holds the decoded fields of one PK round payload. Each field is bound to a short JSON key for
 * both Jackson and Gson, so either library maps the same wire names. Most fields come in
 * initiator/receiver pairs with keys starting with i and r, which LivePkRoomMessage copies into
 * PkAnchor objects. FogTime groups the two fog durations for one side, and PkResult names the
 * pkResult values. A missing key leaves numeric fields at 0 and object and list fields at null.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LivePkRoomMessageContent extends LiveCommonMessageContent implements Serializable {
    /**
     * Read through getPkStatus, which yields 0 when the message has no content.
     */
    @JsonProperty("ps")
    @SerializedName("ps")
    public int pkStatus;

    @JsonProperty("ia")
    @SerializedName("ia")
    public String initiatorAvatar; // 主播头像

    @JsonProperty("im")
    @SerializedName("im")
    public int initiatorMicId; // 主播的选中麦位号

    @JsonProperty("in")
    @SerializedName("in")
    public String initiatorName; // 主播名称

    /**
     * Despite the generic name, this holds the initiator's room under key "ir". The receiver's
     * room is kept in receiverRoom.
     */
    @JsonProperty("ir")
    @SerializedName("ir")
    public long roomId; // 主播房间号

    @JsonProperty("is")
    @SerializedName("is")
    public long initiatorSource; // 主播的渠道号

    @JsonProperty("ii")
    @SerializedName("ii")
    public long initiatorSourceId; // 主播的 id

    @JsonProperty("iw")
    @SerializedName("iw")
    public long initiatorWinTime; // 主播的胜利场次

    @JsonProperty("rs")
    @SerializedName("rs")
    public long receiverSource; // 被邀请主播的渠道号

    @JsonProperty("ri")
    @SerializedName("ri")
    public long receiverSourceId; // 被邀请主播的 id

    @JsonProperty("rn")
    @SerializedName("rn")
    public String receiverName; // 被邀请主播名称

    @JsonProperty("rr")
    @SerializedName("rr")
    public long receiverRoom; // 被邀请主播房间

    @JsonProperty("ra")
    @SerializedName("ra")
    public String receiverAvatar; // 被邀请主播头像

    @JsonProperty("rw")
    @SerializedName("rw")
    public long receiverWinTime; // 被邀请主播胜利场次

    @JsonProperty("rm")
    @SerializedName("rm")
    public int receiverMicId; // 被邀请主播的选中麦位号

    @JsonProperty("c")
    @SerializedName("c")
    public String channel; // pk 返回的本次比赛的频道号，就是用于普通直播的回传字段 channel

    @JsonProperty("pl")
    @SerializedName("pl")
    public int pkLeftTime; // pk 的剩余时间

    @JsonProperty("pr")
    @SerializedName("pr")
    public int pkResult; // PK 结果，0-无，1-发起方赢，2-被邀请方赢

    /**
     * Read through getRoundId. A missing key leaves it at 0, the same value the getter returns
     * when there is no content.
     */
    @JsonProperty("r")
    @SerializedName("r")
    public long roundId;

    @JsonProperty("vu")
    @SerializedName("vu")
    public long pkMvpUid; // 贡献榜第一的 uid

    @JsonProperty("vs")
    @SerializedName("vs")
    public long pkMvpSource;

    @JsonProperty("ict")
    @SerializedName("ict")
    public int initiatorCt; // 主播获得加血时间

    /**
     * Null when the key is absent. LivePkRoomMessage maps a null FogTime to -1 for both the fog
     * and fog-disable durations.
     */
    @JsonProperty("ift")
    @SerializedName("ift")
    public FogTime initiatorFogTime; // 主播获得的【致盲】、【关闭致盲】持续时间

    @JsonProperty("rct")
    @SerializedName("rct")
    public int receiverCt; // 被邀请主播加血时间

    @JsonProperty("rft")
    @SerializedName("rft")
    public FogTime receiverFogTime; // 被邀请主播获得的【致盲】、【关闭致盲】持续时间

    @JsonProperty("iv")
    @SerializedName("iv")
    public long initiatorVisitor;

    @JsonProperty("rv")
    @SerializedName("rv")
    public long receiverVisitor;

    @JsonProperty("ip")
    @SerializedName("ip")
    public long initiatorPoint;

    @JsonProperty("rp")
    @SerializedName("rp")
    public long receiverPoint;

    /**
     * The only field here that LivePkRoomMessage also writes, through setPkRankRefreshType. This
     * lets a received message be relabelled locally before it is handled.
     */
    @JsonProperty("ty")
    @SerializedName("ty")
    public int refreshType; // 排行榜刷新类型

    @JsonProperty("rcp")
    @SerializedName("rcp")
    public int receiverCoupon; // 被邀请主播优惠券数量

    @JsonProperty("icp")
    @SerializedName("icp")
    public int initiatorCoupon; // 主播优惠券数量

    /**
     * May be null. The list reference is assigned straight into PkAnchor.giftRanks, so the anchor
     * and this content share one list.
     */
    @JsonProperty("il")
    @SerializedName("il")
    public List<LiveOnlineUser> initiatorRanks; // 主播排名靠前的用户

    @JsonProperty("rl")
    @SerializedName("rl")
    public List<LiveOnlineUser> receiverRanks; // 被邀请主播排名靠前的用户

    /**
     * Both durations default to 0 when their keys are missing. The whole object is null when the
     * parent key is absent.
     */
    public static class FogTime implements Serializable {
        @JsonProperty("ms")
        @SerializedName("ms")
        public int blindSec; // 致盲时间

        @JsonProperty("ss")
        @SerializedName("ss")
        public int snoopSec; // 关闭致盲时间
    }

    /**
     * RetentionPolicy.SOURCE keeps the annotation out of class files. Only its int constants are
     * used at run time, as in the comparisons in isPkWin.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PkResult {
        int none = 0;
        int initiator_win = 1;
        int receiver_win = 2;
    }
}
