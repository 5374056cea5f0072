/*
 * Wraps the Weibo SDK's authorization for one caller. The constructor creates the SDK handle and
 * registers the app. startAuthorize begins login with a listener, and authorizeCallback hands the
 * activity result back to the SDK so that this listener gets called.
 */
package qsbk.app.weibo;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import qsbk.app.QsbkApp;

public class AuthApi {
    private final IWBAPI mIWBAPI;

    public AuthApi(Context context) {
        mIWBAPI = WBAPIFactory.createWBAPI(context);
        // The last argument is the comma-separated list of permissions requested at login.
        AuthInfo authInfo = new AuthInfo(QsbkApp.getInstance(), "WEIBO_APP_KEY", "http://sina.example",
                "email,direct_messages_read,direct_messages_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mIWBAPI.registerApp(context.getApplicationContext(), authInfo);
    }

    public void startAuthorize(SimpleWbAuthListener authListener) {
        if (mIWBAPI != null) {
            mIWBAPI.authorize(authListener);
        }
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (mIWBAPI != null) {
            mIWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Implements all three callbacks as no-ops, so callers override only the outcomes they handle.
     */
    public static class SimpleWbAuthListener implements WbAuthListener {
        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }
}
