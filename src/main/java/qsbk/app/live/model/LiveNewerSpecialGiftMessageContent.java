/*
 * Payload naming a gift id and a money amount, with background image and image resource strings.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveNewerSpecialGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    public String backgroundImage;
    public long giftId;
    public String imageResource;
    public long money;
}
