/*
 * Mic expression content naming a gift id and a picture.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveAudioRoomMicExpressMessageContent extends LiveCommonMessageContent implements Serializable {
    public long giftId;
    public String pic;
}
