package qsbk.app.me.userhome;

import android.os.Bundle;

import qsbk.app.R;
import qsbk.app.activity.base.BackableActivity;

/**
 * The signed-in user's posts, or with the "isFromCollect" extra the posts the user collected:
 * it opens under the title of what it was asked for.
 */
public class ManageQiuShiActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setTitle(getIntent().getBooleanExtra("isFromCollect", false) ? "我的收藏" : "我的糗事");
    }
}
