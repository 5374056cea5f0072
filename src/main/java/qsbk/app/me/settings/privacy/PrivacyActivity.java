/*
 * Privacy settings screen with two switches and a blacklist entry. Each switch starts from its
 * stored value and writes back on every toggle: one through IMNotifyManager's user-center
 * visibility calls, the other through SettingPref's personalized-ad flag. Tapping the blacklist
 * entry opens BlacklistActivity for a logged-in user and the login screen otherwise. When the
 * screen stops while logged in, the IM notify settings are pushed to the cloud.
 */
package qsbk.app.me.settings.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.widget.NotificationSettingItem;
import qsbk.app.common.widget.SettingItem;
import qsbk.app.im.IMNotifyManager;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.settings.SettingPref;

public class PrivacyActivity extends BaseActionBarActivity {

    private NotificationSettingItem networkPublishDynamic;
    private NotificationSettingItem individuateAdSugguest;
    private SettingItem blackListManage;

    @Override
    protected void init(Bundle savedInstanceState) {
        this.setBottomLineVisiable(true);
        networkPublishDynamic = (NotificationSettingItem) findViewById(R.id.network_publish_dynamic);
        // setChecked runs before the listener is attached, so setting the initial state does not
        // write the value back.
        networkPublishDynamic.setChecked(IMNotifyManager.isInvisUserCenter(this));
        networkPublishDynamic.setOnCheckedChangeListener(new NotificationSettingItem.OnCheckedChange() {
            @Override
            public void onCheckedChanged(NotificationSettingItem v, boolean checked) {
                IMNotifyManager.canInvisUserCenter(PrivacyActivity.this, checked, true);
            }
        });

        individuateAdSugguest = (NotificationSettingItem) findViewById(R.id.ad_recommend);
        individuateAdSugguest.setChecked(SettingPref.isIndividuateAdSuggestOpen(this));
        individuateAdSugguest.setOnCheckedChangeListener((v, checked) -> SettingPref.setIndividuateAdSuggest(this, checked));
        blackListManage = (SettingItem) findViewById(R.id.black_list_manage);
        blackListManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics hooks record the click before navigation starts.
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                gotoPersonalBlackListActivity();
            }
        });
    }

    /**
     * Only a logged-in user reaches the blacklist; otherwise the login screen opens with no target
     * class attached.
     */
    public void gotoPersonalBlackListActivity() {
        if (QsbkApp.isUserLogin()) {
            Intent toBlackListIntent = new Intent(this, BlacklistActivity.class);
            startActivity(toBlackListIntent);
        } else {
            login(null);
        }
    }

    /**
     * A non-null target is passed to the login screen as the "targetClass" extra; with null the
     * intent carries no extras.
     */
    private void login(Class target) {
        Intent login = new Intent(this, ActionBarLoginActivity.class);
        if (target != null) {
            login.putExtra("targetClass", target);
        }
        startActivity(login);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, not only after a toggle, so leaving the screen while logged in
        // uploads the settings even when nothing changed.
        if (isLogin()) {
            IMNotifyManager.saveSettingToCloud();
        }
    }

    private boolean isLogin() {
        return QsbkApp.isUserLogin();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_privacy;
    }

    @Override
    protected String getCustomTitle() {
        return "隐私";
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }
}
