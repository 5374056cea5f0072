/*
 * Mining update content: area, index, progress, type, gift name, picture and count, and a bigGift
 * value.
 */
package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameMiningUpdateMessageContent extends LiveGameMessageContent implements Serializable {
    public int area;
    public int bigGift;
    public int giftCount;
    public String giftName;
    public String giftPic;
    public int index;
    public int progress;
    public int type;
}
