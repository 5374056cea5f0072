package qsbk.app.me.userhome;

import android.os.Bundle;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;

/**
 * The signed-in user's "动态" (opened from the me tab's counters with the "uid" extra): the
 * dynamics tab of the user's page, on its own.
 */
public class MyQiuYouDynamicActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle("我的动态");
        if (savedInstanceState == null) {
            MyQiuYouDynamicFragment fragment = new MyQiuYouDynamicFragment();
            Bundle args = new Bundle();
            args.putString("uid", getIntent().getStringExtra("uid"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
