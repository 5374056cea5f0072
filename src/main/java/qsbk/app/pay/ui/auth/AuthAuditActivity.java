package qsbk.app.pay.ui.auth;

import android.os.Bundle;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

/**
 * Screen that AuthHelper.toAuth opens when the cached user's manual value is 3: the real-name
 * check is being audited.
 */
public class AuthAuditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_audit;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.auth_title));
    }

    @Override
    protected void initData() {

    }
}
