/*
 * Broadcast content adding a uid and a level to the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class GlobalBroadcastLevelUpMessageContent extends LiveCommonMessageContent implements Serializable {
    public int level;
    public long uid;
}
