/*
 * A live-room gift panel built on GiftBox. It shows one ViewPager page per gift category, and each
 * page's RecyclerView is driven by a GiftBoxAdapter. The panel also has a tab strip, a level and
 * experience bar, a send-count selector and a one-time tip pointing at the bag tab. Gift lists
 * come from getGiftList, which reads the shared category list mItems and the configuration lookup,
 * and which also updates the shared selection mCurrentGift. notifyDataSetChanged and show() drive
 * page refreshes and page selection. requestBalance fetches experience figures, and onUpdateLevel
 * renders them.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.ext.ViewExt;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PageIndicatorHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ScaleTypeUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftBoxAdapter;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.widget.ExpProgressView;

/**
 * 直播间礼物面板
 * 显示礼物、切换礼物、发送礼物
 */
public class LiveGiftBox extends GiftBox {
    /**
     * Log tag used by every LogUtils call in this class.
     */
    public static final String TAG = "gift";
    /**
     * Loaded from a configured image source one second after initGiftBox; switchBgCorner only
     * changes its background resource.
     */
    protected SimpleDraweeView bgGiftBox;
    private ExpProgressView expProgressView;
    private TextView tvLevelProgress;
    protected TextView tvExp;
    private TextView tvUserLevel;
    private ImageView ivNoble;

    private View mGiftBagTips;

    /**
     * Holds the category argument of the last onGiftItemClick, not an index within a page.
     */
    private int mCurrentGiftPosition;
    /*
     *  礼物面板支持根据给定的分类显示
     */
    private long mCurrentCategoryId;

    private MagicIndicator mTabs;
    private ViewPager mViewPager;
    private GiftViewPagerAdapter mGiftViewPagerAdapter;
    /**
     * One-shot flag: it is cleared the first time the bag page (category id 6) is selected after
     * setRefreshWhenSelectBag.
     */
    private boolean mRefreshWhenSelectBag = false; // 选中背包分页时刷新
    
    protected TextView tvSendCount;

    // 升级进度
    private int mLevelExpProgress = 0;
    /**
     * Placeholder maximum until the experience request or onUpdateLevel(progress, max) supplies
     * real values.
     */
    private int mLevelExpMax = 100;
    private int mLevelExpAdd = 0; // +经验值显示

    public LiveGiftBox(Context context) {
        super(context);
    }

    public LiveGiftBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveGiftBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initGiftBox, or the later casts and calls
        // will fail.
        return R.layout.live_gift_box;
    }

    @Override
    protected void initGiftBox() {
        // The click handlers below cast getContext() to LiveBaseActivity, so this panel must be
        // hosted directly by that activity.
        bgGiftBox = (SimpleDraweeView) findViewById(R.id.bg_gift_box);
        expProgressView = findViewById(R.id.exp_user_exp);
        tvLevelProgress = findViewById(R.id.tv_level_progress);
        tvExp = findViewById(R.id.tv_exp);
        tvUserLevel = findViewById(R.id.tv_user_lv);

        ivNoble = findViewById(R.id.iv_noble);
        ivNoble.setVisibility(VISIBLE);
        ivNoble.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            NobleActivity.launch(getContext(), ((LiveBaseActivity)getContext()).getAnchor());
        });
        mGiftBagTips = findViewById(R.id.gift_bag_tips);

        // The adapter takes the gift type at creation; setGiftType forwards later changes to it.
        mGiftViewPagerAdapter = new GiftViewPagerAdapter(this, getGiftType());
        mViewPager = (ViewPager) findViewById(R.id.gift_pager);
        // With a limit of 1, only the current page and its neighbours stay attached, so the child
        // loops here and in notifyDataSetChanged reach only those pages.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mGiftViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Page positions match indexes in mItems, which holds one GiftCategory per page.
                mCurrentCategoryId = ((GiftCategory) mItems.get(pos)).id;
                // 背包分页提示
                if(mCurrentCategoryId == 6L && mGiftBagTips.getVisibility() == VISIBLE) {
                    mGiftBagTips.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(mGiftBagTips, GONE);
                    PrefKeys.INSTANCE.setLiveGiftBagTipsShowed(true);
                }
                // 进入背包后刷新背包礼物
                if(mRefreshWhenSelectBag && mCurrentCategoryId == 6L){
                    mRefreshWhenSelectBag = false;
                    mGiftViewPagerAdapter.notifyDataSetChanged();
                } else {
                    // 切换页面时清除各页的礼物选中状态
                    for (int i = 0; i < mViewPager.getChildCount(); i++) {
                        View view = mViewPager.getChildAt(i);
                        if (view == null) continue;
                        View recyclerView = view.findViewById(R.id.recycler_view);
                        if (recyclerView instanceof RecyclerView) {
                            RecyclerView.Adapter adapter = ((RecyclerView) recyclerView).getAdapter();
                            if (adapter instanceof GiftBoxAdapter) {
                                ((GiftBoxAdapter) adapter).clearGiftCheck(mCurrentGift);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabs = findViewById(R.id.tab_layout);
        // The balance switch is on only when the stored package config equals 1.
        mBalanceSwitchOn = PrefKeys.INSTANCE.getConfigGiftPackageOn() == 1;
        tvSendCount = (TextView)findViewById(R.id.tv_send_count);
        // Toggles the activity's send-count popup: it opens the option list when hidden and closes
        // it when showing.
        tvSendCount.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            LiveBaseActivity activity = (LiveBaseActivity) getContext();
            if(!activity.isPopupListViewShowing()){
                activity.mGiftSendPresenter.showSendCountOptionList(v);
            } else {
                activity.hidePopupListView();
            }
        });

        // The background is set one second later; if the configured source is empty, the layout's
        // default stays.
        postDelayed(() -> {
            String currentSource = ConfigInfoUtil.instance().getGiftBoxBackground();
            if (!TextUtils.isEmpty(currentSource)) {
                bgGiftBox.getHierarchy().setActualImageScaleType(ScaleTypeUtils.ScaleTypeFitXBottom.INSTANCE);
                bgGiftBox.setImageURI(currentSource);
            }
        }, 1000);
    }

    /**
     * Builds the tab strip from the pager adapter's current count. It is called only when
     * notifyDataSetChanged finds the pager empty, so the tabs reflect the categories known at that
     * moment.
     */
    private void initIndicator(){
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mGiftViewPagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
                // Each title view's id equals its page index.
                simplePagerTitleView.setId(index);
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.transparent_50_percent_white));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.white));
                simplePagerTitleView.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    // Tapping a tab moves the pager; ViewPagerHelper.bind below keeps the
                    // indicator in step when the user swipes instead.
                    mViewPager.setCurrentItem(index);
                });
                simplePagerTitleView.setText(getPageTitle(index));
                return simplePagerTitleView;
            }

            public CharSequence getPageTitle(int position) {
                // General titles
                return mGiftViewPagerAdapter.getPageTitle(position);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // White indicator, sized with 6 dp and 3 dp values converted to pixels.
                return PageIndicatorHelper.generate(context, Color.WHITE, WindowUtils.dp2Px(6), WindowUtils.dp2Px(3));
            }
        };
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(commonNavigatorAdapter);
        commonNavigator.setAdjustMode(true);
        mTabs.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mTabs, mViewPager);
    }

    /**
     * Returns the raw field, which is 0 before any page selection; use tryToGetCurrentCategoryId
     * for a fallback.
     */
    public long getCurrentCategoryId() {
        return mCurrentCategoryId;
    }

    /**
     * Arms a full page refresh for the next time the bag page is selected.
     */
    public void setRefreshWhenSelectBag(){
        mRefreshWhenSelectBag = true;
    }

    @Override
    public void setGiftType(int type) {
        // The superclass stores the type first, so getGiftType() already returns the new value
        // when it is passed to the pager adapter.
        super.setGiftType(type);
        mGiftViewPagerAdapter.setGiftType(getGiftType());
    }

    @Override
    public void onGiftItemClick(int category, GiftData item) {
        super.onGiftItemClick(category, item);

        // This runs after the superclass has handled the click. A selected gift previews its
        // experience, and a deselected one clears the preview. For example, a gift with exp 50
        // gives "+50" and a secondary bar of progress + 50.
        int expAdd = item.selected ? (int) item.getExpr() : 0;
        onUpdateSendGiftExp(expAdd);
        mCurrentGiftPosition = category;
    }

    public int getCurrentGiftPosition(){
        return mCurrentGiftPosition;
    }

    @Override
    protected int getGiftCategory() {
        return tryToGetCurrentCategoryId();
    }

    /**
     * If no category id has been recorded, this reads the category of the pager's current page.
     * Any exception there, such as an empty mItems, gives 0. The long id is cast to int on return.
     */
    public int tryToGetCurrentCategoryId() {
        long categoryId = mCurrentCategoryId;
        if (categoryId == 0) {
            try {
                categoryId = ((GiftCategory) mItems.get(mViewPager.getCurrentItem())).id;
            } catch (Exception e) {
                categoryId = 0;
            }
        }
        return (int)categoryId;
    }

    /**
     * Example: with progress 200 and expAdd 30, the text is "+30" and the secondary bar sits at
     * 230; with expAdd 0 or less, the text is cleared and the secondary bar returns to 200.
     */
    public void onUpdateSendGiftExp(int expAdd) {
        this.mLevelExpAdd = expAdd;
        if (mLevelExpAdd > 0) {
            tvExp.setText(String.format("+%s", mLevelExpAdd));
            expProgressView.setSecondaryProgress(mLevelExpProgress + mLevelExpAdd);
        } else {
            tvExp.setText("");
            expProgressView.setSecondaryProgress(mLevelExpProgress);
        }
    }

    @Override
    public void notifyDataSetChanged(boolean force) {
        LogUtils.d(TAG, "notifyDataSetChanged force " + force + ", showing " + isShowing());
        this.mForceRefresh = force;
        if (mGiftViewPagerAdapter == null) {
            mGiftResSyncCompleted = true;
            return;
        }
        if (!isShowing()) {
            // 没显示，直接标记完成
            mGiftResSyncCompleted = true;
            return;
        }
        mGiftResSyncCompleted = false;
        // No attached pages means the pager has not been built yet, so it notifies the pager
        // adapter, builds the tab strip and stops.
        if (mViewPager.getChildCount() <= 0) {
            LogUtils.e(TAG, "notifyDataSetChanged pager is empty");
            mGiftViewPagerAdapter.notifyDataSetChanged();
            initIndicator();
            return;
        }
        
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            //tag为index
            View view = mViewPager.getChildAt(i);
            if (view == null || view.getTag() == null) {
                LogUtils.e(TAG, "notifyDataSetChanged pager " + i + " view root is null");
                continue;
            }
            // Each page root is tagged with its page index as an Integer; show() relies on the
            // same tag through findViewWithTag.
            int index = (Integer) view.getTag();
            LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " found");
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            if (recyclerView == null) {
                LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " recyclerView is null");
                continue;
            }
            GiftBoxAdapter adapter = (GiftBoxAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " adapter is null");
                continue;
            }
            // A forced refresh replaces the adapter's list in place with a fresh getGiftList
            // result; otherwise the existing items are only rebound.
            if (force) {
                List<Object> items = adapter.getItems();
                if (items != null){
                    items.clear();
                    items.addAll(getGiftList(index));
                    LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " adapter refresh items");
                } else {
                    LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " adapter items is null");
                }
            }
            adapter.notifyDataSetChanged();
            LogUtils.e(TAG, "notifyDataSetChanged pager " + index + " adapter notify data set changed");
        }
    }

    @Override
    protected void requestBalance() {
        super.requestBalance();

        // 礼物经验
        NetRequest.getInstance().get("https://api.example/user/expr", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(BaseResponse result) {
                int level = result.getSimpleDataInt("l");
                AppUtils.getInstance().getUserInfoProvider().setLevel(level);

                mLevelExpMax = result.getSimpleDataInt("a");
                mLevelExpProgress = result.getSimpleDataInt("e");
                onUpdateLevel();
            }
        }, "my_level", true);
    }

    @Override
    public void setBalanceView(long paoDou, long likeGold) {
        super.setBalanceView(paoDou, likeGold);

        // 更新经验
        onUpdateLevel();
    }

    /**
     * The level comes from the user info provider, and the bars come from the stored fields. The
     * amount left to upgrade is scaled by units. For example, 250,000,000 is passed as 2.5 to the
     * yi string, 25,000 is passed as 2.5 to the wan string, and 800 is passed unchanged. A
     * negative remainder falls into the last branch.
     */
    public void onUpdateLevel() {
        int level = AppUtils.getInstance().getUserInfoProvider().getLevel();
        LevelHelper.setLevelText(tvUserLevel, level, true);
        expProgressView.setMax(mLevelExpMax);
        expProgressView.setProgress(mLevelExpProgress);
        expProgressView.setSecondaryProgress(mLevelExpProgress + mLevelExpAdd);

        long upgradeExp = mLevelExpMax - mLevelExpProgress;
        if (upgradeExp >= 100000000) {
            tvLevelProgress.setText(AppUtils.getString(R.string.live_gift_upgrade_yi, FormatUtils.formatDecimal(((float) upgradeExp / 100000000f))));
        } else if (upgradeExp >= 10000) {
            tvLevelProgress.setText(AppUtils.getString(R.string.live_gift_upgrade_wan, FormatUtils.formatDecimal(((float) upgradeExp / 10000f))));
        } else {
            tvLevelProgress.setText(AppUtils.getString(R.string.live_gift_upgrade, upgradeExp));
        }
    }

    /**
     * Lets callers push new progress and maximum values and redraw in one call; the pending +exp
     * preview is kept.
     */
    public void onUpdateLevel(int progress, int max) {
        this.mLevelExpProgress = progress;
        this.mLevelExpMax = max;
        onUpdateLevel();
    }

    @Override
    public void switchBgCorner(boolean topRound) {
        // topRound chooses the rounded drawable; otherwise a plain colour resource is used.
        bgGiftBox.setBackgroundResource(topRound ? R.drawable.live_gift_box_bg : R.color.live_gift_box_bg);
    }

    @Override
    protected void setGiftSendBtnBg() {
        super.setGiftSendBtnBg();

        // The count selector is shown only for a selected gift that allows group sending; no
        // selection hides it.
        boolean showSendCount = mCurrentGift != null && mCurrentGift.canGroupSend();
        tvSendCount.setVisibility(showSendCount? VISIBLE : GONE);
        VdsAgent.onSetViewVisibility(tvSendCount, showSendCount? VISIBLE : GONE);
    }

    public void onUpdateSendCount(String text){
        tvSendCount.setText(text);
    }

    /**
     * Example: the text "10" gives 10, while "" or "x10" gives 1.
     */
    public int getSendCount(){
        String countStr = tvSendCount.getText().toString();
        // Empty text, or text that is not all digits, counts as a single gift.
        return !countStr.isEmpty() && TextUtils.isDigitsOnly(countStr)? Integer.parseInt(countStr) : 1;
    }

    /**
     * An out-of-range position or a null category gives an empty list. Base gifts are added in the
     * category's id order, skipping ids without gift data. Each listed gift gets fresh lock and
     * selected flags, and mCurrentGift is repointed to the listed instance of the selected gift.
     */
    public List<Object> getGiftList(int position) {
        List<Object> items = new ArrayList<>();
        if (position < 0 || mItems.size() <= position) return items;
        GiftCategory categoryItem = (GiftCategory) mItems.get(position);
        if (categoryItem == null) return items;

        final ConfigInfoUtil instance = getConfigInstance();
        //基础礼物
        if (categoryItem.giftIds != null) {
            // 0 stands for no selection, so no gift's selected flag is set when mCurrentGift is
            // null.
            long selectedGiftId = mCurrentGift != null ? mCurrentGift.getId() : 0;
            for (Long giftId : categoryItem.giftIds) {
                GiftData giftItem = instance.getGiftDataById(giftId);
                if (giftItem == null) {
                    continue;
                }
                //不显示0个数的礼物
                if ((giftItem.isFreeGift() || categoryItem.id == 6L) && instance.getGiftCountById(giftItem.getId()) == 0) {
                    if (giftItem.getId() == selectedGiftId) {
                        mCurrentGift = null;
                        setGiftSendBtnBg();
                    }
                    continue;
                }

                // A gift is unlocked unless its id appears in the category's lockedGiftIds; a null
                // lock list unlocks all of them.
                giftItem.isUnlocked = categoryItem.lockedGiftIds == null || !categoryItem.lockedGiftIds.contains(giftId);
                // 更新当前选中的礼物数据
                if (giftId == selectedGiftId) {
                    LogUtils.i(TAG, "getGiftList 更新礼物数据后，选中的礼物数据更新 giftId=" + giftId);
                    mCurrentGift = giftItem;
                }
                giftItem.selected = giftItem.getId() == selectedGiftId;
                items.add(giftItem);
            }
        }
        //特殊礼物
        if(mSpecialGifts != null){
            // Special gifts for this category are each inserted at the front, so they appear in
            // reverse order. For example, specials A then B give [B, A, base gifts…]. Gifts
            // already in the list, compared by equals, are not added twice.
            for(GiftData data: mSpecialGifts){
                if(data.classifyId != categoryItem.id)
                    continue;
                GiftData item = instance.getGiftDataById(data.giftId);
                if(item != null && !items.contains(item))
                    items.add(0, item);
            }
        }
            return items;
    }

    /**
     * Opens the panel, then optionally moves to a category and a gift. A negative categoryId
     * leaves the page as it is. A giftId of 0 means the configured first gift, and a negative
     * giftId stops after the category switch.
     */
    public void show(long categoryId, long giftId, boolean onlyChecked) {
        super.show();

        if (mCurrentCategoryId != categoryId && categoryId >= 0) {
            // 设置到指定分类面板
            for (int i = 0; i < mItems.size(); i++) {
                // If no category matches, the pager stays on its current page.
                if (categoryId == ((GiftCategory) mItems.get(i)).id) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }

        if (giftId == 0) {
            giftId = getConfigInstance().getFirstGiftId();
        }
        if (giftId < 0) return; //no gift

        Pair<Long, Integer> pair = getConfigInstance().getGiftCategoryIndex(giftId);
        // When the gift's category is not found, the first gift is used instead, and its page then
        // wins over any category chosen above.
        if (pair.second < 0) { //找不到礼物所在分类时改用第一个礼物
            giftId = getConfigInstance().getFirstGiftId();
            pair = getConfigInstance().getGiftCategoryIndex(giftId);
        }
        mViewPager.setCurrentItem(pair.second);
        final long finalGiftId = pair.first;
        final int index = pair.second;
        // The 100 ms delay gives the pager time to attach the target page. The page is found by
        // its index tag, the gift data is flagged with onlyChecked, and the adapter checks the
        // gift and scrolls to it. Any error is only printed.
        ViewExt.postDelayedSafely(this, this, 100L, () -> {
            try {
                View child = mViewPager.findViewWithTag(index);
                if (child == null) return null;
                RecyclerView recyclerView = child.findViewById(R.id.recycler_view);
                GiftBoxAdapter adapter = (GiftBoxAdapter) recyclerView.getAdapter();
                if (adapter == null) return null;
                GiftData giftData = getConfigInstance().getGiftDataById(finalGiftId);
                if (giftData != null) {
                    giftData.isOnlyChecked = onlyChecked;
                }
                adapter.giftCheckAndScrollTo(giftData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        });
    }

    @Override
    public void show() {
        super.show();
        if (!PrefKeys.INSTANCE.getLiveGiftBagTipsShowed()) {
            for(int i = 0; i < mItems.size(); i++) {
                GiftCategory categoryItem = (GiftCategory) mItems.get(i);
                if(categoryItem.id == 6L && categoryItem.giftIds != null && !categoryItem.giftIds.isEmpty()) {
                    View positionView = ((ViewGroup)mTabs.getChildAt(0)).getChildAt(i);
                    // Waits 100 ms so the tab has a screen position before the tip is placed.
                    postDelayed(() -> {
                        if (positionView != null) {
                            int[] location = new int[2];
                            positionView.getLocationOnScreen(location);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mGiftBagTips.getLayoutParams();
                            // The tip is placed above the tab from screen coordinates. For
                            // example, a tab at x=300, y=1500 on a 1920 px screen at 3x density
                            // gives leftMargin 276 and bottomMargin 1920 − 1500 − 30 = 390.
                            layoutParams.leftMargin = location[0] - WindowUtils.dp2Px(8);
                            layoutParams.bottomMargin = WindowUtils.getScreenExactHeight() - location[1] - WindowUtils.dp2Px(10);
                            mGiftBagTips.setLayoutParams(layoutParams);
                            mGiftBagTips.setVisibility(VISIBLE);
                            VdsAgent.onSetViewVisibility(mGiftBagTips, VISIBLE);
                        }
                    }, 100L);
                    // Only the first matching bag category gets the tip.
                    return;
                }
            }
        }
    }

    /**
     * Children of this pager are tagged with their page index, as notifyDataSetChanged and show
     * rely on.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * The same adapter whose count and titles feed the tab strip.
     */
    public GiftViewPagerAdapter getAdapter() {
        return mGiftViewPagerAdapter;
    }
}
