package qsbk.app.me.settings.account;

import android.content.Context;
import android.content.SharedPreferences;

import qsbk.app.thirdparty.ThirdOauth2AccessToken;

/**
 * Keeps the token of the last third-party sign-in (QQ or Weibo) on disk.
 */
public class AccessTokenKeeper {
    private static final String FILE = "third_oauth2_access_token";

    public static void keepAccessToken(Context context, ThirdOauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_time", token.getExpiresTime());
        editor.putInt("type", token.getType());
        editor.apply();
    }
}
