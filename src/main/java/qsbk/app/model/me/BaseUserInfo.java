/*
 * Holds a listed user and converts it to and from JSON; parseJson merges into the current fields,
 * so it can refresh an existing object, and toJSONObject writes keys that parseJson reads back.
 * Identity for equals and hashCode rests on userId alone.
 */
package qsbk.app.model.me;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import qsbk.app.model.common.Relationship;
import qsbk.app.utils.json.JSONAble;

/**
 * A user as the server lists it: id, login name, icon and the relationship to the signed-in user.
 * Keys: id (or uid), login, icon, gender, age, relationship, anonymous, thumb_url, medium_url,
 * head_frame.
 */
public class BaseUserInfo extends JSONAble implements IUser, Serializable {

    public static final String ANONYMOUS_ID = "0";
    public static final String ANONYMOUS_NAME = "匿名用户";

    public String userId;
    public String userName;
    public String userIcon;
    public String gender;
    public int age;
    public Relationship relationship = Relationship.NO_REL;
    public boolean anonymous;
    /** Full avatar URLs, when the server gives them. */
    public String thumbUrl;
    public String mediumUrl;
    /** The head frame the user wears over the avatar (a picture URL), if any. */
    public String headFrame;
    /** The name shows specially (red) while the server's nick_status is set. */
    public boolean isNickSpecial;

    /**
     * Anonymous users share the id "0", so any two of them compare equal.
     */
    public static BaseUserInfo createAnonymous() {
        BaseUserInfo user = new BaseUserInfo();
        user.userId = ANONYMOUS_ID;
        user.userName = ANONYMOUS_NAME;
        user.anonymous = true;
        return user;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * The letter match ignores case; a null or other gender makes both isMale and isFemale false.
     */
    public boolean isMale() {
        return "M".equalsIgnoreCase(gender);
    }

    public boolean isFemale() {
        return "F".equalsIgnoreCase(gender);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // Prefers id over uid: {"id":"7","uid":"42"} gives "7", {"uid":"42"} gives "42", and with
        // neither key the old userId stays.
        userId = json.has("id") ? json.optString("id") : json.optString("uid", userId);
        // Each optString fallback is the current value, so an absent key leaves that field
        // untouched.
        userName = json.optString("login", userName);
        userIcon = json.optString("icon", userIcon);
        gender = json.optString("gender", gender);
        age = json.optInt("age", age);
        anonymous = json.optBoolean("anonymous", anonymous);
        thumbUrl = json.optString("thumb_url", thumbUrl);
        mediumUrl = json.optString("medium_url", mediumUrl);
        headFrame = json.optString("head_frame", headFrame);
        // The fallback of 1 or 0 mirrors the current flag, so a missing nick_status keeps it; 2
        // gives true and 0 gives false.
        isNickSpecial = json.optInt("nick_status", isNickSpecial ? 1 : 0) > 0;
        // Relationship changes only when the key is present; otherwise it keeps its value, which
        // is NO_REL on a fresh object.
        if (json.has("relationship")) {
            relationship = Relationship.getRelationShipFromStr(json.optString("relationship"));
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Writes "id" and never "uid", and parseJson reads "id" first; on Android, put with a
            // null value leaves that key out.
            json.put("id", userId);
            json.put("login", userName);
            json.put("icon", userIcon);
            json.put("gender", gender);
            json.put("age", age);
            json.put("anonymous", anonymous);
            json.put("thumb_url", thumbUrl);
            json.put("medium_url", mediumUrl);
            json.put("head_frame", headFrame);
            if (relationship != null) {
                json.put("relationship", relationship.getRelationship());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String uid() {
        return userId;
    }

    @Override
    public String name() {
        return userName;
    }

    @Override
    public String icon() {
        return userIcon;
    }

    @Override
    public String thumbUrl() {
        return thumbUrl;
    }

    @Override
    public String mediumUrl() {
        return mediumUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal only when both carry the same non-empty userId; with an empty or
        // null id, an object is not equal even to itself.
        return o instanceof BaseUserInfo && !TextUtils.isEmpty(userId) && userId.equals(((BaseUserInfo) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
