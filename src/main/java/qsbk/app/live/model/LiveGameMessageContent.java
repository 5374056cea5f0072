/*
 * Game content base adding game and round ids to the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameMessageContent extends LiveCommonMessageContent implements Serializable {
    public long gameId;
    public long roundId;
}
