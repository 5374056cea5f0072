/*
 * Handles real-name verification. requestAuthInfo fetches the user's verification code and manual
 * value from the server and stores both on the cached User. toAuth reads only that cached user, so
 * it routes on whatever the last successful requestAuthInfo saved. It picks an auth screen from
 * those two values and starts it for a result.
 */
package qsbk.app.pay.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.pay.R;
import qsbk.app.pay.ui.auth.AuthAuditActivity;
import qsbk.app.pay.ui.auth.AuthFailManualActivity;
import qsbk.app.pay.ui.auth.AuthFailTimeLimitActivity;
import qsbk.app.pay.ui.auth.AuthNoticeActivity;
import qsbk.app.pay.ui.auth.AuthSuccessActivity;

/**
 * 实名认证
 */

public class AuthHelper {
    /**
     * 获取实名认证信息
     *
     * @param runnable 回调
     */
    public static void requestAuthInfo(final Runnable runnable) {
        NetRequest.getInstance().get("https://api.live-app.example/v1/realnameverify/isverified_v2", new Callback() {
            @Override
            public Map<String, String> getParams() {
                // The server identifies the user by the origin and id strings taken from the user
                // info provider.
                Map<String, String> params = new HashMap<>();
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Both fields are read as ints from the response data, and this stored pair is
                // what toAuth later routes on.
                int code = baseResponse.getSimpleDataInt("code");
                int manual = baseResponse.getSimpleDataInt("manual");
                User user = AppUtils.getInstance().getUserInfoProvider().getUser();
                user.setVerifyCode(code, manual);
                // The modified user is written back to the provider so later getUser calls see the
                // new values.
                AppUtils.getInstance().getUserInfoProvider().setUser(user);
            }

            @Override
            public void onFinished() {
                // The caller's callback runs from onFinished rather than onSuccess, and a null
                // runnable is allowed.
                if (null != runnable) {
                    runnable.run();
                }
            }
        }, "user_auth", true);
    }

    /**
     * 跳转到不同的实名认证的页面
     *
     * @param activity
     * @param requestCode
     */
    public static void toAuth(Activity activity, int requestCode) {
        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        // If there is no cached user, no screen is opened.
        if (null == user) {
            return;
        }
        Intent intent = null;
        // The manual value is checked before code and wins over it. For example, manual 3 with
        // code 2 opens the audit screen, not the success screen.
        if (user.manual == 3) {
            intent = new Intent(activity, AuthAuditActivity.class);
        } else if (user.manual == 6) {
            intent = new Intent(activity, AuthFailManualActivity.class);
        } else {
            // Codes 0, 1, 4 and 7 share the notice page, which also gets url and title extras. Any
            // code not listed leaves intent null.
            switch (user.code) {
                case 0:
                case 1:
                case 4:
                case 7:
                    intent = new Intent(activity, AuthNoticeActivity.class);
                    intent.putExtra("url", "https://static.live-app.example/html/authen.html");
                    intent.putExtra("title", activity.getString(R.string.withdraw_auth_tips));
                    break;
                case 2:
                    intent = new Intent(activity, AuthSuccessActivity.class);
                    break;
                case 5:
                    intent = new Intent(activity, AuthFailTimeLimitActivity.class);
                    break;
            }
        }
        // When nothing matched, no activity starts. Otherwise the result comes back to the caller
        // under requestCode.
        if (intent!=null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
