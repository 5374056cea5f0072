/*
 * Builds the live room's bottom row of custom buttons from the room's tab list and routes each
 * button's click to a gift, web page, game, menu, share action or deep link. It also manages two
 * option grids: the task menu and the game panel. Both grids are filled from the same guide-list
 * request, using different response keys. The task menu views are bound only the first time doMenu
 * runs, so mMenuContainer stays null until then and every method that touches it checks for that.
 * Live messages of type 139 show a floating tip over one custom button; a posted runnable
 * positions the tip, and it is removed after the message's countdown or whenever a panel opens.
 * detachActivity removes the tip before it drops the activity reference.
 */
package qsbk.app.live.presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.CustomButton;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.live.R;
import qsbk.app.live.adapter.MenuOptionAdapter;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveTaskMenuMessage;
import qsbk.app.live.model.MenuOption;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.bag.MarketActivity;
import qsbk.app.live.ui.task.UserTaskActivity;
import qsbk.app.live.widget.CustomButtonView;
import qsbk.app.live.widget.game.GameView;

public class LiveButtonPresenter extends LivePresenter implements View.OnClickListener, MenuOptionAdapter.MenuOptionClickListener {
    public static final String TAG = "LiveButtonPresenter";

    /**
     * Holds one CustomButtonView per visible tab; getCustomBtn and showCustomBtnRedDot find
     * buttons by searching its children.
     */
    protected LinearLayout llCustomButtons;

    /**
     * Stays null until initMenuOptionsContainer binds it from doMenu, so a null value means the
     * task menu has never been opened.
     */
    private View mMenuContainer;
    private RecyclerView mMenuOptionsContainer;
    private View mMenuTaskTips;
    private MenuOptionAdapter mMenuOptionAdapter;
    /**
     * Backing list shared with mMenuOptionAdapter; it is cleared and refilled in place so the
     * adapter keeps the same list reference.
     */
    private final List<MenuOption> mItems = new ArrayList<>();

    /**
     * Request code passed to UserTaskActivity.launch when a menu option of type 1 is chosen.
     */
    public static final int REQUEST_FOR_TASK = 1111;

    /**
     * Bound in the constructor, so unlike mMenuContainer it is never null; the tip runnable and
     * back handling both read its visibility.
     */
    public RecyclerView mGameOptionsContainer;
    private MenuOptionAdapter mGameOptionAdapter;
    /**
     * Same in-place pattern as mItems; its adapter is created lazily by doGame.
     */
    private final List<MenuOption> mGameOptions = new ArrayList<>();

    public LiveButtonPresenter(FragmentActivity activity) {
        super(activity);
        llCustomButtons = (LinearLayout) findViewById(R.id.ll_custom_buttons);
        mGameOptionsContainer = (RecyclerView) findViewById(R.id.container_game_options);
        // The menu views do not exist yet, so the callback only fills mItems and skips the adapter
        // notify; this lets doPunchIn find type 2 options before the menu is ever opened.
        requestMenuOptions(false);
    }

    /**
     * Rebuilds the row from scratch on each call; clearing first means a missing room or an empty
     * tab list leaves the row empty and the bottom bar untouched.
     */
    public void showCustomButtons() {
        llCustomButtons.removeAllViews();

        if (mActivity.mLiveRoom == null)
            return;

        List<CustomButton> buttonData = mActivity.mLiveRoom.liveTabs;
        if (buttonData == null || buttonData.isEmpty())
            return;

        int btnSize = WindowUtils.dp2Px(34);
        int space = WindowUtils.dp2Px(10);

        // Reverses a copy of the room's liveTabs list before the buttons are added in that
        // order.
        buttonData = new ArrayList<>(buttonData);
        Collections.reverse(buttonData);

        for (CustomButton bundle : buttonData) {
            if (bundle == null || bundle.hide)
                continue;

            // Zero means "none" for both values; only the gift tab gets a fixed view id, and every
            // other button keeps the default id.
            int btnBgRes = 0;
            int btnId = 0;
            if ("gift".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_gift_selector_btn;
                btnId = R.id.live_gift_entry_btn;
            } else if ("gift_id".equals(bundle.tabType) || "gift_pay".equals(bundle.tabType) || "web".equals(bundle.tabType)
                    || "market".equals(bundle.tabType) || "bao".equals(bundle.tabType) || "draw".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_bg_btn_comment;
            } else if ("share".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_share_selector_btn;
            } else if ("play".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_game;
            } else if ("task".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_menu;
            } else if ("decorate".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_decorate;
            } else if ("PK".equals(bundle.tabType)) {
                btnBgRes = R.drawable.live_pk;
            } else if ("deeplink".equals(bundle.tabType)) {
                // Deeplink tabs still get a button, but with no background resource.
                btnBgRes = 0;
            } else {
                // 其他类型不创建按钮
                if ("love".equals(bundle.tabType) && getActivity() instanceof LivePullActivity) {
                    mActivity.btnLove.setVisibility(View.VISIBLE);
                }
                continue;
            }

            CustomButtonView button = new CustomButtonView(mActivity);
            if (btnId != 0)
                button.setId(btnId);
            // Each button is a fixed square with a right margin, for example three buttons span 3
            // × (34 + 10) = 132 dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
            layoutParams.rightMargin = space;
            llCustomButtons.addView(button, layoutParams);
            button.setOnClickListener(v -> doCustomBtn(v));
            button.show(bundle, btnBgRes);
            // The play button's red dot follows a stored flag, which doGame resets to 0 the first
            // time the panel is opened without a game showing.
            if ("play".equals(bundle.tabType)) {
                button.showRedDot(1 == PrefKeys.INSTANCE.getGamePlayTipsOn());
            }
        }
        mActivity.mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search by tabType that returns the first matching button, or null when no button
     * matches or the row is empty.
     */
    public View getCustomBtn(String tabName) {
        for (int i = 0; i < llCustomButtons.getChildCount(); i++) {
            View view = llCustomButtons.getChildAt(i);
            if (view instanceof CustomButtonView) {
                if (TextUtils.equals(tabName, ((CustomButtonView) view).getBundle().tabType)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Acts only when an activity is attached and forwardIfNotLogin returns false; the cast is
     * valid because only CustomButtonView instances register this listener.
     */
    private void doCustomBtn(View v) {
        if (mActivity != null && !mActivity.forwardIfNotLogin()) {
            if (v == null)
                return;
            CustomButton bundle = ((CustomButtonView) v).getBundle();
            if (bundle == null)
                return;
            if ("gift".equals(bundle.tabType)) {
                mActivity.showGiftWall();
                statGift();
            } else if ("gift_id".equals(bundle.tabType)) {//赠送固定礼物
                // For gift_id the param field carries the gift id; a missing anchor or a
                // non-positive id aborts without feedback.
                if (mActivity.mLive.author == null)
                    return;
                if (bundle.param <= 0)
                    return;
                GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(bundle.param);
                if (giftData != null) {
                    // Click-jump gifts go to the send presenter instead of being sent; other gifts
                    // are sent once, and continuable, magic-box or blind-box gifts also get the
                    // repeat-send button.
                    if (giftData.isClickJumpGift()) {
                        mActivity.mGiftSendPresenter.handleClickJumpGift(giftData);
                    } else {
                        mActivity.sendGift(giftData);
                        //客户端显示连送按钮
                        if (giftData.continueAble || giftData.isMagicBox() || giftData.isBlindBox())
                            mActivity.mGiftSendPresenter.showSendContinueBtn(giftData);
                    }
                }
            } else if ("web".equals(bundle.tabType)) {
                if (!TextUtils.isEmpty(bundle.url)) {
                    // A param of 1 selects the full-screen web page; any other value opens the
                    // normal web page.
                    if (bundle.param == 1) {
                        FullScreenWebActivity.launch(getActivity(), bundle.url);
                    } else
                        WebActivity.launch(getActivity(), bundle.url);
                }
            } else if ("share".equals(bundle.tabType)) {
                mActivity.doShare();
            } else if ("play".equals(bundle.tabType)) {
                doGame();
            } else if ("draw".equals(bundle.tabType)) {
                // draw, mining and crystal forward the same fixed ids that menu option types 5, 4
                // and 7 pass in onMenuOptionClick.
                mActivity.doGameOption(1024);
            } else if ("mining".equals(bundle.tabType)) {
                mActivity.doGameOption(1026);
            } else if ("crystal".equals(bundle.tabType)) {
                mActivity.doGameOption(1027);
            } else if ("market".equals(bundle.tabType)) {
                MarketActivity.launch(getActivity());
            } else if ("task".equals(bundle.tabType)) {
                doMenu();
            } else if ("gift_pay".equals(bundle.tabType)) {
                if (bundle.giftPay != null) {
                    // Both keys must be present in the giftPay JSON, or the click does nothing;
                    // the two trailing constants are passed through unchanged.
                    if (bundle.giftPay.has("r") && bundle.giftPay.has("m")) {
                        mActivity.mPayPresenter.showNewerSpecialGiftDialog(bundle.giftPay.get("r").getAsString(),
                                bundle.giftPay.get("m").getAsString(), mActivity.getRoomId(), 306, 1);
                    }
                }
            } else if ("decorate".equals(bundle.tabType)) {
                // decorate and PK act only in the push activity; in other activities the click is
                // ignored.
                if (mActivity instanceof LivePushActivity) {
                    ((LivePushActivity) mActivity).showToolsView();
                }
            } else if ("PK".equals(bundle.tabType)) {
                if (mActivity instanceof LivePushActivity) {
                    ((LivePushActivity) mActivity).doPk();
                }
            } else if ("deeplink".equals(bundle.tabType)) {
                String uri = bundle.url;
                if (uri == null || uri.isEmpty())
                    return;
                // When giftPay carries "r", that value is reported as the clicked tab icon before
                // navigation.
                if (bundle.giftPay != null && bundle.giftPay.has("r")) {
                    LiveStat.statMobileLiveTabIconClick(bundle.giftPay.get("r").getAsString());
                }
                // Recharge routes are started with a request code so the activity receives a
                // result; other routes are started without one.
                if (uri.contains("/pay/recharge")) {
                    ARouter.getInstance().build(Uri.parse(uri)).navigation(mActivity, 30001);
                } else {
                    ARouter.getInstance().build(Uri.parse(uri)).navigation(mActivity);
                }
            }
        }
    }

    private void statGift() {
        StatServiceHelper.onEvent("mobile_gift_page_visit", "gift_place", mActivity instanceof AudioRoomActivity ? "语音间" : "直播间");
    }

    /**
     * Returns the found button, or null, so showTaskMenuTips can reuse it as the tip's anchor.
     */
    public View showCustomBtnRedDot(String tabName, boolean show) {
        View view = getCustomBtn(tabName);
        if (view instanceof CustomButtonView) {
            ((CustomButtonView) view).showRedDot(show);
        }
        return view;
    }

    @Override
    public boolean filterMessage(LiveMessage message) {
        boolean handled = false;

        switch (message.getMessageType()) {
            case 139:
                showTaskMenuTips((LiveTaskMenuMessage) message);
                handled = true;
                break;
        }

        return handled;
    }

    /**
     * These three are set together in showTaskMenuTips and cleared together in removeTaskMenuTips;
     * a null mTaskMenuTips means no tip is attached.
     */
    private TextView mTaskTipsTextView;
    private View mTaskTipsTargetView;
    private View mTaskMenuTips;

    /**
     * Places the floating tip once it has been measured; it can run zero or more times before the
     * removal runnable fires.
     */
    private final Runnable mAdjustTaskMenuTipsPosition = new Runnable() {
        @Override
        public void run() {
            // runnable 可能会在 removeTaskMenuTips 之后才执行，这里判断下
            if (mTaskMenuTips == null) {
                return;
            }
            // While the user is scrolling it returns without reposting, so the tip stays at alpha
            // 0 until the removal runnable clears it.
            if (mActivity.mLiveTouchPresenter.isScrolling()) {
                return;
            }
            if (mTaskTipsTextView.getWidth() == 0) {
                // 如果 width 为 0，可能是 view 绘制还未完毕，可作最少一次重试
                postDelayed(this, 100);
                return;
            }
            if (mGameOptionsContainer.getVisibility() == View.VISIBLE) {
                // 游戏面板显示状态时不显示 tip
                removeTaskMenuTips();
                return;
            }
            int[] location = new int[2];
            mTaskTipsTargetView.getLocationOnScreen(location);
            int gap = WindowUtils.dp2Px(5);
            int arrowAreaWidth = WindowUtils.dp2Px(40);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts the tip above the target, with its right edge arrowAreaWidth past the target's
            // left edge: a target at x=600 with a 300 px tip and a 120 px arrow area gives a
            // leftMargin of 420.
            layoutParams.leftMargin = location[0] - mTaskTipsTextView.getWidth() + arrowAreaWidth;
            layoutParams.topMargin = location[1] - mTaskTipsTextView.getHeight() - gap;
            // For example, if leftMargin comes out at -30 with a 15 px gap, the offset is 45: the
            // tip is pinned at 15 and the arrow's right margin becomes 16 dp plus 45 px.
            if (layoutParams.leftMargin < gap) {
                // x 小于 gap 时，把 tips 贴在 gap 处，并通过增大箭头的右边距让箭头仍指向目标按钮
                int increaseLeftMarginOffset = gap - layoutParams.leftMargin;
                View arrowView = findViewById(R.id.live_task_arrow);
                ViewGroup.MarginLayoutParams arrowLp = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
                arrowLp.rightMargin = WindowUtils.dp2Px(16) + increaseLeftMarginOffset;
                arrowView.setLayoutParams(arrowLp);
                layoutParams.leftMargin = gap;
            }
            mTaskMenuTips.setLayoutParams(layoutParams);
            // Alpha is raised only here, so the tip stays invisible until it has been positioned.
            mTaskMenuTips.setAlpha(1);
        }
    };

    private final Runnable mRemoveTaskMenuTipsRunnable = this::removeTaskMenuTips;

    private void showTaskMenuTips(LiveTaskMenuMessage message) {
        // Clearing first keeps at most one tip and one pair of pending runnables; the red dot is
        // updated even when no tip text follows.
        removeTaskMenuTips();
        mTaskTipsTargetView = showCustomBtnRedDot(message.getIconType(), message.getRedDotState() == 1);
        if (mTaskTipsTargetView != null && !TextUtils.isEmpty(message.getTaskMenuTips())) {
            if (mMenuContainer != null && mMenuContainer.getVisibility() == View.VISIBLE) {
                return; // 任务面板显示状态，不显示再显示 tips
            }

            // Inflated with no parent, then added at alpha 0; the position runnable later replaces
            // its layout params with RelativeLayout ones.
            mTaskMenuTips = LayoutInflater.from(mActivity).inflate(R.layout.live_task_menu_tips, null);
            mTaskTipsTextView = mTaskMenuTips.findViewById(R.id.live_task_tips);
            mTaskTipsTextView.setText(message.getTaskMenuTips());
            mActivity.mLargeGiftAnimLayout.addView(mTaskMenuTips);
            mTaskMenuTips.setAlpha(0f);

            postDelayed(mAdjustTaskMenuTipsPosition);
            // The removal runnable fires after the message's countdown time unless a later call
            // cancels it first.
            postDelayed(mRemoveTaskMenuTipsRunnable, message.getCountDownTime());
        }
    }

    /**
     * Can be called when no tip exists: it always cancels both runnables and touches views only
     * when a tip is attached.
     */
    public void removeTaskMenuTips() {
        removeDelayed(mAdjustTaskMenuTipsPosition);
        removeDelayed(mRemoveTaskMenuTipsRunnable);
        if (mTaskMenuTips != null) {
            mActivity.mLargeGiftAnimLayout.removeView(mTaskMenuTips);
            mTaskMenuTips = null;
            mTaskTipsTargetView = null;
            mTaskTipsTextView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Both menu entries close the menu before acting.
        mMenuContainer.setVisibility(View.GONE);
        long id = v.getId();
        if (id == R.id.live_menu_widget) {
            mActivity.mLiveWidgetPresenter.doMenuWidget();
        } else if (id == R.id.live_menu_share) {
            mActivity.doShare();
        }
    }

    @Override
    public void onMenuOptionClick(MenuOption option) {
        if (mMenuContainer != null)
            mMenuContainer.setVisibility(View.GONE);
        mGameOptionsContainer.setVisibility(View.GONE);
        mActivity.setTransparentNavigationBarIfNeed();

        switch (option.type) {
            case 1:  //任务中心
                UserTaskActivity.launch(getActivity(), 1, REQUEST_FOR_TASK);
                break;
            case 2:
                WebActivity.launch(getActivity(), option.addr); //日常任务和签到
                break;
            case 3:
                FullScreenWebActivity.launch(getActivity(), option.addr);
                GameStat.statGameIconClick(option.name);
                break;
            case 4:  //挖矿
                mActivity.doGameOption(1026);
                break;
            case 5:  //抽奖
                mActivity.doGameOption(1024);
                break;
            case 7:
                mActivity.doGameOption(1027);
                break;
            default:
                // Types above 100 carry a game id offset by 100, so type 105 starts game 5; other
                // unmatched types do nothing.
                if (option.type > 100) {
                    long gameId = option.type - 100;
                    mActivity.doGameOption(gameId);
                }
                break;
        }
    }

    //签到
    public void doPunchIn() {
        if (!mItems.isEmpty()) {
            for (MenuOption option : mItems) {
                if (option.type == 2) {
                    WebActivity.launch(getActivity(), option.addr);
                }
            }
        }
    }

    /**
     * Binds a four-column grid to mItems; the share entry shows only when no share custom button
     * exists, and the widget entry only for the anchor.
     */
    private void initMenuOptionsContainer() {
        mMenuContainer = findViewById(R.id.container_menu);
        mMenuTaskTips = findViewById(R.id.menu_task_tips);
        mMenuOptionsContainer = (RecyclerView) findViewById(R.id.container_menu_options);
        mMenuOptionsContainer.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mMenuOptionAdapter = new MenuOptionAdapter(mActivity, mItems, this);
        mMenuOptionsContainer.setAdapter(mMenuOptionAdapter);
        mMenuOptionsContainer.setItemAnimator(new DefaultItemAnimator());
        mMenuOptionsContainer.setHasFixedSize(true);

        boolean bl;
        findViewById(R.id.menu_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_tool_title).setVisibility(View.VISIBLE);
        findViewById(R.id.container_menu_tool).setVisibility(View.VISIBLE);
        findViewById(R.id.live_menu_share).setOnClickListener(this);
        bl = getCustomBtn("share") == null;
        findViewById(R.id.live_menu_share).setVisibility(bl ? View.VISIBLE : View.GONE);
        if (isAnchor()) {
            findViewById(R.id.live_menu_widget).setVisibility(View.VISIBLE);
            findViewById(R.id.live_menu_widget).setOnClickListener(this);
        }
    }

    /**
     * Binds the views lazily, hides the in-menu tip and any floating tip, then re-requests the
     * options with tips enabled so showMenuTip can point at the task-center item.
     */
    public void doMenu() {
        if (mMenuContainer == null) {
            initMenuOptionsContainer();
        }
        mMenuContainer.setVisibility(View.VISIBLE);
        mMenuTaskTips.setVisibility(View.GONE);
        WindowUtils.setNonTransparentNavigationBar(mActivity);
        removeTaskMenuTips();
        requestMenuOptions(true);
    }

    public void doGame() {
        GameStat.statGameEntryClick();
        removeTaskMenuTips();
        // An open game view is hidden; otherwise the play red dot and its stored flag are cleared.
        // In both cases the game panel is shown.
        if (mActivity.mGamePresenter.isGameContentVisible()) {
            mActivity.hideGameView();
        } else {
            showCustomBtnRedDot("play", false);
            PrefKeys.INSTANCE.setGamePlayTipsOn(0);
        }
        mGameOptionsContainer.setVisibility(View.VISIBLE);
        GameStat.statGamePageVisit();
        // The adapter is created once and reused, but every open re-requests the options.
        if (mGameOptionAdapter == null) {
            mGameOptionAdapter = new MenuOptionAdapter(mActivity, mGameOptions, this);
            mGameOptionAdapter.setLayoutId(R.layout.live_game_options);
            mGameOptionsContainer.setLayoutManager(new GridLayoutManager(mActivity, 4, RecyclerView.VERTICAL, false));
            mGameOptionsContainer.setAdapter(mGameOptionAdapter);
        }
        requestGameMenuOptions();
        WindowUtils.setNonTransparentNavigationBar(mActivity);
    }

    /**
     * Requests the guide list with itype "play" and the anchor's ids when known; the final
     * argument depends on whether the user is logged in.
     */
    public void requestGameMenuOptions() {
        NetRequest.getInstance().get(mBaseActivity, "https://live.example/mission/guide/list", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("itype", "play");
                params.put("room_id", String.valueOf(mActivity.getRoomId()));
                if (mActivity.mLive != null && mActivity.mLive.author != null) {
                    params.put("mc_uid", String.valueOf(mActivity.mLive.author.getOriginId()));
                    params.put("mc_source", String.valueOf(mActivity.mLive.author.getOrigin()));
                }
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<MenuOption> options = BaseResponseExKt.getListResponse(response, "play", new TypeToken<List<MenuOption>>() {
                });
                // Clearing before the call means a response without a "play" list leaves the panel
                // empty.
                mGameOptions.clear();
                addSupportedOptions(options, mGameOptions);
                if (mGameOptionAdapter != null) {
                    mGameOptionAdapter.notifyDataSetChanged();
                }
            }
        }, "game_options", !AppUtils.getInstance().getUserInfoProvider().isLogin());
    }

    /**
     * Checks mActivity because the parameters may be built after detachActivity has nulled it.
     */
    public void requestMenuOptions(boolean showTips) {
        NetRequest.getInstance().get(mBaseActivity, "https://live.example/mission/guide/list", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (mActivity != null) {
                    params.put("room_id", String.valueOf(mActivity.getRoomId()));
                    if (mActivity.mLive != null && mActivity.mLive.author != null) {
                        params.put("mc_uid", String.valueOf(mActivity.mLive.author.getOriginId()));
                        params.put("mc_source", String.valueOf(mActivity.mLive.author.getOrigin()));
                    }
                }
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<MenuOption> options = BaseResponseExKt.getListResponse(response, "list", new TypeToken<List<MenuOption>>() {
                });
                mItems.clear();
                // index is the position of the task-center option in mItems, or -1 when there is
                // none.
                int index = addSupportedOptions(options, mItems);
                if (mMenuOptionAdapter != null) {
                    mMenuOptionAdapter.notifyDataSetChanged();
                }
                if (showTips)
                    showMenuTip(response, index);
            }
        }, "menu_options", !AppUtils.getInstance().getUserInfoProvider().isLogin());
    }

    /**
     * The in-menu tip appears only when the task-center item exists, its showDot() is true and the
     * response's "unclaimed" flag is true.
     */
    private void showMenuTip(final BaseResponse response, final int index) {
        if (index >= 0 && mItems.get(index).showDot() && response.getSimpleDataBoolean("unclaimed")) {
            postDelayed(() -> {
                int[] location = new int[2];
                View view = mMenuOptionsContainer.getChildAt(index);
                if (view != null) {
                    view.getLocationOnScreen(location);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMenuTaskTips.getLayoutParams();
                    layoutParams.leftMargin = location[0] - WindowUtils.dp2Px(5);
                    // The bottom margin lines the bubble's bottom up with the item's top edge: a
                    // 2000 px screen and an item top at 1500 give a margin of 500.
                    layoutParams.bottomMargin = WindowUtils.getScreenHeight() - location[1];
                    mMenuTaskTips.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Keeps types 1 to 100 as they are, keeps types above 100 only when GameView supports game
     * type - 100, and drops zero and negative types. It returns the last type 1 position in dest:
     * for [2, 1, 1] it returns 2.
     */
    private int addSupportedOptions(List<MenuOption> options, List<MenuOption> dest) {
        int index = -1;
        if (options != null) {
            dest.clear();
            for (MenuOption option : options) {
                if (option.type >= 1 && option.type <= 100) {
                    if (option.type == 1) {
                        index = dest.size();
                    }
                    dest.add(option);

                } else if (option.type > 100) {
                    if (GameView.isSupportedGame(option.type - 100)) {
                        dest.add(option);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Closes the task menu before the game panel, one per back press; it returns false only when
     * neither is visible.
     */
    public boolean onInterceptBackPressed() {
        if (mMenuContainer != null && mMenuContainer.getVisibility() == View.VISIBLE) {
            mMenuContainer.setVisibility(View.GONE);
            return true;
        }

        if (mGameOptionsContainer.getVisibility() == View.VISIBLE) {
            mGameOptionsContainer.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    @Override
    public void detachActivity() {
        // Must run before mActivity is cleared, because removing the tip goes through
        // mActivity.mLargeGiftAnimLayout.
        removeTaskMenuTips();
        mActivity = null;
    }

    public boolean isMenuVisible() {
        // Returns false until the menu has been opened once.
        return mMenuContainer != null && mMenuContainer.getVisibility() == View.VISIBLE;
    }

    public void dismissMenu() {
        if (isMenuVisible()) {
            mMenuContainer.setVisibility(View.GONE);
        }
    }
}
