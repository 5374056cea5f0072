/*
 * Shows an anchor's guard page, either full screen or as a bottom sheet depending on the show
 * mode. It displays the anchor's avatar and name, the guard count, the intimacy total and one or
 * two tabbed pages. The launch methods pass a User and a mode in the intent, while a route may
 * supply only a numeric userId. initData resolves the anchor, loads missing profile data, and
 * builds the pager and tab strip around the shared mItems list. Every onResume calls forceRefresh,
 * which fetches guard data, rebuilds mItems from the viewer's role and mode, and notifies both the
 * tab navigator and the pager adapter.
 */
package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import qsbk.app.live.R;
import qsbk.app.live.presenter.PayPresenter;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.GUARD)
public class GuardActivity extends BaseActivity implements EmptyPlaceholderView.OnEmptyClickListener, View.OnClickListener {
    /**
     * Mode values travel in the "showMode" extra; only the bottom dialog value changes layout,
     * animations and status bar handling.
     */
    public static final int SHOW_MODE_NORMAL = 0;
    public static final int SHOW_MODE_BOTTOM_DIALOG = 0x01;

    /**
     * Full-screen launch; the -1 request code is never used, because normal mode always goes
     * through startActivity.
     */
    public static void launch(Context context, User user) {
        launch(context, user, SHOW_MODE_NORMAL, -1);
    }

    /**
     * Bottom-sheet launch; the request code reaches startActivityForResult only when context is an
     * Activity.
     */
    public static void launch(Context context, User user, int requestCode) {
        launch(context, user, SHOW_MODE_BOTTOM_DIALOG, requestCode);
    }

    public static void launch(Context context, User user, int showMode, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, GuardActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("showMode", showMode);
        // Only an Activity can receive a result and override transitions, so other contexts, or
        // the normal mode, fall back to startActivity.
        if (context instanceof Activity && showMode == SHOW_MODE_BOTTOM_DIALOG) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.roll_up, R.anim.still_when_down);
        } else {
            if (!(context instanceof Activity)) {
                // A non-Activity context has no task of its own, so Android requires NEW_TASK to
                // start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Filled by ARouter injection from routed extras; initData reads it again from the intent.
     */
    @Autowired
    public String userId;

    /**
     * Stays the normal mode when no extra is present.
     */
    @Autowired(name = "showMode")
    public int mShowMode = SHOW_MODE_NORMAL;

    public ViewPager mPager;
    private MagicIndicator mTabs;
    /**
     * Title views are keyed by tab position, so the navigator reuses the same view and click
     * listener across notifyDataSetChanged calls.
     */
    private final Map<Integer, SimplePagerTitleView> mPagerTitleViewCache = new HashMap<>();
    /**
     * Tabs currently shown, rebuilt on each successful refresh and read by both the navigator
     * adapter and the pager adapter, so both must be notified after every change.
     */
    private final List<GuardNav> mItems = new ArrayList<>();
    private UserTaskPagerAdapter mAdapter;

    private EmptyPlaceholderView mEmptyView;
    protected User mAnchor;
    /**
     * Null until the first successful refresh, so the help button does nothing before then.
     */
    protected GuardResponse mGuardResponse;

    protected PayPresenter mPayPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so userId and mShowMode already hold routed values
        // when the base class starts its setup.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_guard_activity;
    }

    @Override
    protected void initView() {
        View.OnClickListener helpClickListener = v -> {
            if (mGuardResponse != null) {
                WebActivity.launch(getActivity(), mGuardResponse.ruleUrl);
            }
        };
        final ImageView helpView = findViewById(R.id.iv_help);
        helpView.setOnClickListener(helpClickListener);

        // The bottom sheet hides the header and keeps the in-layout help icon; full screen uses a
        // header title and action for help, hides the icon and paints a gradient background.
        if (isBottomDialogShowMode()) {
            hideHeaderView();
        } else {
            setUp();
            setTitle(getString(R.string.live_guard));
            setHeaderAction(R.drawable.live_user_task_help, helpClickListener);

            findViewById(R.id.container_content).setBackgroundResource(R.drawable.live_guard_gradient_bg2);
            helpView.setVisibility(View.GONE);
        }

        // Tapping the area outside the content closes the screen.
        findViewById(R.id.dialog_placeholder).setOnClickListener(v -> finish());

        mEmptyView = findViewById(R.id.empty);
        findViewById(R.id.tv_guard_count).setOnClickListener(this);
        findViewById(R.id.tv_guard_tips).setOnClickListener(this);
        findViewById(R.id.tv_intimacy).setOnClickListener(this);
        findViewById(R.id.tv_intimacy_tips).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the injected value with the raw extra, which is null when absent, as for
            // launch() callers, who pass a User instead.
            userId = intent.getStringExtra("userId");
            mAnchor = (User) intent.getSerializableExtra("user");
        }

        // A route may carry only an id: a digits-only userId such as "1024" builds a User with id
        // 1024 and origin 2, while "abc" or empty skips this and ends in finish below.
        if (mAnchor == null && !TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
            mAnchor = new User();
            mAnchor.id = Long.parseLong(userId);
            mAnchor.origin = 2L;
        }

        // Without an origin id there is nothing to query, so the screen closes; return keeps the
        // rest of setup from touching a null anchor.
        if (mAnchor == null || mAnchor.getOriginId() == 0) {
            finish();
            return;
        }

        // Step 1: 显示主播信息
        if (TextUtils.isEmpty(mAnchor.getName()) || TextUtils.isEmpty(mAnchor.getAvatar())) {
            // A User built from the id alone has no name or avatar, so these are fetched before
            // display.
            onLoadAnchorInfo();
        } else {
            onUpdateAnchorInfo();
        }

        // Step 2: 初始化分页和标签
        mAdapter = new UserTaskPagerAdapter(getSupportFragmentManager());
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With at most two tabs, a limit of 2 keeps every page alive while swiping.
        mPager.setOffscreenPageLimit(2);
        // The adapter's page-change callbacks are all empty, so this registration has no effect on
        // behaviour.
        mPager.addOnPageChangeListener(mAdapter);

        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // On a cache hit only the text is reset, since a refresh can change which title
                // sits at this position.
                SimplePagerTitleView titleView = mPagerTitleViewCache.get(position);
                if (titleView == null) {
                    titleView = new SimplePagerTitleView(getActivity());
                    titleView.setId(position);
                    titleView.setTextSize(16);
                    titleView.setNormalColor(context.getResources().getColor(R.color.transparent_50_percent_white));
                    titleView.setSelectedColor(context.getResources().getColor(R.color.white));
                    titleView.setOnClickListener(v -> mPager.setCurrentItem(position));
                    mPagerTitleViewCache.put(position, titleView);
                }
                titleView.setText(mItems.get(position).title);

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(WindowUtils.dp2Px(3));
                indicator.setLineWidth(WindowUtils.dp2Px(4));
                indicator.setRoundRadius(WindowUtils.dp2Px(3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator());
                indicator.setColors(context.getResources().getColor(R.color.white));
                return indicator;
            }
        };

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode makes the tab titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mTabs = findViewById(R.id.tabs);
        mTabs.setNavigator(commonNavigator);

        // Binding keeps the tab strip's selection in step with pager scrolls and page changes.
        ViewPagerHelper.bind(mTabs, mPager);

        // 适配底部弹窗
        if (isBottomDialogShowMode() && isAnchor()) {
            findViewById(R.id.container_content).getLayoutParams().height = WindowUtils.dp2Px(416);
        } else if (!isBottomDialogShowMode()) {
            findViewById(R.id.container_content).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mPayPresenter = new PayPresenter(this);
    }

    private void onLoadAnchorInfo() {
        // Looks the profile up by origin and origin id; on success the name and avatar are copied
        // into mAnchor and shown.
        NetRequest.getInstance().get("https://live.app.example/user/info", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query_source", mAnchor.getOriginStr());
                params.put("query_source_id", mAnchor.getOriginIdStr());
                return params;
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString yields empty text for a missing key rather than null.
                mAnchor.name = jsonObject.optString("name");
                mAnchor.headUrl = jsonObject.optString("avatar");
                onUpdateAnchorInfo();
            }
        });
    }

    private void onUpdateAnchorInfo() {
        ((SimpleDraweeView) findViewById(R.id.iv_avatar)).setImageURI(mAnchor.getAvatar());
        ((TextView) findViewById(R.id.tv_name)).setText(getString(R.string.live_guard_group, mAnchor.getName()));
    }

    /**
     * Decides the anchor view: only a task tab, with the task fragment created in anchor form.
     */
    protected boolean isAnchor() {
        return mAnchor.isMe();
    }

    protected boolean isBottomDialogShowMode() {
        return mShowMode == SHOW_MODE_BOTTOM_DIALOG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made while another screen, such as a rank
        // screen opened from onClick, was on top.
        forceRefresh();
        StatServiceHelper.onEvent("mobile_guard_page_visit");
    }

    public void forceRefresh() {
        NetRequest.getInstance().get("https://live.app.example/user/guardian", new Callback() {
            @Override
            public void onPreExecute() {
                // The spinner appears only on first load; later refreshes keep the current tabs
                // visible.
                if (mItems.isEmpty()) {
                    mEmptyView.showProgressBar();
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("t_s", mAnchor.getOriginStr());
                params.put("t_id", mAnchor.getOriginIdStr());
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                mEmptyView.hide();
                // Null when the body can't be read as GuardResponse; then the counts and mItems
                // keep their old values, though the views are still notified.
                mGuardResponse = BaseResponseExKt.getResponse(response, new TypeToken<GuardResponse>() {
                });
                if (mGuardResponse != null) {
                    ((TextView) findViewById(R.id.tv_guard_count)).setText(FormatUtils.formatNum(mGuardResponse.count));
                    ((TextView) findViewById(R.id.tv_intimacy)).setText(FormatUtils.formatNum(mGuardResponse.intimacy));

                    mItems.clear();
                    // Tab rules: an anchor gets [Task]; a viewer in the bottom sheet whose self
                    // entry is present gets [Task, Pay]; any other viewer gets [Pay].
                    if (isAnchor()) {
                        mItems.add(new GuardNav(GuardNav.Type.Task, getString(R.string.live_guard_task)));
                    } else {
                        if (mGuardResponse.self != null && isBottomDialogShowMode()) {
                            mItems.add(new GuardNav(GuardNav.Type.Task, getString(R.string.live_guard_task)));
                        }
                        mItems.add(new GuardNav(GuardNav.Type.Pay, getString(R.string.live_guard_renew)));
                    }
                }

                mTabs.getNavigator().notifyDataSetChanged();
                // The strip appears only with two tabs, since a single page needs no switcher.
                mTabs.setVisibility(mItems.size() > 1 ? View.VISIBLE : View.GONE);
                // Because getItemPosition returns POSITION_NONE, this drops and recreates every
                // page fragment to match the new mItems.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                // Passing this as listener makes a tap on the error view call onEmptyClick, which
                // retries the request.
                mEmptyView.showError(getActivity(), errCode, errMessage, GuardActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each number and its tip text share a target; mShowMode is passed on so the rank screen
        // opens in the same style, with request code 0.
        if (v.getId() == R.id.tv_guard_count || v.getId() == R.id.tv_guard_tips) {
            GuardMemberRankActivity.launch(getActivity(), mAnchor, mShowMode, 0);
        } else if (v.getId() == R.id.tv_intimacy || v.getId() == R.id.tv_intimacy_tips) {
            GuardMonthRankActivity.launch(getActivity(), mAnchor, mShowMode, 0);
        }
    }

    @Override
    public void onEmptyClick(View v) {
        forceRefresh();
    }

    @Override
    public void finish() {
        super.finish();
        // Mirrors the roll_up entry animation from launch by sliding the sheet back down.
        if (isBottomDialogShowMode()) {
            overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return isBottomDialogShowMode();
    }

    static class GuardNav {
        public int type;
        public String title;

        /**
         * Type values stored in GuardNav.type and switched on by the pager adapter's getItem.
         */
        public interface Type {
            int Task = 0;
            int Pay = 1;
        }

        public GuardNav(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    private class UserTaskPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public UserTaskPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Maps each tab type to its page; an unknown type yields an empty Fragment so the
            // pager still has something to show.
            switch (mItems.get(position).type) {
                case GuardNav.Type.Pay: {
                    return new GuardPayFragment();
                }
                case GuardNav.Type.Task: {
                    return GuardTaskFragment.newInstance(isAnchor());
                }
            }

            return new Fragment();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale, so each notifyDataSetChanged rebuilds all pages
            // instead of keeping fragments built for an older tab list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
