/*
 * Game message carrying guess-history data under key "m", either decoded or passed to the
 * two-argument constructor.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGuessResultHistoryMessage extends LiveGameMessage implements Serializable {

    @JsonProperty("m")
    @SerializedName("m")
    public LiveGuessHistoryDataContent content;

    public LiveGuessResultHistoryMessage() {
    }

    public LiveGuessResultHistoryMessage(long sn, int type, LiveGuessHistoryDataContent content) {
        super(sn, type);
        this.content = content;
    }

    /**
     * Returning this body lets the inherited game and round getters read it. They cast it to
     * LiveGameMessageContent, so the body type must allow that cast.
     */
    @Override
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return content;
    }
}
