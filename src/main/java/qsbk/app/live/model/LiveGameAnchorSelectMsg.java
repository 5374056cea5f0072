/*
 * An outgoing message for an anchor's selection in a game round. The constructor fills a new "m"
 * payload with the game id, round id and chosen position.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameAnchorSelectMsg extends LiveMessageBase implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameAnchorSelectMsgContent content;

    public LiveGameAnchorSelectMsg() {
    }

    public LiveGameAnchorSelectMsg(long time, int type, long gameId, long roundId, int position) {
        super(time, type);
        content = new LiveGameAnchorSelectMsgContent();
        content.gameId = gameId;
        content.roundId = roundId;
        content.position = position;
    }
}
