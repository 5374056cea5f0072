/*
 * Hosts the user task screen: on each resume it fetches the task list, refills the shared newbie
 * and daily lists, and rebuilds the tabs. The tabs are an optional newbie tab first, then a daily
 * tab that is always present, and the change is pushed into both the pager and the tab strip. Each
 * page fragment reads its list straight from this activity's fields, and the pager adapter reports
 * every page as changed, so pages are rebuilt against the refilled lists. Tab title views are
 * cached by index, so the red-dot pass and the tab strip share the same views. A bottom bar shows
 * treasure-piece progress and opens the draw web page; in bottom-dialog mode the screen is shown
 * as a sheet over a tappable area that closes it.
 */
package qsbk.app.live.ui.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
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
import qsbk.app.live.model.UserTask;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.TASK)
public class UserTaskActivity extends BaseActivity implements EmptyPlaceholderView.OnEmptyClickListener, View.OnClickListener {
    public static final int SHOW_MODE_NORMAL = 0; // 默认正常显示
    public static final int SHOW_MODE_BOTTOM_DIALOG = 1; // 底部弹窗显示

    private MagicIndicator mTabs;
    private ViewPager mPager;
    /**
     * Title views keyed by tab index; an index keeps its view across refreshes even when the tab
     * at that index changes type, because the text is reset on each lookup.
     */
    private final Map<Integer, SimplePagerTitleView> mPagerTitleViewCache = new HashMap<>();
    private UserTaskPagerAdapter mAdapter;
    private EmptyPlaceholderView mEmptyView;
    /**
     * Tabs in display order, empty until the first successful refresh and rebuilt on each one
     * after that.
     */
    private List<UserTaskNav> mData = new ArrayList<>();
    /**
     * The same list objects are handed to each fragment, and forceRefresh clears and refills them
     * instead of assigning new ones.
     */
    protected List<UserTask> mNewbieTasks = new ArrayList<>();
    protected List<UserTask> mDailyTasks = new ArrayList<>();
    /**
     * Pairs a tab's task type, one of the Type constants, with its title; the type is what getItem
     * passes to the fragment it creates.
     */
    static class UserTaskNav {
        public int type;
        public String title;
        public UserTaskNav(int type, String title) {
            this.type = type;
            this.title = title;
        }
        public interface Type {
            // 新手任务
            int Newbie = 0;
            // 日常任务
            int Daily = 1;
        }
    }
    /**
     * Builds one UserTaskFragment per mData entry; the page-change callbacks are empty and exist
     * only so it can be registered as a listener in initData.
     */
    private class UserTaskPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public UserTaskPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            return UserTaskFragment.newInstance(mData.get(position).type);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so
         * fragments re-read the refilled lists and a tab that moved from newbie to daily at index
         * 0 gets the right fragment.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }
    /**
     * Opens the full-screen mode; the -1 request code goes unused because only bottom-dialog mode
     * starts for a result.
     */
    public static void launch(Context context) {
        launch(context, SHOW_MODE_NORMAL, -1);
    }

    // requestCode 请求码，仅在底部弹窗模式下用于startActivityForResult
    public static void launch(Context context, int showMode, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, UserTaskActivity.class);
        intent.putExtra("showMode", showMode);
        // Only an Activity can start for a result or override the transition; any other context
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity, so in that case the mode is still
        // passed but no result or custom animation applies.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (showMode == SHOW_MODE_BOTTOM_DIALOG) {
                activity.startActivityForResult(intent, requestCode);
                // This entry animation pairs with the exit animation in finish, which runs only in
                // this mode.
                activity.overridePendingTransition(R.anim.roll_up, R.anim.still_when_down);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Filled by the router from the "showMode" extra that launch puts; without that extra it stays
     * SHOW_MODE_NORMAL.
     */
    @Autowired(name = "showMode")
    public int mShowMode = SHOW_MODE_NORMAL; // 展示模式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so mShowMode is already set when any later setup
        // step reads it.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // A transparent window background lets whatever lies behind the activity show through
        // areas the layout leaves uncovered.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_task_activity;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.user_task_title));
        hideHeaderDivider();
        setHeaderAction(R.drawable.live_user_task_help, v -> {
            VdsAgent.lambdaOnClick(v);
            // Reads mHelpUrl at tap time, so once a refresh has returned an intro value that value
            // replaces the built-in default.
            WebActivity.launch(getActivity(), mHelpUrl);
        });

        // The placeholder may be absent from the layout, hence the null checks; tapping it closes
        // the screen through finish, which also sets the result.
        View dialogPlaceHolder = findViewById(R.id.dialog_placeholder);
        if (dialogPlaceHolder != null) {
            dialogPlaceHolder.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                finish();
            });
        }
        mEmptyView = (EmptyPlaceholderView) findViewById(R.id.empty);
        // In bottom-dialog mode the header is hidden, the placeholder is shown, and the pager
        // container gets a sheet background with 12dp of top padding.
        if (isBottomDialogShowMode()) {
            hideHeaderView();
            if (dialogPlaceHolder != null) {
                dialogPlaceHolder.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dialogPlaceHolder, View.VISIBLE);
            }
            View container = findViewById(R.id.pager_container);
            if (container != null) {
                container.setBackgroundResource(R.drawable.live_user_task_bottom_dialog_bg);
                container.setPadding(0, WindowUtils.dp2Px(12), 0, 0);
            }
        }
        initBottomBar();
    }

    @Override
    protected void initData() {

        // Built before any data arrives, so getCount is 0 until the first refresh fills mData and
        // notifies the adapter.
        mAdapter = new UserTaskPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With at most two tabs, a limit of 2 keeps both pages alive while switching.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(mAdapter);

        CommonNavigatorAdapter tabsAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Reuses the cached view for this index so the dot background set by
                // showRedDotOnTabs stays on the view the strip shows; a new view is made and
                // cached only on the first request for an index.
                SimplePagerTitleView titleView = mPagerTitleViewCache.get(index);

                if (titleView == null) {
                    titleView = new SimplePagerTitleView(getActivity());
                    titleView.setId(index);
                    titleView.setTextSize(16);
                    titleView.setNormalColor(context.getResources().getColor(R.color.text_content));
                    titleView.setSelectedColor(context.getResources().getColor(R.color.text_title));
                    titleView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            VdsAgent.onClick(this, v);
                            // index is captured per cached view, so each title always jumps to its
                            // own position.
                            mPager.setCurrentItem(index);
                        }
                    });
                    mPagerTitleViewCache.put(index, titleView);
                }

                // Text is set on every call because the tab at a given index can change between
                // refreshes.
                titleView.setText(mData.get(index).title);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with equal 5dp width and height and a 3dp radius draws a small
                // rounded mark under the selected title, offset by 8dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(WindowUtils.dp2Px(5));
                indicator.setLineWidth(WindowUtils.dp2Px(5));
                indicator.setRoundRadius(WindowUtils.dp2Px(3));
                indicator.setYOffset(WindowUtils.dp2Px(8));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator());
                indicator.setColors(context.getResources().getColor(R.color.text_title));
                return indicator;
            }
        };
        final CommonNavigator navigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the titles across the strip's width instead of letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(tabsAdapter);
        mTabs = (MagicIndicator) findViewById(R.id.tabs);
        mTabs.setNavigator(navigator);
        // Binds the strip to the pager so swipes move the indicator and clicks on titles move the
        // pager.
        ViewPagerHelper.bind(mTabs, mPager);
    }

    private View mDrawTips;
    private TextView mRewardTv;
    private TextView mDrawBtn;
    private View mMaskLayer;

    /**
     * Both the tips icon and the draw button route to onClick; the button is marked activated and
     * selected once so its state-based styling shows its active look.
     */
    private void initBottomBar() {
        mDrawTips = findViewById(R.id.iv_to_draw_tips);
        mDrawTips.setOnClickListener(this);
        mRewardTv = (TextView) this.findViewById(R.id.tv_reward);
        mDrawBtn = (TextView) this.findViewById(R.id.btn_draw);
        mDrawBtn.setActivated(true);
        mDrawBtn.setSelected(true);
        mDrawBtn.setOnClickListener(this);
    }
    protected boolean isBottomDialogShowMode() {
        return mShowMode == UserTaskActivity.SHOW_MODE_BOTTOM_DIALOG;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so progress and task states are current after returning from
        // a task or the draw page.
        forceRefresh();
    }
    /**
     * Loads the task list and applies it in order: bottom-bar values and text, the newbie and
     * daily lists with mData, the red dots, the pager, and the treasure check last. Server fields
     * missing from the response keep their current values, because each opt call falls back to the
     * field itself.
     */
    public void forceRefresh() {
        NetRequest.getInstance().get("https://live.app.example/usertask/list", new qsbk.app.core.net.Callback() {

            @Override
            public void onSuccess(BaseResponse response) {
                mEmptyView.hide();
                mHelpUrl = response.parent.optString("intro", mHelpUrl);
                mPieceDrawUrl = response.parent.optString("pieceDrawURL", mPieceDrawUrl);
                // 相对路径时补全域名
                if (!TextUtils.isEmpty(mPieceDrawUrl) && !UrlSwitcher.isValidUrl(mPieceDrawUrl)) {
                    // For example, a value of /draw/page becomes the API host followed by
                    // /draw/page; an empty value is left unchanged.
                    mPieceDrawUrl = "https://api.app.example" + mPieceDrawUrl;
                }
                mPieceBalance = response.parent.optInt("pieceBalance", mPieceBalance);
                mPiece4Draw = response.parent.optInt("piece4draw", mPiece4Draw);

                // Shows current balance against pieces needed, e.g. a balance of 3 and a
                // requirement of 5 fill the string's two placeholders with 3 and 5.
                mRewardTv.setText(getString(R.string.user_task_progress, mPieceBalance, mPiece4Draw));

                mData.clear();
                mNewbieTasks.clear();
                List<UserTask> userTasks = BaseResponseExKt.getListResponse(response, "newbieTasks", new TypeToken<List<UserTask>>() {
                });
                if (null != userTasks && !userTasks.isEmpty()) {
                    mNewbieTasks.addAll(userTasks);
                }
                // The newbie tab exists only when the server returned at least one newbie task;
                // add(0, …) puts it ahead of the daily tab added below.
                if (!mNewbieTasks.isEmpty()) {
                    mData.add(0, new UserTaskNav(UserTaskNav.Type.Newbie, getString(R.string.user_task_title_new)));
                }

                mDailyTasks.clear();
                userTasks = BaseResponseExKt.getListResponse(response, "dailyTasks", new TypeToken<List<UserTask>>() {
                });
                if (null != userTasks && !userTasks.isEmpty()) {
                    mDailyTasks.addAll(userTasks);
                }
                // The daily tab is added even when the daily list is empty, so after a success
                // mData holds one or two entries.
                mData.add(new UserTaskNav(UserTaskNav.Type.Daily, getString(R.string.user_task_title_normal)));

                // Runs before the pager update; it also refreshes the tab strip and hides it when
                // there is only one tab.
                showRedDotOnTabs();

                // Recreates all pages (see getItemPosition) so they bind to the refilled lists.
                mAdapter.notifyDataSetChanged();

                // 宝箱任务
                if (mPieceBalance >= mPiece4Draw) {
                    // When "neverreceiv" is true, a full-screen mask is laid over the content, in
                    // place of an earlier refresh's, and removed on tap. Otherwise only the tips
                    // icon is shown.
                    boolean needShowMasker = response.getSimpleDataBoolean("neverreceiv");
                    // This branch is reached only when the balance meets the requirement, e.g. 5
                    // of 5; with both fields at their default 0 and neither key returned, 0 >= 0
                    // still passes.
                    if (!needShowMasker) {
                        mDrawTips.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mDrawTips, View.VISIBLE);
                    } else {
                        // The mask goes into the content root rather than this layout's own views
                        // so it covers the whole content area.
                        ViewGroup decor = findViewById(android.R.id.content);
                        if (decor != null) {
                            decor.removeView(mMaskLayer);
                            mMaskLayer = LayoutInflater.from(getActivity()).inflate(R.layout.live_user_task_mask_layer, null);
                            mMaskLayer.setOnClickListener(v -> {
                                VdsAgent.lambdaOnClick(v);
                                decor.removeView(mMaskLayer);
                            });
                            decor.addView(mMaskLayer);
                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {
                // The spinner shows only while there are no tabs yet, i.e. before the first
                // success; later refreshes keep the old tabs on screen while loading.
                if (mData.isEmpty()) {
                    mEmptyView.showProgressBar();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // Passing this activity as the listener makes the error view's retry call
                // onEmptyClick, which refreshes again.
                mEmptyView.showError(getActivity(), code, msg, UserTaskActivity.this);
            }
        });
    }
    /**
     * Returns true at the first task with status 2; an empty list gives false.
     */
    private boolean hasDoneTask(List<UserTask> tasks) {
        for (UserTask task : tasks) {
            // 2: 已完成待领取
            if (task.status == 2) {
                return true;
            }
        }
        return false;
    }
    /**
     * Walks mData by index and sets or clears the dot background on the same cached title view the
     * strip uses; getTitleView creates and caches the view if it is not there yet. Afterwards it
     * notifies the navigator and hides the strip when only one tab exists, e.g. for a response
     * with no newbie tasks.
     */
    public void showRedDotOnTabs() {
        for (int i = 0; i < mData.size(); i++) {
            UserTaskNav nav = mData.get(i);
            boolean showDot = false;
            if (nav.type == UserTaskNav.Type.Newbie) {
                showDot = hasDoneTask(mNewbieTasks);
            } else if (nav.type == UserTaskNav.Type.Daily) {
                showDot = hasDoneTask(mDailyTasks);
            }
            // Relies on the navigator set in initData being a CommonNavigator; going through its
            // adapter returns the view from mPagerTitleViewCache.
            SimplePagerTitleView view = (SimplePagerTitleView) ((CommonNavigator) mTabs.getNavigator()).getAdapter().getTitleView(this, i);
            if (showDot) {
                ViewCompat.setBackground(view,
                        ContextCompat.getDrawable(AppUtils.getInstance().getAppContext(), R.drawable.live_user_task_pager_title_tips_bg));
            } else {
                ViewCompat.setBackground(view, null);
            }
        }
        mTabs.getNavigator().notifyDataSetChanged();
        int visibility = mData.size() <= 1 ? View.GONE : View.VISIBLE;
        mTabs.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mTabs, visibility);
    }
    /**
     * Updated from pieceBalance and piece4draw on each refresh; together they fill the progress
     * text and decide the draw check.
     */
    private int mPieceBalance = 0;//宝箱数量
    private int mPiece4Draw = 0;//开启需要的宝箱数量
    /**
     * Both URLs are the defaults used until a refresh returns intro or pieceDrawURL.
     */
    private String mHelpUrl = "https://static.app.example/auto-tool/richText/5dcd1f479f8e2a1ac6c089c8.html";
    private String mPieceDrawUrl = "https://api.app.example/v1/littledraw/page";

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Both the tips icon and the draw button open the draw page; the tips icon is then hidden
        // until a later refresh sets it visible again.
        if (v.getId() == R.id.iv_to_draw_tips || v.getId() == R.id.btn_draw) {
            WebActivity.launch(getActivity(), mPieceDrawUrl);
            mDrawTips.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDrawTips, View.GONE);
        }
    }
    @Override
    public void onEmptyClick(View view) {
        forceRefresh();
    }




    @Override
    public void finish() {
        // RESULT_OK is set only when no task in either list awaits claiming (status 2); otherwise
        // the result stays unset, so a caller that used startActivityForResult gets
        // RESULT_CANCELED.
        if (!hasDoneTask(mNewbieTasks) && !hasDoneTask(mDailyTasks)) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
        // The exit animation is applied after super.finish so it replaces the default closing
        // transition.
        if (isBottomDialogShowMode()) {
            overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        // The status bar is drawn transparent only in bottom-dialog mode.
        return isBottomDialogShowMode();
    }
}
