/*
 * Checks the current phone number with an SMS code sent for the purpose "unbind_phone" and returns
 * a server-issued secret to the calling activity. init finishes at once for logged-out users.
 * Otherwise it wires the code field, the captcha button with its countdown, and the submit button.
 * Requesting a code and submitting each run an EncryptHttpTask on the thread pool. A successful
 * submit puts "secret" in the result intent with RESULT_OK and finishes. A text watcher enables
 * submit only while the trimmed code is non-empty, and onDestroy removes the watcher and cancels
 * both tasks.
 */
package qsbk.app.me.settings.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.widget.CaptchaButton;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

//重新绑定手机，需要老的手机验证码
public class ReBindPhoneActivity extends BaseActionBarActivity {

    EditText mCodeText;
    CaptchaButton mCaptchaButton;
    TextView mPhoneNumView;
    Button mSubmitButton;

    EncryptHttpTask mBindNewTask;
    EncryptHttpTask mGetCodeTask;
    ProgressDialog mLoadingProgressDialog;

    /**
     * Refreshed by the text watcher on every edit and again when submit is pressed.
     */
    private String mVerifyCode;
    /**
     * The countdown runs 60 000 ms and ticks every 1 000 ms, which gives about 60 on-screen
     * updates.
     */
    private long COUNT_DOWN_TIME = 60 * 1000;
    private long COUNT_DOWN_INTERVAL = 1000;

    /**
     * The caller should read the "secret" extra from the RESULT_OK intent in onActivityResult for
     * this requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ReBindPhoneActivity.class), requestCode);
    }

    @Override
    protected String getCustomTitle() {
        return getString(R.string.bind_phone);
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rebind_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Returning early leaves every view field null; onDestroy null-checks mCodeText for this
        // case.
        if (!QsbkApp.isUserLogin()) {
            finish();
            return;
        }

        mCodeText = (EditText) findViewById(R.id.verify_code);
        mCaptchaButton = (CaptchaButton) findViewById(R.id.get_code);
        mPhoneNumView = (TextView) findViewById(R.id.phone);
        mSubmitButton = (Button) findViewById(R.id.submit);


        mCodeText.addTextChangedListener(inputCheckListener);


        mCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The countdown starts when the code is requested, not when the request succeeds;
                // getCode's onFailure stops it again.
                getCode();
                mCaptchaButton.startCountDown(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
            }
        });

        mCaptchaButton.setOnTickListener(new CaptchaButton.OnTickListener() {
            @Override
            public void onTick(CaptchaButton view, long millisUntilFinished) {
                view.setEnabled(false);
                // Integer division truncates, so 59 400 ms left shows as "59秒".
                view.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish(CaptchaButton view) {
                view.setEnabled(true);
                view.setText(R.string.get_verify_code);
            }
        });

        // Shows the number stored in the login user info, which is the phone the SMS code goes to.
        mPhoneNumView.setText(QsbkApp.getLoginUserInfo().phone);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                bindNewPhone();
            }
        });

    }

    @Override
    public void finish() {
        UIHelper.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCodeText is null when init finished early for a logged-out user.
        if (mCodeText != null) {
            mCodeText.removeTextChangedListener(inputCheckListener);
        }
        if (mBindNewTask != null) {
            mBindNewTask.cancel(false);
        }
        if (mGetCodeTask != null) {
            mGetCodeTask.cancel(false);
        }
    }


    private void bindNewPhone() {
        final String url = Constants.VERIFY_CODE;
        // The code is trimmed again here rather than taken from the field, so submit always sends
        // the current text.
        this.mVerifyCode = mCodeText.getText().toString().trim();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("purpose", "unbind_phone");
        params.put("code", mVerifyCode);

        mBindNewTask = new EncryptHttpTask(url, url, new HttpCallBack() {

            @Override
            public void onSuccess(String url, JSONObject data) {
                try {
                    // optString gives an empty string when "secret" is absent, so the result
                    // intent may carry an empty secret.
                    String secret = data.optString("secret");
                    Intent intent = new Intent();
                    intent.putExtra("secret", secret);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "数据解析错误", Integer.valueOf(0)).show();
                }
                // The dialog is dismissed after finish() is called; dismissing before the window
                // is torn down keeps the dialog from outliving the activity.
                hideWaitingDialog();
            }

            @Override
            public void onFailure(String url, String errMsg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, errMsg, Integer.valueOf(0)).show();
                hideWaitingDialog();
            }
        });

        mBindNewTask.setMapParams(params);
        mBindNewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The waiting dialog is non-cancellable, so the user cannot submit twice while the request
        // runs; both callbacks hide it.
        showWaitingDialog(false);
    }

    TextWatcher inputCheckListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit re-checks the input, which keeps the submit button's enabled state in step
            // with the field.
            checkInputValidate();

        }
    };


    public void getCode() {
        final String url = Constants.GET_CODE;

        mGetCodeTask = new EncryptHttpTask(url, url, new HttpCallBack() {

            // An empty success handler leaves the button counting down while the user waits for
            // the SMS.
            @Override
            public void onSuccess(String url, JSONObject data) {

            }

            @Override
            public void onFailure(String url, String errMsg) {
                // Stopping the countdown after a failure lets the user request a code again
                // instead of waiting out the 60 seconds.
                mCaptchaButton.stopCountDown();
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, errMsg, Integer.valueOf(0)).show();
            }
        });

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("purpose", "unbind_phone");
        mGetCodeTask.setMapParams(params);
        mGetCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showWaitingDialog(boolean cancelable) {
        // The dialog is created once and reused; later calls only update cancelability and show it
        // again.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = ProgressDialog.show(this, null, "请稍候...", true, cancelable);
        }
        mLoadingProgressDialog.setCancelable(cancelable);
        mLoadingProgressDialog.show();
        VdsAgent.showDialog(mLoadingProgressDialog);
    }

    private void hideWaitingDialog() {
        // Nothing was ever shown, so there is nothing to dismiss.
        if (mLoadingProgressDialog == null) {
            return;
        }
        mLoadingProgressDialog.dismiss();
    }

    private void checkInputValidate() {
        mVerifyCode = mCodeText.getText().toString().trim();
        // Any non-empty trimmed code enables submit; the length and format of the code are left
        // for the server to check.
        mSubmitButton.setEnabled(!TextUtils.isEmpty(mVerifyCode));
    }

}
