/*
 * Builds a call-connection request between an anchor and a user, tagged with one of the type codes
 * defined here. Every request passes the current user's platform id and the fixed value 0x79 to
 * the parent constructor, and carries its details in a new "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.provider.UserInfoProviderHelper;

public class LiveDialRequestMessage extends LiveMessageBase implements Serializable {
    /**
     * These are the values for content.type. HEART_BEAT stands apart from the 1 to 7 sequence.
     */
    public static final int DIAL = 0x01; //开始发起连线
    public static final int CLOSE = 0x02; //拒绝、结束、取消连线
    public static final int ACCEPT = 0x03; //主播接受连线
    public static final int RECONNECT = 0x04; //重新连线
    public static final int ANCHOR_DIAL = 0x05; //主播拨打给用户
    public static final int USER_ACCEPT = 0x06; //用户接受主播拨号
    public static final int CHARGE_SUCCESS = 0x07; //用户充值成功,通知主播
    public static final int HEART_BEAT = 999; //PING心跳消息
    @JsonProperty("m")
    @SerializedName("m")
    public LiveDialRequestMessageContent content;

    public LiveDialRequestMessage() {
    }

    /**
     * type should be one of the constants above. The round id and both sides' ids, sources and
     * call type are copied unchanged into the payload.
     */
    public LiveDialRequestMessage(int type, long roundId, long anchorUserId, long anchorSource, long userId, long userSource, int callType) {
        super(UserInfoProviderHelper.getUserPlatformId(), 0x79);
        content = new LiveDialRequestMessageContent();
        content.type = type;
        content.roundId = roundId;
        content.anchorId = anchorUserId;
        content.anchorSource = anchorSource;
        content.userId = userId;
        content.userSource = userSource;
        content.callType = callType;
    }
}
