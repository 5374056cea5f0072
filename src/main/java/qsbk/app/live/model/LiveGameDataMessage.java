package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGameDataMessage extends LiveMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveCommonMessageContent content;

    public LiveGameDataMessage() {
    }

    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
    public int bestBetResult;
    public int gameRoleBetData;

    public int getBestBetResult() {
        return bestBetResult;
    }

    public int getGameRoleBetData() {
        return gameRoleBetData;
    }
}
