package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The gift inside a gift message: its id, and for a received one its image names (url, webp),
 * which the socket handler expands through the template they name.
 */
public class LiveGiftBase implements Serializable {
    @JsonProperty("gd")
    @SerializedName("gd")
    public long giftId;

    @JsonProperty("u")
    @SerializedName("u")
    public String url;

    @JsonProperty("w")
    @SerializedName("w")
    public String webp;

    @JsonProperty("t")
    @SerializedName("t")
    public String imageTemplate;
}
