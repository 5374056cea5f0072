/*
 * Implements the follow toggle. It reads the user's current follow flag, picks the follow or
 * unfollow endpoint with matching parameter names, and sends one request through
 * NetworkRequestBuilder. The request is tied to the attached activity's lifecycle when that
 * activity has one. On success it shows a toast before forwarding to the caller's callback; the
 * other callbacks pass straight through.
 */
package qsbk.app.core.arouter;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = ARouterConstants.Config.FOLLOW_SERVICE)
public class UserFollowServiceImpl implements UserFollowService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void followOrCancel(User user, NetworkRequestBuilder.OnPreExecute preExecute, NetworkRequestBuilder.OnSuccessCallback callback, NetworkRequestBuilder.OnFailed onFailed, NetworkRequestBuilder.OnFinished onFinished) {
        // A null user returns at once, and none of the callbacks run.
        if (user == null) {
            return;
        }
        LifecycleOwner lifecycle = null;
        // The request is bound to the attached activity only when it is a LifecycleOwner;
        // otherwise lifecycle stays null.
        Activity activity = AppUtils.getInstance().getAttachedActivity();
        if (activity instanceof LifecycleOwner) {
            lifecycle = (LifecycleOwner) activity;
        }
        // The flag is captured as a primitive before sending, so the toast wording matches the
        // action taken even if the user object changes before the response arrives.
        final boolean isFollow = user.isFollow();

        String url = isFollow ? "https://service.example/user/unfollow" : "https://service.example/user/follow";
        Map<String, String> params = new HashMap<>();
        // Parameter names differ by action: f_source and f_uid for follow, unf_source and unf_uid
        // for unfollow. Both pairs are filled from the user's origin fields.
        if (!isFollow) {
            params.put("f_source", user.getOriginStr());
            params.put("f_uid", user.getOriginIdStr());
        } else {
            params.put("unf_source", user.getOriginStr());
            params.put("unf_uid", user.getOriginIdStr());
        }

        NetworkRequestBuilder.url(url)
                .method(1)
                .lifecycle(lifecycle)
                .params(params)
                .tag("user_follow")
                .onPreExecute(preExecute)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    ToastUtil.Short(isFollow ? "取消关注成功" : "关注成功");
                    if (callback != null) {
                        callback.call(response);
                    }
                })
                .onFailed(onFailed)
                .onFinished(onFinished)
                .request();
    }
}
