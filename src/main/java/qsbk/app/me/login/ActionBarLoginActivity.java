package qsbk.app.me.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.widget.CaptchaButton;
import qsbk.app.core.AsyncTask;
import qsbk.app.utils.ToastAndDialog;

/**
 * Sign-in by phone number and verification code, or by account and password. On success the
 * user is taken in as the signed-in user, "action_q_login" is broadcast, the caller gets
 * RESULT_OK, and the screen named by the "targetClass" extra opens.
 */
@Route(path = "/user/login")
public class ActionBarLoginActivity extends ActionBarLoginRegisterBaseActivity {
    public static final String EXTRA_PASSWORD = "login_by_password";
    /** Sign-in by account and password, on the content server. */
    private static final String LOGIN_PATH = "/user/login";
    /** Sign-in by phone number and the code sent to it. */
    private static final String PHONE_LOGIN_PATH = "/user/login/phone";

    private boolean mByPassword;
    private CaptchaButton mGetCode;
    private View mSubmit;

    public static void launch(Context context) {
        launch(context, false);
    }

    public static void launch(Context context, boolean byPassword) {
        Intent intent = new Intent(context, ActionBarLoginActivity.class);
        intent.putExtra(EXTRA_PASSWORD, byPassword);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showErrorDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("登录失败")
                .setMessage(TextUtils.isEmpty(message) ? "登录失败，请稍后重试" : message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getCustomTitle() {
        return "登录";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mByPassword = getIntent().getBooleanExtra(EXTRA_PASSWORD, false);
        mGetCode = (CaptchaButton) findViewById(R.id.get_code);
        mSubmit = findViewById(R.id.login);
        ((TextView) findViewById(R.id.login_mode)).setText(mByPassword ? "账号密码登录" : "手机验证码登录");
        userName.setHint(mByPassword ? "手机号/用户名" : "手机号");
        passwd.setHint(mByPassword ? "密码" : "验证码");
        mGetCode.setVisibility(mByPassword ? View.GONE : View.VISIBLE);
        mGetCode.setOnTickListener(new CaptchaButton.OnTickListener() {
            @Override
            public void onTick(CaptchaButton view, long millisUntilFinished) {
                view.setEnabled(false);
                view.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish(CaptchaButton view) {
                view.setEnabled(true);
                view.setText(R.string.get_verify_code);
            }
        });
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void getCode() {
        String mobile = userName.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(mobile)) {
            ToastAndDialog.makeNegativeToast(this, "请输入手机号").show();
            return;
        }
        mGetCode.startCountDown(60 * 1000, 1000);
        EncryptHttpTask task = new EncryptHttpTask(Constants.GET_CODE, Constants.GET_CODE, new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject data) {
            }

            @Override
            public void onFailure(String url, String errMsg) {
                mGetCode.stopCountDown();
                ToastAndDialog.makeNegativeToast(ActionBarLoginActivity.this, errMsg).show();
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("purpose", "login");
        params.put("mobile", mobile);
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void login() {
        if (!checkUserNameAndPasswd()) {
            return;
        }
        hideSoftInputFromWindow();
        final String url = Constants.CONTENT_DOMAINS + (mByPassword ? LOGIN_PATH : PHONE_LOGIN_PATH);
        mSubmit.setEnabled(false);
        EncryptHttpTask task = new EncryptHttpTask(url, url, new HttpCallBack() {
            @Override
            public void onSuccess(String flag, JSONObject data) {
                mSubmit.setEnabled(true);
                response = data;
                handleToken(data, url);
                cacheUserNameAndPasswd();
                LocalBroadcastManager.getInstance(ActionBarLoginActivity.this).sendBroadcast(new Intent("action_q_login"));
                setResult(RESULT_OK);
                if (targetClass != null) {
                    startActivity(new Intent(ActionBarLoginActivity.this, targetClass));
                }
                finish();
            }

            @Override
            public void onFailure(String flag, String errMsg) {
                mSubmit.setEnabled(true);
                showErrorDialog(ActionBarLoginActivity.this, errMsg);
            }
        });
        task.setMapParams(mByPassword ? getParams_2() : getPhoneLoginParams());
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
