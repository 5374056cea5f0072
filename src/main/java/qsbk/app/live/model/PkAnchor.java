package qsbk.app.live.model;


public class PkAnchor {
    public long anchorId;
    public long anchorSource;
    public String avatar;
    public int giftRanks;
    public long micId;
    public String name;
    public int point;
    public long roomId;
    public int visitor;
    public long winTime;

    public boolean convertToUser() {
        return false;
    }
}
