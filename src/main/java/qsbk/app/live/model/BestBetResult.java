package qsbk.app.live.model;

import java.io.Serializable;

/**
 * A best bet of a game round: who (avatar, through its template) bet on what and won how much.
 */
public class BestBetResult implements Serializable {
    public String avatar;
    public String avatarTemplate;
    public String name;
    public long coin;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarTemplate() {
        return avatarTemplate;
    }
}
