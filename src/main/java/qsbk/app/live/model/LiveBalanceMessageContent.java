/*
 * Balance content: balance, free-gift count and id, and package coin, beside the common content.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveBalanceMessageContent extends LiveCommonMessageContent implements Serializable {
    public long balance;
    public long freeGiftCount;
    public long freeGiftId;
    public long packageCoin;
}
