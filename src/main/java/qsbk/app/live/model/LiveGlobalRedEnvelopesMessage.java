/*
 * Reads a red-envelope payload from the "m" key and exposes the anchor id, anchor origin and room
 * tag, each falling back to 0 or null when the payload is missing.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGlobalRedEnvelopesMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGlobalRedEnvelopesMessageContent content;

    public LiveGlobalRedEnvelopesMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGlobalRedEnvelopesMessageContent getLiveMessageContent() {
        return content;
    }

    public long getAnchorId() {
        return content != null ? content.anchorId : 0;
    }

    public long getAnchorOrigin() {
        return content != null ? content.anchorOrigin : 0;
    }

    /**
     * Null when no payload arrived, so callers must check it before using the tag.
     */
    public String getRoomTag() {
        return content != null ? content.roomTag : null;
    }
}
