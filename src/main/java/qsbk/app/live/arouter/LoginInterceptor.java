/*
 * Gates routes on login: a route whose extra equals 1 is interrupted and the login page opened
 * when no user is logged in, and every other route continues. Routes under /user/adolescent also
 * get NEW_TASK and CLEAR_TASK flags so they start in a fresh task; the flags are added before the
 * login check and stay on the postcard whichever way it goes.
 */
package qsbk.app.live.arouter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;

@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
        LogUtils.d("ARouter::", "ARouter init login interceptor over");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        int extra = postcard.getExtra();
        LogUtils.d("ARouter::", "ARouter process login interceptor " + path + ", extra " + extra);
        if (path.startsWith("/user/adolescent")) { // 当前进入的是青少年模式页面，清理任务栈
            postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // extra is the integer given to the route when it is registered; only the value 1 demands
        // login, so a route with extra 0 continues even when logged out.
        if (extra == 1 && !AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            callback.onInterrupt(new Exception("用户未登录"));
            ARouter.getInstance().build("/user/login").navigation();
        }else {
            callback.onContinue(postcard);
        }
    }
}
