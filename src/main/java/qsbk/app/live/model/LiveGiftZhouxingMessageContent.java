/*
 * Payload naming a gift by id and image URL, with a rank and a separate URL.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftZhouxingMessageContent extends LiveCommonMessageContent implements Serializable {
    public long giftId;
    public String giftUrl;
    public int rank;
    public String url;
}
