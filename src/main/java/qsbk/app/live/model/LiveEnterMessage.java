/*
 * Wraps room-entry content under "m" and reads its enter animation id and small-user animation
 * flag. Both getters fall back to 0 and false when content is null, so callers need no null check
 * of their own.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveEnterMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveEnterMessageContent content;

    public LiveEnterMessage() {
    }

    @Override
    @JsonIgnore
    public LiveEnterMessageContent getLiveMessageContent() {
        return content;
    }
    public long getEnterAnimId() {
        return content != null ? content.enterAnimId : 0;
    }

    public boolean isSmallUserEnterAnim() {
        return content != null ? content.smallUserEnterAnim : false;
    }
}
