package qsbk.app.live.ui;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveBigGiftBoxWalkInMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGlobalRedEnvelopesMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.LiveMessagePresenter;
import qsbk.app.live.presenter.RedEnvelopesPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.ui.share.ShareCallbackHelper;
import qsbk.app.core.utils.FontUtils;
import qsbk.app.live.widget.CustomTypefaceSpan;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.gift.FreeGiftView;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;

/**
 * Base screen for watching or hosting a live room. It connects the chat websocket, routes room
 * messages to the presenters, and keeps the gift, guard and online counters up to date.
 */
public abstract class LiveBaseActivity extends StreamMediaActivity
        implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {
    protected boolean isAlreadyShowHistoryMessage;
    protected boolean isAlreadyShowSystemMessage;
    private long mChatEffectId;
    public GiftSendPresenter mGiftSendPresenter;
    public FreeGiftView mFreeGiftView;
    public GamePresenter mGamePresenter;
    public LiveMessagePresenter mLiveMessagePresenter;
    public DecorPresenter mDecorPresenter;
    public RedEnvelopesPresenter mRedEnvelopesPresenter;
    public PkPresenter mPkPresenter;
    public  MicPresenter mMicPresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    public LiveActivityPresenter mLiveActivityPresenter;
    protected GiftLayout mGiftAnimLayout;
    protected long mGiftCount;
    protected long mGiftWeekCount;
    protected int mGiftWeekRank;
    protected int mGuardCount;
    public LargeGiftLayout mLargeGiftAnimLayout;
    public CommonVideo mLive;
    private String mLiveChatRoomConnectFailed;
    private String mLiveChatRoomConnectSuccess;
    private String mLiveChatRoomConnecting;
    private String mLiveChatRoomConnectionLost;
    private String mLiveChatRoomFetchIpAddressFailedAndRetrying;
    protected TimeDelta mLiveChatRoomFirstConnectingDelta;
    private BroadcastReceiver mLiveReceiver;
    public LiveRoom mLiveRoom;
    protected String mScheduleNextRenderTarget;
    protected String mScheduleNextWebUrl;
    public User mUser;
    protected LiveWebSocketPresenter mWebSocketPresenter;
    protected TextView tvGiftCountTotal;
    protected TextView tvGiftCountWeek;
    protected TextView tvGuardCount1;
    protected TextView tvGuardCount2;
    protected TextView tvOnlineUserCount;
    protected List<LiveMessage> mLiveMessages = new LinkedList<>();
    protected int mLiveRetryCountOnError = 0;
    /**
     * Starts at 1, the viewer themself. refreshOnlineUserCount keeps it at least that.
     */
    protected long mOnlineUserCount = 1L;
    /**
     * -1.0 until room data has loaded.
     */
    public double mDistance = -1.0;

    public boolean isShouldShowFreeGift() {
        return mFreeGiftView.isShouldShow();
    }

    public void showSendRedEnvelopesDialog() {
        mRedEnvelopesPresenter.showSendRedEnvelopesDialog();
    }

    private void showConfirmDialog(LiveMessage msg, int buttonText) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        builder.message(msg.getContent()).positiveAction(getString(buttonText));
        // The tag includes the button text resource, so dialogs with different buttons get
        // different tags.
        AppUtils.showDialogFragment(this, builder, "live_confirm_" + buttonText);
    }

    private void doUserLevelUp(LiveUser user) {
        if (user != null) {
            showLevelDialog(user);
        }
    }

    protected void doLiveClose() {
        mMicPresenter.doMicCloseConfirm();
    }
    protected void doAnchorSuspend() {
        showConnecting();
    }

    protected void doAnchorContinue() {
        showConnecting();
        // Waits 5 seconds after the anchor resumes before playback is restarted.
        postDelayed(mDoAnchorContinueRunnable, 5000);
    }

    private final Runnable mDoAnchorContinueRunnable = () -> {
        LogUtils.d("LiveBaseActivity", "live author continue");
        toStartLive();
    };

    private void refreshOnlineUserCount() {
        // The count never goes below 1 on screen, since the viewer is counted.
        if (mOnlineUserCount < 1) {
            mOnlineUserCount = 1;
        }
        tvOnlineUserCount.setText(String.valueOf(mOnlineUserCount));
    }

    private void onUpdateGuardCount(int count) {
        // The count is stored even when the guard views are absent. tvGuardCount2 is only touched
        // when tvGuardCount1 exists.
        mGuardCount = count;
        if (tvGuardCount1 != null) {
            if (count <= 0) {
                tvGuardCount1.setText(getString(R.string.live_guard_count_zero));
                tvGuardCount2.setText(getString(R.string.live_guard_count_zero));
            } else {
                tvGuardCount1.setText(getString(R.string.live_guard_count, count));
                tvGuardCount2.setText(getString(R.string.live_guard_count, count));
            }
        }
    }

    private void marqueeGiftCount() {
        if (tvGiftCountTotal == null || tvGiftCountWeek == null)
            return;

        // Negative counts are clamped to 0 before formatting.
        if (mGiftCount < 0)
            mGiftCount = 0;
        if (mGiftWeekCount < 0)
            mGiftWeekCount = 0;

        String raw = getString(R.string.live_week_gift);
        int weekGiftEndIndex;

        // The colour span starts where the placeholder sits in the unformatted string. So the text
        // before the "%" must come out unchanged once formatted, and the string must hold a "%".
        weekGiftEndIndex = raw.indexOf("%");
        String weekGiftTextRaw = getString(R.string.live_week_gift, String.valueOf(mGiftWeekCount));

        // Rank 0 or below adds no rank text. Ranks 1–100 are shown as is, and anything higher
        // shows as "100+".
        if (mGiftWeekRank > 0) {
            String rank;
            if (mGiftWeekRank <= 100) {
                rank = mGiftWeekRank + "";
            } else {
                rank = "100+";
            }
            weekGiftTextRaw = weekGiftTextRaw + "  |  " + getString(R.string.live_gift_week_rank, rank);
        }

        int yellow = getResources().getColor(R.color.remix_color_yellow);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(yellow);
        SpannableStringBuilder weekGiftText = new SpannableStringBuilder(weekGiftTextRaw);
        // The span ends at the length of the formatted week text alone, so the "  |  rank" suffix
        // added above stays uncoloured.
        weekGiftText.setSpan(colorSpan, weekGiftEndIndex, getString(R.string.live_week_gift, String.valueOf(mGiftWeekCount)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        raw = getString(R.string.live_gift_count);
        int giftCountEndIndex = raw.indexOf("%");
        // The trailing space is part of the argument, so the colour and font spans below also
        // cover it.
        String giftCountTextRaw = getString(R.string.live_gift_count, mGiftCount + " ");
        SpannableStringBuilder giftCountText = new SpannableStringBuilder(giftCountTextRaw);

        giftCountText.setSpan(colorSpan, giftCountEndIndex, giftCountTextRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(FontUtils.getBloggerSansFontBoldItalic());
        giftCountText.setSpan(typefaceSpan, giftCountEndIndex, giftCountTextRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvGiftCountTotal.setText(giftCountText);
        tvGiftCountWeek.setText(weekGiftText);
    }

    public void onLiveRoomDataLoaded(JSONObject responseObject) {
        mLiveRoom = mWebSocketPresenter.getLiveRoom();
        if (mLiveRoom != null) {
            // Status 0 means the broadcast has ended. No chat connection, buttons or decor are set
            // up in that case.
            if (mLiveRoom.roomStatus != null && mLiveRoom.roomStatus.status==0) {
                showLiveEndLayout();//已经关播了
            } else {
                mChatEffectId = mLiveRoom.chatId;
                postDelayed(mShowLiveMessageRunnable);
                tryConnectWebSocket();
                mLiveButtonPresenter.showCustomButtons();
                ensureNormalChatHeightInit();
                mLiveActivityPresenter.showActivity(mLiveRoom.activities);
                mDistance = mLiveRoom.distance;
                if (!TextUtils.isEmpty(mLiveRoom.decor)) {
                    mDecorPresenter.loadDecorData(ConfigInfoUtil.instance().getLiveDecoration(mLiveRoom.decor));
                }
                int pkStatus = responseObject.optInt("pkStatus");
                // PK punishment is kept only while pkStatus is 6–9. A missing field reads as 0, so
                // it also ends the punishment when already in PK mode.
                if (!(pkStatus >= 6 && pkStatus < 10) && isInPkMode()) {
                    mPkPresenter.doPkPunishEnd();
                }
                relocationFreeGitView();
            }
        }
        // Transcoding is updated even when the room is null or has already ended.
        mMicPresenter.updateLiveTranscoding(responseObject);
        mPkPresenter.updateLiveTranscoding(responseObject);

    }

    private void relocationFreeGitView() { //将免费礼物视图与礼物入口按钮水平居中对齐
        View view = findViewById(R.id.live_gift_entry_btn);
        if (view == null)
            return;
        // Both steps are posted, so the button's screen position and width are read after layout.
        // Before layout they would still be 0.
        view.post(() -> {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            int leftMargin = location[0];
            mFreeGiftView.post(() -> {
                try {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFreeGiftView.getLayoutParams();
                    int width = view.getWidth();
                    int targetWidth = WindowUtils.dp2Px(79);
                    // This centres a 79dp view on the button. For example, a button at x=300px
                    // that is 60px wide, with targetWidth 158px (density 2), gives leftMargin =
                    // 300 - (158-60)/2 = 251.
                    lp.leftMargin = leftMargin - (targetWidth - width) / 2;
                    lp.width = targetWidth;
                    mFreeGiftView.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });


    }


    @Override
    public long getRoomId() {
        // Prefers the loaded room's id when it is positive, then the id from mLive, and falls back
        // to 0.
        long roomId = 0;
        if (mLiveRoom != null && mLiveRoom.roomId > 0) {
            roomId = mLiveRoom.roomId;
        } else if (mLive != null) {
            roomId = mLive.roomId;
        }
        return roomId;
    }

    protected boolean isRequiredShowLiveConnectMessage() {
        // Connection notices appear only once reconnects are backing off (delay above 1) and at
        // least 3 seconds have passed since the first connect attempt.
        return mWebSocketPresenter.getTryReconnectWebSocketDelay() > 1 && mLiveChatRoomFirstConnectingDelta.getDelta() >= 3000;
    }

    public void onWebSocketConnected() {
        onAutoAdjustChatRoomHeight();
        // "Connected" is posted only to replace a trailing "connecting" notice, so a quick first
        // connect adds no notice.
        if (isRequiredShowLiveConnectMessage() && isLastConnectingMessage()) {
            receiveMessageAndRefreshUI(LiveMessage.createConnectMessage(mLiveChatRoomConnectSuccess));
        }
        // The system message is shown once per activity, and only to logged-out viewers. It also
        // marks history as shown.
        if (!isAlreadyShowSystemMessage && !UserInfoProviderHelper.get().isLogin() && mLiveRoom != null && !TextUtils.isEmpty(mLiveRoom.sysMsg)) {
            //未登录时显示系统消息
            isAlreadyShowSystemMessage = true;
            isAlreadyShowHistoryMessage = true;
            receiveMessageAndRefreshUI(LiveMessage.createSystemMessage(mUser.getOriginId(), mLiveRoom));
        }
        if (mLiveRoom != null && mLiveRoom.roomStatus != null && mLiveRoom.roomStatus.isSuspend()) {
            receiveMessageAndRefreshUI(LiveMessage.createAnchorSuspendMessage(mUser.getOriginId(), mLiveRoom.roomStatus.message));
        }
        postDelayed(mShowLiveMessageRunnable);
        anchorSendExitMsgWhenPull();
        requestBalance();
        mLiveMessagePresenter.showChatHotWordsLabel(false);
        scheduleNextRenderTarget();
    }

    public void scheduleNextRenderTarget(String nextRenderTarget, String nextWebUrl) {
        mScheduleNextRenderTarget = nextRenderTarget;
        mScheduleNextWebUrl = nextWebUrl;
        scheduleNextRenderTarget();
    }

    /**
     * Runs both when a target is set and on each websocket connect, whichever comes first while
     * the target is still pending.
     */
    private void scheduleNextRenderTarget() {
        if (!TextUtils.isEmpty(mScheduleNextRenderTarget)) {
            if (TextUtils.equals(mScheduleNextRenderTarget, "giftlist")) {
                showGiftId(mScheduleNextWebUrl, false);
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "giftlist_only_checked")) {
                showGiftId(mScheduleNextWebUrl, true);
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "share")) {
                doShare();
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "follow")) {
                doFollowAnchor();
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "noble")) {
                showNobleList();
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "guard")) {
                showGuardUI();
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "web")) {
                WebActivity.launch(getActivity(), mGiftSendPresenter.getWebUrl(mScheduleNextWebUrl));
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "trans_web")) {
                FullScreenWebActivity.launch(getActivity(), mGiftSendPresenter.getWebUrl(mScheduleNextWebUrl));
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "drawBox")) {
                doGameOptionAfterCheck(1024L, "礼品飘屏");
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "mining")) {
                doGameOptionAfterCheck(1026L, "聊天室");
            } else if (TextUtils.equals(mScheduleNextRenderTarget, "crystal")) {
                doGameOptionAfterCheck(1027L, "聊天室");
            }
            // The target is cleared after one run, and unknown values are cleared too, so a later
            // websocket connect does not repeat it.
            mScheduleNextRenderTarget = null;
        }
    }

    @Override
    public boolean isMessageOverloadOrLowDevice() {
        return isMessageOverload() || AppUtils.getInstance().isLowSpecificationDevice();
    }

    @Override
    public boolean isMessageOverload() {
        return mWebSocketPresenter.isMessageOverload();
    }

    @Override
    public void onShowSmallGiftAnim(LiveGiftMessage msg) {
        mGiftAnimLayout.addGift(msg);

    }

    @Override
    public void onShowSpecialAnimWhenMeetACertainNumber(Point location, long giftNum) {
        mLargeGiftAnimLayout.showSpecialAnimation(location, giftNum);
    }

    @Override
    public void onShowLuckyReward(Point location, LiveGiftMessage mSendGiftMsg) {
        if (AppUtils.getInstance().isSpecialApp())
            return;

        //看别人送幸运礼物不给看就返回
        if (!isMe(mSendGiftMsg) && !isAnchor() && !PrefKeys.INSTANCE.getConfigLuckRewardEffectOn())
            return;

        Point targetPoint;
        // Your own reward flies to the gift button. Anyone else's flies to a point 20dp from the
        // left edge, 10dp above where it started.
        if (isMe(mSendGiftMsg)) {
            targetPoint = getGiftBtnCenterPoint();
        } else {
            targetPoint = new Point();
            targetPoint.x = WindowUtils.dp2Px(20);
            targetPoint.y = location.y - WindowUtils.dp2Px(10);
        }

        mLargeGiftAnimLayout.showLuckyReward(location, targetPoint, mSendGiftMsg.getGiftId(), mSendGiftMsg.getLuckyReward());
    }

    public Point getGiftBtnCenterPoint() {
        Point targetPoint = new Point();
        // 75dp in from the right edge, and 32dp plus the hidden navigation bar height up from the
        // bottom.
        targetPoint.x = WindowUtils.getScreenWidth() - WindowUtils.dp2Px(75);
        targetPoint.y = WindowUtils.getScreenExactHeight() - (WindowUtils.dp2Px(32) + getNavigationHideHeight());
        return targetPoint;
    }

    @Override
    public void onGlobalBarrageClicked(LiveMessage liveMessage) {
        User anchor = getAnchor();
        // Ignored for double taps and when the viewer is the anchor of this room.
        if (anchor == null || AppUtils.isFastDoubleClick() || anchor.isMe())
            return;

        if (liveMessage instanceof LiveGlobalRedEnvelopesMessage) {
            LiveGlobalRedEnvelopesMessage message = (LiveGlobalRedEnvelopesMessage) liveMessage;
            // The same room is matched by both anchor id and origin. Ids alone can repeat across
            // origins.
            if (message.getAnchorId() == anchor.getOriginId() && message.getAnchorOrigin() == anchor.getOrigin()) {
                ToastUtil.Short(R.string.live_already_in_room);
            } else {
                UserInfoProviderHelper.get().toLive(this, String.valueOf(message.getAnchorId()),
                        message.getAnchorOrigin(), message.getRoomTag());
            }
        } else if (liveMessage instanceof LiveBigGiftBoxWalkInMessage) {
            LiveBigGiftBoxWalkInMessage message = (LiveBigGiftBoxWalkInMessage) liveMessage;
            // Redirect types 0 and 1 open a room, 2 opens a web page, 3 opens a full-screen web
            // page, and 4–6 open games. Any other value does nothing.
            switch (message.getRedirectType()) {
                case 0:
                case 1:
                    if (message.getAnchorId() == anchor.getOriginId() && message.getAnchorOrigin() == anchor.getOrigin()) {
                        ToastUtil.Short(R.string.live_already_in_room);
                    } else {
                        UserInfoProviderHelper.get().toLive(this, String.valueOf(message.getAnchorId()),
                                message.getAnchorOrigin(), message.getRoomTag());
                    }
                    break;
                case 2:
                    WebActivity.launch(getActivity(), message.getWebUrl());
                    break;
                case 3:
                    FullScreenWebActivity.launch(getActivity(), message.getWebUrl());
                    break;
                case 4:
                    // If game 1024 is already open, a toast is shown instead of opening it again.
                    if (mGamePresenter.getGameId() == 1024L && mGamePresenter.isGameContentVisible()) {
                        ToastUtil.Short(R.string.game_lottery_go_now);
                    } else {
                        doGameOption(1024L, "礼品飘屏");
                    }
                    break;
                case 5:
                    doGameOption(1026L, "礼品飘屏");
                    break;
                case 6:
                    doGameOption(1027L, "礼品飘屏");
                    break;
            }
        }
    }

    public void onBeforeConnectWebSocket() {
        if (mLiveMessages.size() > 0) {
            // This avoids stacking failure notices. "Failed" is chosen when the last notice was
            // still "connecting" (never connected), otherwise "connection lost".
            if (isRequiredShowLiveConnectMessage() && !mWebSocketPresenter.isConnecting() && !isLastFetchIpAddressFailedMessage() && !isLastConnectFailedMessage()) {
                receiveMessageAndRefreshUI(LiveMessage.createConnectMessage(isLastConnectingMessage() ? mLiveChatRoomConnectFailed : mLiveChatRoomConnectionLost));
            }
        }
    }

    protected void doReconnectLive(Runnable reconnectRunnable) {
        // Retry delay backs off as 0→1→3→7 seconds, with the last step capped at 5, so it goes 1s,
        // 3s, 5s, 5s and so on. onResume resets the count to 0, which restarts the sequence at 1s.
        if (mLiveRetryCountOnError < 5) {
            mLiveRetryCountOnError = mLiveRetryCountOnError * 2 + 1;
        }
        if (mLiveRetryCountOnError > 5) {
            mLiveRetryCountOnError = 5;
        }
        postDelayed(reconnectRunnable, mLiveRetryCountOnError * 1000);
    }

    /**
     * Only the very last message counts. Any chat message after a connect message makes all of
     * these checks false.
     */
    private boolean isLastConnectingMessage() {
        String content = getLastConnectMessageContent();
        return content.equals(mLiveChatRoomConnecting);
    }

    private boolean isLastConnectFailedMessage() {
        String message = getLastConnectMessageContent();
        return message.equals(mLiveChatRoomConnectFailed) || message.equals(mLiveChatRoomConnectionLost);
    }

    private boolean isLastFetchIpAddressFailedMessage() {
        String message = getLastConnectMessageContent();
        return message.equals(mLiveChatRoomFetchIpAddressFailedAndRetrying);
    }

    private boolean isLastConnectSuccessMessage() {
        String message = getLastConnectMessageContent();
        return message.equals(mLiveChatRoomConnectSuccess);
    }

    private String getLastConnectMessageContent() {
        if (mLiveMessages != null && mLiveMessages.size() > 0) {
            LiveMessage lastMessage = mLiveMessages.get(mLiveMessages.size() - 1);
            if (lastMessage != null && lastMessage.isConnectMessage()) {
                return lastMessage.getContent();
            }
        }
        // Returns "" instead of null, so callers can call equals directly.
        return "";
    }

    protected void requestBalance() {
        if (!UserInfoProviderHelper.get().isLogin())
            return;
        // Skipped when logged out. Missing fields read as 0 coins.
        NetRequest.getInstance().get("https://api.example/user/balance", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject res) {
                updateBalance(res.optLong("coin"), res.optLong("package_coin"));
            }
        }, "request_balance", true);
    }

    protected void doDisconnectLiveChatRoom() {
       if (mWebSocketPresenter != null) {
           mWebSocketPresenter.disconnect();
       }
    }

    private final ShareCallbackHelper.ShareCallback mShareCallback = new ShareCallbackHelper.ShareCallbackAdapter() {
        @Override
        public void onShareSuccess(String platform) {
            doSendShare(platform);
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        LiveHelper.switchLive(this);
        checkGiftResUpdate();

        // Coming back to the screen restarts the reconnect backoff from 1 second.
        mLiveRetryCountOnError = 0;
        //注册网络监听的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is created once and then registered again on every resume.
        if (mLiveReceiver == null)
            mLiveReceiver = new LiveReceiver();
        registerReceiver(mLiveReceiver, intentFilter);
        ShareCallbackHelper.getInstance().addShareCallback(mShareCallback);
        tryConnectWebSocket();
    }

}
