/*
 * Mic payload read from short keys, "c" channel, "op" operation, "s" source and "si" source id;
 * LiveMicMessage fills these when sending and exposes them with 0 or null fallbacks.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveMicMessageContent extends LiveCommonMessageContent implements Serializable {
    @JsonProperty("c")
    @SerializedName("c")
    public String channel;
    @JsonProperty("op")
    @SerializedName("op")
    public int operation;
    @JsonProperty("s")
    @SerializedName("s")
    public long source;
    @JsonProperty("si")
    @SerializedName("si")
    public long sourceId;
}
