package qsbk.app.live.ui;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.AudioManagerUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.VolumeControllerView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveMessageAdapter;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveLoveMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.GamePresenter;
import qsbk.app.live.presenter.GiftSendPresenter;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.LiveButtonPresenter;
import qsbk.app.live.presenter.LiveMessagePresenter;
import qsbk.app.live.presenter.LiveTouchPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.RedEnvelopesPresenter;
import qsbk.app.live.presenter.mic.MicPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.ui.share.ShareCallbackHelper;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.BarrageLayout;
import qsbk.app.live.widget.barrage.GlobalBarrageLayout;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.FavorLayout;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.gift.LiveGiftBox;
import qsbk.app.live.widget.level.LevelUpView;
import qsbk.app.live.widget.live.BigGiftBoxView;
import qsbk.app.live.widget.live.ProTopRankView;

/**
 * 直播间Activity基类，包含基础的直播与聊天室功能
 */
public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {
    protected View mChatPlaceHolder;

    public int mNormalChatHeight;
    protected int mPCLiveChatHeight;

    //顶部榜单
    protected ProTopRankView mTopThreeView;

    public CommonVideo mLive;
    public LinearLayout llLiving;
    public View mChatContainer;

    /**
     * Read once when the activity object is created.
     */
    public int mScreenHeight = WindowUtils.getScreenExactHeight();//屏幕高度

    public LinearLayout llComment;
    public LinearLayout mBottomBar;
    protected CommonEditText etComment;
    protected Button btnSendComment;
    protected TextView tvBarrageSwitch;
    protected String mAtUserName;

    public MicPresenter mMicPresenter;
    public GamePresenter mGamePresenter;

    public RedEnvelopesPresenter mRedEnvelopesPresenter;

    public LiveTouchPresenter mLiveTouchPresenter;
    public LiveActivityPresenter mLiveActivityPresenter;
    public LiveMessagePresenter mLiveMessagePresenter;
    public LiveButtonPresenter mLiveButtonPresenter;
    protected LiveWebSocketPresenter mWebSocketPresenter;

    public GiftSendPresenter mGiftSendPresenter;
    public PayPresenter mPayPresenter;//支付控制器
    public PkPresenter mPkPresenter;

    protected List<LiveMessage> mLiveMessages = new LinkedList<>();
    protected LiveMessageAdapter mAdapter;
    protected List<LiveOnlineUser> mOnlineUsers = new ArrayList<>();
    protected LiveOnlineUserAdapter mOnlineUserAdapter;

    public boolean mLiving;
    /**
     * Thread-safe deques, emptied in releaseResource.
     */
    protected final LinkedBlockingDeque<LiveMessage> mShowQueue = new LinkedBlockingDeque<>();//list队列
    protected final LinkedBlockingDeque<LiveLoveMessage> mShowLoveQueue = new LinkedBlockingDeque<>();//list队列
    protected final LinkedBlockingDeque<LiveGiftMessage> mShowGiftQueue = new LinkedBlockingDeque<>();//list队列

    protected int mLiveRetryCountOnError = 0;

    public GiftBox mGiftBox;//礼物盒子

    //live
    protected FavorLayout mFavorAnimLayout;//点赞喜欢动画容器
    public LargeGiftLayout mLargeGiftAnimLayout;//大礼物动画容器
    protected GiftLayout mGiftAnimLayout;//小礼物动画容器
    protected LevelUpView mLevelUpView;//等级改变动画容器
    public UserEnterAnimView mUserEnterAnimView;//进场动画容器（包括守护）
    public BarrageLayout mBarrageAnimLayout;//局部弹幕
    public GlobalGiftView mGlobalGiftView;//全局礼物动画
    public GlobalBarrageLayout mGlobalBarrageAnimLayout;//全局弹幕
    private BigGiftBoxView mBigGiftBoxView;//超级礼物盒子

    // user enter animation
    protected Map<Long, Boolean> mEnterCountMap = new HashMap<>();
    protected Map<Long, Boolean> mShareCountMap = new HashMap<>();
    protected Map<Long, Boolean> mLoveCountMap = new HashMap<>();
    protected Map<Long, Boolean> mFollowCountMap = new HashMap<>();
    protected Map<String, String> mAvatarCacheMap = new HashMap<>();
    protected Map<String, Pair<String, String>> mAvatarFrameCacheMap = new HashMap<>();
    protected SVGAImageView frameViewGuard;

    private PhoneStateReceiver mPhoneStateReceiver;//电话状态广播
    private BroadcastReceiver mLiveReceiver; // 直播间接收类
    private Plugin mPlugin;//webij接口插件

    protected VolumeControllerView mVolumeControllerView;

    //分享回调
    private final ShareCallbackHelper.ShareCallback mShareCallback = new ShareCallbackHelper.ShareCallbackAdapter(){
        @Override
        public void onShareSuccess(String result) {
            doSendShare(result);
        }
    };

    //=========================公共方法=========================

    /**
     * 手动发起关闭直播
     */
    public abstract void doClose(Boolean fromServer);

    public boolean mShowBottomFollowTipsDialog = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // True only while the window has focus.
        mShowBottomFollowTipsDialog = hasFocus;
    }

    /**
     * 直播被动关闭
     */
    public abstract void passiveCloseLive();

    public void doConfirm(boolean fromServer) {
    }

    @Override
    public void doMicConnect(User user) {
    }

    protected void anchorSendExitMsgWhenPull() {
    }

    // 刷新直播信息
    protected void refreshLiveData() {
    }

    public abstract void toStartLive();

    public void showInputCommentView() {
        showInputCommentView(InputType.TYPE_CLASS_TEXT);
    }

    public void showInputCommentView(int inputType) {
        WindowUtils.setNonTransparentNavigationBar(this);//全面屏
        // INVISIBLE rather than GONE keeps the bar's space in the layout. Each visibility change
        // is paired with a VdsAgent call that reports it.
        mBottomBar.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) mBottomBar, View.INVISIBLE);
        llComment.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) llComment, View.VISIBLE);
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            showBarrageSwitch();
            // Prefills the @name only when the text does not already start with it, so text typed
            // after the name is kept.
            if (!TextUtils.isEmpty(mAtUserName) && !getInputComment().startsWith(mAtUserName)) {
                etComment.setText(mAtUserName);
            }
            // Comment mode allows at most 60 characters and shows comment_too_long when the limit
            // is passed.
            etComment.setFilters(new InputFilter[]{new TextLengthFilter(60, R.string.comment_too_long)});
            etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
            btnSendComment.setText(R.string.comment_send);
        } else {
            tvBarrageSwitch.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) tvBarrageSwitch, View.GONE);
            etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etComment.setHint(R.string.live_gift_send_count_hint);
            // Precondition: mGiftBox must be a LiveGiftBox here. The field is filled with the
            // current send count.
            etComment.setText(String.valueOf(((LiveGiftBox) mGiftBox).getSendCount()));
            // A gift count is limited to 4 characters.
            etComment.setFilters(new InputFilter[]{new TextLengthFilter(4, R.string.comment_too_long)});
            btnSendComment.setText(R.string.setting_confirm);
        }
        // The input type is applied after the text and filters are set. The caret is then moved to
        // the end of whatever text is there.
        etComment.setInputType(inputType);
        etComment.setSelection(getInputComment().length());
        etComment.requestFocus();

        mLiveActivityPresenter.setActivityVisibility(View.GONE);
        mGamePresenter.hideGameContent();
        mRedEnvelopesPresenter.hideOnShowInputContentView();

        mLiveMessagePresenter.showChatHotWordsLabel(true);
        KeyBoardUtils.showSoftInput(this);
    }

    protected void hideInputCommentView() {
        KeyBoardUtils.hideSoftInput(this);
        setTransparentNavigationBarIfNeed();
        mBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mBottomBar, View.VISIBLE);
        llComment.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) llComment, View.INVISIBLE);

        mLiveActivityPresenter.setActivityVisibility(View.VISIBLE);
        hidePopupListView();
        mGamePresenter.showGameContent();
        mRedEnvelopesPresenter.showOnHideInputContentView();
        mLiveMessagePresenter.hideChatHotWordsLabel();
    }

    protected boolean isShowLiveInfoRequired() {
        // Both the preference and a test-only channel are required.
        return PrefKeys.INSTANCE.getShowLiveInfo() && AppUtils.getInstance().isTestOnlyChannel();
    }

    protected void showBtnActions() {
    }

    //======================start: 点击或触摸事件处理======================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mLiveTouchPresenter.onTouch(v, event);
    }
    //======================end: 点击或触摸事件处理======================

    //====================start：游戏相关处理====================
    public boolean isGameLive() {
        return mGamePresenter.isGameLive();
    }

    public boolean isGameVisible() {
        return mGamePresenter.isGameVisible();
    }

    //====================end：游戏相关处理====================

    //===================start: 礼物相关===================

    public boolean isGiftBoxShowing() {
        return mGiftBox != null && mGiftBox.isShowing();
    }

    public void sendGift(GiftData giftData) {
        // Does nothing when the presenter, the live or its author is not set yet.
        if (mGiftSendPresenter != null && mLive != null && mLive.author != null) {
            mGiftSendPresenter.sendGift(giftData, mLive.author);
        }
    }
    public void sendGiftOutOfBox(GiftData giftData) {
        if (mGiftSendPresenter != null && mLive != null && mLive.author != null) {
            // The flag is set on the passed GiftData itself before it is handed on.
            giftData.isOutOfBox = true;
            mGiftSendPresenter.sendGiftOutOfBox(giftData, mLive.author);
        }
    }

    public void sendGift(GiftData giftData, int count) {
        if (mGiftSendPresenter != null && mLive != null && mLive.author != null) {
            mGiftSendPresenter.sendGift(giftData, mLive.author, count);
        }
    }
    //===================end: 礼物相关===================

    //===========start: 钱包充值回调==============
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is refreshed whatever the result code. The other request codes only act on
        // RESULT_OK.
        if (requestCode == 30001) {
            //更新余额
            long coin = mPayPresenter.getBalance();
            long freeCoin = mPayPresenter.getPackageCoin();
            mGamePresenter.updateBalance(coin, freeCoin);
            if (mGiftBox != null) {
                mGiftBox.setBalanceView(coin, freeCoin);
            }
        } else if (requestCode == 30002) {
            if (resultCode == Activity.RESULT_OK) {
                mPayPresenter.dismissDialog();
            }
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            mLiveButtonPresenter.showCustomBtnRedDot("task", false);
        } else if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            // -1 is used when the result carries no category id.
            long selectedCategoryId = data.getLongExtra("giftCategoryId", -1);
            showGiftCategory(selectedCategoryId);
        }
        // The plugin receives every result, including the codes handled above.
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // The plugin is stored before starting, so the result that comes back in onActivityResult
        // can be forwarded to it.
        mPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setFocusPlugin(Plugin plugin) {
        mPlugin = plugin;
    }

    @Override
    public Activity getCurActivity() {
        return this;
    }
    //===========end: 钱包充值回调==============

    //==================动态设置聊天室高度========================
    public void setChatRoomHeight(int chatHeight) {
        ViewGroup.LayoutParams layoutParams = mChatContainer.getLayoutParams();
        // Only touches layout when the height really changes, so repeated calls with the same
        // value cause no relayout and no repositioning of the enter animation.
        if (chatHeight != layoutParams.height) {
            layoutParams.height = chatHeight;
            mChatContainer.setLayoutParams(layoutParams);
            llLiving.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams chatPlaceLayoutParams = (LinearLayout.LayoutParams) mChatPlaceHolder.getLayoutParams();
            chatPlaceLayoutParams.height = chatHeight;
            mChatPlaceHolder.setLayoutParams(chatPlaceLayoutParams);
            // Repositions the enter animation after the new heights are laid out, not before.
            postDelayed(this::dynamicUpdateEnterAnimLocation);
        }
    }

    //自动适配聊天室高度
    public void onAutoAdjustChatRoomHeight() {
        ensureNormalChatHeightInit();
        setChatRoomHeight(isPCLive() ? mPCLiveChatHeight : mNormalChatHeight);
    }

    //确保正常的聊天室高度初始化
    private void ensureNormalChatHeightInit() {
        if (mNormalChatHeight == 0) {
            //屏幕高度-pk高度-固定高度-状态栏高度-导航栏兼容高度=聊天室高度
            int bottomToolBoxHeight = 64;
            // Computed only while the cached value is 0, so the PK height read here is fixed from
            // the first call on. Example at density 3: screen 2000px, PK 0, dp2Px(64 + 104) = 504,
            // status bar 75, navigation 0 gives 2000 - 504 - 75 = 1421px.
            mNormalChatHeight = mScreenHeight - mPkPresenter.getPkHeight() - WindowUtils.dp2Px(bottomToolBoxHeight + 104) - WindowUtils.getStatusBarHeight() - getNavigationHideHeight();
            // A negative result falls back to 144dp, while a small positive one is raised to the
            // 120dp floor, so the cached height is never 0 after this runs.
            if (mNormalChatHeight < 0) {
                mNormalChatHeight = WindowUtils.dp2Px(144);
            } else if (mNormalChatHeight < WindowUtils.dp2Px(120)) {
                mNormalChatHeight = WindowUtils.dp2Px(120);
            }
        }
    }

    protected int getUserPosition(long userId) {
        return -1;
    }

    @Override
    protected boolean isNeedImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    //=====================start: 观看直播业务===================================

    //设置停止直播
    public void setStopLive() {
        // Marks at least one retry as used. onNetworkConnected sets it back to 0.
        if (mLiveRetryCountOnError == 0) {
            mLiveRetryCountOnError = 1;
        }
        // Order matters: close the mic, close the stream, drop the chat room, then close the
        // activity with no server flag.
        mMicPresenter.doMicCloseConfirm();
        forceCloseLive();
        doDisconnectLiveChatRoom();
        doClose(null);
    }

    public void forceCloseLive() {
        passiveCloseLive();
    }

    protected void onNetworkDisconnected() {
        LogUtils.e("LiveBaseActivity", "live onNetworkDisconnected ");
        ToastUtil.Short(R.string.net_error);
        showConnecting();
        doDisconnectLiveChatRoom();
    }

    protected void onNetworkConnected() {
        LogUtils.e("LiveBaseActivity", "live onNetworkConnected ");
        // A fresh connection starts the retry count over.
        mLiveRetryCountOnError = 0;
        tryConnectWebSocket();
    }

    protected void tryConnectWebSocket() {
        // The websocket is reconnected only while a live is running. After releaseResource,
        // mLiving is false.
        if (mLiving) {
            mWebSocketPresenter.tryReconnectWebSocket(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveHelper.switchLive(this);
        // unregisterReceiver throws if the receiver is not registered at this point. The catch
        // keeps onPause from crashing in that case.
        if (mLiveReceiver != null) {
            try {
                unregisterReceiver(mLiveReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("LiveBaseActivity", "live onPause " + isOnResume);
    }

    @Override
    public void finish() {
        // Resources are released here and again from onDestroy, so releaseResource has to stay
        // safe to run twice.
        releaseResource();
        LogUtils.d("LiveBaseActivity", "live finish ");
        super.finish();
    }

    @Override
    protected void onStop() {
        // The mic is closed before the activity stops.
        mMicPresenter.doMicCloseConfirm();
        super.onStop();
        LogUtils.i("LiveHelper", "live onStop hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId()
                + ", anchorId=" + getAnchorId());
    }

    @Override
    protected void onDestroy() {
        LogUtils.w("LiveHelper", "live onDestroy hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId()
                + ", anchorId=" + getAnchorId());
        // The activity is unregistered from LiveHelper before its resources are released.
        LiveHelper.removeLivingActivity(this);
        ConfigInfoUtil.instance().setUpdateConfigCallback(null);
        ShareCallbackHelper.getInstance().removeShareCallback(mShareCallback);
        // A null activity presenter is used as the sign that setup never finished, and releasing
        // is then skipped.
        if (mLiveActivityPresenter != null) {
            releaseResource();
        }
        QbStatService.forceReport();
        super.onDestroy();
        // Only asks the VM to collect garbage. It is not guaranteed to run.
        System.gc();
    }

    private void releaseResource() {
        mLiving = false;
        LiveHelper.setLivingActivity(null);
        hideConnecting();
        AppUtils.getInstance().getImageProvider().clearMemoryCaches();
        mLiveMessages.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mAdapter.release();
        }
        if (mOnlineUserAdapter != null) {
            mOnlineUsers.clear();
            mOnlineUserAdapter.notifyDataSetChanged();
        }
        mShowQueue.clear();
        mShowLoveQueue.clear();
        mShowGiftQueue.clear();
        mEnterCountMap.clear();
        mFollowCountMap.clear();
        mLoveCountMap.clear();
        mShareCountMap.clear();
        mAvatarCacheMap.clear();
        mAvatarFrameCacheMap.clear();
        mFavorAnimLayout.releaseResource();
        mGiftAnimLayout.releaseResource();
        mLargeGiftAnimLayout.releaseResource();
        mUserEnterAnimView.releaseResource();//进场
        mGlobalGiftView.releaseResource();
        mBarrageAnimLayout.releaseResource();
        mGlobalBarrageAnimLayout.releaseResource();//全局弹幕
        mTopThreeView.releaseResource();

        if (mBigGiftBoxView != null) mBigGiftBoxView.release();
        // The receiver is nulled only after a successful unregister. If unregister throws, the
        // next releaseResource tries again.
        if (mPhoneStateReceiver != null) {
            try {
                unregisterReceiver(mPhoneStateReceiver);
                mPhoneStateReceiver.onDestroy();
                mPhoneStateReceiver = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (frameViewGuard != null) {
            frameViewGuard.stopAnimation(true);
        }
    }

    protected class LiveReceiver extends BroadcastReceiver {

        /**
         * The state is captured when the receiver is created, so a broadcast that reports the same
         * state does nothing. Only real transitions reach the handlers below.
         */
        private boolean mLastNetworkAvailable = NetworkUtils.getInstance().isNetworkAvailable();

        public LiveReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent e) {
            VdsAgent.onBroadcastReceiver(this, context, e);
            if (e != null) {
                final String action = e.getAction();
                LogUtils.e("LiveBaseActivity", "live receiver " + action);
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // 网络状态改变
                    boolean availableNow = NetworkUtils.getInstance().isNetworkAvailable();
                    if (availableNow != mLastNetworkAvailable) {
                        // Coming back online while the activity is not resumed falls into the
                        // disconnected branch, the same as losing the network.
                        if (availableNow && isOnResume) {
                            onNetworkConnected();
                        } else {
                            onNetworkDisconnected();
                        }
                    }
                    mLastNetworkAvailable = availableNow;
                }
            }
        }
    }

    @Override
    public void onAnimAvatarClick(User user) {
        onUserNameClicked(user);
    }

    private void showLevelDialog(LiveUser user) {
        mLevelUpView.showLevelUp(user.avatar, user.level);
    }

    public abstract User getAnchor();

    public abstract long getAnchorId();

    protected String provideFrom() {
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed so they go through adjustVolume. -1 and 1 match
        // AudioManager.ADJUST_LOWER and ADJUST_RAISE.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(-1);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(1);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void adjustVolume(int ajustType) {
        //判断是否在连麦等
        if (isMicConnecting() || isInPkMode()) {
            // Flags 0 changes the volume without showing the system volume panel.
            AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, ajustType, 0);
            AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, ajustType, 0);
            // In mic or PK mode the two streams are shown as one level. For example, music 10/15
            // plus call 4/5 gives 14/20.
            int current = AudioManagerUtils.getInstance().getCurrentVolume(AudioManager.STREAM_MUSIC) + AudioManagerUtils.getInstance().getCurrentVolume(AudioManager.STREAM_VOICE_CALL);
            int max = AudioManagerUtils.getInstance().getMaxVolume(AudioManager.STREAM_MUSIC) + AudioManagerUtils.getInstance().getMaxVolume(AudioManager.STREAM_VOICE_CALL);
            mVolumeControllerView.setVolume(current, max, ajustType);
        } else {
            AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, ajustType, 0);
            mVolumeControllerView.setVolume(AudioManagerUtils.getInstance().getCurrentVolume(AudioManager.STREAM_MUSIC)
                    , AudioManagerUtils.getInstance().getMaxVolume(AudioManager.STREAM_MUSIC), ajustType);
        }

    }
}
