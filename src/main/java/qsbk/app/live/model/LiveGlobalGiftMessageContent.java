/*
 * Payload with a gift icon and a template string, plus the common message fields.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGlobalGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    public String giftIcon;
    public String giftTemplate;
}
