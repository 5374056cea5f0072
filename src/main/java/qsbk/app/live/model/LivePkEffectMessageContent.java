/*
 * Payload naming a room, a type, and a user by origin and origin id.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LivePkEffectMessageContent extends LiveCommonMessageContent implements Serializable {
    public long roomId;
    public int type;
    public long userOrigin;
    public long userOriginId;
}
