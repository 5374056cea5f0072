/*
 * Wraps live statistics content under "m"; getLiveMessageContent returns it as is, null when "m"
 * was absent, and Jackson skips the getter itself.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveDataMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveDataMessageContent content;

    public LiveDataMessage() {
    }

    @Override
    @JsonIgnore
    public LiveDataMessageContent getLiveMessageContent() {
        return content;
    }
}
