package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A game's round data (types 42 to 45 and 49): the roles with their bets and the best bets.
 * Both lists ride beside the content, so subclasses keep "m" for their own content.
 */
public class LiveGameDataMessage extends LiveGameMessage implements Serializable {
    @JsonProperty("bb")
    @SerializedName("bb")
    public List<BestBetResult> bestBetResult;

    @JsonProperty("gr")
    @SerializedName("gr")
    public List<GameRole> gameRoleBetData;

    public LiveGameDataMessage() {
    }

    @JsonIgnore
    public List<BestBetResult> getBestBetResult() {
        return bestBetResult;
    }

    @JsonIgnore
    public List<GameRole> getGameRoleBetData() {
        return gameRoleBetData;
    }
}
