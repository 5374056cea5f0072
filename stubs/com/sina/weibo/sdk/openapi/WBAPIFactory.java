// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory (a sign-in SDK, stood in).
// authorize() answers its listener at once, as Weibo does when the user approves, with a token
// for the Weibo account that the request names: the system property "qsbk.weibo.account" (the
// account signed in to Weibo on this machine), else "weibo-user"; it lasts 30 days.
// There is no Weibo client here: a shared message is taken at once, and doResultIntent answers the
// share's callback with onComplete (onCancel when nothing was shared).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo mAuthInfo;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                mAuthInfo = authInfo;
            }

            @Override
            public void authorize(final WbAuthListener listener) {
                String account = System.getProperty("qsbk.weibo.account", "weibo-user");
                String appKey = mAuthInfo == null ? "" : mAuthInfo.getAppKey();
                final Oauth2AccessToken token = new Oauth2AccessToken("wb-token-" + appKey + "-" + account,
                        System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(token);
                    }
                });
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }

            private WeiboMultiMessage mShared;

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                mShared = message;
            }

            @Override
            public boolean doResultIntent(Intent data, WbShareCallback callback) {
                if (mShared == null) {
                    callback.onCancel();
                } else {
                    callback.onComplete();
                }
                mShared = null;
                return true;
            }
        };
    }
}
