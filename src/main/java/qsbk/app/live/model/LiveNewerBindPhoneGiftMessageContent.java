/*
 * Payload naming a gift by id, together with a gift count.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNewerBindPhoneGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    public long giftCount;
    public long giftId;
}
