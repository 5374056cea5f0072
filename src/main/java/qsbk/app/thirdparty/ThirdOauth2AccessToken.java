/*
 * Holds an OAuth access token, its optional refresh token, an absolute expiry time in milliseconds
 * and a provider type. It can be built from a Weibo SDK token, from a JSON response, or from a
 * token plus a lifetime in seconds. isSessionValid treats an empty token as invalid and an expiry
 * of 0 as never expiring.
 */
package qsbk.app.thirdparty;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThirdOauth2AccessToken is used to save the token information for
 * third-party services after user authorization
 */
public class ThirdOauth2AccessToken {

    public static final int WEIBO = 1;
    public static final int QQ = 2;

    /**
     * These defaults make a token built without data invalid, because the access token is empty,
     * while its expiry of 0 means no expiry.
     */
    private String mAccessToken = "";

    private String mRefreshToken = "";

    private long mExpiresTime = 0;

    private int mType;

    public ThirdOauth2AccessToken() {
    }

    public ThirdOauth2AccessToken(Oauth2AccessToken token) {
        // A Weibo token carries no refresh token here, so the refresh token stays "".
        mType = WEIBO;
        mAccessToken = token.getAccessToken();
        mExpiresTime = token.getExpiresTime();
    }

    public ThirdOauth2AccessToken(String response) {

        // Text with no "{" is not parsed, so the object keeps its defaults and reports an invalid
        // session.
        if (response == null || response.indexOf("{") < 0) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            setToken(json.optString("access_token"));
            setExpiresIn(json.optString("expires_in"));
            setRefreshToken(json.optString("refresh_token"));
            // optInt returns 0 when "type" is missing, and 0 matches neither WEIBO nor QQ.
            setType(json.optInt("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ThirdOauth2AccessToken(String access_token, String expires_in) {
        mAccessToken = access_token;
        long nowTime = System.currentTimeMillis();
        // The lifetime is in seconds: "7200" gives now plus 7,200,000 ms. A null or non-numeric
        // value throws NumberFormatException. The type stays 0 with this constructor.
        mExpiresTime = nowTime + Long.parseLong(expires_in) * 1000;
    }

    public boolean isSessionValid() {
        boolean validType = !TextUtils.isEmpty(mAccessToken);
        // For example, a token with expiry 0 is valid for as long as the token string is
        // non-empty.
        boolean validTime = mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime;
        return validType && validTime;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long mExpiresTime) {
        this.mExpiresTime = mExpiresTime;
    }

    public void setExpiresIn(String expires_in) {
        // null, empty or "0" leaves the expiry as it was, so a 0 keeps meaning no expiry.
        if (!TextUtils.isEmpty(expires_in) && !expires_in.equals("0")) {
            setExpiresTime(System.currentTimeMillis() + Long.parseLong(expires_in) * 1000);
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
