package qsbk.app.pay.ui.auth;

import android.os.Bundle;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

/**
 * Screen that AuthHelper.toAuth opens when the cached user's code is 5: the real-name check
 * failed too often and is closed for now. The manual button goes back to the screen that asked.
 */
public class AuthFailTimeLimitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_fail_timelimit;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.auth_title));
        findViewById(R.id.tv_fail_manual_rel).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {

    }
}
