package qsbk.app.live.ui;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.List;
import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.BarrageData;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveSystemColorMessage;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.RedEnvelopesPresenter;
import qsbk.app.live.presenter.WishGiftPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.bag.BagActivity;
import qsbk.app.live.ui.bag.MarketActivity;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.ui.noble.NobleListDialog;
import qsbk.app.live.ui.task.UserTaskActivity;
import qsbk.app.live.widget.LoadingBar;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.BarrageLayout;
import qsbk.app.live.widget.barrage.GlobalBarrageLayout;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.FavorLayout;
import qsbk.app.live.widget.gift.FreeGiftView;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.live.AdminListDialog;

/**
 * Abstract base screen for a live room. It holds the views and presenters shared by subclasses and
 * routes clicks, user-card buttons, live messages, web callbacks and phone-state events through
 * one place.
 */
public abstract class LiveBaseActivity extends StreamMediaActivity implements
        View.OnClickListener,
        View.OnTouchListener,
        UserCardDialog.OnUserCardBtnClickListener,
        LiveMessageListener,
        WebInterface,
        PhoneStateReceiver.OnPhoneStateListener {

    public LiveActivityPresenter mLiveActivityPresenter;

    public RelativeLayout dynamicAdjustContain;
    public TextureView mCameraView;
    public SimpleDraweeView ivBackground;
    protected TextView tvHasNewMessage;

    public BarrageLayout mBarrageAnimLayout;
    public GlobalGiftView mGlobalGiftView;
    public GlobalBarrageLayout mGlobalBarrageAnimLayout;

    public CommonVideo mLive;

    public MicPresenter mMicPresenter;

    public DecorPresenter mDecorPresenter;

    public LinearLayout mBottomBar;
    public LinearLayout llComment;

    //浮空礼物
    protected GiftLayout mGiftAnimLayout;
    //大的礼物动画
    public LargeGiftLayout mLargeGiftAnimLayout;
    //进入动画
    public UserEnterAnimView mUserEnterAnimView;
    //点赞动画
    protected FavorLayout mFavorAnimLayout;
    //阴影
    protected View mShadowView;
    //定制化界面容器
    public FrameLayout flLayoutContent;

    public PayPresenter mPayPresenter;

    public LiveButtonPresenter mLiveButtonPresenter;

    protected UserCardDialog mUserCardDialog;

    private AdminListDialog mAdminListDialog;

    public GamePresenter mGamePresenter;

    public PkPresenter mPkPresenter;
    public RedEnvelopesPresenter mRedEnvelopesPresenter;
    public WishGiftPresenter mWishGiftPresenter;

    protected LoadingBar ivConnecting;

    public LinearLayout llLiving;

    public View mChatContainer;

    /**
     * This is kept as one Runnable instance so that removeDelayed in showLiveEndLayout can cancel
     * the same object that was scheduled. A new method reference made there would not match it.
     */
    protected Runnable mForwardLoginRunnable = this::forwardIfNotLogin;

    public FreeGiftView mFreeGiftView;

    protected LinearLayout llNickId;
    protected TextView tvOnlineUserCount;
    protected ViewFlipper vfGiftCount;
    protected TextView tvDebugInfo;

    protected int mGuardCount;
    protected int mGiftWeekRank;
    protected long mGiftWeekCount;

    private boolean mScrollToBottomRequired = true;
    protected TextView btnFollowAnchor;
    protected LinearLayout llTipsFollowAnchor;

    protected SVGAImageView frameViewGuard;


    /**
     * Switches the screen to its ended state. It does nothing once the activity is finishing.
     * Views checked for null here are optional in the layout, while the rest are expected to
     * exist. Each setVisibility is paired with a VdsAgent call so the tracking SDK sees the
     * change.
     */
    protected void showLiveEndLayout() {
        if (isFinishing())
            return;

        if (isShowingUserCardDialog()) {
            mUserCardDialog.dismiss();
        }

        // Reads the dialog into a local so the null and isShowing checks run on one reference.
        AdminListDialog dialog = mAdminListDialog;
        if (dialog != null && dialog.isShowing()) {
            mAdminListDialog.dismiss();
        }

        if (mRedEnvelopesPresenter.isShowingInputDialog()) {
            mRedEnvelopesPresenter.closeInputDialog();
        }

        if (mGamePresenter.isShowingInputDialog()) {
            mGamePresenter.closeInputDialog();
        }

        mWishGiftPresenter.hide();

        // Cancels any pending login redirect so it cannot fire after the live has ended.
        removeDelayed(mForwardLoginRunnable);

        mGamePresenter.hideGameView();
        mMicPresenter.hideMicConnectDialog();

        mDecorPresenter.setVisibility(View.GONE);
        mPayPresenter.dismissDialog();
        mLiveButtonPresenter.removeTaskMenuTips();
        ivConnecting.releaseResource();

        hideInputCommentView();
        hidePopupListView();

        if (mCameraView != null) {
            mCameraView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mCameraView, View.GONE);
        }
        mBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.GONE);
        llComment.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(llComment, View.INVISIBLE);
        mChatContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mChatContainer, View.GONE);
        llLiving.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llLiving, View.GONE);
        flLayoutContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(flLayoutContent, View.GONE);

        if(vfGiftCount != null) {
            vfGiftCount.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vfGiftCount, View.GONE);
        }

        mFavorAnimLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFavorAnimLayout, View.GONE);
        mGiftAnimLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGiftAnimLayout, View.GONE);
        mUserEnterAnimView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mUserEnterAnimView, View.GONE);

        llNickId.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llNickId, View.GONE);
        mFreeGiftView.setVisibility(View.GONE);
        if (mGlobalBarrageAnimLayout != null) {
            mGlobalBarrageAnimLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mGlobalBarrageAnimLayout, View.GONE);
        }
        if (mBarrageAnimLayout != null) {
            mBarrageAnimLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBarrageAnimLayout, View.GONE);
        }
        if (mGlobalGiftView != null) {
            mGlobalGiftView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mGlobalGiftView, View.GONE);
        }
        // Frees the large-gift animation resources before the layout is hidden.
        mLargeGiftAnimLayout.releaseResource();
        mLargeGiftAnimLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mLargeGiftAnimLayout, View.GONE);
        tvHasNewMessage.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
        if (tvDebugInfo != null) {
            tvDebugInfo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvDebugInfo, View.GONE);
        }
        mLiveActivityPresenter.setActivityVisibility(View.GONE);
        dynamicAdjustContain.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(dynamicAdjustContain, View.GONE);

        // Ends any PK punishment while the activity still reports PK mode.
        if (isInPkMode()) {
            mPkPresenter.doPkPunishEnd();
        }

        View pkSurfaceContainer = findViewById(R.id.pk_surface_container);
        if(pkSurfaceContainer != null) {
            pkSurfaceContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pkSurfaceContainer, View.GONE);
        }

        // The background is chosen while the live type is still unchanged, so a PC live still gets
        // its PC gradient here.
        showLoadingBackground();

        if (isPCLive()) {
            // The live type is reset only after the background has been picked.
            mLive.liveType = 0;
        }

        if(mShadowView != null) {
            mShadowView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mShadowView, View.GONE);
        }


        // Lets the screen turn off again once the live has ended.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the live UI again. Counters are refreshed from cached values such as mGuardCount, the
     * game view is added for the current game id, and the soft keyboard is closed.
     */
    protected void showLiveStartLayout() {
        llLiving.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llLiving, View.VISIBLE);
        tvOnlineUserCount.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvOnlineUserCount, View.VISIBLE);
        if(vfGiftCount != null) {
            vfGiftCount.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(vfGiftCount, View.VISIBLE);
        }

        refreshOnlineUserCount();
        onUpdateGuardCount(mGuardCount);
        marqueeGiftCount();
        addGameView();
        showBtnActions();
        KeyBoardUtils.hideSoftInput(getActivity());
    }

    /**
     * Passes 1000 where showConnecting passes 0.
     */
    protected void showConnectingDelayed() {
        ivConnecting.show(1000);
    }

    public void showConnecting() {
        ivConnecting.show(0);
    }

    public void hideConnecting() {
        ivConnecting.hide();
    }

    /**
     * Background priority: the PC gradient, then the PK resource, then the blurred background URL
     * of mLive. If mLive is null, the current image is kept but still made visible at full alpha.
     */
    public void showLoadingBackground() {
        if (isPCLive()) {
            ivBackground.setImageResource(R.drawable.live_pc_gradient_bg);
        } else if (isInPkMode()) {
            ivBackground.setImageURI(UriUtil.getUriForResourceId(R.drawable.live_pk_bg));
        } else if (mLive != null){
            String liveBg = mLive.getLiveBgUrl();
            AppUtils.getInstance().getImageProvider().loadBlurImage(ivBackground, liveBg, 5, 10);
        }
        ivBackground.setVisibility(View.VISIBLE);
        ivBackground.setAlpha(1.0f);
    }

    public boolean isPCLive() {
        return mLive != null && mLive.isPCLive();
    }

    /**
     * Always resets alpha and rotation. Returns false without touching the layout when the size
     * already matches, so a new gravity or topMargin alone is not applied. The layout params are
     * cast to FrameLayout.LayoutParams, so the camera view must sit in a FrameLayout.
     */
    public boolean onUpdateCameraViewLayoutParams(int width, int height, int gravity, int topMargin) {
        View cameraView = getCameraView();
        LogUtils.d("LiveBaseActivity", "onUpdateCameraViewLayoutParams " + cameraView.getWidth() + "/" + cameraView.getHeight() + " -> " + width + "/" + height + ", gravity:" + gravity + ", topMargin:" + topMargin);

        cameraView.setAlpha(1.0f);
        cameraView.setRotation(0);
        if (cameraView.getWidth() == width && cameraView.getHeight() == height)
            return false;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = gravity;
        lp.topMargin= topMargin;
        cameraView.setLayoutParams(lp);

        return true;
    }

    /**
     * Prefers a view with R.id.textureview in the current layout and falls back to mCameraView.
     */
    public View getCameraView() {
        View view = findViewById(R.id.textureview);
        return view == null ? mCameraView : view;
    }

    @Override
    public void onClick(View v) {
        // Tracking hooks run before any handling, so every click is recorded.
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.live_gift_entry_btn) {
            showGiftWall();
        } else if (id == R.id.ll_live_user_info) {
            onLiveUserClicked();
        } else if (id == R.id.btn_close || id == R.id.btn_close_scroll) {
            doClose(true);
        } else if (id == R.id.btn_comment) {
            doComment();
        } else if (id == R.id.btn_send) {
            doSendComment();
        } else if (id == R.id.tv_has_new_message) {
            // Tapping the new-message hint hides it and turns auto-scrolling back on before
            // scrolling down.
            tvHasNewMessage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
            mScrollToBottomRequired = true;
            scrollToBottom();
        } else if (id == R.id.tv_barrage_switch) {
            doTriggerBarrageSwitch();
        } else if (id == R.id.fl_follow_anchor) {
            // An anchor who is already followed opens the guard page instead of following again.
            if (getAnchor() != null && getAnchor().isFollow) {
                showGuardUI();
                return;
            }
            doFollowAnchor();
        } else if (id == R.id.ll_free_gift) {
            sendFreeGift();
        } else if (id == R.id.tv_noble_count) {
            showNobleList();
        } else if (id == R.id.tv_guard_count_1 || id == R.id.tv_guard_count_2) {
            showGuardUI();
        }
    }

    private void showGuardUI() {
        // Uses request code 20001, the same code used by chat link type 14.
        GuardActivity.launch(LiveBaseActivity.this, getAnchor(), 20001);
    }

    /**
     * A non-empty url_key takes precedence and is routed through ARouter, so url_type is ignored.
     * Unknown types do nothing.
     */
    private void onChatMessageClick(LiveMessage liveMessage, int url_type, String url, String url_key) {
        if (!TextUtils.isEmpty(url_key)) {
            Uri originUri = Uri.parse(url_key);
            ARouter.getInstance().build(originUri).navigation();
            return;
        }

        switch (url_type) {
            case 1:
                doGameOption(1024L, "聊天室");
                break;
            case 2://进入H5页面
                WebActivity.launch(getActivity(), url);
                break;
            case 3://进入全屏H5页面
                FullScreenWebActivity.launch(getActivity(), url);
                break;
            case 4://进入开通贵族界面
                NobleActivity.launch(getActivity(), getAnchor());
                break;
            case 5://进入主播任务列表
                UserTaskActivity.launch(getActivity(), 1, 1111);
                break;
            case 6://进入主播直播间
                UserInfoProviderHelper.get().toLive(getActivity(), url, 2L);
                break;
            case 7://进入商店页面
                MarketActivity.launch(getActivity());
                break;
            case 8://进入支付页面
                toPayActivity();
                break;
            case 9://进入个人详细资料页
                UserInfoProviderHelper.get().toMain(getActivity(), url);
                break;
            case 10://进入背包页面
                BagActivity.launch(getActivity());
                break;
            case 11://进入礼物详情弹窗
                showGiftId(url, false);
                break;
            case 12://触发关注主播
                doFollowAnchor();
                break;
            case 13://触发分享主播
                doShare();
                break;
            case 14://进入守护
                GuardActivity.launch(LiveBaseActivity.this, getAnchor(), 20001);
                break;
            case 15:
                doGameOption(1026L, "聊天室");
                break;
            case 18:
                doGameOption(1027L, "聊天室");
                break;
            case 19://点击心愿礼物
                // The wish-gift dialog opens only for LiveSystemColorMessage, because the expiry
                // flag comes from it.
                if(liveMessage instanceof LiveSystemColorMessage) {
                    LiveSystemColorMessage msg = (LiveSystemColorMessage) liveMessage;
                    mWishGiftPresenter.doShowWishGiftDialog(msg.isExpire(), 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The navigation bar is made non-transparent while the list is open and made transparent again
     * on dismiss.
     */
    public void showNobleList() {
        NobleListDialog dialog = new NobleListDialog(this, getAnchor(), getRoomId());
        dialog.setOnDismissListener(dialog1 -> {
            WindowUtils.setTransparentNavigationBar(getActivity());
        });

        dialog.show();
        VdsAgent.showDialog(dialog);

        WindowUtils.setNonTransparentNavigationBar(this);
    }

    /**
     * Does nothing without an anchor. The rank page is started by class name and opens with page 1
     * and the anchor's weekly coupon count and rank.
     */
    protected void goToGiftReceiveRank() {
        User anchor = getAnchor();
        if (anchor == null)
            return;
        Intent intent = new Intent();
        intent.putExtra("page", 1);
        GiftRankData data = new GiftRankData();
        data.platformId = anchor.getPlatformId();
        data.nickname = anchor.name;
        data.level = anchor.level;
        data.anchorLevel = anchor.levelAnchor;
        data.familyLevel = anchor.familyLevel;
        data.badge = anchor.badge;
        data.couponCount = mGiftWeekCount;
        data.avatar = anchor.headUrl;
        data.source = anchor.getOrigin();
        data.rank = mGiftWeekRank;
        intent.putExtra("anchor", data);
        intent.setClassName(this, "qsbk.app.live.ui.LiveRankActivity");
        startActivity(intent);
    }

    /**
     * Maps the game id to a gift-box entry: 1026 to 13, 1027 to 14, and any other id to 11. With
     * no anchor, anchor id 0 is checked. If the entry is missing, the game is not opened and only
     * a log line is written.
     */
    public void doGameOptionAfterCheck(long gameId, String title) {
        int checkId;
        if (gameId == 1026L)
            checkId = 13;
        else if (gameId == 1027L)
            checkId = 14;
        else
            checkId = 11;

        User anchor = getAnchor();
        long anchorId = 0;
        if(anchor != null) {
            anchorId = anchor.getOriginId();
        }

        if (ConfigInfoUtil.instance().checkExistInGiftBox(anchorId, checkId)) {
            doGameOption(gameId, title);
        } else {
            LogUtils.d("LiveBaseActivity", "game id " + gameId + " -> " + checkId + " not found in gift box");
        }
    }

    public void doGameOption(long gameId) {
        doGameOption(gameId, "游戏页");
    }

    /**
     * Always hides the game options container and records the icon click. If the same game is
     * already running, its view is shown, or, when already visible, only the navigation bar is
     * changed and game 1024 shows a toast. Otherwise any running game is removed before the new
     * one is added.
     */
    public void doGameOption(long gameId, String title) {
        mLiveButtonPresenter.mGameOptionsContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mLiveButtonPresenter.mGameOptionsContainer, View.GONE);
        if (isGameLive() && mGamePresenter.getGameId() == gameId) {
            if (!mGamePresenter.isGameContentVisible()) {
                showGameView();
            } else {
                WindowUtils.setNonTransparentNavigationBar(this);

                if (gameId == 1024L) {
                    ToastUtil.Short(R.string.game_lottery_opened);
                }
            }
        } else {
            if (mGamePresenter.isGameLive()) {
                mGamePresenter.removeGameView();
            }

            addGameView(gameId);
        }

        GameStat.statGameIconClick(gameId, title);
    }

    protected boolean addGameView() {
        return addGameView(getGameId());
    }

    /**
     * The PK first-gift view is hidden only when the game view was actually added.
     */
    protected boolean addGameView(long gameId) {
        boolean result =  mGamePresenter.addGameView(gameId, false);
        if (result) {
            mPkPresenter.setPkFirstGiftVisible(false);
        }

        return result;
    }

    public void showGameView() {
       mGamePresenter.showGameView();
       mPkPresenter.setPkFirstGiftVisible(false);

       WindowUtils.setNonTransparentNavigationBar(this);
    }

    /**
     * Undoes showGameView: shows the PK first-gift view again and restores the transparent
     * navigation bar.
     */
    public void hideGameView() {
        mLiveButtonPresenter.removeTaskMenuTips();
        mPkPresenter.setPkFirstGiftVisible(true);
        mGamePresenter.hideGameView(false);
        WindowUtils.setTransparentNavigationBar(this);
    }

    public View getGiftBtn() {
        return mLiveButtonPresenter.getCustomBtn("gift");
    }

    public void doFollowAnchor() {
        // Stops here if the user was sent to log in.
        if (forwardIfNotLogin()) return;

        // The tip is hidden before the service lookup, so it stays hidden even when no follow
        // service is found.
        if (llTipsFollowAnchor != null) {
            llTipsFollowAnchor.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llTipsFollowAnchor, View.GONE);
        }

        User anchor = getAnchor();

        UserFollowService service = ARouter.getInstance().navigation(UserFollowService.class);
        if (service != null) {
            service.followOrCancel(anchor, null, response -> {
                // On success the shared anchor object is marked as followed, which later makes the
                // follow button open the guard page.
                anchor.isFollow = true;

                onFollowAnchorSuccess(anchor);

                LiveStat.statFollow(anchor, "直播间");
            }, (code, error_msg) -> {
                // On failure the follow button is shown again and the guard frame is hidden.
                btnFollowAnchor.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                if(frameViewGuard != null) {
                    frameViewGuard.setVisibility(View.GONE);
                }
            }, null);
        }
    }

    /**
     * When barrage is on, this turns it off. When it is off: a single configured type is selected
     * directly, no types gives "on", and several types open a picker. In that last case option
     * keeps its current value, and that value is shown and saved.
     */
    private void doTriggerBarrageSwitch() {
        String option =  getBarrageType();
        if (isBarrageOn(option)) {
            option = "off";
        } else {
            List<BarrageData> barrageList = ConfigInfoUtil.instance().getBarrageList();
            if (barrageList.size() == 1) {
                option = barrageList.get(0).type;
            } else if (barrageList.size() > 1) {
                showBarrageOptionList(barrageList);
            } else {
                option = "on";
            }
        }

        showBarrageSwitch(option);
        PrefKeys.INSTANCE.setLiveBarrageSwitch(option);
    }
}
