/*
 * Guards the /ovo/detail and /ovo/new routes, and lets every other path continue at once. It
 * requires a signed-in user, then, once OvoHelper has finished its anchor-status check, verify
 * inspects the top activity, the type of the "data" extra and the user's permissions. It finally
 * hands the postcard and callback to OvoStartDialogManager. Because verify runs from the OvoHelper
 * callback, the route's outcome can be decided after process returns.
 */
package qsbk.app.live.arouter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

import java.io.Serializable;

import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.ui.ovo.OvoHelper;
import qsbk.app.live.ui.ovo.OvoPermissionUtils;
import qsbk.app.live.ui.ovo.OvoStartDialogManager;
import qsbk.app.live.ui.ovo.OvoUserPermissionDialog;

@Interceptor(priority = 30, name = "ovo")
public class OvoInterceptor implements IInterceptor {
    private static final String TAG = "OvoInterceptor";
    @Override
    public void init(Context context) {
        LogUtils.d(TAG, "ARouter init ovo interceptor over");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        if (!TextUtils.equals("/ovo/detail", path) && !TextUtils.equals("/ovo/new", path)) { // 未处理路径，跳过
            callback.onContinue(postcard);
            return;
        }

        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        if (user == null) { // 无用户信息
            callback.onInterrupt(new Exception("无登录用户信息"));
            return;
        }
        // The signed-in user's anchor state (privilege, room, price) is refreshed before the checks.
        OvoHelper.checkOvoAnchorStatus(() -> verify(postcard, callback));
    }

    private void verify(Postcard postcard, InterceptorCallback callback) {
        // 当前进入的是ovo相关页面
        Activity activity = AppUtils.getInstance().getAttachedActivity();
        // Without a BaseActivity on top the dialog manager cannot be built, so the remaining
        // checks are skipped and the route continues.
        if (!(activity instanceof BaseActivity)) {
            callback.onContinue(postcard);
            return;
        }

        // 数据检查
        Serializable data = postcard.getExtras().getSerializable("data");
        // A null data is allowed and becomes a null Ovo below; any non-null value that is not an
        // Ovo interrupts the route.
        if (data != null && !(data instanceof Ovo)) {
            callback.onInterrupt(new Exception("数据不对"));
            return;
        }

        String from = postcard.getExtras().getString("from");
        Ovo ovo = (Ovo)data;
        LogUtils.d("ARouter::", "ARouter process ovo interceptor from=%s, ovo=%s", from, ovo);
        // When permissions are still needed, the route is interrupted and the permission dialog is
        // started with the same ovo and from values.
        if (OvoPermissionUtils.isNeedRequestPermissionOfUser(activity)) { // 需要弹窗申请权限
            callback.onInterrupt(new Exception( "请求权限"));
            OvoUserPermissionDialog.start(activity, ovo, from);
            return;
        }

        // The postcard and callback are handed over here, so whether the route continues is left
        // to OvoStartDialogManager.verify.
        OvoStartDialogManager.of((BaseActivity) activity, ovo, postcard, callback).verify();
    }

}
