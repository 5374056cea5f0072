/*
 * Wraps the result of a red-envelope grab under key "m". It exposes the coin amount and envelope
 * id, each 0 when content is missing.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRobRedEnvelopesResultMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveRobRedEnvelopesResultMessageContent content;

    public long getCoin() {
        return content != null ? content.coin : 0;
    }

    public long getRedEnvelopesId() {
        return content != null ? content.id : 0;
    }

    /**
     * The declared return type is the common base LiveCommonMessageContent rather than the
     * specific result content type.
     */
    @Override
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}
