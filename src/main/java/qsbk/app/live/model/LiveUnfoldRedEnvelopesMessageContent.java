/*
 * Message content that adds an id and a reward amount to the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveUnfoldRedEnvelopesMessageContent extends LiveCommonMessageContent implements Serializable {
    public long id;
    public long rewardMoney;
}
