/*
 * One entry of an online-user list, read through short Jackson keys and turned into a core User
 * for display code. The avatar border URL is built from a template and a path, and convertToUser
 * reuses that same builder.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.ConfigInfoUtil;

public class LiveOnlineUser implements Serializable  {

    @JsonProperty("i")
    public long id;

    @JsonProperty("av")
    public String avatar;

    @JsonProperty("l")
    public int level;

    @JsonProperty("s")
    public long source;

    @JsonProperty("c")
    public long cp;

    @JsonProperty("ms")
    public int mysteryMan;

    @JsonProperty("f")
    public String avatarBorderPath;

    @JsonProperty("pt")
    public String avatarBorderTemplate;

    public String getAvatarBorderUrl(){
        return ConfigInfoUtil.templateReplace(avatarBorderTemplate,avatarBorderPath);
    }

    /**
     * Copies the id, avatar, source and mystery flag, and fills avatarBorderUrl through
     * getAvatarBorderUrl.
     */
    public User convertToUser(){
        User user = new User();
        user.id = this.id;
        user.headUrl = this.avatar;
        user.origin = this.source;
        user.isMysteryMan = this.mysteryMan;
        user.avatarBorderUrl = getAvatarBorderUrl();
        return user;
    }
}
