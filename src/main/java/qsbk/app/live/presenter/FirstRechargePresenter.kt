/*
 * Shows a first-recharge promotion in a live room, driven by live messages of type 61.
 * filterMessage stores such a message one second later and starts a countdown taken from the
 * countdown query parameter of its web URL, and the timer keeps leftTime current and writes the
 * remaining seconds into the label. The promotion becomes visible in onResume while
 * needShowRecharge is set. dismissRunnable, reset and onDestroy clear that flag. A click hands the
 * message to the constructor's block, with the URL's countdown replaced by the time left.
 */
package qsbk.app.live.presenter

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import qsbk.app.core.ext.uri
import qsbk.app.core.stat.StatServiceHelper
import qsbk.app.core.utils.DateUtil
import qsbk.app.live.R
import qsbk.app.live.model.LiveActivityMessage
import qsbk.app.live.model.LiveMessage
import qsbk.app.live.ui.LiveBaseActivity

class FirstRechargePresenter(activity: LiveBaseActivity, block: (message: LiveActivityMessage?) -> Unit) : LivePresenter(activity) {
    private var mRechargeLL: FrameLayout? = activity.findViewById(R.id.ll_promote_first_charge)
    private var mRechargeIV: SimpleDraweeView? = activity.findViewById(R.id.iv_first_charge)
    private var mRechargeTV: TextView? = activity.findViewById(R.id.tv_first_charge_count_down)
    private var mMessage: LiveActivityMessage? = null
    private var countDownTimer: CountDownTimer? = null
    private var needShowRecharge = false
    private var leftTime: Long = 0

    init {
        mRechargeLL?.setOnClickListener {
            mMessage?.let {
                it.webUrl?.let { url ->
                    uri(url)?.let { wu ->
                        // pass the remaining countdown on to the web page
                        val countDown = if (leftTime > 1000) leftTime - 1000 else -1
                        wu.buildUpon()?.let { buildUpon ->
                            buildUpon.clearQuery()
                            // Rebuilds the query in its existing order; each name is written once
                            // with its first value, and only countdown gets the new number.
                            wu.queryParameterNames?.forEach { parameter ->
                                buildUpon.appendQueryParameter(parameter, if ("countdown" == parameter) countDown.toString() else wu.getQueryParameter(parameter))
                            }
                            mMessage?.content?.webUrl = buildUpon.build().toString()
                            // Cancels any pending dismissal and keeps the flag set, so onResume
                            // shows the promotion again when the user returns.
                            removeDelayed(dismissRunnable)
                            needShowRecharge = true
                            StatServiceHelper.onEvent("web_first_countdown_click")
                        }
                    }
                }
            }
            // block runs on every click, even with a null message or no URL, and the promotion is
            // then hidden.
            block(mMessage)
            mRechargeLL?.visibility = View.GONE
        }
        mRechargeLL?.visibility = View.GONE
        mRechargeTV?.visibility = View.GONE
    }

    override fun filterMessage(message: LiveMessage?): Boolean {
        message?.messageType?.let { type ->
            if (61 == type) {
                // Handling runs one second later, while the message still goes on to the base
                // filter right away.
                postDelayed({
                    if (message is LiveActivityMessage) {
                        val countDownText = message.webUrl?.let { uri(it)?.getQueryParameter("countdown") }
                        needShowRecharge = true
                        mMessage = message

                        if (countDownText != null) {
                            // A value that does not parse as a number starts no timer, but the
                            // promotion is still flagged to show.
                            countDownText.toLongOrNull()?.let { countDown(it) }
                        }
                    }
                }, 1000)
            }
        }
        return super.filterMessage(message)
    }

    private fun countDown(countDown: Long) {
        cancelTimer()
        mRechargeTV?.visibility = View.VISIBLE
        // The value is taken as milliseconds, so countdown=60000 runs for 60 s with a tick each
        // second.
        countDownTimer = object : CountDownTimer(countDown, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                leftTime = millisUntilFinished
                // Shadows the field with whole seconds for the label, so 59500 ms shows as 59.
                val leftTime = millisUntilFinished / 1000
                mRechargeTV?.text = DateUtil.formatDuration(leftTime)
            }

            override fun onFinish() {
                leftTime = 0
                mRechargeTV?.visibility = View.GONE
                // After expiry the promotion stays up for 10 s before dismissRunnable hides it.
                postDelayed(dismissRunnable, 10000)
            }
        }

        countDownTimer!!.start()

        mRechargeIV?.let {
            val chargeIVController = Fresco.newDraweeControllerBuilder()
                    .setUri(UriUtil.getUriForResourceId(R.raw.ic_first_recharge))
                    .setAutoPlayAnimations(true)
                    .setOldController(it.controller)
                    .build()
            mRechargeIV?.controller = chargeIVController
        }
    }

    private fun showRecharge() {
        mRechargeLL?.visibility = View.VISIBLE
        StatServiceHelper.onEvent("web_first_countdown_expose")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (needShowRecharge) {
            showRecharge()
            // With no time left, the same 10 s dismissal as after expiry is scheduled.
            if (leftTime <= 0)
                postDelayed(dismissRunnable, 10000)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        needShowRecharge = false
        cancelTimer()
        super.onDestroy(owner)
    }

    fun cancelTimer() {
        // Calling this with no timer does nothing.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    val dismissRunnable = Runnable {
        needShowRecharge = false
        mRechargeLL?.visibility = View.GONE
    }

    fun reset() {
        cancelTimer()
        needShowRecharge = false
        mRechargeLL?.visibility = View.GONE
    }
}
