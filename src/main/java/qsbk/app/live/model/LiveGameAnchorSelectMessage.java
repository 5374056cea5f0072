/*
 * An incoming game message carrying the anchor's chosen position. Its payload field is subContent,
 * also under key "m", and the shared accessor returns it.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameAnchorSelectMessage extends LiveGameDataMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameAnchorSelectMessageContent subContent;

    /**
     * This returns 0 when the payload is missing, the same as a real position 0.
     */
    public int getPos() {
        return subContent != null ? subContent.position : 0;
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return subContent;
    }
}
