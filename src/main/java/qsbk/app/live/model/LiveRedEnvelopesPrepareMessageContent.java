/*
 * Payload with an envelope id and two second counts, one for stay and one for waiting.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveRedEnvelopesPrepareMessageContent extends LiveCommonMessageContent implements Serializable {
    public long redEnvelopesId;
    public int staySeconds;
    public int waitingSeconds;
}
