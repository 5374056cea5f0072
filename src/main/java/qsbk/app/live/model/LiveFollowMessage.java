/*
 * Represents a follow notice in a live room. The constructor builds an outgoing notice naming the
 * followed user id, and received notices expose their payload through the shared accessor.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveFollowMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveFollowMessageContent content;

    public LiveFollowMessage() {
    }

    public LiveFollowMessage(long time, int type, long toUid) {
        super(time, type);
        content = new LiveFollowMessageContent();
        content.toUserId = toUid;
    }

    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}
