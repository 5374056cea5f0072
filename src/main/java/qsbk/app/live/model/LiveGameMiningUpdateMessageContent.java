package qsbk.app.live.model;

import java.io.Serializable;

public class LiveGameMiningUpdateMessageContent extends LiveCommonMessageContent implements Serializable {
    public int area;
    public int bigGift;
    public long gameId;
    public int giftCount;
    public String giftName;
    public String giftPic;
    public int index;
    public int progress;
    public long roundId;
    public int type;
}
