/*
 * Entry screen for finding contacts. A search bar opens AddQiuYouActivity, and three entries open
 * the nearby-group, nearby-people and RandomDoorActivity screens. The two nearby entries first
 * check login and send guests to the login screen instead. A closable guide banner keeps its
 * closed state in shared preferences. Each click is reported to both analytics trackers before it
 * acts, and destroying the screen empties the shared ContactCache.
 */
package qsbk.app.im.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.business.storage.ContactCache;
import qsbk.app.im.group.NearByGroupActivity;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.SharePreferenceUtils;

public class QiuYouActivity extends BaseActionBarActivity {

    /**
     * Shared-preference key for the guide banner; it is read with a default of true, so a fresh
     * install shows the banner until the close button writes false.
     */
    private final String NEED_SHOW_GUIDE = "need_show_guide";

    private View mNearyByGroupView;
    private ImageView mNearyByGroupImage;
    private View mNearyByPeopleView;
    private ImageView mNearyByPeopleImage;
    private View mRandomDoorView;
    private ImageView mRandomDoorImage;
    private View searchBar;
    private View tipsContainer;
    private static final String TAG = "QiuYouActivity";

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        searchBar = findViewById(R.id.input_name);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(QiuYouActivity.this, AddQiuYouActivity.class);
                startActivity(intent);
            }
        });

        initView();
    }

    @Override
    protected void onDestroy() {
        // Empties the process-wide ContactCache singleton each time this screen is destroyed,
        // before the base class runs its own teardown.
        ContactCache.getInstance().clear();
        super.onDestroy();
    }

    private void initView()
    {
        mNearyByGroupView = findViewById(R.id.nearby_group);
        mNearyByGroupImage = (ImageView)findViewById(R.id.nearby_group_image);
        mNearyByPeopleView = findViewById(R.id.nearby_people);
        mNearyByPeopleImage = (ImageView)findViewById(R.id.nearby_people_image);
        mRandomDoorView = findViewById(R.id.random_door);
        mRandomDoorImage = (ImageView)findViewById(R.id.random_door_image);

        // The entry icons are assigned in code, so changing an icon means editing these calls
        // rather than the layout.
        mNearyByPeopleImage.setImageResource(R.drawable.found_ic_nearby);
        mNearyByGroupImage.setImageResource(R.drawable.found_ic_group);
        mRandomDoorImage.setImageResource(R.drawable.found_ic_random_door);

        tipsContainer = findViewById(R.id.tips_container);
        // This branch only ever makes the banner visible; when the stored flag is false it leaves
        // the layout's own visibility untouched.
        if (SharePreferenceUtils.getSharePreferencesBoolValue(NEED_SHOW_GUIDE, true)) {
            tipsContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsContainer, View.VISIBLE);
        }
        findViewById(R.id.close_tips).setOnClickListener(view -> {
            Tracker.onClick(view);
            VdsAgent.lambdaOnClick(view);
            tipsContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipsContainer, View.GONE);
            // Persisting false makes the dismissal permanent: later launches read false and skip
            // the branch above.
            SharePreferenceUtils.setSharePreferencesValue(NEED_SHOW_GUIDE, false);
        });

        mNearyByGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Login is checked on each click rather than once in init, so a login finished
                // elsewhere applies without recreating this screen.
                if(QsbkApp.isUserLogin())
                {
                    NearByGroupActivity.launch(QiuYouActivity.this);
                }
                else
                {
                    LoginPermissionClickDelegate.startLoginActivity(QiuYouActivity.this);
                }
            }
        });

        mNearyByPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if(QsbkApp.isUserLogin())
                {
                    Intent intent = new Intent(QiuYouActivity.this, NearByActivity.class);
                    startActivity(intent);
                }else
                {
                    LoginPermissionClickDelegate.startLoginActivity(QiuYouActivity.this);
                }
            }
        });

        // Unlike the two nearby entries, this one opens its screen without any login check.
        mRandomDoorView.setOnClickListener(view -> {
            Tracker.onClick(view);
            VdsAgent.lambdaOnClick(view);
            startActivity(new Intent(QiuYouActivity.this, RandomDoorActivity.class));
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_qiuyou_contact;
    }

    @Override
    protected CharSequence getCustomTitle()
    {
        // The title is a hard-coded literal, not a string resource, so it is not localized.
        return "添加糗友";
    }
}
