/*
 * Shows a consent screen whose text embeds tappable links that open the user agreement and privacy
 * policy pages in BaseWebviewActivity, and records the user's choice. The companion object opens
 * the screen only when no consent value is stored in shared preferences. Accepting either stores
 * the value locally and enables GrowingIO data collection, or, if a value already exists, reports
 * the acceptance to the server first. Declining first swaps in a shorter follow-up notice, and a
 * second decline ends the app. Both paths that accept return RESULT_OK to a caller that used
 * startActivityForResult.
 */
package qsbk.app.me.settings.about

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.growingio.android.sdk.collection.GrowingIO

import org.json.JSONObject

import qsbk.app.Constants
import qsbk.app.R
import qsbk.app.activity.base.ActivityLifecycleController
import qsbk.app.activity.base.BaseActivity
import qsbk.app.activity.base.BaseWebviewActivity
import qsbk.app.common.http.HttpCallBack
import qsbk.app.common.http.HttpTask
import qsbk.app.common.widget.NoUnderlineClickableSpan
import qsbk.app.core.AsyncTask
import qsbk.app.utils.SharePreferenceUtils
import qsbk.app.utils.ToastAndDialog

class PrivacyAgreementActivity : BaseActivity() {

    private lateinit var mPrivacyContentView: TextView
    private lateinit var mPrivacyContentView2: TextView
    lateinit var mOkView: View
    lateinit var mNoView: TextView
    lateinit var mProgressView: View
    /**
     * Stays false until the first tap on the decline button, and decides whether that button shows
     * the follow-up notice or exits.
     */
    private var isSecondSure = false

    override fun init(savedInstanceState: Bundle?) {
        mPrivacyContentView = findViewById(R.id.privacy_content)
        mPrivacyContentView2 = findViewById(R.id.privacy_content2)
        mPrivacyContentView2.visibility = View.GONE
        // A transparent highlight stops the pressed color that the link movement method draws over
        // a tapped span.
        mPrivacyContentView.highlightColor = Color.TRANSPARENT
        mOkView = findViewById(R.id.agree)
        mNoView = findViewById(R.id.no)
        mProgressView = findViewById(R.id.progress)

        initAgreeConent()

        mOkView.setOnClickListener {
            // A missing or empty value means no consent is stored yet, so acceptance is handled
            // locally. Storing the key makes hasShowedLocal return true, so the screen is not
            // launched again.
            if (SharePreferenceUtils.getSharePreferencesValue(AGREE_PRIVACY).isNullOrEmpty()) {
                GrowingIO.getInstance().enableDataCollect()
                SharePreferenceUtils.setSharePreferencesValue(AGREE_PRIVACY, "0")
                setResult(RESULT_OK)
                finish()
            } else {
                // When a value already exists, the acceptance is sent to the server instead. Both
                // buttons are disabled and the progress view is shown, so the request cannot be
                // sent twice while it is running.
                mOkView.isEnabled = false
                mNoView.isEnabled = false
                mProgressView.visibility = View.VISIBLE
                HttpTask(Constants.AGREE_PRIVACY, object : HttpCallBack {
                    override fun onSuccess(flag: String?, jsonObject: JSONObject?) {
                        GrowingIO.getInstance().enableDataCollect()
                        setResult(RESULT_OK)
                        finish()
                    }

                    // On failure the screen returns to its idle state so the user can retry. The
                    // stored value is not changed in this branch.
                    override fun onFailure(flag: String?, errMsg: String?) {
                        mProgressView.visibility = View.GONE
                        mOkView.isEnabled = true
                        mNoView.isEnabled = true
                        ToastAndDialog.makeNegativeToast(this@PrivacyAgreementActivity, errMsg).show()
                    }
                }).apply {
                    setStringParams("")
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
        // The first tap only switches to the follow-up notice. Only a later tap terminates the
        // app, because back presses are ignored and leaving has no other route.
        mNoView.setOnClickListener {
            if (!this.isSecondSure) {
                secondShowAgreeContent()
            } else {
                ActivityLifecycleController.terminateApp()
            }
        }
    }

    /**
     * The start index is read before the append and the end index after it, so both spans cover
     * only the new text. For example, a six-character title added to an empty builder gets the
     * range 0 to 6. Tapping the span passes the title and url to the web view as extras.
     */
    private fun appendSpan(sb: SpannableStringBuilder, text: String, title: String, url: String) {
        val start = sb.length
        sb.append(text)
        val end = sb.length
        sb.setSpan(ForegroundColorSpan(Color.parseColor("#15A0FF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(object : NoUnderlineClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@PrivacyAgreementActivity, BaseWebviewActivity::class.java).apply {
                    putExtra("customer_title", title)
                    putExtra("customer_url", url)
                })
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Builds the first notice with two links to each document. Without LinkMovementMethod, the
     * click spans would never receive taps.
     */
    private fun initAgreeConent() {
        val sb = SpannableStringBuilder()
        sb.append("亲爱的糗事百科用户，我们非常尊重和重视您的个人信息保护，特别提醒您阅读并充分理解")
        appendSpan(sb, "《用户协议》", "用户协议", Constants.AGREEMENT)
        sb.append("和")
        appendSpan(sb, "《隐私政策》", "隐私政策", Constants.PRIVACY)
        sb.append("（以下简称\"本指引\"），并确认我们对您个人信息的处理方式。如您继续使用我们提供的服务，请您同意本指引。隐私政策主要包括以下内容：\n" +
                "1.我们获取的信息范围\n" +
                "2.我们如何存储信息\n" +
                "3.我们使用用户信息\n" +
                "4.我们如何保护用户信息\n" +
                "5.用户管理个人信息的权利\n" +
                "6.未成年人信息保护\n" +
                "7.变更与终止\n" +
                "8.其他\n" +
                "如果您同意 ")
        appendSpan(sb, "《用户协议》", "用户协议", Constants.AGREEMENT)
        sb.append("和")
        appendSpan(sb, "《隐私政策》", "隐私政策", Constants.PRIVACY)
        sb.append("，请点击“同意”开始使用我们的服务，我们会尊重并竭力保护您的隐私及个人信息。")
        mPrivacyContentView.text = sb
        mPrivacyContentView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Marks that the second prompt has been shown, fills the second text view, relabels the
     * decline button and hides the first notice.
     */
    private fun secondShowAgreeContent() {
        isSecondSure = true
        val sb = SpannableStringBuilder()
        sb.append("如您继续使用糗事百科App，请阅读并同意")
        appendSpan(sb, "《用户协议》", "用户协议", Constants.AGREEMENT)
        sb.append("和")
        appendSpan(sb, "《隐私政策》", "隐私政策", Constants.PRIVACY)
        sb.append("。\n如您不同意本指引，您可以点击\"不同意并退出\"后退出应用。")
        mPrivacyContentView2.text = sb
        mPrivacyContentView2.movementMethod = LinkMovementMethod.getInstance()

        mNoView.text = "不同意并退出"
        mPrivacyContentView.visibility = View.GONE
        mPrivacyContentView2.visibility = View.VISIBLE

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy_agree
    }
    //禁用返回
    override fun onBackPressed() {

    }

    companion object {
        /**
         * A non-empty value under this key means consent was given. Both the accept handler and
         * hasShowedLocal read it.
         */
        const val AGREE_PRIVACY = "_agree_privacy"

        fun launch(context: Context) {
            val intent = Intent()
            intent.setClass(context, PrivacyAgreementActivity::class.java)
            // Activity contexts start the screen with request code 1 so they receive RESULT_OK.
            // Other contexts need FLAG_ACTIVITY_NEW_TASK to start an activity, and they get no
            // result.
            val isActivity = context is Activity
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (isActivity) {
                (context as Activity).startActivityForResult(intent, 1)
            } else {
                context.startActivity(intent)
            }
        }

        fun hasShowedLocal(context: Context): Boolean {
            return !(SharePreferenceUtils.getSharePreferencesValue(AGREE_PRIVACY).isNullOrEmpty())
        }

        /**
         * The check reads only local preferences and makes no request.
         */
        fun fetchPrivacyStatus(context: Context) {
            if (!hasShowedLocal(context)) {
                launch(context)
            }
        }
    }

}
