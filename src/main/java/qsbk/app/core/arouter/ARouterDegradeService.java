/*
 * Handles navigations whose route cannot be found: the router calls onLost with the unresolved
 * postcard, and this class logs it and reports a router_lost stat event keyed by the postcard's
 * Uri instead of opening anything.
 */
package qsbk.app.core.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.LogUtils;

@Route(path = ARouterConstants.Config.DEGRADE_SERVICE)
public class ARouterDegradeService implements DegradeService {

    @Override
    public void onLost(Context context, Postcard postcard) {
        LogUtils.d("ARouter::", "ARouter degrade service onLost " + postcard);
        // Logging and this stat event are the only effects; the navigation is neither retried nor
        // redirected here.
        QbStatService.onEvent("router_lost", postcard.getUri());
    }

    @Override
    public void init(Context context) {
        LogUtils.d("ARouter::", "ARouter init degrade service over");
    }
}
