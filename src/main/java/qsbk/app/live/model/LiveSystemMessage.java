/*
 * Wraps a system message whose payload under key "m" carries a type. Type 1 is reported as the
 * popup window kind. Type 0, which is also returned when content is missing, is reported as the
 * normal kind.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveSystemMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveSystemMessageContent content;

    public LiveSystemMessage() {
    }

    /**
     * Targets a room and mic through the parent and keeps the given content object as is, without
     * copying it.
     */
    public LiveSystemMessage(long roomId, int toMic, LiveSystemMessageContent content) {
        super(roomId, toMic);
        this.content = content;
    }

    @Override
    @JsonIgnore
    public LiveSystemMessageContent getLiveMessageContent() {
        return content;
    }

    public int getType() {
        return content != null ? content.type : 0;
    }

    public boolean isPopupWindowType() {
        return getType() == 1;
    }

    public boolean isNormalType() {
        return getType() == 0;
    }
}
