package qsbk.app.live.model;


public class BestBetResult {
    public String avatar;
    public String avatarTemplate;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarTemplate() {
        return avatarTemplate;
    }
}
