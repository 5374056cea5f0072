/*
 * An outgoing game bet. The constructor copies the game id, round id, target player, voitId and
 * coin type into a new payload sent under key "m".
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGameBetMsg extends LiveMessageBase implements Serializable {
    @JsonProperty("m")
    @SerializedName("m")
    public LiveGameBetMsgContent content;

    public LiveGameBetMsg() {
    }

    /**
     * Note that playerId is stored as targetPlayerId in the payload.
     */
    public LiveGameBetMsg(long time, int type, long gameId, long roundId, long playerId, long voitId, long coinType) {
        super(time, type);
        content = new LiveGameBetMsgContent();
        content.gameId = gameId;
        content.roundId = roundId;
        content.targetPlayerId = playerId;
        content.voitId = voitId;
        content.coinType = coinType;
    }
}
