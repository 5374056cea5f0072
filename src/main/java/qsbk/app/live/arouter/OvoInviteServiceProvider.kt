package qsbk.app.live.arouter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import qsbk.app.core.arouter.ARouterConstants
import qsbk.app.core.model.Ovo
import qsbk.app.core.utils.LogUtils
import qsbk.app.live.R
import qsbk.app.live.stat.OvoStat
import qsbk.app.live.ui.ovo.OvoInviteDialog
import qsbk.app.live.ui.ovo.OvoInviteService

/**
 * The anchor's invite: OvoInviteDialog asks, and an invite opens the anchor's call screen with the
 * invited user, where the anchor places the call. That route skips OvoInterceptor, which sent the
 * invite here.
 */
@Route(path = ARouterConstants.Path.IM.SERVICE_OVO_INVITE)
class OvoInviteServiceProvider : OvoInviteService {

    override fun init(context: Context?) {
        LogUtils.d(TAG, "init() called")
    }

    override fun invite(activity: FragmentActivity, ovo: Ovo, from: String?) {
        // Called from the route's interceptor thread; the dialog belongs to the main thread.
        activity.runOnUiThread {
            OvoInviteDialog(activity) {
                ARouter.getInstance().build("/ovo/new")
                    .withSerializable("data", ovo)
                    .withInt("type", 1)
                    .withString("from", from)
                    .withTransition(R.anim.roll_up, R.anim.still_when_down)
                    .greenChannel()
                    .navigation(activity)
            }.show()
            OvoStat.statOvoInviteWindowExpose(ovo, from)
        }
    }
}
