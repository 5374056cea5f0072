/*
 * Bet message body: game, round, target player and voitId, with a coin type.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameBetMsgContent implements Serializable {
    public long coinType;
    public long gameId;
    public long roundId;
    public long targetPlayerId;
    public long voitId;
}
