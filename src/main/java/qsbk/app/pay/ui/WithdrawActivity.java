/*
 * Builds the withdrawal screen: initView wires each entry point to its screen. initData first
 * shows the cached bound account, then asks the server for the amounts, the notice, and the help
 * and notice urls. Those urls are kept in fields that the help and notice clicks read, so a tap
 * before the reply arrives passes null. Returning from the binding screen with RESULT_OK reloads
 * the account from the preferences.
 */
package qsbk.app.pay.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.pay.R;
import qsbk.app.pay.utils.AuthHelper;

/**
 * The withdrawal page of route /pay/withdraw: shows the amounts and the notice from the server
 * and the bound account, and leads to the binding, record, help, notice and real-name screens.
 */
@Route(path = ARouterConstants.Path.Pay.WITHDRAW)
public class WithdrawActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which screen returned; only REQUEST_BIND is acted
     * on here.
     */
    private static final int REQUEST_BIND = 1;
    private static final int REQUEST_AUTH = 2;

    private String mNoticeUrl;
    private String mHelpUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_activity;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.pay_withdraw_title));
        findViewById(R.id.bind_rel).setOnClickListener(v -> BindingActivity.launch(this, REQUEST_BIND));
        findViewById(R.id.tv_withdraw_record).setOnClickListener(v ->
                ARouter.getInstance().build(ARouterConstants.Path.Pay.WITHDRAW_RECORD).navigation(this));
        // The url is read at click time, so it is whatever the last info reply set.
        findViewById(R.id.withdraw_help).setOnClickListener(v -> open(WithdrawHelpActivity.class, mHelpUrl));
        findViewById(R.id.ll_notice).setOnClickListener(v -> open(WithdrawNoticeActivity.class, mNoticeUrl));
        // The auth screen is opened only from the callback passed to requestAuthInfo.
        findViewById(R.id.auth_help).setOnClickListener(v ->
                AuthHelper.requestAuthInfo(() -> AuthHelper.toAuth(this, REQUEST_AUTH)));
    }

    @Override
    protected void initData() {
        showAccount();
        NetRequest.getInstance().get("https://live.example/user/withdraw/info", new Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                ((TextView) findViewById(R.id.tv_available_money)).setText(response.optString("available"));
                ((TextView) findViewById(R.id.tv_money_today)).setText(response.optString("today"));
                ((TextView) findViewById(R.id.tv_money_total)).setText(response.optString("total"));
                ((TextView) findViewById(R.id.tv_notice)).setText(response.optString("notice"));
                // optString gives an empty string when a url key is missing, so a later tap passes
                // that empty url.
                mNoticeUrl = response.optString("notice_url");
                mHelpUrl = response.optString("help_url");
            }
        });
    }

    /** The account cached by BindingActivity for this user, or the "not bound" line. */
    private void showAccount() {
        long userId = UserInfoProviderHelper.getUserId();
        // Account and name are read per user id, so another user's binding is not shown.
        String account = PrefKeys.INSTANCE.getAlipayCount(userId);
        boolean bound = !TextUtils.isEmpty(account);
        // An empty or missing account counts as unbound and shows the not-bound line.
        findViewById(R.id.pay_not_bind_tv).setVisibility(bound ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.et_withdraw_account)).setText(account);
        ((TextView) findViewById(R.id.et_withdraw_name)).setText(PrefKeys.INSTANCE.getAlipayName(userId));
    }

    private void open(Class<?> screen, String url) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful binding refreshes the account; a cancelled binding or the auth result
        // leaves the shown account as it is.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            showAccount();
        }
    }
}
