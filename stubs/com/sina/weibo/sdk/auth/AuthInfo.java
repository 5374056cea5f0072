// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (a sign-in SDK, stood in):
// the app key, redirect URL and scope of a sign-in request.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
