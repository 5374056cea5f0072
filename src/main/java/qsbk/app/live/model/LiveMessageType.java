package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

/**
 * The first read of a socket frame: only its numeric type ("p"); every other key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveMessageType {
    @JsonProperty("p")
    @SerializedName("p")
    public int type;
}
