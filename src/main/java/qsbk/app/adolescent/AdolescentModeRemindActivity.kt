/*
 * Shows a full-screen adolescent-mode reminder whose content depends on an integer action type
 * carried in the launching intent. During init it observes the manager's active-state LiveData
 * and, for each non-null value, inflates one of four layouts into the container, fills its texts
 * and wires the toggle button. That button opens the password screen with a mode number and then
 * finishes this activity. For the timeout and warning types the back arrow is hidden, and the back
 * key starts the main activity with an exit flag instead of returning.
 */
package qsbk.app.adolescent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import qsbk.app.R
import qsbk.app.activity.MainActivity
import qsbk.app.activity.base.BaseActionBarActivity
import qsbk.app.utils.UIHelper

/**
 * Registered under this ARouter path, so it can be opened by route as well as through launch; a
 * route that omits the extra falls back to type 1.
 */
@Route(path = "/user/adolescent")
class AdolescentModeRemindActivity : BaseActionBarActivity() {
    /**
     * Read once on first access; a missing extra or a null intent both give 1, the on/off status
     * screen. Values outside 1 to 4 still inflate the warning layout, but no text or click handler
     * is set for them.
     */
    private val mActionType: Int by lazy {
        intent?.getIntExtra("action_type", 1) ?: 1
    }

    companion object {
        @JvmStatic
        fun launch(context: Context,@ActionType actionType: Int) {
            val intent = Intent(context, AdolescentModeRemindActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("action_type", actionType)
            context.startActivity(intent)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_adolescent_mode_remind
    }

    /**
     * Empty, so the action bar shows no title; the inflated layout carries the heading.
     */
    override fun getCustomTitle(): CharSequence {
        return ""
    }

    override fun useTheNewActionBar(): Boolean {
        return true
    }

    override fun init(savedInstanceState: Bundle?) {
        setBottomLineVisiable(false)
        // Layout work waits for the first non-null state because type 1 needs it for its title and
        // button text; isOpen is captured, so the click handler acts on the state seen when it was
        // bound.
        AdolescentModeManager.isAdolescentActiveLiveData.observe(this) { it ->
            if (it != null) {
                val isOpen = it
                // Maps the type to its layout, e.g. 2 gives the timeout layout; the second when
                // below then looks up views inside the layout chosen here.
                val resId = when (mActionType) {
                    1 -> R.layout.layout_adolescent_mode_opened
                    2 -> R.layout.layout_adolescent_mode_timeout
                    3 -> R.layout.layout_adolescent_mode_warnning
                    4 -> R.layout.layout_adolescent_mode_forbidden
                    else  -> R.layout.layout_adolescent_mode_warnning
                }
                layoutInflater.inflate(resId, findViewById<ViewGroup>(R.id.fl_adolescent_mode_container))
                when(mActionType) {
                    1 -> {// 青少年模式开关状态
                        findViewById<TextView>(R.id.tv_adolescent_mode_desc_3)?.text = String.format(getString(R.string.adolescent_mode_opened_time, AdolescentModeManager.getAdolescentNightBegin(), AdolescentModeManager.getAdolescentNightEnd(), AdolescentModeManager.getAdolescentTimeDuration()))
                        findViewById<TextView>(R.id.tv_adolescent_mode_title)?.text = if (isOpen) "青少年模式已开启" else "青少年模式未开启"
                        findViewById<TextView>(R.id.tv_adolescent_mode_toggle)?.text = if (isOpen) "关闭青少年模式" else "开启青少年模式"
                        findViewById<TextView>(R.id.tv_adolescent_mode_toggle).setOnClickListener {
                            // Password mode is 2 while adolescent mode is on (the button reads as
                            // closing it) and 1 while it is off; finishing keeps this screen from
                            // showing a stale state on return.
                            AdolescentPasswordActivity.launch(this@AdolescentModeRemindActivity, if (isOpen) 2 else 1)
                            finish()
                        }
                    }
                    2 -> {// 超过限时时间
                        // Hides the back arrow, so leaving this screen goes through onBackPressed,
                        // which redirects instead of returning.
                        setBaseBackVisibility(false)
                        val summaryTv = findViewById<TextView>(R.id.tv_adolescent_mode_desc)
                        summaryTv.text = String.format(getString(R.string.adolescent_mode_timeout_desc), AdolescentModeManager.getAdolescentTimeDuration())
                        val closeBtn = findViewById<TextView>(R.id.tv_adolescent_mode_toggle)
                        closeBtn.text = "输入密码"
                        closeBtn.setOnClickListener {
                            // Timeout unlocks through password mode 4; the warning branch uses 5,
                            // and the forbidden branch reuses 2, the same number the status screen
                            // sends while the mode is on.
                            AdolescentPasswordActivity.launch(this@AdolescentModeRemindActivity, 4)
                            finish()
                        }
                    }
                    3 -> {// 青少年模式警告提示
                        setBaseBackVisibility(false)
                        findViewById<TextView>(R.id.tv_adolescent_mode_warning_desc)?.let { textView ->
                            textView.text = String.format(getString(R.string.adolescent_mode_warning_desc),AdolescentModeManager.getAdolescentNightBegin(), AdolescentModeManager.getAdolescentNightEnd())
                        }
                        findViewById<TextView>(R.id.tv_adolescent_mode_toggle)?.let { textView ->
                            textView.text = "输入密码"
                            textView.setOnClickListener {
                                AdolescentPasswordActivity.launch(this@AdolescentModeRemindActivity, 5)
                                finish()
                            }
                        }
                    }
                    4 -> {//禁止访问
                        findViewById<View>(R.id.tv_adolescent_mode_toggle).setOnClickListener {
                            AdolescentPasswordActivity.launch(this@AdolescentModeRemindActivity, 2)
                            finish()
                        }
                    }
                }
                // Runs for every type, including unknown ones, rounding the button's corners with
                // a 20dp radius converted to pixels.
                findViewById<View>(R.id.tv_adolescent_mode_toggle)?.let {
                    UIHelper.setCornerAfterLollipop(it, UIHelper.dip2px(20f))
                }
            }
        }
    }

    override fun onBackPressed() {
        // Types 2 and 3 must not fall back to the previous screen, so MainActivity is started with
        // tag_exit set to true; this activity is not finished here.
        if (mActionType == 2 || mActionType == 3) {
            val mInent = Intent(this, MainActivity::class.java)
            mInent.putExtra("tag_exit", true)
            startActivity(mInent)
        } else super.onBackPressed()
    }

}
