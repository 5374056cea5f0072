package qsbk.app.core.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user of the live service. A user is known by origin (the app the account comes from) and
 * origin id (the account there); equals and hashCode use these two only.
 */
public class User implements Serializable {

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
    @SerializedName("is_follow")
    public int isFollow;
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
        return isFollow == 1;
    }

    /** The id used in statistics: origin and origin id. */
    public String getStatId() {
        return origin + "_" + originId;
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
}
