/*
 * Carries a crystal game round's best-bet ranking. getRoundId and getResult read the typed payload
 * and give 0 and null when it is absent.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveGameCrystalBestBetMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameCrystalBestBetMessageContent content;

    /**
     * The covariant return type lets callers reach roundId and bestBetItems without a cast.
     */
    @Override
    @JsonIgnore
    public LiveGameCrystalBestBetMessageContent getLiveMessageContent() {
        return content;
    }

    public long getRoundId() {
        return content != null ? content.roundId : 0;
    }

    public List<LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem> getResult() {
        return content != null ? content.bestBetItems : null;
    }
}
