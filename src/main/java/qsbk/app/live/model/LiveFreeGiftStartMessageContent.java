/*
 * Free gift start content: the gift id, its count and a duration.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveFreeGiftStartMessageContent extends LiveCommonMessageContent implements Serializable {
    public long count;
    public long duration;
    public long giftId;
}
