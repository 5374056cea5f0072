/*
 * Runs a mining mini-game panel inside a live room. It loads a configuration of silver and gold
 * mine boxes, each split into areas that hold grids of items, and shows the selected box and area
 * as a five-column grid. Tapping a cell posts a draw request. The selection lives in mBoxId plus
 * one area index per box, and getMineInfo turns these into the current MineInfo. Box taps, area
 * taps, config reloads, draw results and pushed update messages all end by refilling mItems and
 * notifying the adapters. showContent starts the config load and a self-rescheduling notices poll
 * on mHandler, and hideContent and release stop that poll.
 */
package qsbk.app.live.widget.game.mining;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.ext.FrescoExt;
import qsbk.app.core.ext.RecyclerViewExtKt;
import qsbk.app.core.ext.ViewExt;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.ninepatch.FrescoNinePatchView;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.BannerUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.widget.BannerView;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.core.widget.imagepicker.recyclerview.ItemClickSupport;
import qsbk.app.core.widget.recyclerview.SimpleItemDecoration;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameMessage;
import qsbk.app.live.model.LiveGameMiningUpdateMessage;
import qsbk.app.live.model.LiveGameMiningUpdateMessageContent;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.widget.game.GameView;

/**
 * Implements the empty-placeholder click listener so that a failed first load can be retried from
 * the placeholder.
 */
public class MiningGameView extends GameView implements EmptyPlaceholderView.OnEmptyClickListener {
    private static final String TAG = "MiningGameView";

    /**
     * Starts as an empty MiningConfig so that isEmpty() checks work before the first response
     * arrives. Each successful load replaces the whole object, so any MineInfo or item taken from
     * it goes stale after a reload.
     */
    private MiningConfig mConfig = new MiningConfig();
    /**
     * Keeps onLoadConfig from starting a second request while one is running. It is cleared in
     * both onSuccess and onFailed.
     */
    private boolean isInRequest;

    /**
     * Holds a mine_tp value from the config rather than a fixed box number. isGoldMine compares it
     * against the first gold info's mine_tp, and the first load sets it from the first silver
     * info.
     */
    private int mBoxId = 1;

    private RecyclerView mRecyclerView;
    private MiningGameAdapter mAdapter;
    /**
     * The same list instance is handed to MiningGameAdapter and refilled in place by
     * onUpdateGameItems, so the adapter never needs a new reference.
     */
    private List<MiningConfig.MineItem> mItems;
    private BaseDialog mResultDialog;

    /** 金矿区域索引 */
    private int mGoldAreaIndex = 0;
    /**
     * Each box remembers its own area index, so switching boxes and back restores the previous
     * area. Both indices are reset from the config only when onLoadConfig runs with
     * needChangeCurrentArea.
     */
    private int mSilverAreaIndex = 0;
    // 矿区背景
    private FrescoNinePatchView mMineBg;


    /**
     * These values are compared against the static mChangeBoxId, which other code can set before a
     * load. onLoadConfig applies and clears it only when the config has both a silver and a gold
     * info.
     */
    public static int CLICK_GOLD = 1;
    public static int CLICK_SILVER = 2;
    // 外部指定切换到的宝箱，-1 表示不切换
    public static int mChangeBoxId = -1;

    public MiningGameView(Context context) {
        super(context);
    }

    public MiningGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiningGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_mining;
    }

    /** 多宝箱切换 */
    private TextView mItemBox1, mItemBox2;

    private EmptyPlaceholderView mEmptyView;

    private View containerTab;
    private SimpleDraweeView ivTab, ivBigPic, ivBalancePic;
    private FrescoNinePatchView ivTabBg;
    private TextView tvFreeCount;
    private SimpleDraweeView ivRecordPic;
    private MiningTextSwitcher mTextSwitcher;
    private SimpleDraweeView ivDescIcon;
    private SimpleDraweeView ivRankIcon;
    private SimpleDraweeView ivRecordIcon;

    private RecyclerView mTabLayout;
    private MultiTypeAdapter mTabAdapter;
    private MineInfoDataSet mGoldDataSet;
    private MineInfoDataSet mSilverDataSet;
    private BannerView bannerView;

    @Override
    protected void initBaseView() {
        super.initBaseView();

        // Shows the provider's cached balance before any config arrives. onUpdateBalance chooses
        // between the diamond and package-coin figures.
        onUpdateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
        mTextSwitcher = findViewById(R.id.text_switcher);
        mTextSwitcher.setCallback(v -> launchHistory());
        containerTab = findViewById(R.id.container_tab);
        ivTab = findViewById(R.id.iv_tab);
        ivTabBg = findViewById(R.id.iv_tab_bg);
        mItemBox1 = findViewById(R.id.item_box_1);
        // Tags 1 and 2 are only initial values. onLoadConfig overwrites them with the mine_tp of
        // the first silver and gold infos, and onClick reads the tag back as the new mBoxId.
        mItemBox1.setTag(1);
        mItemBox1.setOnClickListener(this);
        // Box one starts selected, which matches the silver box that the first load chooses by
        // default.
        mItemBox1.setSelected(true);
        mItemBox2 = findViewById(R.id.item_box_2);
        mItemBox2.setTag(2);
        mItemBox2.setOnClickListener(this);

        mItems = new ArrayList<>();
        mAdapter = new MiningGameAdapter(getContext(), mItems);
        // The clicked item's id is sent as the mine_idx of the draw request.
        mAdapter.setOnItemClickListener((adapterView, view, i, l) -> toDrawMine(String.valueOf(l), i));

        mMineBg = findViewById(R.id.mine_bg);
        mRecyclerView = findViewById(R.id.mine_items);
        // Mine items are laid out in five columns, so a 25-item area fills five rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        clearBalanceSwitchBg();

        tvFreeCount = (TextView) findViewById(R.id.tv_free_count);
        tvFreeCount.setOnClickListener(this);


        mEmptyView = findViewById(R.id.empty);

        mTabLayout = findViewById(R.id.tl_mining_area);
        findViewById(R.id.tv_history).setOnClickListener(this);
        mTabAdapter = new MultiTypeAdapter();
        mTabAdapter.register(MineInfoWrapper.class, new MiningGameTabItemViewDelegate());
        // Tab padding and spacing scale with screen width. On a 1080 px screen the start padding
        // is (int)(1080*0.043589745) = 47 px and the gap between tabs is (int)(1080*0.024358975) =
        // 26 px.
        int paddingStart = (int) (WindowUtils.getScreenWidth() * 0.043589745F);
        mTabLayout.setPadding(paddingStart, 0, 0, 0);
        mTabLayout.addItemDecoration(new SimpleItemDecoration(getContext(), 0, (int) (WindowUtils.getScreenWidth() * 0.024358975F), 0));
        mTabLayout.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTabLayout.setAdapter(mTabAdapter);

        // Only the current box's area index is updated. changed is true only for a new,
        // non-negative position, and it decides whether a page-expose stat fires. The grid is
        // still rebuilt and any countdown overlay is hidden even when the same tab is tapped
        // again.
        ItemClickSupport.addTo(mTabLayout).setOnItemClickListener((recyclerView, position, view1) -> {
            boolean changed;
            if (isGoldMine(mBoxId)) {
                changed = mGoldAreaIndex != position && position >= 0;
                if (changed) {
                    mGoldAreaIndex = position;
                }
            } else {
                changed = mSilverAreaIndex != position && position >= 0;
                if (changed) {
                    mSilverAreaIndex = position;
                }
            }
            getDataSet().select(position);
            RecyclerViewExtKt.extNotify(mTabLayout);
            onUpdateGameItems(false, changed);
            hideCountDown();
        });


        ivBigPic = findViewById(R.id.bg);
        ivTab = findViewById(R.id.iv_tab);
        ivRecordPic = findViewById(R.id.text_switcher_bg);
        ivBalancePic = findViewById(R.id.balance_bg);
        ivDescIcon = findViewById(R.id.btn_help);
        ivRankIcon = findViewById(R.id.tv_history);
        ivRecordIcon = findViewById(R.id.btn_mvp);
        bannerView = findViewById(R.id.banner);
        // The banner jump needs a FragmentActivity, and the click does nothing when the view isn't
        // hosted in one.
        bannerView.setOnBannerViewItemClickListener((v, banner) -> {
            FragmentActivity fragmentActivity= ViewExt.extGetActivity(MiningGameView.this);
            if(fragmentActivity!=null) {
                BannerUtils.handleBannerClickJump(fragmentActivity, banner);
            }
        });
    }

    /**
     * Points the tab list at the current box's data set, so it must run after mBoxId changes.
     */
    private void updateTabData() {
        mTabAdapter.setItems(getDataSet().getDataList());
        RecyclerViewExtKt.extNotify(mTabLayout);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.item_box_1 || v.getId() == R.id.item_box_2) {
            int newBoxId = (int) v.getTag();
            // Tapping the box that is already selected does nothing, so the stats session and the
            // grid are left alone.
            if (mBoxId != newBoxId) {
                mBoxId = newBoxId;
                mItemBox1.setSelected(false);
                mItemBox2.setSelected(false);
                v.setSelected(true);

                // Switching boxes starts a new statistics session, so later draws get a new game
                // id.
                resetStatGameId();

                // Items are rebuilt first, with the type flagged as changed so that the expose
                // stat fires. Then the tabs are pointed at the new box's areas and the indicator
                // slides across.
                onUpdateGameItems(true, false);
                updateTabData();

                updateBoxIndicator();
                hideCountDown();
            }
        } else if (v.getId() == R.id.tv_history) {
            // 历史挖矿
            launchHistory();
        } else if (v.getId() == R.id.btn_help) {
            // 帮助
            String url = isGoldMine(mBoxId) ? "https://static.app.example/appWebPage/mining/gold.html"
                    : "https://static.app.example/appWebPage/mining/silver.html";
            FullScreenWebActivity.launch(mActivity, url);
        } else if (v.getId() == R.id.btn_mvp) {
            // 礼物榜
            String mvpUrl = mConfig.my_url;
            // Appends mine_tp with "&" if the URL already has a query and "?" otherwise. For
            // example, with box 2 a bare path gains "?mine_tp=2".
            if (!TextUtils.isEmpty(mvpUrl)) {
                String url = mvpUrl + (mvpUrl.contains("?") ? "&" : "?")
                        + "mine_tp=" + mBoxId;
                FullScreenWebActivity.launch(mActivity, url);
            }
        } else if (v.getId() == R.id.tv_free_count) {
            String tips;
            // Uses the server's free-draw toast for the current box and falls back to a bundled
            // string when that toast is empty.
            if (isGoldMine(mBoxId)){
                tips =mConfig.g_free_toast;
            }else {
                tips = mConfig.s_free_toast;
            }
            if (TextUtils.isEmpty(tips)) {
                ToastUtil.Short(R.string.live_game_mining_use_shovel_tips);
            } else {
                ToastUtil.Short(tips);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Animates only when both boxes are visible. The tab image slides between 0 and offset over
     * 400 ms.
     */
    private void updateBoxIndicator() {
        if (mItemBox1.getVisibility() == View.VISIBLE && mItemBox2.getVisibility() == View.VISIBLE) {
            boolean isGold = isGoldMine(mBoxId);
            // For a 300 px container, a 140 px tab and 4 dp = 12 px at 3x density, offset is 148.
            // Gold animates from 0 to 148 and silver from 148 to 0.
            int offset = containerTab.getWidth() - ivTab.getWidth() - WindowUtils.dp2Px(4);
            int start = isGold ? 0 : offset;
            int end = isGold ? offset : 0;
            ObjectAnimator.ofFloat(ivTab, View.TRANSLATION_X, start, end).setDuration(400).start();
        }
    }

    private void launchHistory() {
        String url = mConfig.big_url;
        if (!TextUtils.isEmpty(url)) {
            // area_idx carries currentArea(), which is the MineInfo's area number and not the list
            // index.
            url += (url.contains("?") ? "&" : "?")
                    + "mine_tp=" + mBoxId
                    + "&area_idx=" + currentArea();
            FullScreenWebActivity.launch(mActivity, url);
        }
    }

    /**
     * Copies the current MineInfo's items into mItems and leaves the grid empty when there is no
     * info. It then tells the adapter which mine type to draw and refreshes the free-draw label.
     */
    private void onUpdateGameItems(boolean isTypeChanged, boolean isAreaChanged) {
        boolean isGoldMine = isGoldMine(mBoxId);
        mItems.clear();
        MiningConfig.MineInfo info = getMineInfo();
        if (info != null && info.items != null) {
            mItems.addAll(info.items);
        }

        mAdapter.setMineType(isGoldMine);
        RecyclerViewExtKt.extNotify(mRecyclerView);
        // Notice texts are swapped only after the notices request has succeeded at least once.
        if (mMiningNotice != null) {
            mTextSwitcher.setTexts(isGoldMine ? mMiningNotice.g_records : mMiningNotice.s_records);
        }
        onUpdateFreeCount();
        // The expose stat is sent only when the box or the area actually changed. Plain refreshes
        // after a draw or a push don't send it.
        if (isTypeChanged || isAreaChanged) {
            GameStat.statMiningPageExpose(areaStat(mBoxId));
        }
    }

    /**
     * Builds both data sets lazily the first time they are needed. Without a gold info in the
     * config, isGoldMine is false and the silver set is returned.
     */
    private MineInfoDataSet getDataSet() {
        boolean isGoldMine = isGoldMine(mBoxId);
        if (mGoldDataSet == null || mSilverDataSet == null) {
            updateTabDataSet();
        }
        if (isGoldMine) {
            return mGoldDataSet;
        } else {
            return mSilverDataSet;
        }
    }

    /**
     * Both data sets are rebuilt from the current config with their remembered indices. The UI
     * skin and banners are also reapplied, so every config load refreshes the look.
     */
    private void updateTabDataSet() {
        if (mGoldDataSet == null) {
            mGoldDataSet = new MineInfoDataSet();
        }
        mGoldDataSet.setData(getGoldAreas(), mGoldAreaIndex, mConfig);
        if (mSilverDataSet == null) {
            mSilverDataSet = new MineInfoDataSet();
        }
        mSilverDataSet.setData(getSilverAreas(), mSilverAreaIndex, mConfig);
        updateUIConfig();


    }

    private void updateUIConfig() {
        MiningUIConfig ui_conf = mConfig.ui_conf;
        // The server skin is used only when ui_conf exists and reports itself valid. Image loads
        // that pass a drawable keep a bundled fallback.
        if (ui_conf != null && ui_conf.isValid()) {
            FrescoExt.load(ivBigPic, ui_conf.getBg_pic(), R.drawable.live_game_mining_bg);
            FrescoExt.load(ivTab, ui_conf.getTab_button_pic(), R.drawable.live_game_mining_tab);
            FrescoExt.load(ivRecordPic, ui_conf.getRecord_bg_pic());
            FrescoExt.load(ivBalancePic, ui_conf.getBalance_bg_pic());
            FrescoExt.load(ivDescIcon, ui_conf.getDesc_icon(), R.drawable.live_game_mining_help);
            FrescoExt.load(ivRankIcon, ui_conf.getRank_icon(), R.drawable.live_game_mining_history);
            FrescoExt.load(ivRecordIcon, ui_conf.getMy_record_icon(), R.drawable.live_game_mining_mvp);

            ivTabBg.setBackground(null);
            ivTabBg.load(ui_conf.getTab_bg_pic());

            mMineBg.setBackground(null);
            mMineBg.load(ui_conf.getArea_bg_pic());
            // Both box labels use the same selected and unselected pair, so the colour follows
            // setSelected.
            mItemBox1.setTextColor(createColorStateList(ui_conf.titleSelectColor(), ui_conf.titleUnselectColor()));
            mItemBox2.setTextColor(createColorStateList(ui_conf.titleSelectColor(), ui_conf.titleUnselectColor()));
        } else {
            ivTabBg.setBackgroundResource(R.drawable.live_game_mining_tab_bg);
            mMineBg.setBackgroundResource(R.drawable.live_game_mining_content);
        }
        // The banner is hidden when the list is null or empty, but handleBanner is still called
        // with that value.
        if(mConfig.banners!=null && mConfig.banners.size()>0){
            bannerView.setVisibility(View.VISIBLE);
        }else{
            bannerView.setVisibility(View.GONE);
        }
        bannerView.handleBanner(mConfig.banners);
    }

    /**
     * The shovel icon and count follow the current box.
     */
    private void onUpdateFreeCount() {
        boolean isGoldMine = isGoldMine(mBoxId);
        int count;
        if (isGoldMine) {
            count = mConfig.g_free_cnt;
        } else {
            count = mConfig.s_free_cnt;
        }
        int img = isGoldMine ? R.drawable.live_game_mining_shovel_gold : R.drawable.live_game_mining_shovel_silver;

        tvFreeCount.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
        tvFreeCount.setText(String.format("免费挖矿次数: %d", count));
        // INVISIBLE rather than GONE keeps the label's space, so nothing around it shifts when
        // free draws run out.
        tvFreeCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);


    }

    /**
     * Kept in a field so that hide() can dismiss a pending cost prompt.
     */
    private MiningDrawTipsDialog mTipsDialog;

    private void toDrawMine(String position, int posi) {
        boolean isGoldMine = isGoldMine(mBoxId);
        int freeCount = isGoldMine ? mConfig.g_free_cnt : mConfig.s_free_cnt;
        boolean isShowTips = isGoldMine ? PrefKeys.INSTANCE.getMiningGoldTips() : PrefKeys.INSTANCE.getMiningSilverTips();

        // Draws at once while free draws remain or while the per-box tip preference is off.
        // Otherwise the cost dialog is shown and the draw runs only on confirm. The direct path
        // passes 0 and the confirmed path passes the configured cost.
        if (freeCount > 0 || !isShowTips) {
            onDrawMine(position, 0);
        } else {
            String costTips = isGoldMine ? mConfig.g_cost_tips : mConfig.s_cost_tips;
            int cost = isGoldMine ? mConfig.g_cost : mConfig.s_cost;
            mTipsDialog = new MiningDrawTipsDialog(mActivity, isGoldMine, costTips, cost);
            mTipsDialog.setOnConfirmBtnClickListener(view -> onDrawMine(position, cost));
            mTipsDialog.show();
        }
    }

    /**
     * Blocks overlapping draw requests. It is cleared in onFinished, in onFailed and on the early
     * no-round return.
     */
    private boolean mDrawingMine = false;

    /**
     * Silently does nothing when the view has no activity.
     */
    private void onDrawMine(String position, int singlePrice) {
        if (mActivity == null) {
            return;
        }

        if (mDrawingMine) {
            ToastUtil.Short(R.string.request_committing);
            return;
        }
        mDrawingMine = true;

        // A missing MineInfo gives round 0, and the draw is abandoned without a request.
        long roundId = getMineInfo() != null ? getMineInfo().round_id : 0;
        if (roundId == 0) {
            mDrawingMine = false;
            return;
        }
        // The round and area are captured at tap time. The round goes into the request params and
        // the area is written onto the drawn item for statistics.
        final long roundId2 = roundId;
        final int area = getMineInfo().area;

        NetRequest.getInstance().post("https://api.app.example/mine/draw", new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null parse result leaves every piece of local state unchanged.
                MiningDrawResult result = BaseResponseExKt.getResponse(response, new TypeToken<MiningDrawResult>() {
                });

                if (result != null) {
                    // The free-draw counts from the server replace the local ones for both boxes.
                    mConfig.s_free_cnt = result.s_free_cnt;
                    mConfig.g_free_cnt = result.g_free_cnt;
                    onUpdateFreeCount();

                    // 更新片段
                    MiningConfig.MineItem item = result.draw_item;
                    if (item != null) {
                        item.a = area;
                        MiningConfig.MineInfo info = getMineInfo();
                        if (info != null && info.items != null) {
                            // The drawn cell is found by matching index i, and only its gift id
                            // and picture are copied before the loop stops.
                            for (int i = 0; i < info.items.size(); i++) {
                                MiningConfig.MineItem mineItem = info.items.get(i);
                                if (mineItem.i == item.i) {
                                    mineItem.g = item.g;
                                    mineItem.gi = item.gi;
                                    break;
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();

                        // Formats name and count, so a gift named Rose with c = 3 gives "Rosex3".
                        ToastUtil.Short(String.format("%sx%d", item.n, item.c));
                    }

                    // 更新余额
                    mConfig.coin = result.coin;
                    mConfig.package_coin = result.package_coin;
                    // The new balance is written to the config, the shared user provider and the
                    // label, so other screens reading the provider see the same figure.
                    AppUtils.getInstance().getUserInfoProvider().setBalance(result.coin, result.package_coin);
                    onUpdateBalance(result.coin, result.package_coin);

                    statMine(result, singlePrice);
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Box and area are read when the params are built, while the round comes from the
                // value captured at tap time.
                map.put("mine_tp", mBoxId + "");
                map.put("mine_idx", position);
                if (mActivity != null) {
                    map.put("room_id", String.valueOf(mActivity.getRoomId())); // 房间号
                }
                map.put("round_id", String.valueOf(roundId2));
                // Sends coin_type "0" when paying in diamonds and "1" otherwise.
                map.put("coin_type", isUsingDiamond() ? "0" : "1");
                map.put("area", getMineInfo().area + ""); // 当前挖的矿区
                return map;
            }

            @Override
            public void onFinished() {
                mDrawingMine = false;
            }

            @Override
            public void onFailed(int errCode, String message) {
                // Codes -295 and -294 reload the config without resetting the area, and the server
                // message is still toasted below.
                if (errCode == -295 || errCode == -294) { // 更新当前矿区
                    onLoadConfig(false);
                }
                // In diamond mode this code opens the pay dialog. Otherwise it shows a bundled
                // string, and every other code toasts the server message.
                if (errCode == -275 && mActivity != null) { // 余额不足
                    if (isUsingDiamond()) { // 展示充值界面
                        mActivity.showToPayDialog();
                    } else {
                        ToastUtil.Short(R.string.game_without_like);
                    }
                } else {
                    ToastUtil.Short(message);
                }
                mDrawingMine = false;
            }
        }, "lottery_draw", true);
    }

    private MiningConfig.MineInfo getMineInfo() {
        return getMineInfo(mBoxId);
    }

    /**
     * Picks the gold or silver area list by mineTp and returns the element at that box's
     * remembered index. It returns null when the list is missing or the index is out of range, for
     * example index 3 with only two areas. A mineTp that isn't gold resolves against the silver
     * list.
     */
    private MiningConfig.MineInfo getMineInfo(int mineTp) {
        MiningConfig.MineInfo info = null;
        if (isGoldMine(mineTp)) {
            List<MiningConfig.MineInfo> all = getGoldAreas();
            if (all != null && all.size() > mGoldAreaIndex && mGoldAreaIndex >= 0) {
                info = all.get(mGoldAreaIndex);
            }
        } else {
            List<MiningConfig.MineInfo> all = getSilverAreas();
            if (all != null && all.size() > mSilverAreaIndex && mSilverAreaIndex >= 0) {
                info = all.get(mSilverAreaIndex);
            }
        }

        return info;
    }

    /**
     * These return the config's own lists, so after a reload they refer to the new config.
     */
    private List<MiningConfig.MineInfo> getGoldAreas() {
        return mConfig.g_mine_info_all;
    }

    private List<MiningConfig.MineInfo> getSilverAreas() {
        return mConfig.s_mine_info_all;
    }

    /**
     * Acts only when the countdown overlay isn't already visible and an item was given. After a
     * one-second delay it shows the overlay and starts the base countdown with duration 4.
     */
    public void showDrawBigReward(LiveUser user, MiningConfig.MineItem mineItem) {
        View containerCountDown = findViewById(R.id.container_count_down);

        if (mActivity != null && mineItem != null && containerCountDown.getVisibility() != View.VISIBLE) {
            // 倒计时未显示时，延时弹框
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerCountDown.setVisibility(VISIBLE);
                    duration = 4;
                    zoomInCountDownTimer();

                    // The countdown has already started by this point, so a finishing or paused
                    // activity still gets the overlay but no dialog.
                    if (mActivity == null || mActivity.isFinishing() || !mActivity.isOnResume) {
                        return;
                    }
                    if (mResultDialog != null && mResultDialog.isShowing()) {
                        mResultDialog.dismiss();
                    }
                    // Any open result dialog is dismissed first, so only one is shown at a time.
                    mResultDialog = new MiningDrawResultDialog(mActivity, user, mineItem);
                    mResultDialog.setCanceledOnTouchOutside(false);
                    mResultDialog.show();

                    // A big reward ends the statistics session, and the next draw gets a new id.
                    resetStatGameId();
                }
            }, 1000);
        }
    }


    /**
     * When the countdown ends, the overlay is hidden and the config is reloaded with the current
     * areas kept.
     */
    protected void doCountDownFinish() {
        View containerCountDown = findViewById(R.id.container_count_down);
        if (containerCountDown != null) {
            containerCountDown.setVisibility(GONE);
        }
        if (mActivity != null) {
            onLoadConfig(false);
        }
    }

    /**
     * Opening the panel reloads with needChangeCurrentArea, so both boxes jump to the server's
     * initial areas.
     */
    public void showContent() {
        super.showContent();
        onLoad(true);
    }

    private MiningNotice mMiningNotice;
    /**
     * The interval is in seconds and is multiplied by 1000 for postDelayed. It is replaced by the
     * server's itv_ts after each successful fetch, so itv_ts = 30 repolls after 30000 ms.
     */
    private int mRefreshNoticeInterval = 60;
    /**
     * onFinished reschedules the poll only while this is true. hideContent and release set it to
     * false.
     */
    private boolean mNoticesPolling;
    private Runnable mRefreshNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadNotices();
        }
    };

    /**
     * Polling is switched on before the first notices request, so that request's onFinished
     * already schedules the next one.
     */
    private void onLoad(boolean needChangeCurrentArea) {
        mNoticesPolling = true;
        onLoadConfig(needChangeCurrentArea);
        onLoadNotices();
    }

    private void onLoadConfig(boolean needChangeCurrentArea) {
        if (isInRequest) {
            return;
        }
        isInRequest = true;
        NetRequest.getInstance().get("https://api.app.example/mine/page/info", new Callback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (mActivity != null) {
                    params.put("room_id", String.valueOf(mActivity.getRoomId()));
                }
                return params;
            }

            @Override
            public void onPreExecute() {
                // The progress bar appears only before any config has loaded, so later refreshes
                // stay silent.
                if (mConfig.isEmpty()) {
                    mEmptyView.showProgressBar();
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {

                isInRequest = false;
                // firstEnter has to be read before mConfig is replaced, or it would always reflect
                // the new config.
                boolean firstEnter = mConfig.isEmpty();
                boolean showReward = false;
                MiningConfig config = BaseResponseExKt.getResponse(response, new TypeToken<MiningConfig>() {
                });
                if (config != null) {
                    mConfig = config;

                    // The adapter receives the skin before the rebuild so that cells bind with the
                    // new colours.
                    mAdapter.config = mConfig.ui_conf;

                    // The data sets are first rebuilt with the old indices. The
                    // needChangeCurrentArea branch below may reset them again.
                    updateTabDataSet();

                    // 设置显示哪个宝箱，位操作，1：金矿，2：银币，3：金银都有
                    int showBoxes = mConfig.show_g;
                    // Box one is silver and shows when bit 0x02 is set, and box two is gold and
                    // shows when bit 0x01 is set. show_g = 3 shows both, 1 shows only gold and 2
                    // shows only silver.
                    mItemBox1.setVisibility((showBoxes & 0x02) == 0x02 ? View.VISIBLE : View.GONE);
                    mItemBox2.setVisibility((showBoxes & 0x01) == 0x01 ? View.VISIBLE : View.GONE);

                    // 不显示金矿时，tab宽度适配指示器
                    boolean fit = (showBoxes & 0x01) != 0x01;
                    // Without gold (bit 0x01 clear) the tab background shrinks to the indicator
                    // width. Otherwise it takes its parent's full width.
                    remeasureTab(fit);

                    MiningConfig.MineInfo sliverInfo = mConfig.firstSilverInfo();
                    if (sliverInfo != null) {
                        // The real mine_tp values replace the placeholder tags, so box clicks set
                        // mBoxId to server ids.
                        mItemBox1.setTag(sliverInfo.mine_tp);
                        resetStatGameId();
                    }
                    MiningConfig.MineInfo golderInfo = mConfig.firstGoldInfo();
                    if (golderInfo != null) {
                        mItemBox2.setTag(golderInfo.mine_tp);
                    }

                    // On the first load silver is the default box when a silver info exists.
                    if (firstEnter) {
                        // 默认银矿宝箱
                        if (sliverInfo != null) {
                            mBoxId = sliverInfo.mine_tp;
                        }
                    }

                    if (firstEnter) {
                        // 只有金矿时默认金矿宝箱
                        if (mItemBox1.getVisibility() == View.GONE) {
                            // When only gold is visible, the gold label's left margin is cleared
                            // and a simulated click routes through onClick to switch to gold.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mItemBox2.getLayoutParams();
                            params.leftMargin = 0;
                            mItemBox2.performClick();
                        }
                    }
                    // Both labels are deselected and one is reselected only when both infos exist.
                    // When only one kind exists, neither label stays selected.
                    mItemBox1.setSelected(false);
                    mItemBox2.setSelected(false);
                    if (sliverInfo != null && golderInfo != null) {


                        // An outside request to switch box is applied once and then cleared to -1,
                        // and the indicator animates only in that case.
                        if (mChangeBoxId != -1) {
                            if (mChangeBoxId == CLICK_GOLD) {
                                mBoxId = golderInfo.mine_tp;
                            } else {
                                mBoxId = sliverInfo.mine_tp;
                            }
                            showReward = true;
                            mChangeBoxId = -1; // 重置
                        }

                        if (showReward) {
                            updateBoxIndicator();
                        }
                        if (mBoxId == sliverInfo.mine_tp) {
                            mItemBox1.setSelected(true);
                        } else {
                            mItemBox2.setSelected(true);
                        }
                    }
                    // Resets both indices to the config's initial values and pushes them into the
                    // data sets that were just rebuilt.
                    if (needChangeCurrentArea) {
                        mGoldAreaIndex = config.initIndexOfGold();
                        mSilverAreaIndex = config.initIndexOfSilver();
                        mGoldDataSet.setData(getGoldAreas(), mGoldAreaIndex, mConfig);
                        mSilverDataSet.setData(getSilverAreas(), mSilverAreaIndex, mConfig);
                    }
                    // The expose stat fires on the first load or when the areas were reset.
                    onUpdateGameItems(needChangeCurrentArea || firstEnter, needChangeCurrentArea);
                    updateTabData();

                    // The config carries the balance, and it is written to the shared provider and
                    // shown.
                    long coin = mConfig.coin;
                    long packageCoin = mConfig.package_coin;
                    AppUtils.getInstance().getUserInfoProvider().setBalance(coin, packageCoin);
                    onUpdateBalance(coin, packageCoin);
                }
                // The placeholder is hidden after any success, even when the response didn't
                // parse.
                mEmptyView.hide();
            }

            @Override
            public void onFailed(int errCode, String message) {
                isInRequest = false;
                // A failure shows the retry placeholder only when nothing has loaded yet. With an
                // existing config, the failure is silent.
                if (mConfig.isEmpty()) {
                    mEmptyView.setEmptyTextAndAction(R.string.live_load_fail, MiningGameView.this);
                }
            }
        });
    }

    /**
     * Gold is decided only by the first gold info's mine_tp. With no gold info, every box counts
     * as silver.
     */
    private boolean isGoldMine(int mineTp) {
        MiningConfig.MineInfo gold = mConfig.firstGoldInfo();
        return gold != null && gold.mine_tp == mineTp;
    }

    /**
     * Applies a pushed mining update straight into the config.
     */
    @Override
    public void loadGameData(LiveGameMessage message) {
        if (!(message instanceof LiveGameMiningUpdateMessage)) {
            return;
        }

        LiveGameMiningUpdateMessageContent content = (LiveGameMiningUpdateMessageContent) message.getLiveMessageContent();
        // The info is looked up by type, area and round. A miss, such as a round the local config
        // doesn't have yet, reloads the whole config below.
        MiningConfig.MineInfo info = mConfig.getInfoById(content.type, content.area, content.roundId);
        if (info != null) {
            info.process_bar = content.progress;
            RecyclerViewExtKt.extNotify(mTabLayout);
            List<MiningConfig.MineItem> items = info.items;
            int i = content.index;
            // content.index is bounds-checked against the item list, and an index past the end is
            // ignored.
            if (items != null && i < items.size()) {
                MiningConfig.MineItem item = items.get(i);
                if (item != null) {
                    item.g = content.gameId;
                    item.gi = content.giftPic;
                    item.n = content.giftName;
                    item.c = content.giftCount;
                    item.big = content.bigGift;

                    // The grid is refreshed only when the panel is showing and the update belongs
                    // to the current box. A big gift in the current area also triggers the reward
                    // countdown.
                    if (isContentVisible()) {
                        // 只更新当前展示
                        if (content.type == mBoxId) {
                            mAdapter.notifyDataSetChanged();
                            // content.area is compared against the MineInfo area number, not
                            // against the tab index.
                            if (content.area == currentArea() && item.big == 1) {
                                showDrawBigReward(content.liveUser, item);
                            }
                        } else {
                            // 其他宝箱更新，更新整个config
                            if (item.big == 1) {
                                // A big gift in the other box reloads the config, while ordinary
                                // updates there only change the data.
                                onLoadConfig(false);
                            }
                        }
                    }
                }
            }
        } else {
            // 找不到区域，更新整个config
            onLoadConfig(false);
        }
    }

    // 当前宝箱区域索引
    private int currentAreaIndex() {
        return boxAreaIndex(mBoxId);
    }

    /**
     * Returns the remembered tab index for the gold or silver box.
     */
    private int boxAreaIndex(int boxId) {
        return isGoldMine(boxId) ? mGoldAreaIndex : mSilverAreaIndex;
    }

    private int currentArea() {
        return boxArea(mBoxId);
    }

    private int boxArea(int boxId) {
        MiningConfig.MineInfo mineInfo = getMineInfo(boxId);
        if (mineInfo != null) {
            return mineInfo.area;
        }
        // Without a MineInfo, the area number falls back to index + 1, so an empty silver list at
        // index 0 reports area 1.
        return boxAreaIndex(boxId) + 1;
    }

    private void onLoadNotices() {
        // Any pending poll is removed first, so at most one refresh stays scheduled even when
        // onLoad is called repeatedly.
        mHandler.removeCallbacks(mRefreshNoticeRunnable);
        NetRequest.getInstance().get("https://api.app.example/mine/draw/bigrecord", new Callback() {

            @Override
            public void onSuccess(BaseResponse response) {
                mMiningNotice = BaseResponseExKt.getResponse(response, new TypeToken<MiningNotice>() {
                });
                if (mMiningNotice != null) {
                    mRefreshNoticeInterval = mMiningNotice.itv_ts;
                    mTextSwitcher.setTexts(isGoldMine(mBoxId) ? mMiningNotice.g_records : mMiningNotice.s_records);
                }
            }

            @Override
            public void onFinished() {
                if (mNoticesPolling) {
                    // The next poll is scheduled after success or failure alike, as long as
                    // polling is still on.
                    mHandler.postDelayed(mRefreshNoticeRunnable, mRefreshNoticeInterval * 1000);
                }
            }
        }, "notices", true);
    }

    @Override
    protected void onBalanceSwitchClick() {
        // After the base class switches the currency, the label is redrawn from the provider's
        // cached figures.
        super.onBalanceSwitchClick();

        // 更新余额
        long coin = AppUtils.getInstance().getUserInfoProvider().getBalance();
        long packageCoin = AppUtils.getInstance().getUserInfoProvider().getPackageCoin();
        onUpdateBalance(coin, packageCoin);
    }

    /**
     * Balance pushes from outside don't touch the label. This view refreshes it only through
     * onUpdateBalance with values it chose.
     */
    @Override
    public void updateBalance(long balance, long packageCoin) {
        // do nothing
    }

    private void onUpdateBalance(long balance, long packageCoin) {
        // In diamond mode a negative balance is shown as 0. In package mode a negative value
        // leaves the previous text in place, so -5 diamonds shows "0" but -1 package coins changes
        // nothing.
        if (isUsingDiamond()) {
            if (balance <= 0) {
                balance = 0;
            }
            tvBalance.setText(String.valueOf(balance));
        } else if (packageCoin >= 0) {
            tvBalance.setText(String.valueOf(packageCoin));
        }
    }

    /**
     * Closing the panel stops the notices poll and reports the exit to the server.
     */
    public void hideContent() {
        super.hideContent();
        mNoticesPolling = false;
        mHandler.removeCallbacks(mRefreshNoticeRunnable);

        // 关闭
        NetRequest.getInstance().post("https://api.app.example/mine/page/exit", new NetworkCallback(), "game_mining_close", true);

        // Closing the panel also ends the statistics session.
        resetStatGameId();
    }

    /**
     * Dismisses any open cost or result dialog and drops the reference, so a later hide won't
     * touch a stale dialog.
     */
    public void hide() {
        super.hide();

        // 关闭挖矿花费提示弹窗
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
            mTipsDialog = null;
        }

        // 关闭挖矿结果弹窗
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }

    /**
     * Retrying from the placeholder reloads with the areas reset to the server's initial ones.
     */
    public void onEmptyClick(View v) {
        onLoadConfig(true);
    }

    /**
     * Stops polling so the pending runnable no longer holds this view through mHandler.
     */
    public void release() {
        super.release();
        mNoticesPolling = false;
        mHandler.removeCallbacks(mRefreshNoticeRunnable);
    }


    private void statMine(MiningDrawResult miningResult, int singlePrice) {
        if (miningResult == null) {
            StatServiceHelper.d(TAG, "statMine: result is null, return");
            return;
        }

        MiningConfig.MineItem mineItem = miningResult.draw_item;
        if (mActivity != null && mineItem != null) {
            int cost = miningResult.cost;
            // A cost of 0 from the server falls back to the configured per-box cost.
            if (cost == 0) {
                cost = isGoldMine(mBoxId) ? mConfig.g_cost : mConfig.s_cost;
            }
            User anchor = mActivity.getAnchor();
            String mineBoxType = (isGoldMine(mBoxId) ? "金矿" : "银矿");
            // The cell index is 0-based, so the stat reports index 0 as mine 1.
            int mineNo = mineItem.i + 1;
            long giftId = mineItem.g;
            String giftName = mineItem.n;
            int giftCount = mineItem.c;
            // Combines the box label, the area number captured at tap time and the "号" suffix. A
            // silver draw in area 2 gives "银矿2号".
            String mineType = mineBoxType + mineItem.a + "号";
            GameStat.statStone(anchor, mineBoxType, mineNo, cost, giftId, giftName, getStatGameId(), giftCount, mineType);
        } else {
            StatServiceHelper.d(TAG, "statMine: mActivity or mineItem is null, return");
        }
    }

    private UUID mStatGameId;

    /**
     * Creates a UUID on first use and reuses it for every draw until resetStatGameId clears it.
     */
    private String getStatGameId() {
        if (mStatGameId == null) {
            mStatGameId = UUID.randomUUID();
        }
        return mStatGameId.toString();
    }

    public void resetStatGameId() {
        StatServiceHelper.d(TAG, "resetStatGameId() called");
        mStatGameId = null;
    }

    /**
     * The area number comes from boxArea, so the gold box at area 2 yields "金矿2号".
     */
    public String areaStat(int mineTp) {
        if (isGoldMine(mineTp)) {
            return String.format("金矿%s号", boxArea(mineTp) + "");
        } else {
            return String.format("银矿%s号", boxArea(mineTp) + "");
        }
    }


    /**
     * Used whenever the view changes box or area, so a countdown for another area doesn't stay on
     * screen.
     */
    private void hideCountDown() {
        View containerCountDown = findViewById(R.id.container_count_down);
        if (containerCountDown != null) {
            containerCountDown.setVisibility(GONE);
        }
    }

    /**
     * @param fit true适配宽度，false全屏宽度
     */
    public void remeasureTab(boolean fit) {
        // Does nothing while the background is detached. Before the first layout it waits for one
        // layout pass, and the listener removes itself so it runs only once.
        View tabBg = ivTabBg;
        if (tabBg != null && tabBg.isAttachedToWindow()) {
            if (!ViewCompat.isLaidOut(tabBg)) {
                // Will be laid out, add OnLayoutChangeListener
                tabBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                            oldTop, int oldRight, int oldBottom) {
                        tabBg.removeOnLayoutChangeListener(this);
                        resetTabWidth(fit, tabBg);
                    }
                });
            } else {
                resetTabWidth(fit, tabBg);
            }
        }

    }

    /**
     * With fit, the width is the tab button's measured width plus 3 dp, so a 120 px button at 3x
     * density gives 129 px. Otherwise it uses the parent's measured width.
     */
    private void resetTabWidth(boolean fit, View tabBg) {
        int width;
        if (fit) {
            width = ivTab.getMeasuredWidth() + CommonExt.getDp(3);
        } else {
            View view = (View) tabBg.getParent();
            width = view.getMeasuredWidth();
        }
        ViewGroup.LayoutParams params = tabBg.getLayoutParams();
        if (params != null) {
            params.width = width;
            tabBg.setLayoutParams(params);
        }
    }

    private ColorStateList createColorStateList(int selectedColor, int unselectColor) {
        // Order matters here. The selected state is matched first, and the empty state set matches
        // every other case, giving the unselected colour.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{},};
        final int[] colors = new int[]{selectedColor, unselectColor,};
        return new ColorStateList(states, colors);
    }
}
