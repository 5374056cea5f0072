/*
 * Message content that adds a coin amount and an id to the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveRobRedEnvelopesResultMessageContent extends LiveCommonMessageContent implements Serializable {
    public long coin;
    public long id;
}
