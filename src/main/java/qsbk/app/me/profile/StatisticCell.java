/*
 * Profile cell with four counters: own articles, circle posts, follows and fans. The counters come
 * from the statistics object passed to the constructor. onCreate wires each counter's container to
 * a navigation method through AdolescentModeClickDelegate. Each of those methods sends a
 * logged-out user to the login screen instead. onUpdate shows the formatted counts when logged in
 * and literal zeros when logged out.
 */
package qsbk.app.me.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.userhome.ManageQiuShiActivity;
import qsbk.app.me.userhome.ManageQiuShiNewActivity;
import qsbk.app.me.userhome.MyQiuYouDynamicActivity;
import qsbk.app.me.userhome.contact.MyFansActivity;
import qsbk.app.me.userhome.contact.MyFollowsActivity;
import qsbk.app.model.me.PersonalProfileStatistics;
import qsbk.app.utils.AdolescentModeClickDelegate;
import qsbk.app.utils.NumberUtils;

public class StatisticCell extends BaseRecyclerCell {
    View profileArticleContainer;
    View profileDynamicContainer;
    View profileFollowContainer;
    View profileFansContainer;
    TextView profileArticleCount;
    TextView profileDynamicCount;
    TextView profileFollowCount;
    TextView profileFansCount;

    /**
     * Fixed at construction with no setter; onUpdate reads its fields again on every call.
     */
    PersonalProfileStatistics statistics;

    public StatisticCell(PersonalProfileStatistics statistics) {
        super();
        this.statistics = statistics;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        profileArticleContainer = findViewById(R.id.profile_article_container);
        profileArticleCount = (TextView) findViewById(R.id.profile_article_count);
        profileDynamicContainer = findViewById(R.id.profile_dynamic_container);
        profileDynamicCount = (TextView) findViewById(R.id.profile_dynamic_count);
        profileFollowContainer = findViewById(R.id.profile_follow_container);
        profileFollowContainer.setTag(R.id.tag, "follow");
        profileFollowCount = (TextView) findViewById(R.id.profile_follow_count);
        profileFansContainer = findViewById(R.id.profile_fans_container);
        profileFansCount = (TextView) findViewById(R.id.profile_fans_count);

        // Each listener wraps a lambda that records the click for two analytics trackers and then
        // navigates. The wrapper decides whether that lambda gets to run.
        profileArticleContainer.setOnClickListener(new AdolescentModeClickDelegate(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            gotoManageQiushiNew();
        }));

        profileDynamicContainer.setOnClickListener(new AdolescentModeClickDelegate(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            gotoMyDynamic();
        }));

        profileFollowContainer.setOnClickListener(new AdolescentModeClickDelegate(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            goFollow();
        }));

        profileFansContainer.setOnClickListener(new AdolescentModeClickDelegate(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            goFans();
        }));
    }

    @Override
    public void onUpdate() {
        if (QsbkApp.isUserLogin()) {
            // When logged in but the statistics are null, the text views keep whatever they showed
            // before.
            if (statistics != null) {
                profileArticleCount.setText(NumberUtils.format(statistics.my_article_num));
                profileDynamicCount.setText(NumberUtils.format(statistics.circle_article_num));
                profileFollowCount.setText(NumberUtils.format(statistics.follow_num));
                profileFansCount.setText(NumberUtils.format(statistics.fans_num));
            }
        } else {
            // Logged-out zeros are literal strings and skip NumberUtils.format.
            profileArticleCount.setText("0");
            profileDynamicCount.setText("0");
            profileFollowCount.setText("0");
            profileFansCount.setText("0");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_profile_item_statistics;
    }

    /**
     * Opens the circle-post list for the logged-in user's id, with fromManage set.
     * FLAG_ACTIVITY_NEW_TASK lets the start work when getContext is not an Activity.
     */
    private void gotoMyDynamic() {
        if (!QsbkApp.isUserLogin()) {
            ActionBarLoginActivity.launch(getContext());
        } else {
            Intent intent = new Intent(getContext(), MyQiuYouDynamicActivity.class);
            intent.putExtra("uid", QsbkApp.getLoginUserInfo().userId);
            intent.putExtra("fromManage", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    private void gotoManageQiushiNew() {
        if (!QsbkApp.isUserLogin()) {
            ActionBarLoginActivity.launch(getContext());
        } else {
            Intent intent = new Intent(getContext(), ManageQiuShiNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * The login screen is launched from the application instance here, while the other methods use
     * the cell's context.
     */
    private void goFans() {
        if (!QsbkApp.isUserLogin()) {
            ActionBarLoginActivity.launch(QsbkApp.getInstance());
        } else {
            MyFansActivity.launch(getContext());
        }
    }

    private void goFollow() {
        if (!QsbkApp.isUserLogin()) {
            ActionBarLoginActivity.launch(QsbkApp.getInstance());
        } else {
            MyFollowsActivity.launch(getContext());
        }
    }

    /**
     * Same pattern as gotoManageQiushiNew, but opens ManageQiuShiActivity and passes isFromCollect
     * as an extra.
     */
    private void gotoManageQiushi(boolean isFromCollect) {
        if (!QsbkApp.isUserLogin()) {
            ActionBarLoginActivity.launch(getContext());
        } else {
            Intent intent = new Intent(getContext(), ManageQiuShiActivity.class);
            intent.putExtra("isFromCollect", isFromCollect);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
