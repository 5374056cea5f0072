/*
 * Wraps mining update content under "m"; it is a LiveGameMessage, and its content carries game and
 * round ids through LiveGameMessageContent.
 */
package qsbk.app.live.model;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

public class LiveGameMiningUpdateMessage extends LiveGameMessage implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameMiningUpdateMessageContent content;

    public LiveGameMiningUpdateMessage() {
    }

    @Override
    @JsonIgnore
    public LiveGameMiningUpdateMessageContent getLiveMessageContent() {
        return content;
    }
}
