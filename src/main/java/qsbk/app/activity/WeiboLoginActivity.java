/*
 * Runs Weibo authorisation with no layout of its own and closes itself once the sign-in ends.
 * AuthApi starts the flow in onCreate, and onActivityResult hands the Weibo screen's answer back
 * to it, which fires one of the listener's three callbacks. A valid token is stored through
 * AccessTokenKeeper and returned with RESULT_OK. An invalid token or an error shows a toast, and a
 * cancel closes quietly; in those cases no result is set.
 */
package qsbk.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.common.UiError;

import qsbk.app.QsbkApp;
import qsbk.app.me.settings.account.AccessTokenKeeper;
import qsbk.app.thirdparty.ThirdOauth2AccessToken;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.weibo.AuthApi;

/**
 * Weibo authorisation for sign-in: asks Weibo for a token and gives it back to the caller as the
 * "token" and "expires_in" (seconds) extras of RESULT_OK; the caller signs in with it.
 */
public class WeiboLoginActivity extends FragmentActivity {
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_EXPIRES_IN = "expires_in";

    /**
     * Kept in a field because onActivityResult must reach the same AuthApi that started the
     * authorisation.
     */
    private AuthApi mAuthApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthApi = new AuthApi(this);
        mAuthApi.startAuthorize(new AuthApi.SimpleWbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                ThirdOauth2AccessToken token = new ThirdOauth2AccessToken(oauth2AccessToken);
                // A token that is not a valid session is treated like a failed authorisation.
                if (!token.isSessionValid()) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "微博授权失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                AccessTokenKeeper.keepAccessToken(WeiboLoginActivity.this, token);
                // The expiry is a time in milliseconds, turned into the seconds still left, with a
                // floor of 0; for example, an expiry 7,200,000 ms from now gives 7200. An expiry
                // of 0 stays 0.
                long expiresIn = token.getExpiresTime() == 0 ? 0
                        : Math.max(0, (token.getExpiresTime() - System.currentTimeMillis()) / 1000);
                Intent data = new Intent();
                data.putExtra(EXTRA_TOKEN, token.getToken());
                // Sent as a String, so the caller must read it with getStringExtra.
                data.putExtra(EXTRA_EXPIRES_IN, String.valueOf(expiresIn));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(UiError uiError) {
                String message = uiError == null ? null : uiError.errorMessage;
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext,
                        TextUtils.isEmpty(message) ? "微博授权失败" : message, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to AuthApi so it can finish the authorisation it started in
        // onCreate.
        mAuthApi.authorizeCallback(requestCode, resultCode, data);
    }
}
