/*
 * Next round message body: game and round ids and an operate code.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameNextRoundMsgContent implements Serializable {
    public long gameId;
    public int operate;
    public long roundId;
}
