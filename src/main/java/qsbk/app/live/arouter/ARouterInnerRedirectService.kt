/*
 * An ARouter service that turns a numeric jump type plus one string parameter into a navigation.
 * Depending on the type, the parameter is used as a user id, a URL or route path, or a number, and
 * some types ignore it. Types with no branch, such as 12, 13 or 16, do nothing.
 */
package qsbk.app.live.arouter

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter

import qsbk.app.core.arouter.InnerRedirectService
import qsbk.app.core.net.UrlSwitcher
import qsbk.app.core.utils.AppUtils

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Config.INNER_REDIRECT_SERVICE)
class ARouterInnerRedirectService : InnerRedirectService {
    private var mContext: Context? = null

    override fun init(context: Context) {
        mContext = context
    }

    override fun innerRedirect(jumpType: Int, jumpParams: String) {
        when (jumpType) {
            // The parameter is passed through unchanged as the userId extra.
            1 ->{
                ARouter.getInstance().build(Uri.parse("/live/draw/box")).withString("userId", jumpParams).navigation()
            }
            // Types 2 and 3 differ only in the web route. A valid URL opens that page with a url
            // extra; any other non-empty text is parsed as a route path; an empty string does
            // nothing.
            2 -> {
                // web-common
                if (UrlSwitcher.isValidUrl(jumpParams)) {
                    ARouter.getInstance().build("/web/common").withString("url", jumpParams).navigation()
                } else if (!TextUtils.isEmpty(jumpParams)) {
                    // 按路由路径跳转
                    val uri = Uri.parse(jumpParams)
                    ARouter.getInstance().build(uri).navigation()
                }
            }
            3 -> {
                // web-full
                if (UrlSwitcher.isValidUrl(jumpParams)) {
                    ARouter.getInstance().build("/web/full").withString("url", jumpParams).navigation()
                } else if (!TextUtils.isEmpty(jumpParams)) {
                    // 按路由路径跳转
                    val url = Uri.parse(jumpParams)
                    ARouter.getInstance().build(url).navigation()
                }
            }
            // A non-numeric parameter falls back to 0, so "abc" gives level 0 and "3" gives level
            // 3.
            4 -> {
                // 贵族
                ARouter.getInstance().build("/live/noble").withLong("level", jumpParams.toLongOrNull() ?: 0).navigation()
            }
            // Parsed the same way, so an empty or non-integer parameter gives showMode 0.
            5 -> {
                // 任务
                ARouter.getInstance().build("/live/task").withInt("showMode", jumpParams.toIntOrNull() ?: 0).navigation()
            }
            // Runs only when AppUtils has an attached activity; otherwise the jump is silently
            // skipped. The parameter and 2L are passed to toLive.
            6 -> {
                // 进入直播间
                AppUtils.getInstance().attachedActivity?.apply {
                    AppUtils.getInstance().userInfoProvider.toLive(this, jumpParams, 2L)
                }
            }
            7 -> {
                // 直播间商城
                ARouter.getInstance().build("/live/store").navigation()
            }
            8 -> {
                // 充值界面
                ARouter.getInstance().build("/pay/recharge").navigation()
            }
            // Ignores jumpParams and always selects the tab named "live".
            9 -> {
                // 跳转到直播tab
                ARouter.getInstance().build("/home/tab").withString("tab", "live").navigation()
            }
            10 -> {
                // 直播间礼物仓库
                ARouter.getInstance().build("/live/bag").navigation()
            }
            11 -> {
                // 直播间礼物墙
                ARouter.getInstance().build(Uri.parse("/live/gift/wall")).withString("userId", jumpParams).navigation()
            }
            14 -> {
                // 守护
                ARouter.getInstance().build("/live/guard").withString("userId", jumpParams).navigation()
            }
            15 -> {
                // 挖矿
                ARouter.getInstance().build(Uri.parse("/live/mining")).withString("userId", jumpParams).navigation()
            }
            17 -> {
                // 等级
                ARouter.getInstance().build("/live/level").navigation()
            }
            18 -> {
                // 水晶
                ARouter.getInstance().build(Uri.parse("/live/crystal")).withString("userId", jumpParams).navigation()
            }
        }
    }
}
