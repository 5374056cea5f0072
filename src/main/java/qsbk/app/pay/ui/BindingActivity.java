/*
 * Collects a withdrawal account and a holder name, confirms with the user, then posts both to the
 * server and remembers them locally. A tap on the confirm text checks that both fields are
 * non-empty, and then showWarnDialog asks for confirmation. Only the dialog's positive button
 * calls bind. On a successful reply the values are saved per user in PrefKeys, RESULT_OK is set
 * and the screen closes, so a caller that used launch learns the outcome in onActivityResult.
 */
package qsbk.app.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.pay.R;

public class BindingActivity extends BaseActivity {

    protected EditText et_withdraw_account;
    protected EditText et_withdraw_name;
    protected TextView confirm_tv;

    /**
     * 启动绑定支付宝账户页面
     *
     * @param requestCode 请求码
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BindingActivity.class);
            activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so all that shows is what the layout itself
        // draws.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_binding_account_activity;
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.pay_acount_bind_now));
        setUp();
        et_withdraw_account = (EditText) findViewById(R.id.et_withdraw_account);
        et_withdraw_name = (EditText) findViewById(R.id.et_withdraw_name);
        confirm_tv = (TextView) findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Checks run in order and stop at the first failure: an empty account gets only
                // the account toast, even if the name is empty too. Input made only of spaces is
                // not empty here and passes.
                if (TextUtils.isEmpty(et_withdraw_account.getText().toString())) {
                    ToastUtil.Long(getString(R.string.pay_withdraw_fill_in_account));
                } else if (TextUtils.isEmpty(et_withdraw_name.getText().toString())) {
                    ToastUtil.Long(getString(R.string.pay_withdraw_fill_in_name));
                } else {
                    // With both fields filled nothing is sent yet; the request waits for the
                    // dialog's positive button.
                    showWarnDialog();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    protected void showWarnDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // Only the confirm button leads to the request. Giving up runs just the base
                // handling, so the typed values stay in the fields for editing.
                bind();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.message(getString(R.string.auth_bind_alipay))
                .positiveAction(getString(R.string.pay_withdraw_confirm))
                .negativeAction(getString(R.string.pay_withdraw_giveup));
        AppUtils.showDialogFragment(this, builder);
    }

    /**
     * Sends the account and name as POST parameters. The JSON callback below handles the result,
     * and the BaseResponse overload does nothing.
     */
    protected void bind() {
        NetRequest.getInstance().post("https://live.example/user/bind/account", new Callback() {
            @Override
            public Map<String, String> getParams() {
                // Reads the inputs at the moment the parameters are asked for, so the values sent
                // are whatever the fields hold then.
                Map<String, String> params = new HashMap<>();
                params.put("account", et_withdraw_account.getText().toString());
                params.put("name", et_withdraw_name.getText().toString());
                return params;
            }

            @Override
            public void onSuccess(JSONObject jo) {
                super.onSuccess(jo);
                // optInt gives 0 when "err" is absent, so a reply without it counts as success. A
                // non-zero err never reaches here: the request shows the server's message and the
                // screen stays open.
                if (jo.optInt("err") == 0) {
                    ToastUtil.Short(R.string.auth_bind_success);
                    String aliAccount = et_withdraw_account.getText().toString();
                    String aliAccountName = et_withdraw_name.getText().toString();
                    // Both values are stored under the current user's id, so the saved binding
                    // belongs to whoever is logged in.
                    PrefKeys.INSTANCE.setAlipayCount(UserInfoProviderHelper.getUserId(),aliAccount);
                    PrefKeys.INSTANCE.setAlipayName(UserInfoProviderHelper.getUserId(),aliAccountName);
                    // Setting RESULT_OK before finish hands control back to the caller's
                    // onActivityResult with the request code passed to launch.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {

            }
        });

    }
}
