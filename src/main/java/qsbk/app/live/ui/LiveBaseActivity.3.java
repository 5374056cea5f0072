package qsbk.app.live.ui;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.SafeLinearLayoutManager;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveMessageAdapter;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveGameLotteryNoticeMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LiveRemindMessage;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.CustomFadingEdgeRecyclerView;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.live.AdminListDialog;
import qsbk.app.live.widget.live.ProTopRankView;

public abstract class LiveBaseActivity extends StreamMediaActivity
        implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {

    protected LiveWebSocketPresenter mWebSocketPresenter;

    private boolean mRecyclerViewIdle = true;
    public LiveRoom mLiveRoom;
    protected LiveMessageAdapter mAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    public RecyclerView mRecyclerView;
    public User mUser;// 当前登录的用户
    public LinearLayout mBottomBar;
    public View mChatContainer;
    protected View mChatPlaceHolder;
    protected View mChatRoomBg;
    public FrameLayout flLayoutContent;
    public RelativeLayout dynamicAdjustContain;
    public LinearLayout llComment;
    public LinearLayout llLiving;
    protected CommonEditText etComment;
    public DecorPresenter mDecorPresenter;
    public GamePresenter mGamePresenter;
    public MicPresenter mMicPresenter;
    public GiftBox mGiftBox;
    public UserEnterAnimView mUserEnterAnimView;
    protected LiveOnlineUserAdapter mOnlineUserAdapter;
    protected CustomFadingEdgeRecyclerView mOnlineUserRecyclerView;
    protected List<LiveOnlineUser> mOnlineUsers = new ArrayList<>();
    protected ProTopRankView mTopThreeView;
    /**
     * This list is shared with mAdapter, so any change to it must be followed by a matching notify
     * call on the adapter.
     */
    protected List<LiveMessage> mLiveMessages = new LinkedList<>();

    private AdminListDialog mAdminListDialog;
    private PhoneStateReceiver mPhoneStateReceiver;
    /**
     * Starts true so that new messages keep the list pinned to the bottom until the user scrolls
     * up.
     */
    private boolean mScrollToBottomRequired = true;

    protected boolean isAlreadyShowHistoryMessage;
    //用来记录当前是否弹出了键盘。
    protected KeyBoardUtils mKeyboardUtils;
    /**
     * Bound once so that postDelayed and removeDelayed in forwardIfNotLogin refer to the same
     * Runnable instance. A fresh method reference would not cancel the pending one.
     */
    protected Runnable mForwardLoginRunnable = this::forwardIfNotLogin;
    public boolean mShowBottomFollowTipsDialog = false;

    protected TimeDelta mLiveChatRoomFirstConnectingDelta;
    private String mLiveChatRoomFetchIpAddressFailedAndRetrying;
    private String mLiveChatRoomConnecting;
    private String mLiveChatRoomConnectFailed;
    private String mLiveChatRoomConnectionLost;
    private String mLiveChatRoomConnectSuccess;

    protected int mLoveColorIndex = 0;

    @Override
    protected void initData() {
        // With no logged-in user, an empty User stands in so later code has a non-null mUser. The
        // login page is forced after 60 seconds unless forwardIfNotLogin runs earlier.
        mUser = getCurrentUser();
        if (mUser == null) {
            mUser = new User();
            postDelayed(mForwardLoginRunnable, 60000L);
        }

        initWebSocketPresenter();

        // Any requested position is replaced by the last item, or by 0 when the list is empty.
        // Every smooth scroll therefore lands on the newest message.
        mLinearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                int itemCount = mLinearLayoutManager.getItemCount();
                int targetPosition = position;
                if (itemCount > 0) {
                    int lastPosition = itemCount - 1;
                    if (position != lastPosition) {
                        targetPosition = lastPosition;
                    }
                }
                if (itemCount <= 0) {
                    if (position != 0) {
                        targetPosition = 0;
                    }
                }

                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mRecyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }

                    // Each scroll step takes a fixed 250 ms whatever the pixel distance, so long
                    // and short jumps feel equally quick.
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return 250;
                    }
                };
                linearSmoothScroller.setTargetPosition(targetPosition);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // Stacking from the end keeps a short message list anchored above the input bar instead of
        // at the top.
        mLinearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new LiveMessageAdapter(getActivity(), mLiveMessages, isAnchor());
        mAdapter.setLiveMessageListener(new LiveMessageAdapter.LiveMessageListener() {
            @Override
            public void onItemClick(View view, int position, boolean isRedirect) {
                // The position can be stale, for example after a remind message was removed, so it
                // is bounds-checked before use.
                if (position < mLiveMessages.size()) {
                    LiveMessage message = mLiveMessages.get(position);
                    // The redirect is taken when the redirect part itself was clicked, or when the
                    // redirect has no text of its own to click.
                    if (message.redirect != null && (isRedirect || TextUtils.isEmpty(message.redirect.text))) {
                        onChatMessageClick(message, message.redirect.type, message.redirect.data, message.redirect.uri);
                    } else if (message.getMessageType() == 225) {
                        // 游戏开奖通知消息
                        LiveGameLotteryNoticeMessage gameLotteryMessage = (LiveGameLotteryNoticeMessage) message;
                        onChatMessageClick(message, gameLotteryMessage.getRedirectType(), gameLotteryMessage.getRedirectUrl(), null);
                    } else if (message.isColorTextMessage()) {
                        if (message.redirect != null && !TextUtils.isEmpty(message.redirect.text)) {
                            onChatMessageClick(message, message.redirect.type, message.redirect.data, message.redirect.uri);
                        }
                    } else if (!message.isRemindMessage() && !message.isGuideMessage()) {
                        onUserNameClicked(message.getConvertedUser());
                    }
                    // Remind and guide messages are one-shot. A click sends a follow hint and
                    // removes the item. Both kinds must be LiveRemindMessage instances, or the
                    // cast fails.
                    if (message.isRemindMessage() || message.isGuideMessage()) {
                        LiveRemindMessage remindMessage = (LiveRemindMessage) message;
                        sendLiveMessageAndRefreshUI(LiveMessage.createFollowHintMessage(UserInfoProviderHelper.getUserId(), remindMessage.getType()));
                        mLiveMessages.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        // Rebinds the rows that shifted up. For example, removing position 3 of 10
                        // remaining rebinds positions 3 to 9.
                        mAdapter.notifyItemRangeChanged(position, mLiveMessages.size() - position);
                    }
                }
            }

            @Override
            public void onSendComment(String content) {
                sendComment(content, false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        RecyclerView.ItemAnimator mItemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(mItemAnimator);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnTouchListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When scrolling down, stay pinned only if history is not shown yet or the last
                // item is visible. For example, first 20 plus 5 children is at least a total of
                // 25. Scrolling up always unpins.
                if (dy >= 0) {
                    int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int childCount = mLinearLayoutManager.getChildCount();
                    int totalCount = mLinearLayoutManager.getItemCount();
                    mScrollToBottomRequired = !isAlreadyShowHistoryMessage || (firstItemPosition + childCount) >= totalCount;
                } else {
                    mScrollToBottomRequired = false;
                }

                // Queued only while the list should follow new messages.
                if (mScrollToBottomRequired)
                    postDelayed(mShowBottomHasNewMessageRunnable);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mRecyclerViewIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });
        AppUtils.weakenRecyclerViewAnimations(mRecyclerView);

        mOnlineUserAdapter = new LiveOnlineUserAdapter(this, mOnlineUsers);
        mOnlineUserAdapter.setOnItemClickListener((view, position) -> {
            if (position < mOnlineUsers.size())
                onUserNameClicked(mOnlineUsers.get(position).convertToUser());
        });
        mOnlineUserRecyclerView.setLayoutManager(new SafeLinearLayoutManager(LiveBaseActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mOnlineUserRecyclerView.setAdapter(mOnlineUserAdapter);
        mOnlineUserRecyclerView.setHasFixedSize(true);

        // Comment input is capped at 60 by TextLengthFilter.
        InputFilter[] filters = {new TextLengthFilter(60, R.string.comment_too_long)};
        etComment.setFilters(filters);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mPhoneStateReceiver = new PhoneStateReceiver(this);
        registerReceiver(mPhoneStateReceiver, intentFilter);

        mLiveChatRoomFirstConnectingDelta = new TimeDelta();
        mLiveChatRoomFetchIpAddressFailedAndRetrying = getString(R.string.live_chat_room_fetch_ip_address_failed_and_retrying);
        mLiveChatRoomConnecting = getString(R.string.live_chat_room_connecting);
        mLiveChatRoomConnectFailed = getString(R.string.live_chat_room_connect_failed);
        mLiveChatRoomConnectionLost = getString(R.string.live_chat_room_connection_lost);
        mLiveChatRoomConnectSuccess = getString(R.string.live_chat_room_connect_success);

        mLoveColorIndex = genRandomLoveColorIndex();
        showBarrageSwitch();

        // 非WiFi网络时提示正在使用移动网络
        String networkDetailType = NetworkUtils.getInstance().getNetworkDetailType();
        // Shown only for a known, non-WiFi type while the network is available. A null type gives
        // no toast.
        if (networkDetailType != null && !networkDetailType.equals("WiFi") && NetworkUtils.getInstance().isNetworkAvailable()) {
            ToastUtil.Short(R.string.netstate_mobile);
        }

        // A room passed in beforehand is kept. Only a missing roomId (0) is filled from
        // getRoomId().
        if (mLiveRoom == null) {
            mLiveRoom = new LiveRoom();
        }

        if (mLiveRoom.roomId == 0) {
            mLiveRoom.roomId = getRoomId();
        }

        // This must run after the presenter is created and roomId is set, because the socket is
        // opened for this room.
        mWebSocketPresenter.initWebSocket(mLiveRoom);

        NobleUtil.instance().updateNobleInfo();
    }

    /**
     * Overridable hook. initData calls it before the socket is initialised, so a subclass can
     * supply its own presenter.
     */
    protected void initWebSocketPresenter() {
        // 初始化WebSocket
        mWebSocketPresenter = new LiveWebSocketPresenter(this);
    }

    public void checkGiftResUpdate() {
        // The callback is installed before the update starts, so a completed update always
        // rebuilds the gift view if mGiftBox exists.
        ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
            @Override
            public void onSuccess() {
                if (mGiftBox != null)
                    mGiftBox.initGiftView();
            }
        });
        ConfigInfoUtil.instance().updateConfigInfo(true, getAnchor());
    }

    // 没有登陆转到登录页面，返回是否完成转发
    public boolean forwardIfNotLogin() {
        // Clears the tips flag and cancels the delayed forward whatever the login state. Returns
        // true only when the login page was opened, with request code 1001.
        mShowBottomFollowTipsDialog = false;
        removeDelayed(mForwardLoginRunnable);
        boolean notLogin = !UserInfoProviderHelper.get().isLogin();
        if (notLogin)
            UserInfoProviderHelper.get().toLogin(getActivity(), 1001);
        return notLogin;
    }

    public User getCurrentUser() {
        return UserInfoProviderHelper.getUser();
    }

    protected void onNavigationBarStatusChanged() {
        // Keeps the content clear of the navigation bar, then recomputes the chat room height for
        // the new space.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flLayoutContent.getLayoutParams();
        layoutParams.bottomMargin = getNavigationHideHeight();
        flLayoutContent.setLayoutParams(layoutParams);
        onAutoAdjustChatRoomHeight();
    }


    public void onSoftKeyboardChanged(int height, boolean hide) {
        if (hide) {
            hideInputCommentView();
        } else {
            WindowUtils.setNonTransparentNavigationBar(this);
            ScrollView view = findViewById(R.id.container_chat_labels);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }

        // Stops any running fade before deciding whether to start another.
        dynamicAdjustContain.clearAnimation();
        // Fades in when the keyboard hides and the container is not visible and not in PK mode.
        // Fades out when the keyboard shows and the container is visible.
        if ((!isInPkMode() && dynamicAdjustContain.getVisibility() != View.VISIBLE && hide) || (dynamicAdjustContain.getVisibility() == View.VISIBLE && !hide)) {
            Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), hide ? R.anim.trans_fade_in : R.anim.trans_fade_out);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (!hide) {
                        // Decor is hidden as soon as the fade-out starts, and is shown again only
                        // when the fade-in ends.
                        mDecorPresenter.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE, so the container keeps its layout space.
                    dynamicAdjustContain.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(dynamicAdjustContain, hide ? View.VISIBLE : View.INVISIBLE);
                    if (hide) {
                        mDecorPresenter.setVisibility(View.VISIBLE);
                    }
                }
            });
            dynamicAdjustContain.startAnimation(fadeAnimation);
        }

        // Skipped until llComment has been measured, because a zero height would produce wrong
        // margins.
        if (llComment.getHeight() > 0) {
            // Keyboard height minus the hidden navigation height. For example, 800 - 120 gives a
            // margin of 680.
            int chatContainerBottomMargin = (height - getNavigationHideHeight());
            LinearLayout.LayoutParams llCommentLayoutParams = (LinearLayout.LayoutParams) llComment.getLayoutParams();
            llCommentLayoutParams.bottomMargin = chatContainerBottomMargin;
            llComment.setLayoutParams(llCommentLayoutParams);
            // The enter animation sits above the comment bar and chat container. For example, 680
            // + 100 + 400 = 1180. A visible game view adds its height when the keyboard hides, and
            // is subtracted from the chat margin when it shows.
            int emitterBottomMargin = chatContainerBottomMargin + llComment.getHeight() + mChatContainer.getHeight();
            if (isGameVisible()) {
                if (hide) {
                    emitterBottomMargin += mGamePresenter.getGameViewHeight();
                } else {
                    chatContainerBottomMargin -= mGamePresenter.getGameViewHeight();
                }

            }
            mUserEnterAnimView.updateSmallAnimBottomMargin(emitterBottomMargin);
            LinearLayout.LayoutParams chatPlaceHolderParams = (LinearLayout.LayoutParams) mChatPlaceHolder.getLayoutParams();
            chatPlaceHolderParams.bottomMargin = chatContainerBottomMargin;
            mChatPlaceHolder.setLayoutParams(chatPlaceHolderParams);

            FrameLayout.LayoutParams mChatContainerParams = (FrameLayout.LayoutParams) mChatContainer.getLayoutParams();
            mChatContainerParams.bottomMargin = chatContainerBottomMargin + llComment.getHeight();
            mChatContainer.setLayoutParams(mChatContainerParams);

            // Deferred 200 ms, after the new margins above have been set.
            postDelayed(() -> mDecorPresenter.adjustAnimation(), 200L);

            FrameLayout.LayoutParams mChatRoomParams = (FrameLayout.LayoutParams) mChatRoomBg.getLayoutParams();
            mChatRoomParams.bottomMargin = chatContainerBottomMargin;
            mChatRoomBg.setLayoutParams(mChatRoomParams);
            mChatRoomBg.setSelected(!hide);

            if (llLiving.getHeight() > 0) {
                FrameLayout.LayoutParams livingLayoutParams = (FrameLayout.LayoutParams) llLiving.getLayoutParams();
                if (hide) {
                    // Hiding shrinks the area by the previous keyboard height less the navigation
                    // height. For example, 1500 - (800 - 120) = 820. Showing grows it by the
                    // change in keyboard height: (800 - 0) + 1000 = 1800.
                    int hideLivingHeight = getPreviousKeyboardHeight() > 0 ? llLiving.getHeight() - (getPreviousKeyboardHeight() - getNavigationHideHeight()) : llLiving.getHeight();
                    livingLayoutParams.height = hideLivingHeight;
                } else {
                    livingLayoutParams.height = (height - getPreviousKeyboardHeight()) + llLiving.getHeight();
                }
                llLiving.setLayoutParams(livingLayoutParams);
            }

            // With the keyboard up, the top rank view gets the status-bar margin. Otherwise it
            // goes back to a fixed 8dp.
            if (AppUtils.isSupportForTransparentStatusBar()) {
                if (!hide) {
                    AppUtils.addSupportForTransparentStatusBarMargin(mTopThreeView);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopThreeView.getLayoutParams();
                    layoutParams.topMargin = WindowUtils.dp2Px(8);
                    mTopThreeView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void dynamicUpdateEnterAnimLocation() {
        // Bottom bar plus chat container sets the enter animation height. A visible game view
        // lifts both it and the mic by the game height.
        int smallAnimBottomMargin = mBottomBar.getHeight() + mChatContainer.getHeight();
        int micBottomMargin = mMicPresenter.getMicMarginBottom();
        if (isGameVisible()) {
            smallAnimBottomMargin += mGamePresenter.getGameViewHeight();
            micBottomMargin += mGamePresenter.getGameViewHeight();
        }
        mUserEnterAnimView.updateSmallAnimBottomMargin(smallAnimBottomMargin);
        mMicPresenter.dynamicUpdateMicLocation(micBottomMargin);
    }

    public int getNavigationHideHeight() {
        return mKeyboardUtils.getNavigationHideHeight();
    }

    public int getPreviousKeyboardHeight() {
        return mKeyboardUtils.getPreviousKeyboardHeight();
    }

    public boolean isKeyboardHide() {
        return mKeyboardUtils.isKeyboardHide();
    }

    public int getGameViewHeight() {
        return mGamePresenter.getGameViewHeight();
    }

    public void showAdminList() {
        // Shown only while resumed and not finishing. The dialog is created once and reused, and
        // loadData runs only on reuse.
        if (!isFinishing() && isOnResume) {
            if (mAdminListDialog == null) {
                mAdminListDialog = new AdminListDialog(getActivity(), getRoomId());
                mAdminListDialog.setCanceledOnTouchOutside(true);
            } else {
                mAdminListDialog.loadData();
            }
            // The navigation bar stays non-transparent while the dialog is up. The dismiss
            // listener restores it, and it is set again on every show.
            WindowUtils.setNonTransparentNavigationBar(this);
            mAdminListDialog.setOnDismissListener(dialog -> setTransparentNavigationBarIfNeed());
            mAdminListDialog.show();
            VdsAgent.showDialog((Dialog) mAdminListDialog);
        }
    }

}
