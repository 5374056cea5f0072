/*
 * Payload with one integer type beside the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveOvoGameRequestMessageContent extends LiveCommonMessageContent implements Serializable {
    public int type;
}
