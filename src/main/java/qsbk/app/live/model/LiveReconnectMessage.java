/*
 * Message carrying a reconnect payload under "m"; unlike most wrappers here it adds no getters, so
 * callers read content directly after a null check.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveReconnectMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveReconnectMessageContent content;

    public LiveReconnectMessage() {
    }

    @Override
    @JsonIgnore
    public LiveReconnectMessageContent getLiveMessageContent() {
        return content;
    }
}
