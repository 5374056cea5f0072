package qsbk.app.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.adolescent.AdolescentModeRemindActivity;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.settings.about.SwitchTestDomainActivity;
import qsbk.app.me.settings.account.ReBindPhoneActivity;
import qsbk.app.me.settings.privacy.PrivacyActivity;
import qsbk.app.utils.UserLogoutHelper;

/**
 * The settings, opened from the me tab: privacy, the bound phone, teen mode, the test servers,
 * and signing out.
 */
public class ActionBarUserSettingNavi extends BaseActionBarActivity {
    private static final int REQUEST_REBIND_PHONE = 1;

    @Override
    protected String getCustomTitle() {
        return "设置";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.setting_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActionBarUserSettingNavi.this, PrivacyActivity.class));
            }
        });
        findViewById(R.id.setting_bind_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QsbkApp.isUserLogin()) {
                    ReBindPhoneActivity.launchForResult(ActionBarUserSettingNavi.this, REQUEST_REBIND_PHONE);
                } else {
                    ActionBarLoginActivity.launch(ActionBarUserSettingNavi.this);
                }
            }
        });
        findViewById(R.id.setting_adolescent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdolescentModeRemindActivity.launch(ActionBarUserSettingNavi.this, 1);
            }
        });
        findViewById(R.id.setting_test_domain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchTestDomainActivity.launch(ActionBarUserSettingNavi.this);
            }
        });
        View logout = findViewById(R.id.setting_logout);
        logout.setVisibility(QsbkApp.isUserLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserLogoutHelper(ActionBarUserSettingNavi.this).doLogout();
                finish();
            }
        });
    }
}
