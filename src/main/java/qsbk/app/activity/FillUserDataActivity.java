/*
 * Reads a nickname, posts it with the third-party account data from the launching intent to
 * THIRDPARTY_LOGIN on a background thread, and hands the reply back to the main thread through a
 * Handler. On success it stores the user through QsbkApp, broadcasts "action_q_login" locally and
 * finishes with RESULT_OK; on failure it shows the server's message or a fixed one in an error
 * dialog and stays open.
 */
package qsbk.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.ToastAndDialog;

/**
 * First sign-in with a QQ, WeChat or Weibo account that has no user here yet (the server's error
 * 114): the user picks a name, and the third-party sign-in is sent again with it, which creates
 * the user and signs in.
 */
public class FillUserDataActivity extends AppCompatActivity {
    private EditText mNameView;
    private View mSubmit;
    /**
     * Bound to the main looper so the worker thread's reply can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_user_data);
        mNameView = findViewById(R.id.userName);
        mSubmit = findViewById(R.id.submit);
        ((TextView) findViewById(R.id.title)).setText("完善资料");
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed first, so a name of only spaces counts as empty and is refused.
        final String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastAndDialog.makeNegativeToast(this, "请输入昵称").show();
            return;
        }
        Intent intent = getIntent();
        final Map<String, Object> params = new HashMap<>();
        // The intent's "type" extra is sent as "sns", and "openid" goes only when the intent
        // carries one.
        params.put("sns", intent.getStringExtra("type"));
        params.put("token", intent.getStringExtra("token"));
        params.put("expires_in", intent.getStringExtra("expires_in"));
        if (intent.getStringExtra("openid") != null) {
            params.put("openid", intent.getStringExtra("openid"));
        }
        params.put("login", name);
        // Off while the request runs so a second tap can't send it twice; the posted Runnable
        // turns it back on for both outcomes.
        mSubmit.setEnabled(false);
        new Thread("qbk-FillUserData") {
            @Override
            public void run() {
                JSONObject response = null;
                String error;
                try {
                    response = new JSONObject(HttpClient.getIntentce().post(Constants.THIRDPARTY_LOGIN, params));
                    // A missing "err" reads as 0 and counts as success; any other value sends
                    // err_msg, which may be an empty string, to the error dialog.
                    error = response.optInt("err") == 0 ? null : response.optString("err_msg");
                } catch (Exception e) {
                    // Any throw from the post or from parsing a reply that is not JSON ends in
                    // this fixed message.
                    error = "出现异常，请稍后重试";
                }
                final JSONObject result = response;
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubmit.setEnabled(true);
                        if (message != null) {
                            ActionBarLoginActivity.showErrorDialog(FillUserDataActivity.this, message);
                            return;
                        }
                        // The endpoint URL is passed as the source of the new token.
                        QsbkApp.getInstance().updateCurrentUserInfo(result, Constants.THIRDPARTY_LOGIN);
                        LocalBroadcastManager.getInstance(FillUserDataActivity.this).sendBroadcast(new Intent("action_q_login"));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }.start();
    }
}
