/*
 * Free gift availability content: the gift id, its count and a duration.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveFreeGiftAvailableMessageContent extends LiveCommonMessageContent implements Serializable {
    public long duration;
    public long giftCount;
    public long giftId;
}
