/*
 * The payload of the best-bet ranking. It inherits the common sender, text and colour fields and
 * adds a round id plus a list of ranked entries, each with a user, a count, a double-card flag and
 * picture fields.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveGameCrystalBestBetMessageContent extends LiveCommonMessageContent implements Serializable {
    @JsonProperty("r")
    @SerializedName("r")
    public long roundId;
    @JsonProperty("l")
    @SerializedName("l")
    public List<LiveGameCrystalBestBetItem> bestBetItems;

    /**
     * The key "r" means roundId on the outer object and rank here; they do not clash because they
     * sit at different nesting levels. Being static, entries are built without an outer instance.
     */
    public static class LiveGameCrystalBestBetItem implements Serializable {
        @JsonProperty("r")
        @SerializedName("r")
        public int rank;
        @JsonProperty("u")
        @SerializedName("u")
        public LiveUser user;
        @JsonProperty("c")
        @SerializedName("c")
        public int count;
        @JsonProperty("d")
        @SerializedName("d")
        public int doubleCard; //是否双倍(1>双倍)
        @JsonProperty("p")
        @SerializedName("p")
        public String pic;
        @JsonProperty("pt")
        @SerializedName("pt")
        public String picTemplate;
    }
}
