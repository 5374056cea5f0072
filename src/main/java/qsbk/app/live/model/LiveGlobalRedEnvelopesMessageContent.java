/*
 * Payload naming an anchor by id and origin, together with a room tag.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGlobalRedEnvelopesMessageContent extends LiveCommonMessageContent implements Serializable {
    public long anchorId;
    public long anchorOrigin;
    public String roomTag;
}
