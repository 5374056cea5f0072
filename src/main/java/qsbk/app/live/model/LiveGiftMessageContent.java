package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGiftMessageContent extends LiveCommonMessageContent implements Serializable {
    public LiveGiftBase gift;
    public long comboCount;
    public String giftContent;
    public long giftCount;
    public int giftDoodlePoints;
    public long giftId;
    public String giftShowContent;
    public int luckyReward;
    public long roundId;
    public long showTime;
    public String slabel;
    public long toId;
    public boolean groupSend;
    public boolean pkMagicGift;
}
