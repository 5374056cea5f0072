package qsbk.app.me.userhome;

import android.os.Bundle;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;
import qsbk.app.fragments.OthersQiuShiFragment;

/**
 * The signed-in user's own posts (opened from the me tab's counters): the posts tab of the user's
 * page, on its own.
 */
public class ManageQiuShiNewActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle("我的糗事");
        if (savedInstanceState == null && QsbkApp.isUserLogin()) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    OthersQiuShiFragment.newInstance(QsbkApp.getLoginUserInfo().userId,
                            QsbkApp.getLoginUserInfo().userName, QsbkApp.getLoginUserInfo().userIcon)).commit();
        }
    }
}
