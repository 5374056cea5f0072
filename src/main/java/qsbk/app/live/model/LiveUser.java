/*
 * Maps a live-room user from JSON for both Jackson and Gson, exposes it through the core IUser
 * interface, and can copy it into a core User. Gson accepts either the long field name or any
 * listed short alternate, while Jackson reads only the short key in @JsonProperty. This lets one
 * class parse both compact messages and fuller payloads.
 */
package qsbk.app.live.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import qsbk.app.core.model.IUser;
import qsbk.app.core.model.User;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveUser implements IUser {
    /**
     * Position of this user in a list, kept on the client only; -1 means it has none, and Jackson
     * neither reads nor writes it.
     */
    @JsonIgnore
    public int pos = -1;
    @JsonProperty("i")
    @SerializedName(value = "id", alternate = {"i"})
    public long id;
    @JsonProperty("or")
    @SerializedName(value = "origin", alternate = {"or"})
    public long origin;
    /**
     * Gson reads this from "name", "n" or "nm"; Jackson only from "n".
     */
    @JsonProperty("n")
    @SerializedName(value = "name", alternate = {"n", "nm"})
    public String name;
    @JsonProperty("a")
    @SerializedName(value = "avatar", alternate = {"a", "av"})
    public String avatar;
    @JsonProperty("fu")
    @SerializedName(value = "avatarBorderUrl", alternate = {"fu"})
    public String avatarBorderUrl; //头像挂边（二进制帧图）
    @JsonProperty("ms")
    @SerializedName(value = "mysteryMan", alternate = {"ms"})
    public int mysteryMan; //是否隐身
    @JsonProperty("l")
    @SerializedName(value = "level", alternate = {"l"})
    public int level;
    @JsonProperty("e")
    @SerializedName("e")
    public int experience;// Current exp
    @JsonProperty("fe")
    @SerializedName("fe")
    public int neededExperience; // Needed exp to next level
    @JsonProperty("m")
    @SerializedName("m")
    public int isManager;
    @JsonProperty("b")
    @SerializedName("b")
    public String badge;
    @JsonProperty("lb")
    @SerializedName("lb")
    public String leaderBadge; //代表该用户为主播小组成员，注意leaderBadge和badge属性同时最多只会有一个存在
    @JsonProperty("t")
    @SerializedName(value = "template", alternate = {"t", "tp"})
    public String template;
    @JsonProperty("gl")
    @SerializedName(value = "gl")
    public int guardLevel; //守护等级
    @JsonProperty("ld")
    @SerializedName(value = "ld")
    public int lastEnterAnim; //进入的动画（老的）
    /**
     * Declared as long, unlike the int old animation field, so the two codes have different
     * ranges.
     */
    @JsonProperty("ld2")
    @SerializedName(value = "ld2")
    public long newEnterAnim; //进入的动画（新的）
    @JsonProperty("s")
    @SerializedName(value = "s")
    public int springEnterAnim; //进入的动画（代表是否显示春节进入动画）
    @JsonProperty("la")
    @SerializedName(value = "la")
    public int anchorLevel; //主播身份
    @JsonProperty("fl")
    @SerializedName(value = "fl")
    public int familyLevel; //家族等级
    @JsonProperty("lr")
    @SerializedName(value = "lr")
    public int familyEnterEffect; //家族进入效果，1：显示
    @JsonProperty("nl")
    @SerializedName(value = "nl")
    public int nobleLevel;  //贵族等级
    @JsonProperty("skin_id")
    @SerializedName(value = "skin_id")
    public long skinId;
    @JsonProperty("pu")
    @SerializedName("pu")
    public List<String> userActivityDesignations;//用户活动徽章

    /**
     * A user counts as valid only when it has a non-empty name and a level of at least 1, so a
     * user parsed from an empty object is rejected.
     */
    @JsonIgnore
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && level > 0;
    }

    @JsonIgnore
    public boolean showFamilyEnterEffect() {
        return familyEnterEffect == 1;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns id and not the origin field; getOrigin is the method that returns origin.
     */
    @Override
    public long getOriginId() {
        return id;
    }

    @Override
    public long getOrigin() {
        return origin;
    }


    public int getLevelExpProgress() {
        return experience;
    }

    public int getLevelExpMax() {
        return neededExperience;
    }

    /**
     * Only the value 1 means hidden; 0 or any other value reads as visible.
     */
    public boolean isMysteryMan() {
        if (mysteryMan == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies only name, avatar, level, manager flag, ids, hidden flag and avatar border into a new
     * User; badges, guard, family, noble and animation fields are dropped.
     */
    public User convertToUser() {
        User user = new User();
        user.name = name;
        user.headUrl = getAvatar();
        user.level = level;
        user.isAdmin = isManager;
        user.originId = getOriginId();
        user.origin = getOrigin();
        user.isMysteryMan = mysteryMan;
        user.avatarBorderUrl = avatarBorderUrl;
        return user;
    }
}
