/*
 * Drives a four-digit PIN screen for the adolescent mode. An intent extra picks a password type,
 * which sets the title, the description and a forgot-password link. Each edit to the input field
 * lights that many dots in AdolescentPasswordView, and at four digits the type chooses the action.
 * The first setup entry is kept in AdolescentModeManager and moves the screen to confirmation; the
 * confirmation saves the PIN to preferences; the add-time type checks the saved PIN; any other
 * type tries to turn the mode off, falling back to a server check. mPasswordType is the shared
 * state, and an RxBus event closes the screen.
 */
package qsbk.app.adolescent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import org.json.JSONObject

import qsbk.app.Constants
import qsbk.app.R
import qsbk.app.activity.MainActivity
import qsbk.app.activity.base.BaseActionBarActivity
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_DOUBLE_VERIFY
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_TO_SETTING
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_TO_VERIFY
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_VERIFY_ADD_TIME
import qsbk.app.adolescent.PasswordType.Companion.PASSWORD_TYPE_VERIFY_IN_NIGHT
import qsbk.app.common.http.EncryptHttpTask
import qsbk.app.common.http.HttpCallBack
import qsbk.app.common.otto.RxBusReceiver
import qsbk.app.common.otto.RxBusUtils
import qsbk.app.utils.SharePreferenceUtils
import qsbk.app.utils.ToastAndDialog
import qsbk.app.utils.UIHelper

/**
 * 青少年模式输入数字密码界面
 */
class AdolescentPasswordActivity : BaseActionBarActivity() {

    /**
     * Field the user types into; its text length drives the dot view and triggers the check once
     * it reaches four characters.
     */
    private var et_adolescent_password_input: EditText? = null
    private var apv_adolescent_password: AdolescentPasswordView? = null
    /**
     * Current mode, one of the PasswordType values; only verifyDoublePassword changes it after
     * init, moving setup to double-verify.
     */
    private var mPasswordType: Int? = null

    override fun getCustomTitle(): CharSequence {
        return ""
    }

    override fun init(savedInstanceState: Bundle?) {
        this.et_adolescent_password_input = findViewById(R.id.et_adolescent_password_input)
        this.apv_adolescent_password = findViewById(R.id.apv_adolescent_password)

        viewLine.visibility = View.GONE
        // A missing extra defaults to setup; a null type matches no branch in updateLayoutDate and
        // falls to closeAdolescentMode on four digits.
        mPasswordType = intent?.getIntExtra("password_type", PASSWORD_TYPE_TO_SETTING)
        updateLayoutDate()

        et_adolescent_password_input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every change, including the clear() calls below, which fire it again with
            // length 0 and reset the dots. Typing 1234 shows one, two and three dots, then four
            // and dispatches; lengths above four change nothing.
            override fun afterTextChanged(s: Editable) {
                val passwordStr = s.toString()
                val length = passwordStr.length
                if (length < 4) {
                    apv_adolescent_password?.setPasswordLength(length)
                } else if (length == 4) {
                    apv_adolescent_password?.setPasswordLength(length)
                    // TO_VERIFY, VERIFY_IN_NIGHT and any unlisted type all reach the else branch
                    // and try to close the mode.
                    when (mPasswordType) {
                        // 已经进行了一次密码设置，跳转至密码二次验证
                        PASSWORD_TYPE_TO_SETTING -> verifyDoublePassword(passwordStr)
                        // 二次确认密码后进入青少年模式
                        PASSWORD_TYPE_DOUBLE_VERIFY -> openAdolescentMode(passwordStr)
                        // Checks the saved PIN and, on a match, extends the allowed time.
                        PASSWORD_TYPE_VERIFY_ADD_TIME -> addAdolescentModeTime(passwordStr)
                        // 关闭青少年模式
                        else -> closeAdolescentMode(passwordStr)
                    }
                }
            }
        })
        // Posting through the view runs the focus and keyboard request on the main thread 100 ms
        // after init.
        et_adolescent_password_input?.postDelayed(Runnable {
            et_adolescent_password_input?.requestFocus()
            UIHelper.showKeyboard(et_adolescent_password_input)
        }, 100)

        // 关闭界面
        RxBusUtils.receive(this, EVENT_KEY_CLOSE_ADOLESCENT,
                object : RxBusReceiver<Any> {

                    // Every screen subscribed here finishes when a successful local close posts
                    // this event, this one included.
                    override fun receive(data: Any?) {
                        finish()
                    }
                })
    }

    /**
     * 更新界面信息
     */
    private fun updateLayoutDate() {
        // Returns without changes if either view is absent from the layout.
        val adolescentTitle = findViewById<TextView>(R.id.tv_adolescent_password_title) ?: return
        val adolescentDesc = findViewById<View>(R.id.tv_adolescent_password_desc) ?: return
        when (mPasswordType) {
            PASSWORD_TYPE_TO_VERIFY -> {
                adolescentTitle.text = "输入密码"
                adolescentDesc.visibility = View.INVISIBLE
                // 跳转至问答
                setBaseTextRight("忘记密码") {
                    gotoFeedbackActivity("&young_mode=1")
                }
            }
            PASSWORD_TYPE_TO_SETTING -> {
                adolescentTitle.text = "设置独立密码"
                adolescentDesc.visibility = View.VISIBLE
            }
            PASSWORD_TYPE_DOUBLE_VERIFY -> {
                adolescentTitle.text = "密码确认"
                adolescentDesc.visibility = View.INVISIBLE
            }
            PASSWORD_TYPE_VERIFY_IN_NIGHT, PASSWORD_TYPE_VERIFY_ADD_TIME -> {
                adolescentTitle.text = "输入密码"
                adolescentDesc.visibility = View.INVISIBLE

                //跳转至问答
                setBaseTextRight("忘记密码") {
                    gotoFeedbackActivity("&young_mode=1")
                }
            }
        }
    }

    /**
     * 确认一致的两次密码
     */
    private fun verifyDoublePassword(passwordStr: String) {
        // The type changes before the field is cleared, so the next four digits go to
        // openAdolescentMode; the clear itself only resets the dots.
        mPasswordType = PASSWORD_TYPE_DOUBLE_VERIFY
        AdolescentModeManager.firstAdolescentPassword = passwordStr
        et_adolescent_password_input?.text?.clear()
        updateLayoutDate()
    }

    /**
     * 打开青少年模式
     * 1、打开青少年模式
     * 2、提示输入两次有误
     */
    private fun openAdolescentMode(passwordStr: String) {
        // TextUtils.equals compares contents and treats two nulls as equal. First entry 1234 then
        // 1243 gives the mismatch toast and clears the field, so the user retries confirmation
        // without redoing setup.
        if (TextUtils.equals(AdolescentModeManager.firstAdolescentPassword, passwordStr)) {
            if (mPasswordType == PASSWORD_TYPE_DOUBLE_VERIFY) {
                // 设置密码
                SharePreferenceUtils.setSharePreferencesValue("key_adolescent_password", passwordStr)
                AdolescentModeManager.saveAdolescentMode(true)
                finish()
            } else {
                ToastAndDialog.makeBigToast(this, "todo xl 其他情况处理").show()
            }
        } else {
            if (mPasswordType == PASSWORD_TYPE_DOUBLE_VERIFY) {
                ToastAndDialog.makeBigToast(this, "与第一次输入的密码不一致").show()
            } else {
                ToastAndDialog.makeBigToast(this, "密码错误，请重试").show()
            }
            et_adolescent_password_input?.text?.clear()
        }
    }

    /**
     * 关闭青少年模式
     */
    private fun closeAdolescentMode(passwordStr: String) {
        // The local PIN is checked first; only this path posts the close event, so other
        // subscribed screens finish too.
        if (TextUtils.equals(SharePreferenceUtils.getSharePreferencesValue("key_adolescent_password"), passwordStr)) {
            AdolescentModeManager.saveAdolescentMode(false)
            RxBusUtils.post(EVENT_KEY_CLOSE_ADOLESCENT, Any())
            finish()
        } else {
            // On a local mismatch the typed code is sent to Constants.YOUTH_VERIFY as the code
            // parameter.
            val task = EncryptHttpTask(Constants.YOUTH_VERIFY, object : HttpCallBack {
                override fun onSuccess(flag: String?, jsonObject: JSONObject) {
                    // has is checked because optInt returns 0 for a missing key, which would
                    // otherwise count as success.
                    if (jsonObject.has("err") && jsonObject.optInt("err") == 0) {
                        AdolescentModeManager.saveAdolescentMode(false)
                        finish()
                    } else {
                        ToastAndDialog.makeBigToast(this@AdolescentPasswordActivity, "密码错误，请重试")
                                .show()
                        et_adolescent_password_input?.text?.clear()
                    }
                }

                // A request failure is reported to the user the same way as a wrong PIN.
                override fun onFailure(flag: String?, errMsg: String?) {
                    ToastAndDialog.makeBigToast(this@AdolescentPasswordActivity, "密码错误，请重试").show()
                    et_adolescent_password_input?.text?.clear()
                }
            })
            task.setMapParams(hashMapOf(Pair("code", passwordStr)))
            task.execute()
        }
    }

    /**
     * 通过验证增加青少年模式观看时间
     * @param passwordStr
     */
    private fun addAdolescentModeTime(passwordStr: String) {
        // Unlike closing, there is no server fallback here; only the saved PIN is accepted.
        if (TextUtils.equals(SharePreferenceUtils.getSharePreferencesValue("key_adolescent_password"),
                        passwordStr)) {
            AdolescentModeManager.addAdolescentTime()
            finish()
        } else {
            ToastAndDialog.makeBigToast(this, "密码错误，请重试").show()
            et_adolescent_password_input?.text?.clear()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_adolescent_password
    }

    override fun useTheNewActionBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // For the add-time and night types, back starts MainActivity with tag_exit set instead of
        // running the default back handling.
        if (mPasswordType == PASSWORD_TYPE_VERIFY_ADD_TIME || mPasswordType == PASSWORD_TYPE_VERIFY_IN_NIGHT) {
            Intent(this, MainActivity::class.java).apply {
                putExtra("tag_exit", true)
            }.also {
                startActivity(it)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        // The keyboard opened in init is hidden on every finish, including the success paths
        // above.
        UIHelper.hideKeyboard(this)
        super.finish()
    }

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, which Android requires to
         * start an activity from outside an activity task.
         */
        fun launch(context: Context, @PasswordType type: Int) {
            val intent = Intent(context, AdolescentPasswordActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("password_type", type)
            context.startActivity(intent)
        }

        /**
         * Key shared by the post in closeAdolescentMode and the receiver registered in init.
         */
        const val EVENT_KEY_CLOSE_ADOLESCENT = "Event_key_close_adolescent"
    }

}
