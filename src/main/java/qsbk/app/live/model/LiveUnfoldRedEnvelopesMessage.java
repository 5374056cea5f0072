/*
 * Models the message for a user opening a red envelope: it is sent with the envelope id, and the
 * reward amount is read back from the "m" payload.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 消息说明：用户拆开红包消息体
 */
public class LiveUnfoldRedEnvelopesMessage extends LiveMessage implements Serializable {
    @JsonProperty(value = "m")
    @SerializedName("m")
    public LiveUnfoldRedEnvelopesMessageContent content;

    public LiveUnfoldRedEnvelopesMessage() {
    }

    /**
     * Builds a message of type 116 for the room, and its new payload holds only the envelope id.
     */
    public LiveUnfoldRedEnvelopesMessage(long liveRoomId, long redEnvelopesId) {
        super(liveRoomId, 116);
        content = new LiveUnfoldRedEnvelopesMessageContent();
        content.id = redEnvelopesId;
    }

    public long getRewardMoney() {
        return content != null ? content.rewardMoney : 0;
    }
}
