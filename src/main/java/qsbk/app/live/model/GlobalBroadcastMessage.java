/*
 * Wraps a room-wide gift broadcast. The content under key m holds the gift name and id, which the
 * two getters expose without a null check.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalBroadcastMessage extends LiveMessage implements Serializable {

    @SerializedName("m")
    @JsonProperty("m")
    public GlobalBroadcastMessageContent content;

    @Override
    public GlobalBroadcastMessageContent getLiveMessageContent() {
        return content;
    }

    public String getGiftName() {
        return content.giftName;
    }

    public int getGiftId() {
        return content.giftId;
    }
}
