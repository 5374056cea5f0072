/*
 * Dial request content: anchor and user ids with their sources, call type, type and round id.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveDialRequestMessageContent extends LiveCommonMessageContent implements Serializable {
    public long anchorId;
    public long anchorSource;
    public int callType;
    public long roundId;
    public int type;
    public long userId;
    public long userSource;
}
