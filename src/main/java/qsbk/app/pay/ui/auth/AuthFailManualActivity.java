package qsbk.app.pay.ui.auth;

import android.os.Bundle;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

/**
 * Screen that AuthHelper.toAuth opens when the cached user's manual value is 6: the manual
 * real-name check failed. Either button goes back to the screen that asked.
 */
public class AuthFailManualActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_fail_manual;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.auth_title));
        findViewById(R.id.tv_auth).setOnClickListener(v -> finish());
        findViewById(R.id.tv_remanual).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {

    }
}
