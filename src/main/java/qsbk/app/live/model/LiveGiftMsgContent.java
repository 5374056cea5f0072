package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftMsgContent implements Serializable {
    public long coinType;
    public long comboCount;
    public LiveGiftDoodle doodleGift;
    public LiveGiftBase gift;
    public int lot;
    public int slabel;
    public long toUserId;
    public long toUserSource;
}
