package qsbk.app.live.ui;

import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.VolumeControllerView;
import qsbk.app.live.R;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.FamilyPresenter;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.LiveMessagePresenter;
import qsbk.app.live.presenter.LiveTouchPresenter;
import qsbk.app.live.presenter.LiveWidgetPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.RedEnvelopesPresenter;
import qsbk.app.live.presenter.WishGiftPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.LoadingBar;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.BarrageLayout;
import qsbk.app.live.widget.barrage.GlobalBarrageLayout;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.CustomFadingEdgeRecyclerView;
import qsbk.app.live.widget.gift.FavorLayout;
import qsbk.app.live.widget.gift.FreeGiftView;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.level.LevelUpView;
import qsbk.app.live.widget.live.ProTopRankView;
import qsbk.app.live.widget.live.WeekStarView;

/**
 * 直播基类
 */
public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener
        , UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface,
        PhoneStateReceiver.OnPhoneStateListener {

    protected SVGAImageView frameViewGuard;
    public ImageView btnClose;
    protected View btnComment;
    protected ImageView btnMore;
    protected TextView tvBarrageSwitch;
    protected TextView tvHasNewMessage;
    public LinearLayout llComment;
    protected CommonEditText etComment;
    protected Button btnSendComment;
    protected FavorLayout mFavorAnimLayout;
    protected GiftLayout mGiftAnimLayout;
    public FrameLayout mScrollView;  // 滚动容器
    public ImageView btnCloseScroll;  // 关闭
    protected String mAtUserName;  // 记录当前要@的用户名字

    protected CustomFadingEdgeRecyclerView mOnlineUserRecyclerView;
    protected LinearLayout llTipsFollowAnchor;
    protected SimpleDraweeView ivAvatar;
    protected TextView tvName;
    protected TextView tvOnlineUserCount;
    public LinearLayout llLiving;
    public RecyclerView mRecyclerView;
    public View mChatContainer;
    protected View mChatRoomBg;
    protected TextView btnFollowAnchor;
    protected FrameLayout flFollowAnchor;
    protected LoadingBar ivConnecting;
    protected View mChatPlaceHolder;
    public UserEnterAnimView mUserEnterAnimView;
    public LargeGiftLayout mLargeGiftAnimLayout;

    protected VolumeControllerView mVolumeControllerView;
    protected TextView tvNickIdPrefix, tvNickId;
    protected LinearLayout llNickId;
    protected LevelUpView mLevelUpView;
    protected ProTopRankView mTopThreeView;

    protected TextView tvGuardCount1, tvGuardCount2;
    protected ViewFlipper vfGiftCount;
    protected RelativeLayout rlGiftCount;
    protected TextView tvGiftCountTotal, tvGiftWeekStarRank, tvGiftCountWeek;
    protected WeekStarView mWeekStarView;
    protected TextView tvNobleCount;
    protected ViewGroup llLiveUserInfo;
    protected TextView tvDebugInfo;
    public FamilyPresenter mFamilyPresenter;
    public DecorPresenter mDecorPresenter;
    public PkPresenter mPkPresenter;
    public MicPresenter mMicPresenter;
    public GamePresenter mGamePresenter;
    public RedEnvelopesPresenter mRedEnvelopesPresenter;
    public PayPresenter mPayPresenter;
    public LiveMessagePresenter mLiveMessagePresenter;
    public GiftSendPresenter mGiftSendPresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    public LiveWidgetPresenter mLiveWidgetPresenter;
    public LiveActivityPresenter mLiveActivityPresenter;
    public LiveTouchPresenter mLiveTouchPresenter;
    public GlobalBarrageLayout mGlobalBarrageAnimLayout;
    public GlobalGiftView mGlobalGiftView;
    public WishGiftPresenter mWishGiftPresenter;
    public FreeGiftView mFreeGiftView;

    public SimpleDraweeView ivBackground;
    public BarrageLayout mBarrageAnimLayout;
    public View mTouchView;
    public LinearLayout mBottomBar;
    public FrameAnimationView btnLove;
    public TextureView mCameraView;
    public FrameLayout flLayoutContent;
    public RelativeLayout dynamicAdjustContain;
    protected KeyBoardUtils mKeyboardUtils;

    /**
     * Looks up the shared live-room views, wires their listeners, then creates the presenters.
     * Views checked for null here are not in every layout; the rest are used directly and must
     * exist.
     */
    @Override
    protected void initView() {
        // Runs first, because the PK and mic presenters below are bound to mStreamMediaPresenter
        // as it stands after the parent's setup.
        super.initView();

        mKeyboardUtils = KeyBoardUtils.build();
        mKeyboardUtils.setOnKeyboardHiddenChangedListener(this, new KeyBoardUtils.OnKeyboardHiddenChangedListener() {
            @Override
            public void onKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
                // A change in keyboard height is checked against the virtual navigation bar first,
                // so a bar appearing or hiding is not mistaken for the soft keyboard.
                if (isVirtualNavigationChanged(keyboardHeight - getPreviousKeyboardHeight())) {
                    onNavigationBarChanged(keyboardHeight);
                } else if ((hidden || (etComment != null && etComment.isFocused())) && !mLiveMessagePresenter.isShowingMoreChatLabels()) {
                    onSoftKeyboardHiddenChanged(keyboardHeight, hidden);
                }
            }

            @Override
            public void onNavigationBarChanged(int keyboardHeight) {
                onNavigationBarStatusChanged();
            }

            @Override
            public void onSoftKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
                LiveBaseActivity.this.onSoftKeyboardChanged(keyboardHeight, hidden);
            }
        });

        mCameraView = findViewById(R.id.textureview);

        mTouchView = findViewById(R.id.touch_view);
        mTouchView.setClickable(true);
        mTouchView.setOnTouchListener(this);

        ivConnecting = findViewById(R.id.iv_connecting);
        ivConnecting.setVisibility(View.GONE);
        // Reports the same visibility change to VdsAgent so its view tracking matches the real
        // state.
        VdsAgent.onSetViewVisibility((View) ivConnecting, View.GONE);
        ivBackground = findViewById(R.id.iv_background);
        dynamicAdjustContain = findViewById(R.id.dynamic_adjust_position_contain);
        mGlobalGiftView = findViewById(R.id.broadbast_marquee);

        llLiveUserInfo = findViewById(R.id.ll_live_user_info);
        llLiveUserInfo.setOnClickListener(this);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        llLiving = findViewById(R.id.ll_living);
        mRecyclerView = findViewById(R.id.recyclerview);
        mChatContainer = findViewById(R.id.chat_container);
        mChatPlaceHolder = findViewById(R.id.chat_placeholder);
        mChatRoomBg = findViewById(R.id.live_chatroom_bg);

        tvOnlineUserCount = findViewById(R.id.tv_online_user_count);
        frameViewGuard = findViewById(R.id.guard_frame_view);
        btnFollowAnchor = findViewById(R.id.btn_follow_anchor);
        flFollowAnchor = findViewById(R.id.fl_follow_anchor);
        flFollowAnchor.setOnClickListener(this);
        tvHasNewMessage = findViewById(R.id.tv_has_new_message);
        tvHasNewMessage.setOnClickListener(this);

        mBottomBar = findViewById(R.id.ll_action);
        btnClose = findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnComment = findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(this);
        btnLove = findViewById(R.id.btn_love);
        // The like button is optional in the layout.
        if (btnLove != null) {
            btnLove.setOnClickListener(this);
        }
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        llComment = findViewById(R.id.ll_comment);
        tvBarrageSwitch = findViewById(R.id.tv_barrage_switch);
        tvBarrageSwitch.setOnClickListener(this);
        etComment = findViewById(R.id.et_comment);
        // Any editor action sends the comment, and returning true consumes it.
        etComment.setOnEditorActionListener((v, actionId, event) -> {
            //用户点击输入法中的发送按钮
            doSendComment();
            return true;
        });
        etComment.setOnKeyListener((v, keyCode, event) -> {
            // Deleting while an @mention is pending clears the whole mention at once, but only
            // when the input is exactly the trimmed name. The check runs on both key down and key
            // up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && mAtUserName != null) {  // 删除@某人这个整体
                if (getInputComment().equals(mAtUserName.trim())) {  // 内容一样，直接删除
                    // Reset to an empty string, not null, so later deletes still enter this check;
                    // an empty input then matches and is cleared again with no effect.
                    mAtUserName = "";
                    etComment.setText("");
                }
            }
            // Returns false so the edit box still handles the key as usual.
            return false;
        });
        btnSendComment = findViewById(R.id.btn_send);
        btnSendComment.setOnClickListener(this);
        mFavorAnimLayout = findViewById(R.id.fl_favor_anim);
        mFavorAnimLayout.setLiveMessageListener(this);
        mGiftAnimLayout = findViewById(R.id.fl_gift_anim);
        mGiftAnimLayout.setLiveMessageListener(this);
        mBarrageAnimLayout = findViewById(R.id.fl_barrage_anim);
        mBarrageAnimLayout.setLiveMessageListener(this);
        mGlobalBarrageAnimLayout = findViewById(R.id.fl_global_barrage_anim);
        mGlobalBarrageAnimLayout.setLiveMessageListener(this);
        mUserEnterAnimView = findViewById(R.id.user_enter_anim_view);
        mUserEnterAnimView.setLiveMessageListener(this);
        mLargeGiftAnimLayout = findViewById(R.id.large_gift_anim);
        mLargeGiftAnimLayout.setLiveMessageListener(this);
        mLargeGiftAnimLayout.setHideUserInfo(false);
        mVolumeControllerView = findViewById(R.id.vc);
        llNickId = findViewById(R.id.ll_nick_id);
        tvNickIdPrefix = findViewById(R.id.tv_nick_id_prefix);
        tvNickId = findViewById(R.id.tv_nick_id);

        mTopThreeView = findViewById(R.id.top_three_view);
        mTopThreeView.setLiveMessageListener(this);
        mLevelUpView = findViewById(R.id.level_up_view);

        tvGuardCount1 = findViewById(R.id.tv_guard_count_1);
        tvGuardCount2 = findViewById(R.id.tv_guard_count_2);
        // Only the first guard count is null-checked; the second is assumed to exist whenever the
        // first does.
        if (tvGuardCount1 != null) {
            tvGuardCount1.setOnClickListener(this);
            tvGuardCount2.setOnClickListener(this);
        }
        vfGiftCount = findViewById(R.id.vf_gift_count);
        tvGiftCountTotal = findViewById(R.id.tv_gift_count_total);
        // The total gift count is not null-checked, so every layout must contain it.
        tvGiftCountTotal.setOnClickListener(this);
        tvGiftCountWeek = findViewById(R.id.tv_gift_count_week);
        rlGiftCount = findViewById(R.id.rl_gift_count);

        mWeekStarView = findViewById(R.id.fl_zhouxing);
        tvGiftWeekStarRank = findViewById(R.id.tv_zhouxing_rank);

        // The week count and week-star rank are wired only when the flipper exists, and are
        // assumed to come with it.
        if (vfGiftCount != null) {
            vfGiftCount.setOnClickListener(this);
            tvGiftCountWeek.setOnClickListener(this);
            tvGiftWeekStarRank.setOnClickListener(this);
        }
        tvNobleCount = findViewById(R.id.tv_noble_count);
        if (tvNobleCount != null) {
            tvNobleCount.setOnClickListener(this);
        }

        mOnlineUserRecyclerView = findViewById(R.id.live_online_user);

        llTipsFollowAnchor = findViewById(R.id.tips_follow);

        // Both fields point to the same view, so changing one changes the other.
        mScrollView = flLayoutContent = findViewById(R.id.layout_content);
        btnCloseScroll = findViewById(R.id.btn_close_scroll);
        if (btnCloseScroll != null) {
            btnCloseScroll.setOnClickListener(this);
            // Adds a top margin so the close button stays below a transparent status bar.
            AppUtils.addSupportForTransparentStatusBarMargin(btnCloseScroll);
        }
        tvDebugInfo = findViewById(R.id.tv_debug_info);
        if (tvDebugInfo != null) {
            // A long press copies the debug text to the clipboard.
            tvDebugInfo.setOnLongClickListener(v -> {
                AppUtils.copyToClipboard(getActivity(), tvDebugInfo.getText().toString());
                return true;
            });
        }

        AppUtils.addSupportForTransparentStatusBar(findViewById(R.id.adjust_contain));
        AppUtils.addSupportForTransparentStatusBarMargin(mVolumeControllerView);

        String model = DeviceUtils.getDeviceModel();
        // The model check is case-sensitive and matches only these two spellings.
        mRecyclerView.setVerticalFadingEdgeEnabled(model.contains("Meitu") || model.contains("meitu") ? false : true);  // 美图手机关闭边角渐隐

        mFreeGiftView = findViewById(R.id.ll_free_gift);
        mFreeGiftView.setOnClickListener(this);
        // Starts disabled and stays disabled until some other code enables it.
        mFreeGiftView.setEnabled(false);// 初始处于不可用状态

        mFamilyPresenter = new FamilyPresenter(this);
        mDecorPresenter = new DecorPresenter(this);

        mPkPresenter = new PkPresenter(this);
        // The PK and mic presenters share the stream presenter and need it bound before use.
        mPkPresenter.bindStreamMediaPresenter(mStreamMediaPresenter);
        mMicPresenter = new MicPresenter(this);
        mMicPresenter.bindStreamMediaPresenter(mStreamMediaPresenter);

        mRedEnvelopesPresenter = new RedEnvelopesPresenter(this);
        mGamePresenter = new GamePresenter(this);

        mPayPresenter = new PayPresenter(this);
        // Must be created before any keyboard callback runs, since the keyboard listener calls it
        // without a null check.
        mLiveMessagePresenter = new LiveMessagePresenter(this);
        mGiftSendPresenter = new GiftSendPresenter(this);

        mLiveButtonPresenter = new LiveButtonPresenter(this);
        mLiveWidgetPresenter = new LiveWidgetPresenter(this);
        mLiveActivityPresenter = new LiveActivityPresenter(this);
        mLiveTouchPresenter = new LiveTouchPresenter(this);
        mWishGiftPresenter = WishGiftPresenter.of(this);
    }

}
