/*
 * Payload holding a list of envelope entries, each an id with seconds left.
 */
package qsbk.app.live.model;

import java.util.List;
import java.io.Serializable;

public class LiveRedEnvelopesMessageContent extends LiveCommonMessageContent implements Serializable {
    public List<LiveRedEnvelopes> items;
}
