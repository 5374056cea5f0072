package qsbk.app.model.me;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.utils.LogUtil;

/**
 * A user's full profile; the signed-in user also carries the session token. It is saved as the
 * JSON of {@link #toString()} and read back through {@link #parseJson}, with the same keys as the
 * server's: id, login, token, icon, bg, haunt, hometown, job, astrology, emotion, qb_age,
 * created_at, phone, nick_status, talents, state.
 */
public class UserInfo extends BaseUserInfo {

    private static final String TAG = "UserInfo";
    public static final String STATE_SUSPENDED = "suspended";
    public static final String STATE_CLOSED = "closed";

    public String token;
    public String bg;
    public String haunt;
    public String hometown;
    public String job;
    public String astrology;
    public String emotion;
    /** Days since the user joined. */
    public int qiubaiAge;
    /** Seconds since the epoch. */
    public long createAt;
    public String phone;
    public int nickStatus;
    public String talents;
    public String state;
    /** Whether the user is one of the app's admins (who may ban users). */
    public boolean admin;

    public UserInfo() {
    }

    public UserInfo(JSONObject json) {
        parseJson(json);
    }

    /** Notes that the session token changed, and where the new one came from. */
    public static void statTokenChange(String token, String source) {
        LogUtil.d(TAG, "token change from " + source + ": " + (TextUtils.isEmpty(token) ? "empty" : "set"));
    }

    public boolean hasPhone() {
        return !TextUtils.isEmpty(phone);
    }

    public boolean isSuspended() {
        return STATE_SUSPENDED.equals(state);
    }

    public static boolean isAdmin(UserInfo user) {
        return user != null && user.admin;
    }

    public boolean isClosed() {
        return STATE_CLOSED.equals(state);
    }

    public long getCreateTimeMillis() {
        return createAt * 1000L;
    }

    /** The time since joining, in whole months. */
    public String getQiubaiAgeMonth() {
        return String.valueOf(qiubaiAge / 30);
    }

    public String getEmotionDesc() {
        if ("single".equals(emotion)) {
            return "单身";
        } else if ("inlove".equals(emotion)) {
            return "恋爱中";
        } else if ("married".equals(emotion)) {
            return "已婚";
        }
        return "保密";
    }

    public String getGenderString() {
        return isMale() ? "男" : isFemale() ? "女" : "未知";
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null) {
            return;
        }
        token = json.optString("token", token);
        bg = json.optString("bg", bg);
        haunt = json.optString("haunt", haunt);
        hometown = json.optString("hometown", hometown);
        job = json.optString("job", job);
        astrology = json.optString("astrology", astrology);
        emotion = json.optString("emotion", emotion);
        qiubaiAge = json.optInt("qb_age", qiubaiAge);
        createAt = json.optLong("created_at", createAt);
        phone = json.optString("phone", phone);
        nickStatus = json.optInt("nick_status", nickStatus);
        talents = json.optString("talents", talents);
        state = json.optString("state", state);
        admin = json.optBoolean("admin", admin);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = super.toJSONObject();
        try {
            json.put("token", token);
            json.put("bg", bg);
            json.put("haunt", haunt);
            json.put("hometown", hometown);
            json.put("job", job);
            json.put("astrology", astrology);
            json.put("emotion", emotion);
            json.put("qb_age", qiubaiAge);
            json.put("created_at", createAt);
            json.put("phone", phone);
            json.put("nick_status", nickStatus);
            json.put("talents", talents);
            json.put("state", state);
            json.put("admin", admin);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The JSON that {@link #parseJson} reads back. */
    @Override
    public String toString() {
        return toJSONObject().toString();
    }
}
