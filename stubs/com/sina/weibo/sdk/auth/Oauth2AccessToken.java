// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (a sign-in SDK, stood
// in): the token a Weibo sign-in answers with.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String mAccessToken;
    private final long mExpiresTime;

    public Oauth2AccessToken(String accessToken, long expiresTime) {
        mAccessToken = accessToken;
        mExpiresTime = expiresTime;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
