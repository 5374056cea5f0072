/*
 * Describes one entry in a gift ranking, readable through both Gson and Jackson under short keys.
 * It carries identity, levels, counts and the parts of two image URLs. An online flag has no
 * annotation, so both libraries use its field name. Getters build the full avatar and
 * avatar-border URLs on demand from template and path pairs.
 */
package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.utils.ConfigInfoUtil;

public class GiftRankData implements Serializable {

    /**
     * Fixes the Java serialization version, so serialized instances stay readable while this value
     * is unchanged.
     */
    private static final long serialVersionUID = 1064771070792860736L;

    @SerializedName(value = "a")
    @JsonProperty(value = "a")
    public String avatar;

    @SerializedName(value = "t")
    @JsonProperty(value = "t")
    public String avatarTemplate;

    @SerializedName("nj")
    @JsonProperty("nj")
    public int notJump;

    @SerializedName("p")
    @JsonProperty("p")
    public long platformId;

    @SerializedName("b")
    @JsonProperty("b")
    public long originId;

    @SerializedName("s")
    @JsonProperty("s")
    public long source;

    @SerializedName("l")
    @JsonProperty("l")
    public int level;

    @SerializedName("r")
    @JsonProperty("r")
    public int rank;

    /**
     * 是否在线
     */
    public boolean live;

    /**
     * The user id reported here is originId (key b), not platformId (key p).
     */
    public long getUid() {
        return originId;
    }

    @SerializedName(value = "u")
    @JsonProperty(value = "u")
    public int upNum;

    @SerializedName("n")
    @JsonProperty("n")
    public String nickname; // 昵称


    @SerializedName(value = "c")
    @JsonProperty(value = "c")
    public long couponCount;

    @SerializedName("d")
    @JsonProperty("d")
    public String badge; // 勋章


    /**
     * Gson reads this from either avatarBorderPath or f and writes avatarBorderPath. Jackson reads
     * and writes only f. The template field below follows the same split with pt.
     */
    @SerializedName(value = "avatarBorderPath", alternate = "f")
    @JsonProperty(value = "f")
    public String avatarBorderPath;

    @SerializedName(value = "avatarBorderTemplate", alternate = "pt")
    @JsonProperty(value = "pt")
    public String avatarBorderTemplate;

    @SerializedName("la")
    @JsonProperty("la")
    public int anchorLevel;

    @SerializedName("nl")
    @JsonProperty("nl")
    public int nobelLevel;

    @SerializedName("fl")
    @JsonProperty("fl")
    public int familyLevel;


    /**
     * Passes the border template and path to ConfigInfoUtil.templateReplace. Nothing is cached, so
     * each call recomputes the URL from the current fields.
     */
    public String getAvatarBorderUrl() {
        return ConfigInfoUtil.templateReplace(avatarBorderTemplate, avatarBorderPath);
    }

    /**
     * Same combination as the border URL, using avatarTemplate and avatar.
     */
    public String getAvatarUrl() {
        return ConfigInfoUtil.templateReplace(avatarTemplate, avatar);
    }

}
