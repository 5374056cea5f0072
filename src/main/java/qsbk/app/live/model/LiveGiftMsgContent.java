package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftMsgContent implements Serializable {
    public int coinType;
    public long comboCount;
    public int doodleGift;
    public int gift;
    public int lot;
    public String slabel;
    public long toUserId;
    public long toUserSource;
}
