/*
 * Declares the follow toggle as an ARouter provider. Callers pass the user plus optional request
 * lifecycle callbacks that are handed on to the network request.
 */
package qsbk.app.core.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;

public interface UserFollowService extends IProvider {

    void followOrCancel(User user, NetworkRequestBuilder.OnPreExecute preExecute, NetworkRequestBuilder.OnSuccessCallback callback, NetworkRequestBuilder.OnFailed onFailed, NetworkRequestBuilder.OnFinished onFinished);
}
