/*
 * Pre-routing hook for ARouter navigation. onPretreatment runs before a postcard is dispatched. It
 * sends the browser path to an external viewer through toOpenBrowser and cancels the route; for
 * other routes it may attach a slide-up transition and lets routing continue.
 */
package qsbk.app.core.arouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.PretreatmentService;

import qsbk.app.core.R;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;

@Route(path = ARouterConstants.Config.PRETREATMENT_SERVICE)
public class ARouterPretreatmentService implements PretreatmentService {

    @Override
    public void init(Context context) {
        LogUtils.d("ARouter::", "ARouter init pretreatment service over");
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        Uri uri = postcard.getUri();
        if (uri != null) {
            // Routes to /web/browser never reach a page inside the app. The url query parameter
            // goes to an external activity, and returning false stops ARouter from navigating any
            // further.
            if (TextUtils.equals(postcard.getPath(), "/web/browser")) {
                toOpenBrowser(context, uri.getQueryParameter("url"));
                return false;
            }
            // The transition is applied only while no enter animation has been set (it is still
            // -1), so an explicit transition wins; showMode=1 in the URI selects the roll-up one.
            if (postcard.getEnterAnim() == -1) {
                if (TextUtils.equals(uri.getQueryParameter("showMode"), "1")) {
                    postcard.withTransition(R.anim.roll_up, R.anim.still_when_down);
                }
            }
        }
        return true;
    }

    public void toOpenBrowser(Context context, String url) {
        if (context == null) {
            context = AppUtils.getInstance().getAppContext();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Starting an activity from a non-Activity context, such as the application context
            // used when null is passed, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
