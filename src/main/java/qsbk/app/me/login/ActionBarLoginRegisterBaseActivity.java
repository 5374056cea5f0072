/*
 * Base activity for the login and registration screens, built around one user-name field and one
 * password field. onCreate reads an optional target class from the intent, and init finds the two
 * fields and moves focus from name to password on Next or Enter. When the launch carried the
 * verify-failed marker, init also pre-fills the name saved under "loginName" and keeps both fields
 * out of GrowingIO capture. Subclasses check input with checkUserNameAndPasswd, build request maps
 * with getParams_2 or getPhoneLoginParams, and pass the server response to handleToken. Every
 * helper reads the EditText fields that init assigns, so init must have run first.
 */
package qsbk.app.me.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.ToastAndDialog;

public abstract class ActionBarLoginRegisterBaseActivity extends BaseActionBarActivity {
    protected EditText userName, passwd;// 用户名，密码
    final static String VERIFY_FAILED = "VERIFY_FAILED";
    protected Context _mContext = this;
    protected JSONObject response = null;
    protected Class<?> targetClass = null;

    /**
     * A null response returns at once and leaves the current user unchanged; otherwise the
     * response and token go to QsbkApp as they are.
     */
    public void handleToken(JSONObject response, String token) {
        if (response == null)
            return;
        QsbkApp.getInstance().updateCurrentUserInfo(response, token);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set while the superclass does its
        // setup.
        targetClass = (Class<?>) getIntent().getSerializableExtra("targetClass");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getCustomTitle());
        userName = (EditText) findViewById(R.id.userName);
        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions such as Next arrive with a null event, so the null check guards the
                // Enter test. Returning true consumes the action. passwd is assigned below this
                // line, but the listener only runs later, after it is set.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    passwd.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwd = (EditText) findViewById(R.id.passwd);
        String intent = getIntent().getStringExtra("wrongType");
        // Only the exact VERIFY_FAILED marker triggers the pre-fill, which restores the name that
        // cacheUserNameAndPasswd stored.
        if (VERIFY_FAILED.equals(intent)) {
            String name = SharePreferenceUtils.getSharePreferencesValue("loginName");
            userName.setText(name);
        }
        GrowingIO.ignoredView(passwd);
        GrowingIO.ignoredView(userName);
    }

    @Override
    protected String getCustomTitle() {
        return null;
    }

    private String getUserName() {
        // Removes every space, not just the ends: " 138 0013 " trims to "138 0013" and becomes
        // "1380013".
        return userName.getText().toString().trim().replace(" ", "");
    }

    private String getPassword() {
        // Only trimmed, so spaces inside the password are kept.
        return passwd.getText().toString().trim();
    }

    /**
     * Stores only the space-stripped user name; this method writes no password.
     */
    protected void cacheUserNameAndPasswd() {
        SharePreferenceUtils.setSharePreferencesValue("loginName", getUserName());
    }

    private void shakeView(final View v) {
        View id_input_group = findViewById(R.id.id_input_group);
        if (id_input_group != null) {
            // The shake plays on the input group container. On a layout without that id, the user
            // gets no visual feedback.
            id_input_group.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            id_input_group.requestLayout();
        }
    }

    /**
     * The checks run in order: network, then name, then password, and the first failure returns
     * false. An offline device gets a toast and empty fields get a shake, so a name of only
     * spaces, such as "   ", counts as empty.
     */
    protected boolean checkUserNameAndPasswd() {
        if (!HttpUtils.isNetworkConnected(_mContext)) {
            ToastAndDialog.makeNegativeToast(_mContext, _mContext.getResources().getString(R.string.network_not_connected)).show();
            LogUtil.d("network");
            return false;
        }

        if (userName.getText().toString().trim().replace(" ", "").equals("")) {
            shakeView(userName);
            LogUtil.d("name");
            return false;
        }

        if (TextUtils.isEmpty(passwd.getText().toString().trim())) {
            shakeView(passwd);
            return false;
        }
        return true;
    }

    protected void hideSoftInputFromWindow() {
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected HashMap<String, Object> getParams_2() {
        HashMap<String, Object> params = new HashMap<>();
        // The login value is only trimmed here, unlike getUserName, so inner spaces reach the
        // server.
        params.put("login", userName.getText().toString().trim());
        params.put("pass", passwd.getText().toString().trim());
        return params;
    }

    protected HashMap<String, Object> getPhoneLoginParams() {
        HashMap<String, Object> params = new HashMap<>();
        // For phone login the password field holds the verification code, and the mobile number
        // loses all its spaces.
        params.put("mobile", userName.getText().toString().trim().replace(" ", ""));
        params.put("code", passwd.getText().toString().trim());
        return params;
    }
}
