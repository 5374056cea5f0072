package qsbk.app.model.live;

import java.io.Serializable;

import qsbk.app.model.me.BaseUserInfo;

/** The anchor of a recommended live, as the live service gives it. */
public class LiveUser implements Serializable {
    public long id;
    public String name;
    public String headurl;
    public String gender;
    public long origin;

    /** The anchor as the app's user, for the user line of a feed cell. */
    public BaseUserInfo convertLiveAuthorToUser() {
        BaseUserInfo user = new BaseUserInfo();
        user.userId = String.valueOf(id);
        user.userName = name;
        user.userIcon = headurl;
        user.gender = gender;
        return user;
    }
}
