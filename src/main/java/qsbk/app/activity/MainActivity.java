package qsbk.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.base.ActivityLifecycleController;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentModeRemindDialog;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.im.IMMessageFragment;
import qsbk.app.me.MyProfileFragment;
import qsbk.app.qarticle.adolescent.AdolescentTabFragment;
import qsbk.app.qycircle.base.QiuyouCircleFragment;

/**
 * The app's home: a bottom bar of tabs, each showing its fragment above it.
 * The tabs are named like tab_qiuyoucircle; each part joins its tab in {@link #createTabs()}.
 */
@Route(path = ARouterConstants.Path.Home.TAB)
public class MainActivity extends AppCompatActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TAB_INDEX = "tab_index";

    /** One tab of the bottom bar. */
    protected static class Tab {
        final String name;
        final int title;
        final Class<? extends Fragment> fragment;

        Tab(String name, int title, Class<? extends Fragment> fragment) {
            this.name = name;
            this.title = title;
            this.fragment = fragment;
        }
    }

    /** ARouter copies a link's query (/home/tab?tab=live) into the extras only under the names declared @Autowired. */
    @Autowired(name = EXTRA_TAB)
    String linkTab;
    @Autowired(name = ARouterConstants.Param.Home.SUB_TAB)
    String linkSubTab;

    private final List<Tab> mTabs = new ArrayList<>();
    private LinearLayout mTabBar;
    private String mCurrentTab;

    public static void launch(Context context, String tab, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_TAB_INDEX, index);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabBar = findViewById(R.id.main_tabs);
        createTabs();
        for (final Tab tab : mTabs) {
            TextView view = new TextView(this);
            view.setText(tab.title);
            view.setTag(tab.name);
            view.setGravity(android.view.Gravity.CENTER);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goTab(tab.name);
                }
            });
            mTabBar.addView(view);
        }
        selectFromIntent(getIntent());
        // me: once a day, the offer to turn teen mode on
        if (!AdolescentModeManager.INSTANCE.isAdolescentActive() && AdolescentModeManager.INSTANCE.needShowRemindDialog()) {
            AdolescentModeRemindDialog.newInstance().show(getSupportFragmentManager(), "adolescent_mode_remind");
            AdolescentModeManager.INSTANCE.recordRemindDialogShow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectFromIntent(intent);
    }

    private void selectFromIntent(Intent intent) {
        // me: teen mode's time-up and night screens leave the app this way
        if (intent.getBooleanExtra("tag_exit", false)) {
            ActivityLifecycleController.INSTANCE.terminateApp();
            return;
        }
        String tab = intent.getStringExtra(EXTRA_TAB);
        if (tab != null) {
            // Routes name the tabs as ARouterConstants.Param.Home does ("live", "message"), and the live tab's audio list as its subTab.
            int index = "audiolist".equals(intent.getStringExtra(ARouterConstants.Param.Home.SUB_TAB)) ? 2 : intent.getIntExtra(EXTRA_TAB_INDEX, 0);
            gotoTab(tab.startsWith("tab_") ? tab : "tab_" + tab, index);
        }
        if (mCurrentTab == null && !mTabs.isEmpty()) {
            goTab(mTabs.get(0).name);
        }
    }

    /** The tabs of the bottom bar, in order. */
    protected void createTabs() {
        mTabs.add(new Tab("tab_message", R.string.im_tab_message, IMMessageFragment.class));
        mTabs.add(new Tab("tab_qiuyoucircle", R.string.circle_tab, QiuyouCircleFragment.class));
        mTabs.add(new Tab("tab_live", R.string.live_tab, qsbk.app.live.ui.list.LiveTabFragment.class));
        mTabs.add(new Tab("tab_me", R.string.tab_me, MyProfileFragment.class));
        // art: in teen mode, the youth article list
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            mTabs.add(0, new Tab("tab_adolescent_article", R.string.art_tab_adolescent, AdolescentTabFragment.class));
        }
    }

    public void goTab(String name) {
        gotoTab(name, 0);
    }

    /** Shows the tab by its name; index picks the page inside the tab where it has pages. */
    public void gotoTab(String name, int index) {
        for (Tab tab : mTabs) {
            if (!tab.name.equals(name)) {
                continue;
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
            if (fragment == null || index != 0) {
                fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), tab.fragment.getName());
                Bundle args = new Bundle();
                args.putInt(EXTRA_TAB_INDEX, index);
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, name).commitNowAllowingStateLoss();
            mCurrentTab = name;
            setHighlightedTab(name, true);
            return;
        }
    }

    public void setHighlightedTab(String name, boolean highlighted) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            View view = mTabBar.getChildAt(i);
            view.setSelected(highlighted && name.equals(view.getTag()));
        }
    }

    /** me: the signed-in user's count of missions to do, shown on the me tab's mission row. */
    public void loadMissionCount() {
        new qsbk.app.common.http.SimpleHttpTask(qsbk.app.Constants.CONTENT_DOMAINS + "/mission/count", new qsbk.app.common.http.SimpleCallBack() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                Fragment me = getSupportFragmentManager().findFragmentByTag("tab_me");
                if (me instanceof MyProfileFragment) {
                    ((MyProfileFragment) me).setMissionCount(response.optInt("count"));
                }
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
            }
        }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }
}
