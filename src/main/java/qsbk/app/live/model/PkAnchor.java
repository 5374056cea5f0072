package qsbk.app.live.model;

import java.util.List;

public class PkAnchor {
    public long anchorId;
    public long anchorSource;
    public String avatar;
    public List<LiveOnlineUser> giftRanks;
    public long micId;
    public String name;
    public long point;
    public long roomId;
    public long visitor;
    public long winTime;

    public boolean convertToUser() {
        return false;
    }
}
