/*
 * Anchor select message body: game and round ids and the position.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameAnchorSelectMsgContent implements Serializable {
    public long gameId;
    public int position;
    public long roundId;
}
