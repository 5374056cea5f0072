package qsbk.app.live.model;

import java.io.Serializable;
import java.util.List;

import qsbk.app.core.model.User;

/**
 * An anchor in PK: who (anchorId, anchorSource), the room and mic used, the PK's points and
 * visitors, the top senders, and in the match list the anchor's PK state and cool-down.
 */
public class PkAnchor implements Serializable {
    public long anchorId;
    public long anchorSource;
    public String name;
    public String avatar;
    public long roomId;
    public long winTime;
    public int micId;
    public long point;
    public long visitor;
    public List<LiveOnlineUser> giftRanks;
    public int pkStatus;
    /** Seconds before this anchor can be invited again. */
    public int coolDown;
    public String newbieIcon;

    public User convertToUser() {
        User user = new User();
        user.originId = anchorId;
        user.origin = anchorSource;
        user.name = name;
        user.headUrl = avatar;
        return user;
    }
}
