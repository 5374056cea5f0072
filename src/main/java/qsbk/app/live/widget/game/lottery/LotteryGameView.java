/*
 * Runs a gift-lottery panel inside a live room. It loads box settings from the server into
 * mBoxConfig, and that one JSON object drives prices, luck progress, free-draw counts, banners and
 * the remote skin for whichever tier mBoxId selects. Tapping an item posts a draw and locks
 * further draws through mDrawingLottery. A frame animation then opens the box, and showRewards
 * reveals the cards one after another, each card's animation end calling it with the next index. A
 * tap on the overlay starts onCloseLottery, which flies the cards away, and onCloseAnim then
 * releases the lock, refreshes the items and re-reads the balance. Notices are polled on mHandler
 * between showContent and hideContent or release.
 */
package qsbk.app.live.widget.game.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.ext.FrescoExt;
import qsbk.app.core.ext.ViewExt;
import qsbk.app.core.model.Banner;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.BannerUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.widget.BannerView;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.ShadowContainer;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameBetMessage;
import qsbk.app.live.model.LiveGameMessage;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.widget.game.GameView;
import qsbk.app.live.widget.game.GameWebHelpDialog;

/**
 * 抽礼物
 */

public class LotteryGameView extends GameView implements EmptyPlaceholderView.OnEmptyClickListener {
    /**
     * Taken from the hosting activity rather than from this view. Its children are the frame
     * animation, the reward cards, the total-value label and the repeat button, and it is emptied
     * when the close animation ends.
     */
    private FrameLayout mAnimContainer;
    /**
     * The seven draw buttons, tagged "1" to "6" and BOX_ITEM_TEN_ID. Each tag is a key into the
     * box JSON, the box_idx sent to the server and the role id matched for other users' bets.
     */
    private View[] mItems;
    private View mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem10, mItemBox1, mItemBox2;
    private SimpleDraweeView mIV1, mIV2, mIV3, mIV4, mIV5, mIV6;
    /**
     * The backgrounds of the six single-draw items only, re-skinned together by updateUIConfig.
     */
    private SimpleDraweeView[] mIVs;
    private TextView tvProgress, tvMax;
    private ProgressBar mProgressBar;
    private TextView tvProgressTips;
    private EmptyPlaceholderView mEmptyView;
    private LotteryTextSwitcher mTextSwitcher;
    /**
     * Set when a draw starts and cleared on a zero price, on a failed request, or at the end of
     * the close animation. A successful draw therefore stays locked until the overlay is gone.
     */
    private boolean mDrawingLottery;
    /**
     * The whole response of the last successful draw, read by showRewards during the reveal and by
     * onUpdateResultItems after closing.
     */
    private JSONObject mReward;
    /**
     * True while a multi-card reveal is running, so that a tap on the overlay speeds it up instead
     * of closing it.
     */
    private boolean mShowingTenRewardsAnim;
    /**
     * Set by such a tap; every card animation started afterwards runs with zero duration. It is
     * reset when the total-value label finishes fading in.
     */
    private boolean mJumpTenRewardsAnim;
    private TextView tvFreeCount;
    /**
     * Set by the repeat button. When the close animation ends, a set flag clicks the ten-draw item
     * instead of showing per-item results.
     */
    private boolean mRepost;
    /**
     * False for the 1500 ms that single-draw results stay on the item buttons, which blocks item
     * clicks in onClick.
     */
    private boolean mPostEnable = true;
    private SimpleDraweeView btnExchange, ivBg, ivRecordBg, ivLuckyPic, ivBox10Bg;
    private SimpleDraweeView ivDescIcon;
    private SimpleDraweeView ivRankIcon;
    /**
     * Parsed from the config's "ui_conf" string. When it is null or not valid, the bundled
     * drawables are used everywhere.
     */
    private LotteryUIConfig mUIConfig;
    /**
     * Keeps the progress-bar skin from being loaded more than once; hide() resets it.
     */
    private boolean mProgressBarLoad;
    private BannerView bannerView;

    public LotteryGameView(Context context) {
        this(context, null);
    }

    public LotteryGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_lottery;
    }

    @Override
    protected void init(AttributeSet attrs, int defStyle) {
        // The draw-package switch is on only when the stored config value equals 1.
        mBalanceSwitchOn = PrefKeys.INSTANCE.getConfigDrawPackageOn() == 1;
        initBaseView();
        // Shows the cached balances right away, before any network response arrives.
        onUpdateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());

        mTextSwitcher = findViewById(R.id.text_switcher);
        mTextSwitcher.overrideText(getResources().getString(R.string.game_lottery_welcome));
        // Because the overlay lives in the activity, its clicks still come back to this view's
        // onClick.
        mAnimContainer = mActivity.findViewById(R.id.fl_my_anim);
        mAnimContainer.setOnClickListener(this);

        mItemBox1 = findViewById(R.id.item_box_1);
        // Box tags become mBoxId; isGoldBox treats "2" as the gold box and every other id as
        // silver.
        mItemBox1.setTag("1");
        mItemBox1.setOnClickListener(this);
        mItemBox2 = findViewById(R.id.item_box_2);
        mItemBox2.setTag("2");
        mItemBox2.setOnClickListener(this);

        mItem1 = findViewById(R.id.item_1);
        // Single-item tags must match the item keys inside boxconf, or the item shows no price and
        // a draw on it aborts with a zero price.
        mItem1.setTag("1");
        mItem1.setOnClickListener(this);
        mItem2 = findViewById(R.id.item_2);
        mItem2.setTag("2");
        mItem2.setOnClickListener(this);
        mItem3 = findViewById(R.id.item_3);
        mItem3.setTag("3");
        mItem3.setOnClickListener(this);
        mItem4 = findViewById(R.id.item_4);
        mItem4.setTag("4");
        mItem4.setOnClickListener(this);
        mItem5 = findViewById(R.id.item_5);
        mItem5.setTag("5");
        mItem5.setOnClickListener(this);
        mItem6 = findViewById(R.id.item_6);
        mItem6.setTag("6");
        mItem6.setOnClickListener(this);

        mItem10 = findViewById(R.id.item_10);
        // The ten-draw item's tag is checked in several places, including the stats type and the
        // bet-animation position.
        mItem10.setTag(BOX_ITEM_TEN_ID);
        mItem10.setOnClickListener(this);

        mItems = new View[]{mItem1, mItem2, mItem3, mItem4, mItem5, mItem6, mItem10};
        tvProgress = findViewById(R.id.tv_progress);
        tvMax = findViewById(R.id.tv_max);
        mProgressBar = findViewById(R.id.progress_bar);
        tvProgressTips = findViewById(R.id.tv_progress_tips);
        btnExchange = findViewById(R.id.btn_exchange);
        tvFreeCount = findViewById(R.id.tv_free_count);
        mEmptyView = findViewById(R.id.empty);
        ivBg = findViewById(R.id.bg);
        ivRecordBg = findViewById(R.id.record_bg);
        ivLuckyPic = findViewById(R.id.lucky_bg);
        ivBox10Bg = findViewById(R.id.item_10_bg);

        ivDescIcon = findViewById(R.id.btn_help);
        ivRankIcon = findViewById(R.id.btn_mvp);
        mIV1 = findViewById(R.id.iv_item_1_bg);
        mIV2 = findViewById(R.id.iv_item_2_bg);
        mIV3 = findViewById(R.id.iv_item_3_bg);
        mIV4 = findViewById(R.id.iv_item_4_bg);
        mIV5 = findViewById(R.id.iv_item_5_bg);
        mIV6 = findViewById(R.id.iv_item_6_bg);
        mIVs = new SimpleDraweeView[]{mIV1, mIV2, mIV3, mIV4, mIV5, mIV6};

        bannerView = findViewById(R.id.banner);
        // Banner clicks need a FragmentActivity; when the view is not hosted in one, the click is
        // ignored.
        bannerView.setOnBannerViewItemClickListener((v, banner) -> {
            FragmentActivity activity = ViewExt.extGetActivity(LotteryGameView.this);
            if (activity != null) {
                BannerUtils.handleBannerClickJump(activity, banner);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The branch order matters. Box tabs and the overlay are checked first, then any tagged
        // view counts as a draw item. The help and rank buttons are reached only when they carry
        // no tag.
        int i = v.getId();
        if (i == R.id.item_box_1 || i == R.id.item_box_2) {
            mItemBox1.setSelected(false);
            mItemBox2.setSelected(false);
            v.setSelected(true);
            // The chosen box is written to preferences only when it changed, so the first config
            // load can reopen the same tier next time.
            mBoxId = v.getTag().toString();
            if (!TextUtils.equals(mBoxId, PrefKeys.INSTANCE.getLotteryBoxItem())) {
                PrefKeys.INSTANCE.setLotteryBoxItem(mBoxId);
            }
            onUpdateGameItems();
        } else if (i == R.id.fl_my_anim) {
            // Once the reveal has finished, a tap closes the overlay; while cards are still
            // animating, it only sets the skip flag.
            if (!mShowingTenRewardsAnim) {
                onCloseLottery();
            } else {
                mJumpTenRewardsAnim = true;
            }
        } else if (v.getTag() != null) {
            // Draws are ignored on a fast double click and while single-draw results are on
            // display.
            if (AppUtils.isFastDoubleClick() || !mPostEnable) return;
            onDrawLottery((String) v.getTag());
        } else if (v.getId() == R.id.btn_help) {
            GameWebHelpDialog dialog = new GameWebHelpDialog(mActivity, "https://static.liveshow.example/activityWeb/game/rule.html");
            dialog.show();
        } else if (v.getId() == R.id.btn_mvp) {
            GameWebHelpDialog dialog = new GameWebHelpDialog(mActivity, "https://api.liveshow.example/v1/drawreward/rank/week");
            dialog.show();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Looks up the price as mBoxConfig["boxconf"]["boxconf" + mBoxId][itemTag].box_price; for box
     * "2" and item "3" that is boxconf.boxconf2["3"].box_price. It always ends by refreshing
     * progress, even when the config is still empty.
     */
    private void onUpdateGameItems() {
        View view = findViewById(R.id.ll_box_items);
        if (view == null) return;

        view.setVisibility(View.VISIBLE);
        JSONObject boxconf = mBoxConfig.optJSONObject(BOX_CONFIG_KEY);
        if (boxconf != null && boxconf.has(BOX_CONFIG_KEY + mBoxId)) {
            JSONObject box = boxconf.optJSONObject(BOX_CONFIG_KEY + mBoxId);
            if (box != null && mItems != null) {
                for (View item : mItems){
                    String key = (String) item.getTag();
                    if (box.has(key)) {
                        ViewGroup vg = (ViewGroup) item;
                        // An item with more than two children may still show a reward icon from
                        // onUpdateResultItems, so that icon is cleared before the price goes back
                        // on.
                        if (vg.getChildCount() > 2) {
                            SimpleDraweeView gift = (SimpleDraweeView) vg.getChildAt(1);
                            gift.setImageURI("");
                        }
                        // The last child is taken as the price label. Its heart drawable is put
                        // back because onUpdateResultItems removes it.
                        TextView price = (TextView) vg.getChildAt(vg.getChildCount() - 1);
                        JSONObject json = box.optJSONObject(key);
                        if (json != null) price.setText(String.valueOf(json.optInt("box_price")));
                        price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.live_game_bet_love, 0);
                    }
                }
            }
        }
        onUpdateLuckProgress();
    }

    private void onUpdateLuckProgress() {
        // Does nothing while detached, so late callbacks do not touch a view that has left the
        // window.
        if (!isAttachedToWindow()) return;
        boolean isGoldBox = isGoldBox(mBoxId);
        String uiConf = mBoxConfig.optString("ui_conf");
        if (!uiConf.isEmpty()) {
            // mUIConfig is replaced whenever "ui_conf" is present. An empty string keeps the
            // previous skin, and the images are prefetched here.
            mUIConfig = AppUtils.fromJson(uiConf, new TypeToken<LotteryUIConfig>() {
            });
            mUIConfig.preFetch();
        }
        updateUIConfig();
        // The config keys are built from the box id. For box "1" they are "luck1_len" (200 when
        // absent), "luck1" and "free_cnt1".
        int max = mBoxConfig.optInt(String.format("luck%s_len", mBoxId), 200);
        mProgressBar.setMax(max);
        tvMax.setText(String.valueOf(max));
        int progress = mBoxConfig.optInt(String.format("luck%s", mBoxId), 0);
        mProgressBar.setProgress(progress);
        tvProgress.setText(String.valueOf(progress));
        String desc = mBoxConfig.optString("exchange_desc");
        // The silver box shows a formatted progress hint that uses max; the gold box shows the
        // server's exchange_desc text.
        tvProgressTips.setText(!isGoldBox ? (getResources().getString(R.string.game_lottery_lucky_progress, max)) : desc);

        int count = mBoxConfig.optInt(String.format("free_cnt%s", mBoxId), 0);
        tvFreeCount.setText(getResources().getString(R.string.game_lottery_free_count, count));
        // INVISIBLE rather than GONE keeps the layout steady when the free count is 0.
        tvFreeCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);

        btnExchange.setVisibility(isGoldBox ? View.VISIBLE : View.GONE);
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exchange URL is read when the click happens, so a later config reload takes
                // effect without setting the listener again. The relative path is appended to the
                // API host.
                String exchangeUrl = mBoxConfig.optString("exchange_url");
                if (!TextUtils.isEmpty(exchangeUrl)) {
                    FullScreenWebActivity.launch(mActivity, "https://api.liveshow.example" + exchangeUrl);
                }
            }
        });

        String bannerJson = mBoxConfig.optString("banners");
        List<Banner> banners = AppUtils.fromJson(bannerJson, new TypeToken<List<Banner>>() {
        });
        // Banners show only when there is a non-empty list and the game container is visible.
        if (banners != null && banners.size() > 0 && mContainer.getVisibility() == View.VISIBLE) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.handleBanner(banners);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }
    private static final String BOX_ITEM_TEN_ID = "10001";
    /**
     * Resolves the price along the same boxconf path as onUpdateGameItems; for the ten-draw item
     * in box "1" it reads boxconf.boxconf1["10001"].box_price. A missing entry leaves the price at
     * 0, and the draw is dropped with the lock released.
     */
    private void onDrawLottery(final String boxItemId) {
        if (mDrawingLottery) return;
        mDrawingLottery = true;
        int money = 0;
        if (mBoxConfig.has(BOX_CONFIG_KEY)) {
            JSONObject boxconf = mBoxConfig.optJSONObject(BOX_CONFIG_KEY);
            if (boxconf != null && boxconf.has(BOX_CONFIG_KEY + mBoxId)) {
                JSONObject box = boxconf.optJSONObject(BOX_CONFIG_KEY + mBoxId);
                if (box != null && box.has(boxItemId)) {
                    JSONObject json = box.optJSONObject(boxItemId);
                    if (json != null) money = json.optInt("box_price");
                }
            }
        }
        if (money == 0) {
            mDrawingLottery = false;
            return;
        }
        final int finalMoney = money;
        NetRequest.getInstance().post("https://live.liveshow.example/drawreward/draw", new qsbk.app.core.net.Callback() {
            @Override
            public void onPreExecute() {
                mActivity.showSavingDialog(R.string.game_lottery_opening);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // Luck counters for both boxes are written back only when the response has luck1;
                // the coin fields are read only inside that branch.
                if (json.has("luck1")) {
                    try {
                        mBoxConfig.put("luck1", json.optInt("luck1"));
                        mBoxConfig.put("luck2", json.optInt("luck2"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json.has("coin")) {
                        long coin = json.optLong("coin");
                        // A missing package_coin becomes -1, which onUpdateBalance treats as
                        // "leave the package text unchanged".
                        long packageCoin = json.optLong("package_coin", -1);
                        try {
                            mBoxConfig.put("coin", coin);
                            mBoxConfig.put("package_coin", packageCoin);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppUtils.getInstance().getUserInfoProvider().setBalance(coin, packageCoin);
                        onUpdateBalance(coin, packageCoin);
                    }
                    onUpdateLuckProgress();
                }
                // mReward has to be set before showOpenBox, because the reveal that follows reads
                // its "result" array.
                mReward = json;
                showOpenBox();
                // The skin is parsed again here without a prefetch and then reapplied.
                String uiConf = mBoxConfig.optString("ui_conf");
                if (!uiConf.isEmpty()) {
                    mUIConfig = AppUtils.fromJson(uiConf, new TypeToken<LotteryUIConfig>() {
                    });
                }
                updateUIConfig();

                statLotteryDraw(boxItemId, finalMoney, json);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", String.valueOf(mActivity.getRoomId()));
                params.put("box_tp", mBoxId);
                params.put("box_idx", boxItemId);
                params.put("box_price", String.valueOf(finalMoney));
                // coin_type is "0" when paying with diamonds and "1" otherwise.
                params.put("coin_type", isUsingDiamond() ? "0" : "1");
                return params;
            }

            @Override
            public void onFinished() {
                if (mActivity != null) {
                    mActivity.hideSavingDialog();
                }
            }

            @Override
            public void onFailed(int retCode, String statusError) {
                // A -271 reloads the config and shows the loading spinner. A -275 opens the pay
                // dialog in diamond mode or shows a fixed toast in the other mode. Every other
                // code, -271 included, toasts the server message.
                if (retCode == -271) {
                    onLoadConfig(true);
                }
                if (retCode == -275 && mActivity != null) {
                    if (isUsingDiamond()) {
                        mActivity.showToPayDialog();
                    } else {
                        ToastUtil.Short(R.string.game_without_like);
                    }
                } else {
                    ToastUtil.Short(statusError);
                }
                // On failure the overlay is never shown, so the lock has to be released here or no
                // further draw could start.
                mDrawingLottery = false;
            }
        }, "lottery_draw", true);
    }

    /**
     * The overlay is disabled while the box opens so a tap cannot close it early. The frame view
     * is a screen-width square pinned to the bottom with 20 dp margins.
     */
    public void showOpenBox() {
        mAnimContainer.setVisibility(View.VISIBLE);
        mAnimContainer.setEnabled(false);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mAnimContainer, View.ALPHA, 0, 1f);
        alpha.setDuration(200);
        alpha.start();
        int size = WindowUtils.getScreenWidth();
        int padding = WindowUtils.dp2Px(20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = params.bottomMargin = padding;
        FrameAnimationView frameAnimationView = new FrameAnimationView(getContext());
        mAnimContainer.addView(frameAnimationView, params);
        frameAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The frame asset folder is chosen by box id, for example "game_lottery_open_box_2" for
        // the gold box.
        frameAnimationView.setFramesInAssets("game_lottery_open_box_" + mBoxId);
        frameAnimationView.setFillAfter(true);
        frameAnimationView.setAnimationListener(new FrameAnimationView.AnimationListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // The first card starts before the view switches to the looping wait frames. The
                // listener is cleared so the looping playback does not call onEnd again.
                showRewards(0);
                frameAnimationView.setFramesInAssets("game_lottery_wait_box_" + mBoxId);
                frameAnimationView.setAnimationListener(null);
                frameAnimationView.loop(true);
                frameAnimationView.play();
            }
        });
        frameAnimationView.play();
    }

    private void showRewards(final int index) {
        // Each call adds the card at index and animates it, and that animation's end calls the
        // next index. When index reaches the array length, no card is added and only the closing
        // extras below are considered.
        JSONArray array = mReward.optJSONArray("result");
        if (array != null && index < array.length()) {
            JSONObject item = array.optJSONObject(index);
            int type = item.optInt("rwd_tp");
            // A card with rare == 1 gets the selected state, the yellow shadow and the gold card
            // background from the skin.
            boolean special = item.optInt("rare") == 1;
            View child = View.inflate(getContext(), R.layout.live_game_lottery_item, null);
            ShadowContainer container = child.findViewById(R.id.lottery_container);
            // The Integer reward type stored as this tag is what onCloseLottery looks for to pick
            // the views to fly away, and it also chooses their destination.
            container.setTag(type);
            container.setSelected(special);
            container.setShadowColor(Color.parseColor(special ? "#F8E71C" : "#D600FF"));
            SimpleDraweeView icon = child.findViewById(R.id.iv_card_image);
            TextView desc = child.findViewById(R.id.tv_card_name);
            desc.setText(item.optString("rwd_nm"));
            SimpleDraweeView bg = child.findViewById(R.id.lottery_bg);
            if (mUIConfig != null && mUIConfig.isValid()) {
                String url;
                if (special) {
                    url = mUIConfig.getCard_jingyanzhi_gold_pic();
                } else {
                    url = mUIConfig.getCard_jingyanzhi_normal_pic();
                }
                FrescoExt.load(bg, url);
            } else {
                bg.setImageResource(R.drawable.live_game_lottery_card);
            }
            icon.setImageURI(item.optString("rwd_ig"));
            TextView value = child.findViewById(R.id.tv_card_desc);
            String rward = item.optString("rwd_desc");
            // The server's rwd_desc wins. Otherwise type 7 uses the per-day format and every other
            // type shows "x" plus the count, so 5 gives "x 5".
            if (!TextUtils.isEmpty(rward)) {
                value.setText(rward);
            } else {
                String rewardCount = item.optString("rwd_cnt");
                if (type == 7) {
                    value.setText(getResources().getString(R.string.game_lottery_multiply_day, rewardCount));
                } else {
                    value.setText(String.format("x %s", rewardCount));
                }
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = WindowUtils.dp2Px(150);
            mAnimContainer.addView(child, params);
            // A larger camera distance, scaled by display density, keeps the 180-degree Y flip
            // from being clipped by perspective.
            container.setCameraDistance(container.getContext().getResources().getDisplayMetrics().density * 15000);


            // A single reward keeps the overlay disabled until the total label appears. A
            // multi-card draw enables it at once so a tap can skip the rest.
            if (array.length() <= 1) {
                mShowingTenRewardsAnim = false;
                mAnimContainer.setEnabled(false);
                showOneReward(container);
            } else {
                mShowingTenRewardsAnim = true;
                mAnimContainer.setEnabled(true);
                showTenRewards(container, index);
            }
        }
        // The total-value label appears once the chain passes the last card. A single-reward draw
        // reaches it through showOneReward calling index 1; a ten-card draw reaches it at index
        // 10, after cards 0 to 9. When its fade ends, the overlay accepts taps again and both
        // reveal flags reset.
        if (array != null && (index == 10 || (index == 1 && array.length() == 1))) {
            TextView gold = new TextView(getContext());
            gold.setText(getResources().getString(R.string.game_lottery_value, mReward.optInt("tot_eq_value")));
            gold.setTextColor(Color.parseColor("#FFF464"));
            gold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            gold.setGravity(Gravity.CENTER);
            gold.setTypeface(Typeface.DEFAULT_BOLD);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = WindowUtils.dp2Px(10);
            mAnimContainer.addView(gold, params);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(gold, View.ALPHA, 0, 1f);
            alpha.setDuration(200);
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimContainer.setEnabled(true);
                    mShowingTenRewardsAnim = false;
                    mJumpTenRewardsAnim = false;
                }
            });
            alpha.start();
        }
        // Only the ten-card path adds the repeat button, using the skin image when one is
        // configured and the bundled one otherwise.
        if (array != null && index == 10) {
            SimpleDraweeView button = new SimpleDraweeView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonExt.getDp(140), CommonExt.getDp(40));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = WindowUtils.dp2Px(90);
            mAnimContainer.addView(button, params);
            String uri = null;
            if (mUIConfig != null && mUIConfig.isValid()) {
                uri = mUIConfig.getButton_liankai10_pic();
            }
            if (uri == null) {
                button.setActualImageResource(R.drawable.live_game_lottery_btn_10);
            } else {
                button.setImageURI(uri);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastDoubleClick()) return;
                    // mRepost is set after the close starts; this still works because the flag is
                    // read only when the overlay fade ends, at least 760 ms later.
                    onCloseLottery();
                    mRepost = true;
                }
            });
            ObjectAnimator alpha = ObjectAnimator.ofFloat(button, View.ALPHA, 0, 1f);
            alpha.setDuration(200);
            alpha.start();
        }
    }

    /**
     * Two phases run in sequence. For 520 ms the card rises from 100 dp below, scales from 0 to
     * 1.2, flips from 180 to 0 degrees on Y and fades in; for 240 ms it settles from 1.2 to 1. The
     * end calls showRewards(1) to add the total label.
     */
    private void showOneReward(final View child) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, WindowUtils.dp2Px(100), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, View.SCALE_X, 0f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, View.SCALE_Y, 0f, 1.2f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(child, View.ROTATION_Y, 180f, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(translationY, scaleX, scaleY, rotation, alpha);
        as1.setDuration(520);

        ObjectAnimator sx2 = ObjectAnimator.ofFloat(child, View.SCALE_X, 1.2f, 1f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1.2f, 1f);
        AnimatorSet as2 = new AnimatorSet();
        as2.playTogether(sx2, sy2);
        as2.setDuration(240);

        AnimatorSet as3 = new AnimatorSet();
        as3.playSequentially(as1, as2);
        as3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showRewards(1);
            }
        });
        as3.start();
    }

    /**
     * Plays the same two phases as showOneReward, then a 200 ms third phase (after a 120 ms delay)
     * that shrinks the card to 0.6 and moves it into its grid slot. The end hands over to the next
     * index.
     */
    private void showTenRewards(final View child, final int index) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, WindowUtils.dp2Px(100), 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, View.SCALE_X, 0f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, View.SCALE_Y, 0f, 1.2f);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(child, View.ROTATION_Y, 180f, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(translationY, scaleX, scaleY, rotation, alpha);
        as1.setDuration(520);

        ObjectAnimator sx2 = ObjectAnimator.ofFloat(child, View.SCALE_X, 1.2f, 1f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1.2f, 1f);
        AnimatorSet as2 = new AnimatorSet();
        as2.playTogether(sx2, sy2);
        as2.setDuration(240);

        // cards shrink to 0.6 and move into a 4-column grid; the last row skips the first column
        int width = (int) (WindowUtils.dp2Px(86) * 0.6);
        int height = (int) (WindowUtils.dp2Px(106) * 0.6);
        int screenWidth = WindowUtils.getScreenWidth();
        int padding = (screenWidth - width * 4) / 5;
        // Here row picks the horizontal slot and column the vertical one. Cards 8 and 9 are
        // shifted one slot right so the last row of two sits in slots 1 and 2.
        int row = index % 4;
        if (index >= 8) row = row + 1;

        int column = index / 4;
        // Offsets are measured from the card's centred start position. With a density of 3 and a
        // 1080 px screen, width is 154, padding is 92 and height is 190. Index 9 then gets slot 2
        // and row 2, giving translationX = 184 + 308 - 366 = 126 and offsetY = 184 + 380 - 450 =
        // 114.
        int translationX = padding * row + width * row - (screenWidth - WindowUtils.dp2Px(116)) / 2;
        int offsetY = padding * column + height * column - WindowUtils.dp2Px(150);
        ObjectAnimator tx3 = ObjectAnimator.ofFloat(child, View.TRANSLATION_X, 0, translationX);
        ObjectAnimator ty3 = ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, 0, offsetY);
        ObjectAnimator sx3 = ObjectAnimator.ofFloat(child, View.SCALE_X, 1f, 0.6f);
        ObjectAnimator sy3 = ObjectAnimator.ofFloat(child, View.SCALE_Y, 1f, 0.6f);
        AnimatorSet as3 = new AnimatorSet();
        as3.playTogether(tx3, ty3, sx3, sy3);
        as3.setDuration(200);
        as3.setStartDelay(120);

        AnimatorSet as = new AnimatorSet();
        as.playSequentially(as1, as2, as3);
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showRewards(index + 1);
            }
        });
        // After a skip tap, each later card's whole set runs with zero duration, so the remaining
        // cards jump to their slots in quick succession.
        if (mJumpTenRewardsAnim) as.setDuration(0);
        as.start();
    }

    /**
     * The screen x of the gift button, filled in by showContent. At 0, non-wallet rewards fly to a
     * fallback point instead.
     */
    private int btnGiftX = 0;

    /**
     * The guard stops double closes. Each Integer-tagged child starts 40 ms after the one before,
     * so ten cards end with lastTime at 400. The overlay fade then waits 760 + 400 = 1160 ms,
     * where 760 covers one card's 400 ms flight plus its 360 ms fade.
     */
    private void onCloseLottery() {
        if (mClosingLotteryAnim) return;
        mClosingLotteryAnim = true;
        int lastTime = 0;
        final int step = 40;
        int i = 0;
        while (i < mAnimContainer.getChildCount()) {
            View view = mAnimContainer.getChildAt(i);
            if (view.getTag() instanceof Integer) {
                showCloseReward(view, (int) view.getTag(), lastTime);
                lastTime += step;
            }
            i++;
        }
        onCloseAnim(760 + lastTime);
    }

    private void showCloseReward(final View view, int type, int delay) {
        Point point = new Point();
        // Types 3, 5 and 6 fly to a point 30 dp from the left and 18 dp above the bottom. Every
        // other type goes toward the gift button, or to 72 dp from the right edge when its
        // position is unknown, 245 dp above the bottom.
        if (type == 3 || type == 5 || type == 6) {
            point.x = WindowUtils.dp2Px(30);
            point.y = WindowUtils.getScreenHeight() - WindowUtils.dp2Px(18);
        } else {
            point.x = btnGiftX > 0 ? btnGiftX : (WindowUtils.getScreenWidth() - WindowUtils.dp2Px((16 + 40 + 16)));
            point.y = WindowUtils.getScreenHeight() - WindowUtils.dp2Px(245);
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.2f);
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(view, View.ROTATION_Y, 0, 360, 0, 360, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f);
        // Half the view size is subtracted so the view's centre, not its corner, lands on the
        // target point.
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.X, view.getX(), point.x - view.getWidth() / 2);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.Y, view.getY(), point.y - view.getHeight() / 2);
        AnimatorSet set1 = new AnimatorSet();
        // For 400 ms the card spins two full turns while shrinking and fading to 0.2 and moving; a
        // further 360 ms fades it out completely.
        set1.playTogether(scaleX, scaleY, rotationY, alpha, x, y);
        set1.setDuration(400);

        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 0f);
        alpha4.setDuration(360);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(set1, alpha4);
        set.setStartDelay(delay);
        set.start();
    }

    private boolean mClosingLotteryAnim = false;

    private void onCloseAnim(int delay) {
        // Disabling the overlay first means taps made during the fly-away are ignored.
        mAnimContainer.setEnabled(false);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mAnimContainer, View.ALPHA, 1f, 0f);
        anim3.setDuration(200);
        anim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This is the only place a successful draw releases mDrawingLottery, so the next
                // draw has to wait for the overlay to clear.
                mDrawingLottery = false;
                mClosingLotteryAnim = false;
                mAnimContainer.removeAllViews();
                mAnimContainer.setVisibility(View.GONE);
                if (mRepost) {
                    mRepost = false;
                    // The repeat goes through onClick, so the fast-double-click and mPostEnable
                    // guards still apply to it.
                    mItem10.performClick();
                } else {
                    onUpdateResultItems();
                }
                // The balance is fetched again after every close, whether or not a repeat draw was
                // started.
                requestBalance();
            }
        });
        anim3.setStartDelay(delay);
        anim3.start();
    }

    public void requestBalance() {
        NetRequest.getInstance().get("https://live.liveshow.example/user/balance", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                long balance = json.optLong("coin");
                // Unlike the draw and config paths, a missing package_coin reads as 0 here, not
                // -1, so the package text is overwritten with 0.
                long packageCoin = json.optLong("package_coin");
                AppUtils.getInstance().getUserInfoProvider().setBalance(balance, packageCoin);
                onUpdateBalance(balance, packageCoin);
            }
        }, "request_balance", true);
    }

    /**
     * Runs only for single-reward draws whose response has box_result. Each hit's idx is matched
     * to an item tag, and that item shows an opened box, the reward icon and the description
     * without the heart. After 1500 ms onUpdateGameItems restores the prices and draws are allowed
     * again.
     */
    private void onUpdateResultItems() {
        if (mReward == null || mItems == null) return;
        JSONArray array = mReward.optJSONArray("result");
        JSONArray hitArray = mReward.optJSONArray("box_result");
        if (array != null && array.length() == 1 && hitArray != null) {
            mPostEnable = false;
            View view = findViewById(R.id.ll_box_items);
            if (view != null) view.setVisibility(View.VISIBLE);
            for (int i = 0; i < hitArray.length(); i++) {
                JSONObject json = hitArray.optJSONObject(i);
                if (json != null) {
                    String idx = json.optString("idx");
                    for (View item : mItems) {
                        if (TextUtils.equals(idx, (CharSequence) item.getTag())) {
                            String desc = json.optString("rwd_desc");
                            if (TextUtils.isEmpty(desc)) {
                                String rewardCount = json.optString("rwd_cnt");
                                int rewardType = json.optInt("rwd_tp");
                                if (rewardType == 7) {
                                    desc = getResources().getString(R.string.game_lottery_multiply_day, rewardCount);
                                } else {
                                    desc = String.format("x %s", rewardCount);
                                }
                            }
                            ViewGroup vg = (ViewGroup) item;
                            // Assumes each item's children are the box image at 0, the reward icon
                            // at 1 and the text at 2.
                            SimpleDraweeView gift = (SimpleDraweeView) vg.getChildAt(0);
                            gift.setActualImageResource(R.drawable.live_game_lottery_box_open);
                            SimpleDraweeView icon = (SimpleDraweeView) vg.getChildAt(1);
                            icon.setImageURI(json.optString("rwd_ig"));
                            TextView value = (TextView) vg.getChildAt(2);
                            value.setText(desc);
                            value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUpdateGameItems();
                    mPostEnable = true;
                }
            }, 1500);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        bannerView.setVisibility(View.VISIBLE);
        // Loading and polling start whenever the content is shown.
        onLoad();
        View giftBtn = mActivity.getGiftBtn();
        if (giftBtn != null) {
            int giftBtnLeftXy[] = new int[2];
            giftBtn.getLocationOnScreen(giftBtnLeftXy);
            // Stores the gift button's left edge plus 17 dp as the fly-to x used by
            // showCloseReward.
            btnGiftX = giftBtnLeftXy[0] + WindowUtils.dp2Px(8 + 9);
        }
    }

    private void onLoad() {
        // The flag must be set before onLoadNotices, because that method's onFinished reschedules
        // only while it is true.
        mNoticesPolling = true;
        onLoadConfig(false);
        onLoadNotices();
    }

    private static final String BOX_CONFIG_KEY = "boxconf";
    /**
     * Starts empty, so the presence of the "boxconf" key doubles as the "config loaded" marker
     * throughout the class.
     */
    private JSONObject mBoxConfig = new JSONObject();
    private String mBoxId = "1";

    private void onLoadConfig(final boolean force) {
        NetRequest.getInstance().get("https://live.liveshow.example/drawreward/boxconf", new qsbk.app.core.net.Callback() {

            @Override
            public void onPreExecute() {
                // The spinner and hidden items appear only on the first load or a forced reload;
                // later refreshes happen silently.
                if (!mBoxConfig.has(BOX_CONFIG_KEY) || force) {
                    mEmptyView.showProgressBar();
                    findViewById(R.id.ll_box_items).setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                // A response without "boxconf" is ignored and the old config kept.
                if (json.has(BOX_CONFIG_KEY)) {
                    boolean firstLoad = !mBoxConfig.has(BOX_CONFIG_KEY);
                    mBoxConfig = json;
                    int show = mBoxConfig.optInt("show", 0);
                    // The show bitmask drives the tabs: bit 0x2 shows box 1 and bit 0x1 shows box
                    // 2. With show = 3 both appear; with show = 2 only box 1 does.
                    mItemBox1.setVisibility((show & 0x2) == 0x2 ? View.VISIBLE : View.GONE);
                    mItemBox2.setVisibility((show & 0x1) == 0x1 ? View.VISIBLE : View.GONE);
                    // On the first load the saved gold box is reopened only if its tab is visible,
                    // and box 1 is the fallback. performClick runs onClick, which sets mBoxId,
                    // stores it and fills the items.
                    if (firstLoad) {
                        String boxItem = PrefKeys.INSTANCE.getLotteryBoxItem();
                        if (isGoldBox(boxItem) && mItemBox2.getVisibility() == View.VISIBLE) {
                            mItemBox2.performClick();
                        } else {
                            mItemBox1.performClick();
                        }
                    } else {
                        onUpdateGameItems();
                    }
                    if (mBoxConfig.has("coin")) {
                        long coin = mBoxConfig.optLong("coin");
                        long packageCoin = mBoxConfig.optLong("package_coin", -1);
                        AppUtils.getInstance().getUserInfoProvider().setBalance(coin, packageCoin);
                        onUpdateBalance(coin, packageCoin);
                    }
                }
                // The empty view is hidden after any success, even one that kept the old config.
                mEmptyView.hide();
            }

            @Override
            public void onFailed(int retCode, String statusError) {
                // Before any config exists, a failure shows the error text with this view as retry
                // listener, which calls onEmptyClick. After that, the old items are shown again.
                if (!mBoxConfig.has(BOX_CONFIG_KEY)) {
                    mEmptyView.setEmptyTextAndAction(R.string.live_load_fail, LotteryGameView.this);
                } else {
                    mEmptyView.hide();
                    findViewById(R.id.ll_box_items).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private boolean isGoldBox(String boxId) {
        return TextUtils.equals(boxId, "2");
    }

    private boolean isBoxItemTenId(String boxItemId) {
        return TextUtils.equals(boxItemId, BOX_ITEM_TEN_ID);
    }

    @Override
    public void updateBalance(long coin, long packageCoin) {
        //交给onUpdateBalance处理
    }

    @Override
    public void loadGameData(LiveGameMessage gameData) {
        // Bet messages count only while the content is visible and only when their game id equals
        // the current box id.
        if (!isContentVisible()) return;
        if (gameData instanceof LiveGameBetMessage) {
            if (!TextUtils.equals(String.valueOf(gameData.getGameId()), mBoxId)) return;

            LiveGameBetMessage msg = (LiveGameBetMessage) gameData;
            String roleId = String.valueOf(msg.getRoleId());
            View view = null;
            // The role id is matched against item tags. With no match, view stays null and the
            // animation call returns at once.
            for (View item : mItems) {
                if (TextUtils.equals(roleId, (String) item.getTag())) {
                    view = item;
                    break;
                }
            }
            showOthersBetAnimation(msg.getUserAvatar(), view);
        }
    }

    private void showOthersBetAnimation(String avatarUrl, View item) {
        if (item == null) return;
        String boxItem = (String) item.getTag();
        if (boxItem != null && TextUtils.isDigitsOnly(boxItem)) {
            // The ten-draw item is placed at position 7. Positions 1 to 3 use a 92 dp top and the
            // rest use 162 dp; item "5", for example, gives pos 5, top 162 dp and the zero-based
            // index 4.
            String index = isBoxItemTenSelected(item) ? "7" : boxItem;
            int pos = Integer.parseInt(index);
            int top;
            if (pos < 4) {
                top = WindowUtils.dp2Px(46 * 2);
            } else {
                top = WindowUtils.dp2Px(162);
            }
            showOthersBetAnimation(avatarUrl, item, pos - 1, top);
        }
    }

    @Override
    protected int getBetOthersOffsetX(View view) {
        int offsetX = 0;
        if (view != null) {
            // Shifts the avatar left by the item width, less half the avatar size; with no item
            // view the base offset applies.
            offsetX = -view.getMeasuredWidth() + getBetAvatarSize() / 2;
        } else {
            offsetX = super.getBetOthersOffsetX(view);
        }
        return offsetX;
    }

    @Override
    protected int getBetOthersOffsetY(View view) {
        // 36 dp for the ten-draw item and 44 dp for single items.
        int offsetY = WindowUtils.dp2Px(isBoxItemTenSelected(view) ? 18 * 2 : 36 + 8);
        return offsetY;
    }

    private boolean isBoxItemTenSelected(View view) {
        return view != null && view.getTag() != null && isBoxItemTenId(view.getTag().toString());
    }

    @Override
    protected int getBetOthersHeartEndX(View view) {
        boolean isGold = isGoldBox(mBoxId);
        // The heart's end x depends on the tier and the item. Ten-draw gold gives -9 dp, ten-draw
        // silver -17 dp, single gold -18 dp and single silver -21 dp.
        int endX = -WindowUtils.dp2Px(isBoxItemTenSelected(view) ? (isGold ? 4 * 2 + 1 : 8 * 2 + 1) : (isGold ? 9 * 2 : 10 * 2 + 1));
        return endX;
    }

    /**
     * In seconds; the server's notice_itv_ts replaces it after each successful fetch.
     */
    private int mRefreshNoticeInterval = 60;
    private boolean mNoticesPolling;
    private Runnable mRefreshNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadNotices();
        }
    };

    private void onLoadNotices() {
        // Any pending poll is dropped first, so a manual load and a scheduled one never stack.
        mHandler.removeCallbacks(mRefreshNoticeRunnable);
        NetRequest.getInstance().get("https://live.liveshow.example/drawreward/getnotices", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                mRefreshNoticeInterval = json.optInt("notice_itv_ts", mRefreshNoticeInterval);
                JSONArray array = json.optJSONArray("notices");
                mTextSwitcher.setTexts(array);
            }

            @Override
            public void onFinished() {
                // rescheduled after success and failure alike, so polling continues until
                // hideContent or release stops it.
                if (mNoticesPolling) {
                    mHandler.postDelayed(mRefreshNoticeRunnable, mRefreshNoticeInterval * 1000);
                }
            }
        }, "notices", true);
    }

    @Override
    protected void onBalanceSwitchClick() {
        super.onBalanceSwitchClick();
        // After the base class toggles the payment source, the label is refreshed from the cached
        // balances.
        onUpdateBalance(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
    }

    /**
     * In diamond mode a negative balance shows as 0. Otherwise a negative package value, the -1
     * meaning "absent", leaves the current text as it is.
     */
    private void onUpdateBalance(long balance, long packageCoin) {
        if (isUsingDiamond()) {
            tvBalance.setText(String.valueOf(balance <= 0 ? 0 : balance));
        } else {
            if (packageCoin >= 0) {
                tvBalance.setText(String.valueOf(packageCoin));
            }
        }
    }

    @Override
    public void hideContent() {
        super.hideContent();
        bannerView.setVisibility(View.INVISIBLE);
        // With the flag cleared, a request still in flight will not reschedule in its onFinished.
        mNoticesPolling = false;
        mHandler.removeCallbacks(mRefreshNoticeRunnable);
    }

    @Override
    public void onEmptyClick(View v) {
        onLoadConfig(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Every regain of window focus reloads the config silently, so luck and balance catch
            // up after another screen was shown.
            onLoadConfig(false);
        }
    }

    @Override
    public void release() {
        super.release();
        mNoticesPolling = false;
        mHandler.removeCallbacks(mRefreshNoticeRunnable);
        // Clears any overlay left mid-animation so that nothing stays over the activity.
        mAnimContainer.removeAllViews();
        mAnimContainer.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        // Resetting this lets the progress-bar skin load again the next time the config is
        // applied.
        mProgressBarLoad = false;
        super.hide();
    }

    private void statLotteryDraw(String boxItemId, int finalMoney, JSONObject json) {
        try {
            // The ten-draw item is reported as type 7; any other id is parsed as a number.
            // Exceptions are swallowed so a malformed item cannot disturb the success callback.
            int boxType = TextUtils.equals(boxItemId, BOX_ITEM_TEN_ID) ? 7 : Integer.parseInt(boxItemId);
            JSONArray array = json.optJSONArray("result");
            if (array != null && array.length() > 0) {
                String drawId = UUID.randomUUID().toString();
                for (int i = 0, len = array.length(), size = array.length(); i < len; i++) {
                    JSONObject item = array.optJSONObject(i);
                    GiftData gift = new GiftData();
                    gift.setId(item.optInt("rwd_gid"));
                    gift.setName(item.optString("rwd_nm"));
                    int value = item.optInt("eq_value");
                    int count = item.optInt("rwd_cnt");
                    // One event is sent per result, all sharing the same random drawId. The
                    // per-unit amount is price / results / 10, so a price of 1000 over 10 results
                    // gives 10.0.
                    GameStat.statBox(mActivity.getAnchor(), isGoldBox(mBoxId), boxType, finalMoney * 1.0f / size / 10, gift, value, drawId, size, count);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void updateUIConfig() {
        if (mUIConfig != null && mUIConfig.isValid()) {
            FrescoExt.load(ivDescIcon, mUIConfig.getDesc_icon(), R.drawable.live_game_lottery_help);
            FrescoExt.load(ivRankIcon, mUIConfig.getRank_icon(), R.drawable.live_game_lottery_mvp);
            FrescoExt.load(btnExchange, mUIConfig.getButton_quduihuan_pic(), R.drawable.live_game_lottery_exchange_btn);
            if (!mProgressBarLoad) {
                FragmentActivity activity = ViewExt.extGetActivity(this);
                if (activity != null) mUIConfig.loadProgressBar(activity, mProgressBar);
                mProgressBarLoad = true;
            }
            // The bundled background set in the else branch is cleared first, so it does not sit
            // under the remote image.
            ivBg.setBackground(null);
            // The gold box takes gold_ images and every other box the silver ones. Each load has a
            // bundled fallback except the lucky-zone picture.
            if (isGoldBox(mBoxId)) {
                FrescoExt.load(ivBg, mUIConfig.getBg_gold_pic(), R.drawable.live_game_lottery_bg);
                FrescoExt.load(ivRecordBg, mUIConfig.getGold_record_bg_pic(), R.drawable.live_game_lottery_marquee_bg);
                FrescoExt.load(ivLuckyPic, mUIConfig.getGold_lucky_zone_bg_pic());
                FrescoExt.load(ivBox10Bg, mUIConfig.getBox_10_bg_gold_pic(), R.drawable.live_game_lottery_box_1_10);
                for (SimpleDraweeView iv : mIVs) {
                    FrescoExt.load(iv, mUIConfig.getBox_bg_gold_pic(), R.drawable.live_game_lottery_box_1);
                }
            } else {
                FrescoExt.load(ivBg, mUIConfig.getBg_silver_pic(), R.drawable.live_game_lottery_bg);
                FrescoExt.load(ivRecordBg, mUIConfig.getSilver_record_bg_pic(), R.drawable.live_game_lottery_marquee_bg);
                FrescoExt.load(ivLuckyPic, mUIConfig.getSilver_lucky_zone_bg_pic());
                FrescoExt.load(ivBox10Bg, mUIConfig.getBox_10_bg_silver_pic(), R.drawable.live_game_lottery_box_1_10);
                for (SimpleDraweeView iv : mIVs) {
                    FrescoExt.load(iv, mUIConfig.getBox_bg_silver_pic(), R.drawable.live_game_lottery_box_1);
                }
            }
        } else {
            ivBg.setBackgroundResource(R.drawable.live_game_lottery_bg);
        }
    }
}
