// Stand-in for QQ's open SDK (com.tencent.tauth), which no registry serves. There is no QQ app
// here: a share to QQ or Qzone completes at once and answers the listener with what was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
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
