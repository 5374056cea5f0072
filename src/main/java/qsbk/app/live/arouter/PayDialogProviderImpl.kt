/*
 * An ARouter provider at "/pay/dialog" that shows a fullscreen confirmation dialog prompting the
 * user to pay. The positive button opens the pay flow with the caller's source and request code,
 * then records a positive click. The negative button records a negative click. The companion's
 * display resolves this provider through ARouter and reports whether it was found.
 */
package qsbk.app.live.arouter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmStatic

import qsbk.app.core.provider.UserInfoProviderHelper
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.widget.dialog.DialogFragment
import qsbk.app.core.widget.dialog.SimpleDialog
import qsbk.app.live.presenter.PayPresenter
import qsbk.app.pay.R
import qsbk.app.pay.arouter.PayDialogProvider
import qsbk.app.live.R as LiveR

@Route(path = "/pay/dialog")
class PayDialogProviderImpl : PayDialogProvider {

    override fun init(context: Context?) {
        LogUtils.d(TAG, "init() called")
    }

    override fun show(activity: FragmentActivity, from: String, reqCode: Int, message: String?, positive: String?) {
        // Shown under the fragment tag "pay_dialog"; the cancel label always comes from the pay
        // module's strings.
        AppUtils.showDialogFragment(activity, object : SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
            override fun onPositiveActionClicked(fragment: DialogFragment) {
                super.onPositiveActionClicked(fragment)
                // The pay screen is opened before the click is recorded, and both use the same
                // from value.
                UserInfoProviderHelper.get().toPay(activity, from, reqCode)
                PayPresenter.statPayDialogBtnClick(true, from)
            }

            override fun onNegativeActionClicked(fragment: DialogFragment) {
                super.onNegativeActionClicked(fragment)
                PayPresenter.statPayDialogBtnClick(false, from)
            }
        }.message(message).positiveAction(positive).negativeAction(activity.getString(R.string.setting_cancel)), "pay_dialog")
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun display(activity: FragmentActivity, from: String, reqCode: Int = 0, message: String = AppUtils.getString(LiveR.string.live_balance_not_sufficient_hint), positive: String = AppUtils.getString(LiveR.string.live_charge)): Boolean {
            // Returns true only after show has been called; if ARouter resolves no provider,
            // nothing is shown and the result is false.
            return ARouter.getInstance().navigation(PayDialogProvider::class.java)?.let {
                it.show(activity, from, reqCode, message, positive)
                return true
            } ?: return false

        }
    }

}
