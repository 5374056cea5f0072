/*
 * Wraps free-gift-get content under "m" and reads its gift id and count, each 0 when content is
 * null. hasNextRound ignores the content entirely and returns false for every message.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveFreeGiftGetMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveFreeGiftGetMessageContent content;

    public LiveFreeGiftGetMessage() {
    }

    @Override
    @JsonIgnore
    public LiveFreeGiftGetMessageContent getLiveMessageContent() {
        return content;
    }

    public long getGiftCount() {
        return content != null ? content.giftCount : 0;
    }

    public long getGiftId() {
        return content != null ? content.giftId : 0;
    }

    public boolean hasNextRound() {
        return false;
    }
}
