/*
 * Sends a paid or free-card "accost" request to another user and manages two server-side message
 * triggers that let that user reply. generateAccostRequest returns a configured builder without
 * calling request(), so the caller must send it. On success it updates the accost cache, free-card
 * cache and stats. If either trigger preference is off, it then opens showTriggerTipsDialog. That
 * dialog's positive button calls updateAcceptAccostTrigger and updateAcceptStrangerMsgTrigger,
 * each only for a flag that is still off. Both update methods write their PrefKeys flag only after
 * the server accepts the change.
 */
package qsbk.app.live.ui.ovo

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.alibaba.android.arouter.launcher.ARouter

import org.json.JSONObject

import qsbk.app.core.model.Ovo
import qsbk.app.core.net.NetworkRequestBuilder
import qsbk.app.core.ui.base.BaseActivity
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.FormatHelper
import qsbk.app.core.utils.PrefKeys
import qsbk.app.core.utils.ToastUtil
import qsbk.app.core.widget.dialog.DialogFragment
import qsbk.app.core.widget.dialog.SimpleDialog
import qsbk.app.live.R
import qsbk.app.live.stat.LiveStat
import qsbk.app.live.stat.OvoStat
import qsbk.app.live.utils.AbTestConfig
import qsbk.app.pay.arouter.PayDialogProvider

object OvoAccostHelper {
    fun generateAccostRequest(
        lifecycleOwner: LifecycleOwner?,
        statPosition: Int,
        ovo: Ovo,
        from: String,
        onSuccess: NetworkRequestBuilder.OnSuccess?,
        onFailed: NetworkRequestBuilder.OnFailed?,
        activity: FragmentActivity,
        reqCode: Int
    ): NetworkRequestBuilder {
        return NetworkRequestBuilder.url("https://live.app.example/im/hit_on")
            .method(1) // POST
            .isSilent(true)
            .lifecycle(lifecycleOwner)
            .tag("accost")
            .param("to_source_id", ovo.originIdStr)
            .param("to_source", ovo.originStr)
            .onSuccess { data: JSONObject ->
                onSuccess?.call(data)
                // The caller's onSuccess has already run when this executes, so it sees the cache
                // and stats before this ovo is recorded.
                ToastUtil.Short(
                    FormatHelper.format(
                        "%s成功",
                        AbTestConfig.getOvoAccostText()
                    )
                )
                OvoAccostCache.addAccosted(ovo)
                // optInt yields 0 when the server omits cost_type, and that 0 is passed to the
                // stat as is.
                val costType =
                    data.optInt("cost_type") // 花费方式: 1: 钻石, 2: 体验卡, 3: 主播

                OvoStat.statAccostClick(from, statPosition, ovo.author, costType, null)

                // A missing card_total caches 0.
                FreeCardCache.cache("free_card_accost", data.optInt("card_total"))

                // 搭讪成功, 提醒用户设置IM触发
                if (!PrefKeys.imAccostOn || !PrefKeys.imActiveOn) {
                    // Passing true lets the positive button enable the accost trigger as well as
                    // stranger messages.
                    showTriggerTipsDialog(activity, true)
                }
            }.onFailed { code: Int, msg: String? ->
                onFailed?.call(code, msg)

                // Only code -8 opens the pay dialog, which is keyed by reqCode. Every other code
                // shows the server message, which may be null.
                if (code == -8) { // 余额不足, 引导充值
                    val msg = AppUtils.getString(
                        R.string.live_balance_not_sufficient_hint
                    )
                    val buttonText =
                        AppUtils.getString(R.string.live_charge)
                    (ARouter.getInstance().navigation(
                        PayDialogProvider::class.java
                    )
                            ).show(
                            activity,
                            from,
                            reqCode,
                            msg,
                            buttonText
                        )
                } else {
                    ToastUtil.Short(msg)
                }

                // Without a server response the cost type is inferred locally, and the anchor
                // check wins: an anchor gets 3 even if canFree is set, and a non-anchor with
                // canFree gets 2.
                val costType =
                    if (OvoHelper.isAnchor()) 3 else if (ovo.canFree) 2 else 1 // 花费方式: 1: 花费钻石, 2: 使用体验卡, 3: 主播
                // This msg is the server's failure message; the balance hint declared inside the
                // -8 branch is out of scope here.
                OvoStat.statAccostClick(from, statPosition, ovo.author, costType, msg)
            }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. A positive choice enables only the
     * triggers that are currently off, and the accost trigger only when isAccost is true.
     */
    fun showTriggerTipsDialog(activity: FragmentActivity, isAccost: Boolean) {
        val show: SimpleDialog.Builder
        val dialog = object : SimpleDialog.Builder(R.style.SimpleDialog) {
            override fun onPositiveActionClicked(fragment: DialogFragment) {
                super.onPositiveActionClicked(fragment)
                // The flag is re-read on click, so a trigger switched on after the dialog opened
                // is not sent again.
                if (isAccost && !PrefKeys.imAccostOn) {
                    updateAcceptAccostTrigger(activity, true)
                }

                if (!PrefKeys.imActiveOn) {
                    updateAcceptStrangerMsgTrigger(activity, true)
                }

                LiveStat.statMessageTriggerTipsClick(isAccost, true)
            }

            override fun onNegativeActionClicked(fragment: qsbk.app.core.widget.dialog.DialogFragment) {
                super.onNegativeActionClicked(fragment)
                LiveStat.statMessageTriggerTipsClick(isAccost, false)
            }
        }
        dialog.title("温馨提示")
        dialog.message("打开消息接收设置, 对方才可回复你哦")
        dialog.positiveAction("马上开启")
        dialog.negativeAction("暂不开启")
        dialog.setCancelable(false)
        show = dialog
        // The shown-dialog stat is logged only when showDialogFragment reports that the dialog was
        // actually shown.
        if (AppUtils.showDialogFragment(activity, show, "accost_im_trigger")) {
            LiveStat.statMessageTriggerTipsDialog(isAccost)
        }
    }


    /**
     * Posts say_hi_on as "1" or "0", and shows a saving dialog between pre-execute and finish when
     * the activity is a BaseActivity. PrefKeys.imAccostOn changes only on success, so a failed
     * call leaves the local flag as it was.
     */
    fun updateAcceptAccostTrigger(
        activity: FragmentActivity,
        on: Boolean,
        onFailed: NetworkRequestBuilder.OnFailed? = null
    ) {
        NetworkRequestBuilder
            .url("https://live.app.example/v1/onematch/user/trigger/op")
            .method(1) // POST
            .lifecycle(activity)
            .param("say_hi_on", if (on) "1" else "0")
            .tag("im_trigger_accost")
            .onPreExecute {
                if (activity is BaseActivity) {
                    activity.showSavingDialog()
                }
            }
            .onSuccess { _: JSONObject ->
                PrefKeys.imAccostOn = on
            }
            .onFailed(onFailed)
            .onFinished {
                if (activity is BaseActivity) {
                    activity.hideSavingDialog()
                }
            }
            .request()
    }

    /**
     * Posts type "1" with val "1" or "0" and shows no progress UI. PrefKeys.imActiveOn is written
     * only on success.
     */
    fun updateAcceptStrangerMsgTrigger(
        activity: FragmentActivity,
        on: Boolean,
        onFailed: NetworkRequestBuilder.OnFailed? = null
    ) {
        NetworkRequestBuilder
            .url("https://live.app.example/im/trigger/op")
            .method(1) // POST
            .lifecycle(activity)
            .param("type", "1")
            .param("val", if (!on) "0" else "1")
            .tag("im_trigger_active")
            .onSuccess { _: JSONObject ->
                PrefKeys.imActiveOn = on
            }
            .onFailed(onFailed)
            .request()
    }
}
