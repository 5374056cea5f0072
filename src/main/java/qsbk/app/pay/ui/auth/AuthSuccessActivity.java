/*
 * Shows a static result screen. It makes its window background transparent, takes its layout from
 * getLayoutId and sets the auth title in initView.
 */
package qsbk.app.pay.ui.auth;

import android.os.Bundle;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.pay.R;

public class AuthSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_success;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.auth_title));
    }

    /**
     * Left empty because the screen loads no data.
     */
    @Override
    protected void initData() {

    }
}
