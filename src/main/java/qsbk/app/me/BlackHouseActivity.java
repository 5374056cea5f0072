package qsbk.app.me;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.Menu;
import android.view.MenuItem;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;

/**
 * The black house (the me tab's "black_host" row): the punishments of all users, with the
 * signed-in user's own punishments a tap away.
 */
@Route(path = "/app/black_house")
public class BlackHouseActivity extends BackableActivity {
    private static final int MENU_MY_PUNISH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle("小黑屋");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PunishListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_MY_PUNISH, 0, "我的处罚").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_MY_PUNISH) {
            MyPunilshActivity.launchActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
