/*
 * Routes a banner tap to its destination. A non-empty deeplink always wins and goes through
 * ARouter. Otherwise the redirect type, compared case-insensitively, picks a web page or one of
 * the user-info provider's screens. An unknown or null type does nothing.
 */
package qsbk.app.core.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.model.Banner;
import qsbk.app.core.web.ui.WebActivity;

public class BannerUtils {

    public static void handleBannerClickJump(Activity activity, Banner banner){
        if (!TextUtils.isEmpty(banner.deeplink)){
            ARouter.getInstance().build(Uri.parse(banner.deeplink)).navigation(activity);
        } else if ("web".equalsIgnoreCase(banner.redirectType)) {
            WebActivity.launch(activity, banner.redirectUrl);
        } else if ("live".equalsIgnoreCase(banner.redirectType) || "audio".equalsIgnoreCase(banner.redirectType) || "user".equalsIgnoreCase(banner.redirectType)) {
            AppUtils.getInstance().getUserInfoProvider().toLive(activity, String.valueOf(banner.redirectUserId), banner.redirectUserSource, banner.redirectType);
        } else if ("main".equalsIgnoreCase(banner.redirectType)){
            AppUtils.getInstance().getUserInfoProvider().toMain(activity, banner.redirectUrl);
        } else if ("charge".equalsIgnoreCase(banner.redirectType)){
            // The provider is always called with 0 here; no banner field feeds into it.
            AppUtils.getInstance().getUserInfoProvider().toPay(activity, 0);
        } else if ("auth".equalsIgnoreCase(banner.redirectType)){
            AppUtils.getInstance().getUserInfoProvider().toAuth(activity);
        } else if ("edit".equalsIgnoreCase(banner.redirectType)){
            AppUtils.getInstance().getUserInfoProvider().toEdit(activity);
        } else if ("withdraw".equalsIgnoreCase(banner.redirectType)){
            AppUtils.getInstance().getUserInfoProvider().toWithdraw(activity);
        }
    }

}
