package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user of the live service. A user is known by origin (the app the account comes from) and
 * origin id (the account there); equals and hashCode use these two only.
 */
public class User implements Serializable, IUser {

    public long id;
    public String name;
    @SerializedName("headurl")
    public String headUrl;
    public String intro;
    /** The app the account comes from. */
    @SerializedName("source")
    public long origin;
    /** The account's id in the app it comes from. */
    @SerializedName("source_id")
    public long originId;
    @SerializedName("platform_id")
    public long platformId;
    @SerializedName("remix_uid")
    public String remixUid;
    /** Sent as true/false or as 1/0. */
    @SerializedName("is_follow")
    @com.google.gson.annotations.JsonAdapter(FlagAdapter.class)
    public boolean isFollow;
    @SerializedName("nobel_level")
    public long nobelLevel;
    @SerializedName("nobel_expire")
    public String nobelExpire;
    @SerializedName("trtc_sig")
    public String trtcUserSig;
    /** The real-name check's state and its manual review's, as the server last gave them. */
    public int code;
    public int manual;

    public void setVerifyCode(int code, int manual) {
        this.code = code;
        this.manual = manual;
    }

    public long getOrigin() {
        return origin;
    }

    public String getOriginStr() {
        return String.valueOf(origin);
    }

    public long getOriginId() {
        return originId;
    }

    public String getOriginIdStr() {
        return String.valueOf(originId);
    }

    public long getPlatformId() {
        return platformId;
    }

    /** The id on the live service, or the origin id when the service gave none. */
    public String getRemixUid() {
        return TextUtils.isEmpty(remixUid) ? getOriginIdStr() : remixUid;
    }

    public String getAvatar() {
        return headUrl;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /** The id used in statistics: origin and origin id. */
    public String getStatId() {
        return origin + "_" + originId;
    }

    // ---- as the live rooms know a user ----
    public int level;
    @SerializedName("level_anchor")
    public int levelAnchor;
    @SerializedName("family_level")
    public int familyLevel;
    /** The union (guild) the user belongs to. */
    @SerializedName("union_id")
    public long unionId;
    @SerializedName("union_name")
    public String unionName;
    public String badge;
    /** 1: the room's admin. */
    @SerializedName("is_admin")
    public int isAdmin;
    /** 1: the audio room's emcee. */
    @SerializedName("emcee")
    public int isEmcee;
    /** 1: hidden (mystery man). */
    @SerializedName("mystery_man")
    public int isMysteryMan;
    @SerializedName("avatar_border_url")
    public String avatarBorderUrl;
    /** The original-size avatar, where headUrl is the small one. */
    public String avatar;
    @SerializedName("nick_id")
    public String nickId;
    @SerializedName("is_nice_num")
    public boolean isNiceNum;
    public String location;
    /** What the user is doing now, as one-to-one lists show it. */
    public String state;
    public String gender;
    public int age;
    public String astrology;
    public int vip;
    @SerializedName("is_living")
    public boolean isLiving;
    @SerializedName("is_live")
    public int isLive;
    @SerializedName("is_block")
    public boolean isBlock;
    @SerializedName("followed_count")
    public int followedCount;
    @SerializedName("community_count")
    public int communityCount;
    @SerializedName("extra")
    public java.util.List<UserExtra> userExtras;
    public Profile profile;
    /** The user's family (family_id, badge...), or null. */
    public transient org.json.JSONObject familyInfo;

    public static class Profile implements Serializable {
        public String height;
        public String purpose;
        /** The job. */
        public String post;
        /** The kind of love wanted. */
        public String style;
    }

    public String getName() {
        return name;
    }

    public String getPlatformIdStr() {
        return String.valueOf(platformId);
    }

    public long getNobleLevel() {
        return nobelLevel;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin ? 1 : 0;
    }

    public void reverseAdmin() {
        setAdmin(!isAdmin());
    }

    public boolean getIsEmcee() {
        return isEmcee == 1;
    }

    public void reverseEmcee() {
        isEmcee = getIsEmcee() ? 0 : 1;
    }

    public boolean isMysteryMan() {
        return isMysteryMan == 1;
    }

    public boolean isNiceId() {
        return isNiceNum;
    }

    public boolean isVip() {
        return vip > 0;
    }

    public String getGender() {
        return gender;
    }

    public boolean isMan() {
        return "M".equalsIgnoreCase(gender);
    }

    public boolean isFemale() {
        return "F".equalsIgnoreCase(gender);
    }

    public boolean isUndefinedGender() {
        return !isMan() && !isFemale();
    }

    /** The signed-in user. */
    public boolean isMe() {
        User me = qsbk.app.core.provider.UserInfoProviderHelper.getUser();
        return me != null && me.equals(this);
    }

    public String getAvatarOriginUrl() {
        return !TextUtils.isEmpty(avatar) ? avatar : headUrl;
    }

    public String getState() {
        return state;
    }

    /** The user's state, or the given one when the user has none. */
    public String getState(String defaultState) {
        return !TextUtils.isEmpty(state) ? state : defaultState;
    }

    public String getIntroOrDefault() {
        return !TextUtils.isEmpty(intro) ? intro : qsbk.app.core.utils.AppUtils.getString(qsbk.app.core.R.string.user_intro_default);
    }

    /** A user the server knows: with an origin id. */
    public static boolean isLegal(User user) {
        return user != null && user.originId > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return origin == user.origin && originId == user.originId;
    }

    @Override
    public int hashCode() {
        return (int) (31 * (origin ^ (origin >>> 32)) + (originId ^ (originId >>> 32)));
    }

    /** Whether two users are the same person: same origin and same origin id. */
    public static boolean isSame(User a, User b) {
        if (a == null || b == null) return false;
        return a == b || (a.origin == b.origin && a.originId == b.originId);
    }

    /** Reads a flag given as a boolean, a number (non-zero is true) or a string. */
    public static class FlagAdapter extends com.google.gson.TypeAdapter<Boolean> {
        @Override
        public void write(com.google.gson.stream.JsonWriter out, Boolean value) throws java.io.IOException {
            out.value(value != null && value);
        }

        @Override
        public Boolean read(com.google.gson.stream.JsonReader in) throws java.io.IOException {
            switch (in.peek()) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    return in.nextDouble() != 0;
                case STRING:
                    String s = in.nextString();
                    return "true".equalsIgnoreCase(s) || "1".equals(s);
                default:
                    in.skipValue();
                    return false;
            }
        }
    }
}
