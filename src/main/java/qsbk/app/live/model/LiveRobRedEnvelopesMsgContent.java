/*
 * Standalone payload with an item id and a pwd string, outside the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveRobRedEnvelopesMsgContent implements Serializable {
    public long itemId;
    public String pwd;
}
