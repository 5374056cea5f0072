// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (no registry serves the QQ SDK).
// Sign-in: login() answers its listener at once, as QQ does when the user approves, with an
// openid, an access token and its lifetime for the QQ account that the request names: the
// system property "qsbk.qq.account" (the account signed in to QQ on this machine), else "qq-user".
// Share: there is no QQ app here, so a share to QQ or Qzone completes at once and answers the
// listener with what was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String account = System.getProperty("qsbk.qq.account", "qq-user");
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", account);
            response.put("access_token", "qq-token-" + mAppId + "-" + account);
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /** Results come straight to the listener in login(); nothing is left for an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(params, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
        return true;
    }

    private static void answer(Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            if (params != null) {
                for (String key : params.keySet()) {
                    response.put(key, String.valueOf(params.get(key)));
                }
            }
        } catch (Exception ignored) {
        }
        listener.onComplete(response);
    }
}
