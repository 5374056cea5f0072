// Stand-in for QQ's open SDK (com.tencent.tauth), which no registry serves. There is no QQ app
// here: a share to QQ or Qzone completes at once and answers the listener with what was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    /** The SDK's entry point for the app appId. */
    public static Tencent createInstance(String appId, android.content.Context context) {
        return new Tencent();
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

    /** A result that QQ returned to an activity: it completed. */
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
        return true;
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
