/*
 * Extension functions attach click listeners to any View. Each listener passes the click to
 * Tracker.onClick and VdsAgent.onClick before running the caller's block. The throttled variants
 * keep their interval and the time of the last accepted click in the view's own tags, through the
 * triggerDelay and triggerLastTime properties. Because that state lives on the view, registering
 * again on the same view replaces the interval but keeps the last accepted time.
 */
package qsbk.app.core.ext

import android.os.SystemClock
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

/**
 * Keys for View.setTag/getTag that hold the throttle interval and the last accepted click time on
 * each view.
 */
private const val TRIGGER_DELAY_TAG = -1000

private const val TRIGGER_LAST_TIME_TAG = -1001

/**
 * 点击监听
 */
fun <T : View> T?.click(pressedAlpha:Float = -1f,block: (T) -> Unit) {
    // A pressed alpha is applied only when the caller passes a value other than the -1f default.
    if(pressedAlpha != -1f){
        this?.let { ClickUtils.applyPressedViewAlpha(it,pressedAlpha) }
    }
    this?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            Tracker.onClick(v)
            VdsAgent.onClick(this, v)
            block(v as T)
        }
    })
}

/**
 * 防抖动点击监听
 * @param skipDuration 防抖间隔，单位毫秒
 */
fun <T : View> T.clickThrottle(skipDuration: Long = 1000L,pressedAlpha:Float = -1f, block: (T) -> Unit) {
    if(pressedAlpha != -1f){
        ClickUtils.applyPressedViewAlpha(this,pressedAlpha)
    }
    // The interval is written into a tag before the listener is set, and it is read again on every
    // click.
    triggerDelay = skipDuration
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            Tracker.onClick(v)
            VdsAgent.onClick(this, v)
            val currentTimeMillis = SystemClock.elapsedRealtime()
            // A click runs the block only when at least triggerDelay ms of elapsedRealtime have
            // passed since the last accepted click. For example, with a delay of 1000 and a click
            // accepted at 5000, a click at 5600 is dropped because 600 < 1000, and a click at 6000
            // runs.
            if (currentTimeMillis - this@clickThrottle.triggerLastTime >= this@clickThrottle.triggerDelay) {
                this@clickThrottle.triggerLastTime = currentTimeMillis
                block(v as T)
            }
        }
    })
}

/**
 * 防抖动点击监听
 * @param skipDuration 防抖间隔，单位毫秒
 */
fun <T : View> T?.clickThrottle(skipDuration: Long = 1000L, block: (T) -> Unit) {
    // A null receiver registers nothing. This overload has no pressedAlpha parameter.
    this?.apply {
        triggerDelay = skipDuration
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Tracker.onClick(v)
                VdsAgent.onClick(this, v)
                val currentTimeMillis = SystemClock.elapsedRealtime()
                if (currentTimeMillis - this@apply.triggerLastTime >= this@apply.triggerDelay) {
                    this@apply.triggerLastTime = currentTimeMillis
                    block(v as T)
                }
            }
        })
    }
}

/**
 * A missing tag, or one that is not a Long, reads as 0. The first click therefore passes whenever
 * elapsedRealtime is already at least the delay.
 */
var <T : View> T.triggerLastTime: Long
    get() = (getTag(TRIGGER_LAST_TIME_TAG) as? Long) ?: 0
    set(value) {
        setTag(TRIGGER_LAST_TIME_TAG, value)
    }

var <T : View> T.triggerDelay: Long
    get() = (getTag(TRIGGER_DELAY_TAG) as? Long) ?: 0
    set(value) {
        setTag(TRIGGER_DELAY_TAG, value)
    }
