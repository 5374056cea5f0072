/*
 * Payload with one integer count on top of the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGuardCountMessageContent extends LiveCommonMessageContent implements Serializable {
    public int count;
}
