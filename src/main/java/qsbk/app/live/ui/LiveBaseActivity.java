/*
 * Drives a live room screen that its subclasses share: it binds the room's views, builds the
 * feature presenters, and turns messages from the chat web socket into chat lines, animations and
 * state updates. Incoming messages pass through receiveMessageAndRefreshUI, which updates
 * counters, drops acks, echoes and repeats, hands special types to presenters or animation layers,
 * and stages the rest in mShowQueue. mShowLiveMessageRunnable then drains that queue on a 250 or
 * 500 ms beat into mLiveMessages, the list the chat adapter draws, and runs filterMessage on each
 * message for its side effects. Gift and light-up messages wait in their own queues and runnables
 * first, so repeats can merge or be paced. Outgoing likes, comments, follows and shares go through
 * sendLiveMessageAndRefreshUI, while the rest of the code handles keyboard-driven relayout,
 * barrage options, gift panel entry points, and network and lifecycle changes around the abstract
 * hooks that subclasses supply.
 */
package qsbk.app.live.ui;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.CommonEditText;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.VolumeControllerView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveMessageAdapter;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveLoveMessage;
import qsbk.app.live.model.LiveLoveMessageContent;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveUser;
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
import qsbk.app.live.presenter.websocket.LiveWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.ui.share.ShareCallbackHelper;
import qsbk.app.live.widget.FollowTipsDialog;
import qsbk.app.live.widget.LoadingBar;
import qsbk.app.live.widget.UserCardDialog;
import qsbk.app.live.widget.barrage.BarrageLayout;
import qsbk.app.live.widget.barrage.GlobalBarrageLayout;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.barrage.UserEnterAnimView;
import qsbk.app.live.widget.gift.CustomFadingEdgeRecyclerView;
import qsbk.app.live.widget.gift.FavorLayout;
import qsbk.app.live.widget.gift.FreeGiftView;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.level.LevelUpView;
import qsbk.app.live.widget.live.AdminListDialog;
import qsbk.app.live.widget.live.BigGiftBoxView;
import qsbk.app.live.widget.live.ProTopRankView;
import qsbk.app.live.widget.live.WeekStarView;
import android.view.KeyEvent;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearSmoothScroller;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.SafeLinearLayoutManager;
import qsbk.app.live.model.LiveGameLotteryNoticeMessage;
import qsbk.app.live.model.LiveRemindMessage;
import android.content.Intent;
import android.net.Uri;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.util.UriUtil;
import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.BarrageData;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.live.model.GiftRankData;
import qsbk.app.live.model.LiveSystemColorMessage;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.bag.BagActivity;
import qsbk.app.live.ui.bag.MarketActivity;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.ui.noble.NobleListDialog;
import qsbk.app.live.ui.task.UserTaskActivity;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import qsbk.app.core.apm.APMMonitor;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.adapter.BarrageListAdapter;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.utils.ReportUtils;
import qsbk.app.live.widget.gift.LiveGiftBox;
import android.animation.ObjectAnimator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import qsbk.app.core.model.GiftData;
import qsbk.app.live.adapter.GiftBoxAdapter;
import qsbk.app.live.model.LiveBalanceMessage;
import qsbk.app.live.model.LiveBarrageMessage;
import qsbk.app.live.model.LiveGiftWeekRankHintMessage;
import qsbk.app.live.model.LiveGiftWeekRankMessage;
import qsbk.app.live.model.LiveGlobalGiftMessage;
import qsbk.app.live.model.LiveNoblePrivilegeDataMessage;
import qsbk.app.live.model.LiveNobleUpdateMessage;
import qsbk.app.live.model.LiveOnlineUserMessage;
import qsbk.app.live.model.LivePicDialogMessage;
import qsbk.app.live.widget.LivePicDialog;
import android.view.ViewStub;
import org.json.JSONArray;
import org.json.JSONObject;
import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.live.model.LiveActivityMessage;
import qsbk.app.live.model.LiveBigGiftBoxGotMessage;
import qsbk.app.live.model.LiveBigGiftBoxMessage;
import qsbk.app.live.model.LiveCommentMsg;
import qsbk.app.live.model.LiveDataMessageContent;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveFreeGiftAvailableMessage;
import qsbk.app.live.model.LiveFreeGiftGetMessage;
import qsbk.app.live.model.LiveFreeGiftStartMessage;
import qsbk.app.live.model.LiveGameBetMessage;
import qsbk.app.live.model.LiveGuardCountMessage;
import qsbk.app.live.model.LiveProTopMessage;
import qsbk.app.live.model.LiveSendErrorMessage;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import qsbk.app.live.model.LiveBigGiftBoxWalkInMessage;
import qsbk.app.live.model.LiveGlobalRedEnvelopesMessage;
import qsbk.app.core.utils.FontUtils;
import qsbk.app.live.widget.CustomTypefaceSpan;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import qsbk.app.core.utils.AudioManagerUtils;

/**
 * Abstract screen base that is its own click, touch, user-card, live-message, web-plugin and
 * phone-state listener, so views and helpers wired in initView and initData call straight back
 * into the methods below. Subclasses must provide doClose, passiveCloseLive, toStartLive,
 * getAnchor and getAnchorId. Several protected hooks (refreshLiveData, anchorSendExitMsgWhenPull,
 * showBtnActions, getUserPosition, provideFrom) are empty or neutral defaults here, which a
 * subclass may override.
 */
public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener
{
	protected static final String TAG = "LiveBaseActivity";

	protected static final long MAX_LIVE_DELAY = 5000;
	
	/**
	 * The chat list is trimmed only after it passes twice this count, 400 lines, and
	 * removeOldMessages then takes 200 from the head, so a list of 401 lines drops to 201.
	 */
	protected static final int LIVE_MESSAGE_MAX_SHOW_COUNT = 200;
	/**
	 * Same value as the 250 ms beat that getShowLiveMessageDelay returns when there is no message
	 * overload, the device is not low-spec and the screen is resumed.
	 */
	protected static final int SHOW_LIVE_MESSAGE_DELAY_MILLIS = 250;
	/**
	 * Same value as the 500 ms beat that getShowLiveMessageDelay returns under overload, on
	 * low-spec devices or while not resumed.
	 */
	protected static final int SHOW_LIVE_MESSAGE_MAX_DELAY_MILLIS = 500;
	protected static final int LIVE_RETRY_INTERVAL = 5;

	public TextureView mCameraView;
	public View mTouchView;

    public FrameLayout mScrollView;
	public LinearLayout mBottomBar;
	protected View mChatPlaceHolder;
	public View mChatContainer;
	protected View mChatRoomBg;
	protected KeyBoardUtils mKeyboardUtils;

	public User mUser;
	public LiveUser mLoginUser;
   public CommonVideo mLive;
   public LiveRoom mLiveRoom;
	public boolean mLiving;
	public String mLiveStreamId;
	/**
	 * Screen size is read once, when the activity object is created; mScreenHeight feeds the chat
	 * height that ensureNormalChatHeightInit computes later.
	 */
	public int mScreenWidth = WindowUtils.getScreenWidth();
	public int mScreenHeight = WindowUtils.getScreenExactHeight();

	public LiveActivityPresenter mLiveActivityPresenter;
	public LiveMessagePresenter mLiveMessagePresenter;
	public LiveTouchPresenter mLiveTouchPresenter;
	public LiveButtonPresenter mLiveButtonPresenter;
	public GamePresenter mGamePresenter;
	public LiveWidgetPresenter mLiveWidgetPresenter;
     public PayPresenter mPayPresenter;
	public GiftSendPresenter mGiftSendPresenter;
	public PkPresenter mPkPresenter;
	public MicPresenter mMicPresenter;
	public DecorPresenter mDecorPresenter;
	public FamilyPresenter mFamilyPresenter;
	public WishGiftPresenter mWishGiftPresenter;
	protected LiveWebSocketPresenter mWebSocketPresenter;
	private Plugin mPlugin;

	/**
	 * Follows the chat RecyclerView scroll state. The drain runnable trims old lines only while
	 * this is true, so rows do not shift during a scroll.
	 */
	private boolean mRecyclerViewIdle = true;

	/**
	 * Backing list of the chat adapter, which receives it by reference in initData, so every
	 * structural change here must be followed by an adapter notify. It is changed by the drain
	 * runnable, the reminder-click handler, removeOldMessages and releaseResource.
	 */
	protected List<LiveMessage> mLiveMessages = new LinkedList<>();
     /**
      * Shared with LiveOnlineUserAdapter. A type 22 message replaces its contents wholesale, and
      * getOnlineUserAvatarCache then fills in avatars.
      */
     protected List<LiveOnlineUser> mOnlineUsers = new ArrayList<>();
	/**
	 * Staging queue between message arrival and display. receiveMessageAndRefreshUI and the gift
	 * runnable add to it, and mShowLiveMessageRunnable empties it while holding a lock on the
	 * queue itself.
	 */
	protected final LinkedBlockingDeque<LiveMessage> mShowQueue = new LinkedBlockingDeque<>();
	/**
	 * Light-up messages wait here and become floating hearts at a rate of one per 250 ms tick in
	 * mShowLoveLiveMessageRunnable.
	 */
	protected final LinkedBlockingDeque<LiveLoveMessage> mShowLoveQueue = new LinkedBlockingDeque<>();
	/**
	 * Gift messages wait here until 3200 ms have passed since their last update. Repeat sends of
	 * the same gift from the same user to the same receiver merge into one entry before it reaches
	 * the chat list.
	 */
	protected final LinkedBlockingDeque<LiveGiftMessage> mShowGiftQueue = new LinkedBlockingDeque<>();

	/**
	 * True while the chat list is scrolled to its end, or before history has been shown. New lines
	 * then scroll into view; otherwise the new-message hint appears.
	 */
	private boolean mScrollToBottomRequired = true;
    
	/**
	 * Seconds to wait before the next reconnect in doReconnectLive. It grows 1, 3, 5 and then
	 * stays at 5, and resets to 0 on resume and when the network comes back.
	 */
	protected int mLiveRetryCountOnError = 0;

	 protected boolean mToStatLiveData = false;
    /**
     * Starts at 1, and refreshOnlineUserCount clamps it to at least 1, so the count shown never
     * falls below one viewer.
     */
    protected long mOnlineUserCount = 1;
	/**
	 * Per-user seen sets keyed by user id alone, with origin ignored; only key presence matters,
	 * since the value is always true. They stop repeated enter, share, light-up and follow lines
	 * from the same user, and releaseResource clears them.
	 */
	protected Map<Long, Boolean> mEnterCountMap  = new HashMap<>();
	protected Map<Long, Boolean> mShareCountMap  = new HashMap<>();
	protected Map<Long, Boolean> mLoveCountMap   = new HashMap<>();
	protected Map<Long, Boolean> mFollowCountMap = new HashMap<>();
	/**
	 * Avatar URL per user under the key "userId_origin", for example "1234_2". It is filled from
	 * incoming messages and from the avatar request in getOnlineUserAvatarCache.
	 */
	protected Map<String, String> mAvatarCacheMap = new HashMap<>();
	/**
	 * Avatar frame per user under the same key: first is the frame path and second its template.
	 * Both must be non-empty before they are copied onto an online user.
	 */
	protected Map<String, Pair<String, String>> mAvatarFrameCacheMap = new HashMap<>();

	/**
	 * Set once the room system line has been shown. After that, comments whose client message id
	 * is -1 are dropped, and the scroll position alone decides auto-scroll.
	 */
	protected boolean isAlreadyShowHistoryMessage;
	/**
	 * Guards the one-time display of the room system line, which receiveMessageAndRefreshUI
	 * schedules and onWebSocketConnected may show directly for guests.
	 */
	protected boolean isAlreadyShowSystemMessage;
	/**
	 * Heart color index from 1 to 10, picked once per screen in initData and used for this user's
	 * own hearts.
	 */
	protected int mLoveColorIndex = 0;
	/**
	 * Delay before the room system line appears. It is raised to 3000 ms when the first message
	 * handled is a history comment, so the system line lands after the history.
	 */
	protected long mShowSystemMessageDelay = 0;

	protected CustomFadingEdgeRecyclerView mOnlineUserRecyclerView;
	public double latitude;
	public double longitude;
	/**
	 * Stays -1 until onLiveRoomDataLoaded copies the room's distance.
	 */
	public double mDistance = -1;
    /**
     * True while the window has focus (see onWindowFocusChanged); forwardIfNotLogin clears it.
     */
    public boolean mShowBottomFollowTipsDialog = false;

	//全部公屏消息
	protected LiveMessageAdapter mAdapter;
	public RecyclerView mRecyclerView;
	protected LinearLayoutManager mLinearLayoutManager;
    public LinearLayout llLiving;
    public LinearLayout llComment;
    public ImageView btnClose;
    public ImageView btnCloseScroll;
    protected ImageView btnMore;
    public FrameAnimationView btnLove;
    protected View btnComment;
    public RelativeLayout dynamicAdjustContain;
    public FrameLayout flLayoutContent;
    public SimpleDraweeView ivBackground;
	protected TextView tvHasNewMessage;

	public BarrageLayout mBarrageAnimLayout;
	public GlobalBarrageLayout mGlobalBarrageAnimLayout;
	public GlobalGiftView mGlobalGiftView;
	public UserEnterAnimView mUserEnterAnimView;
	protected FavorLayout mFavorAnimLayout;
	protected GiftLayout mGiftAnimLayout;
	public LargeGiftLayout mLargeGiftAnimLayout;
	public FreeGiftView mFreeGiftView;
	public GiftBox mGiftBox;
	protected LevelUpView mLevelUpView;
	protected ProTopRankView mTopThreeView;
	protected WeekStarView mWeekStarView;
	protected VolumeControllerView mVolumeControllerView;
	
	// 大红包
	public RedEnvelopesPresenter mRedEnvelopesPresenter;

    protected ViewGroup llLiveUserInfo;
	protected SimpleDraweeView ivAvatar;
	protected LoadingBar ivConnecting;
	protected TextView tvName;
	protected TextView tvOnlineUserCount;
	protected TextView tvNickId;

	protected ViewFlipper vfGiftCount;
	protected TextView tvGiftWeekStarRank;
	protected TextView tvGuardCount1;
	protected TextView tvGuardCount2;
	protected TextView tvGiftCountWeek;
	protected TextView tvGiftCountTotal;
    protected RelativeLayout rlGiftCount;
	protected View mShadowView;
	protected LinearLayout llNickId;
	protected TextView tvNickIdPrefix;

	/**
	 * Same value as the 20001 literal that showGuardUI and onChatMessageClick pass to
	 * GuardActivity and that onActivityResult checks.
	 */
	protected static final int REQUEST_CODE_GUARD = 20001;

	protected int mGuardCount;
	protected long mGiftCount;
	protected long mGiftWeekCount;
	protected int mGiftWeekRank;
	/**
	 * Set once a custom send count is entered through the numeric comment box or
	 * setSendGiftCountCustom. It is reported with each of this user's sent gifts.
	 */
	protected boolean mSendGiftCountCustom;

    protected TextView tvNobleCount;
    protected TextView tvBarrageSwitch;
    protected TextView tvDebugInfo;
	/**
	 * Started in initData. isRequiredShowLiveConnectMessage shows connection notices only once
	 * 3000 ms have passed since then.
	 */
	protected TimeDelta mLiveChatRoomFirstConnectingDelta;

    private BroadcastReceiver mLiveReceiver;
    private PhoneStateReceiver mPhoneStateReceiver;
	protected UserCardDialog mUserCardDialog;

	protected FollowTipsDialog mFollowTipsDialog;

	/**
	 * Registered on each onResume and removed in onDestroy; a successful share sends a share
	 * message that carries the platform.
	 */
	private final ShareCallbackHelper.ShareCallback mShareCallback = new ShareCallbackHelper.ShareCallbackAdapter(){
		@Override
		public void onShareSuccess(String platform) {
			doSendShare(platform);
		}
	};
	/**
	 * Posted 60 s after initData when no user is logged in, so a guest is sent to login after a
	 * minute; forwardIfNotLogin and showLiveEndLayout cancel it.
	 */
	protected Runnable mForwardLoginRunnable = this::forwardIfNotLogin;
	private AdminListDialog mAdminListDialog;
	protected LiveOnlineUserAdapter mOnlineUserAdapter;
	protected SVGAImageView frameViewGuard;
    protected LinearLayout llTipsFollowAnchor;
    protected TextView btnFollowAnchor;
	protected FrameLayout flFollowAnchor;
	//普通状态聊天框高度
	public int mNormalChatHeight;
	/**
	 * Used instead of mNormalChatHeight by onAutoAdjustChatRoomHeight when the live is a PC live.
	 */
	protected int mPCLiveChatHeight;
	// 评论
	protected User mAtUser;
	protected String mAtUserName;
	protected CommonEditText etComment;
	protected Button btnSendComment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sample a percentage of sessions for live statistics
		mToStatLiveData = System.currentTimeMillis() % 100 < ConfigInfoUtil.instance().getQbaPercent();
		// Keeps the screen on while watching; showLiveEndLayout clears the flag. The window itself
		// is transparent, and the decor view is painted black behind the video.
		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setBackgroundDrawableResource(R.color.transparent);
		window.getDecorView().setBackgroundColor(Color.BLACK);
		LogUtils.d("LiveHelper", "onCreate hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId() + ", anchorId=" + getAnchorId());
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.i("LiveHelper", "onStart hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId() + ", anchorId=" + getAnchorId());
		// Marks this instance as the current live screen; releaseResource clears the mark and
		// onDestroy removes this instance.
		LiveHelper.setLivingActivity(this);
	}

	/**
	 * Posted by scrollToBottom. The custom layout manager in initData sends any smooth scroll to
	 * the last item and completes it in a fixed 250 ms.
	 */
	private final Runnable mScrollToBottomRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter.getItemCount() > 1) {
				mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
			}
		}
	};

	/**
	 * Posted once, after the first handled message. It shows the room's system text and marks
	 * history as shown, which from then on drops comments whose client message id is -1.
	 */
	private final Runnable mShowSystemMessageRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.d(TAG, "live show system message");
			if (!TextUtils.isEmpty(mLiveRoom.sysMsg)) {
				receiveMessageAndRefreshUI(LiveMessage.createSystemMessage(mUser.getOriginId(), mLiveRoom));
				isAlreadyShowHistoryMessage = true;
			}
		}
	};

	/**
	 * Main display loop. It empties mShowQueue into mLiveMessages, refreshes the adapter, trims
	 * old lines, and then either scrolls or shows the new-message hint. It always reposts itself,
	 * so once onLiveRoomDataLoaded or onWebSocketConnected starts it, it keeps running until its
	 * pending post is removed.
	 */
	private final Runnable mShowLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			// Removes a pending post of this runnable, so that when several callers start it only
			// one chain of reposts remains.
			removeDelayed(this);
			boolean systemMsg = false;
			try {
				synchronized(mShowQueue) {
					// Set whenever anything was queued; its only use is to decide whether the
					// adapter gets a full refresh below.
					if (!mShowQueue.isEmpty()) {
						systemMsg = true;
					}

					boolean needScrollToBottom = false;

					// Each message goes through filterMessage. That call both decides whether to
					// drop the line and runs side effects such as enter animations, level-up views
					// or closing the live.
					while (!mShowQueue.isEmpty()) {
						LiveMessage message = mShowQueue.poll();

						if (message != null) {
									if(filterMessage(message)){
										continue;
									}
								// replace the last shown message when possible
							    LiveMessage lastLiveMessage = null;
							    int size = mLiveMessages.size();
							    if (size > 0) {
							    	lastLiveMessage = mLiveMessages.get(size-1);
								}

							    // A plain low-level enter line with no animation at the end of the
							    // list, or a bet total that grew for the same player and role, is
							    // overwritten in place instead of appended. A replacement does not
							    // request a scroll.
							    if (canBeReplaced(message, lastLiveMessage) ) {
							    	mLiveMessages.set(size-1, message);
							    	continue;
								}

								mLiveMessages.add(message);
								needScrollToBottom = true;
							}
					}

					// With 420 lines and an idle list, the first 200 are removed, leaving 220, and
					// the adapter is fully refreshed. While the user is scrolling, the list keeps
					// growing.
					if (mRecyclerViewIdle && mLiveMessages.size() > LIVE_MESSAGE_MAX_SHOW_COUNT * 2) {
						removeOldMessages();
						mAdapter.notifyDataSetChanged();
					} else {
						if (systemMsg) {
							mAdapter.notifyDataSetChanged();
						}
					}
					// A hidden chat list never scrolls; it only hides the hint and cancels the
					// hint's pending hide.
					if (mRecyclerView.getVisibility() == View.VISIBLE) {
						if(needScrollToBottom){
							if (mScrollToBottomRequired) {
								tvHasNewMessage.setVisibility(View.GONE);
								VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
								scrollToBottom();
							}
							else if (!isMessageOverloadOrLowDevice()) {
								// When the user has scrolled up, the hint shows for 3 s instead.
								// It is never shown under message overload or on a low-spec
								// device.
								tvHasNewMessage.setVisibility(View.VISIBLE);
								VdsAgent.onSetViewVisibility(tvHasNewMessage, View.VISIBLE);
								postDelayed(mShowBottomHasNewMessageRunnable, 3000);
							}
						}
					} else {
						// Hidden chat: the hint goes away and its pending hide is dropped.
						tvHasNewMessage.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
						removeDelayed(mShowBottomHasNewMessageRunnable);
					}
				}
			} catch (Throwable e) {
				// Throwable is caught so one bad message cannot stop the loop, and the finally
				// block reposts in every case.
				LogUtils.e(TAG, "live show msg error", e);
			} finally {
				postDelayed(mShowLiveMessageRunnable, getShowLiveMessageDelay());
			}
		}
	};

	/**
	 * Turns queued light-up messages into floating hearts, one message per run. This user's own
	 * light-ups are skipped, since doSendLove already drew them.
	 */
	private final Runnable mShowLoveLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			try {
				// Takes one message per run; the finally block paces the rest.
				LiveLoveMessage loveMessage = mShowLoveQueue.poll();
				if (loveMessage != null) {
					LiveLoveMessageContent content = loveMessage.getLiveMessageContent();
					if (!isMe(loveMessage) && content != null) {
						// Under overload or on a low-spec device, only unmerged light-ups (merge
						// == 0) outside game lives still animate; otherwise all of them do.
						if (!isMessageOverloadOrLowDevice() || (!isGameLive() && content.merge == 0)) {
							mFavorAnimLayout.addFavor(loveMessage.getLoveColor(), content.count, content.merge);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "live show love msg error", e);
			} finally {
				// Keeps a 250 ms beat while messages remain. When the queue empties the loop
				// stops, and receiveMessageAndRefreshUI restarts it.
				if (!mShowLoveQueue.isEmpty()) {
					postDelayed(this, 250);
				}
			}
		}
	};

	/**
	 * Moves gift messages to the chat list once they have been quiet for 3200 ms. For example, a
	 * gift first seen at t = 0 and merged again at t = 2000 has its show time reset to 2000, so it
	 * reaches the chat list on the first one-second tick at or after t = 5200.
	 */
	private final Runnable mShowGiftLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			try {
				long nowTime = System.currentTimeMillis();
				Iterator<LiveGiftMessage> itr = mShowGiftQueue.iterator();
				while (itr.hasNext()) {
					LiveGiftMessage message = itr.next();
					if (message != null && (nowTime - message.getShowTime()) >= 3200) {
						itr.remove();
						mShowQueue.add(message);

						// Gift id 9 sent with a count of 999 or more also plays the full-screen
						// animation: always for the sender, and for others only when there is no
						// overload and the device is not low-spec.
						if(message.getGiftCount() >= 999 && message.getGiftId() == 9){
							if(isMe(message) || !isMessageOverloadOrLowDevice()){
								mLargeGiftAnimLayout.showFullScreenAnimation();
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "live show gift msg error", e);
			} finally {
				// Runs every second while gifts are waiting and stops when the queue is empty. The
				// next gift message posts it again with an 1100 ms delay.
				if (!mShowGiftQueue.isEmpty()) {
					postDelayed(this, 1000);
				}
			}
		}
	};

	/**
	 * Hides the new-message hint. It is posted 3 s after the hint appears, and again whenever
	 * scrolling reaches the end.
	 */
	private final Runnable mShowBottomHasNewMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			tvHasNewMessage.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
		}
	};

    /**
     * Posted 20 s after this user's own level-up, so the gift config is deleted and fetched again.
     */
    private final Runnable mForceUpdateGiftConfigRunnable = () -> ConfigInfoUtil.instance().deleteConfigAndUpdate();
    /**
     * Posted 5 s after an anchor-continue message; toStartLive is the subclass's restart.
     */
    private final Runnable mDoAnchorContinueRunnable = () -> {
        LogUtils.d(TAG, "live author continue");
        toStartLive();
    };

    /**
     * Connection notice texts, loaded in initData. The last chat line's content is compared with
     * them to choose which notice, if any, to add next.
     */
    private String mLiveChatRoomConnectSuccess;

    private String mLiveChatRoomConnectFailed;
    private String mLiveChatRoomConnectionLost;
    private String mLiveChatRoomConnecting;
    private String mLiveChatRoomFetchIpAddressFailedAndRetrying;
    /**
     * Filled from type 19 live data messages in filterMessage, just before refreshLiveData is
     * called.
     */
    protected long mLiveLikeCount;
    protected long mLiveGiftCount;
    protected long mLiveDuration;
    protected long mLiveGiftTotal;
	/**
	 * Pending action that scheduleNextRenderTarget(String, String) or a subclass sets. It runs at
	 * most once, is cleared after running, and is checked again each time the chat socket
	 * connects.
	 */
	protected String mScheduleNextWebUrl;
	protected String mScheduleNextRenderTarget;
    /**
     * Previous comment or barrage line that passed filterMessage, used to mark a repeat of the
     * same text with "+1".
     */
    private LiveMessage mLastShowComment;
    /**
     * Chat effect id from the loaded room, attached to each plain comment this user sends.
     */
    private long mChatEffectId;
    /**
     * Name of the logged-in user as the server last reported it in one of their own messages.
     */
    public String mUserOnlineName;
    /**
     * Inflated from a ViewStub the first time a big gift box message arrives.
     */
    private BigGiftBoxView mBigGiftBoxView;
	/**
	 * Non-null exactly while the barrage option popup is attached; isPopupListViewShowing relies
	 * on this.
	 */
	private View mPopupListView;


    /**
     * Binds views, wires listeners to this activity and builds the presenters. Much of the later
     * code, including the keyboard listener, onSoftKeyboardChanged and receiveMessageAndRefreshUI,
     * uses these presenter fields without null checks.
     */
    @Override
    protected void initView() {
        super.initView();

        mKeyboardUtils = KeyBoardUtils.build();
        mKeyboardUtils.setOnKeyboardHiddenChangedListener(this, new KeyBoardUtils.OnKeyboardHiddenChangedListener() {
            @Override
            public void onKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
                // A height change that matches the navigation bar showing or hiding only moves the
                // content margin. Otherwise the chat layout follows the keyboard, but only when
                // the keyboard hid or the comment box has focus, and not while the extra chat
                // labels are open.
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

        // Full-screen touch layer; its touches go to onTouch and from there to LiveTouchPresenter.
        mTouchView = findViewById(R.id.touch_view);
        mTouchView.setClickable(true);
        mTouchView.setOnTouchListener(this);

        // The connecting indicator starts hidden; showConnecting and showConnectingDelayed bring
        // it up.
        ivConnecting = findViewById(R.id.iv_connecting);
        ivConnecting.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(ivConnecting, View.GONE);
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
        // Some layouts have no like button, so both this wiring and doSendLove check it for null.
        if (btnLove != null) {
            btnLove.setOnClickListener(this);
        }
        btnMore = findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        llComment = findViewById(R.id.ll_comment);
        tvBarrageSwitch = findViewById(R.id.tv_barrage_switch);
        tvBarrageSwitch.setOnClickListener(this);
        etComment = findViewById(R.id.et_comment);
        // Every IME action sends, including DONE in numeric gift-count mode, which doSendComment
        // turns into a send-count update.
        etComment.setOnEditorActionListener((v, actionId, event) -> {
            //用户点击输入法中的发送按钮
            doSendComment();
            return true;
        });
        // When the box holds only the mention text and delete is pressed, the whole "@name " is
        // cleared at once. Returning false still lets the key reach the edit box.
        etComment.setOnKeyListener((v, keyCode, event) -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && mAtUserName != null) {  // 删除@某人这个整体
                if (getInputComment().equals(mAtUserName.trim())) {  // 内容一样，直接删除
                    mAtUserName = "";
                    etComment.setText("");
                }
            }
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
        // Both guard count views are wired whenever the first one exists in the layout.
        if (tvGuardCount1 != null) {
            tvGuardCount1.setOnClickListener(this);
            tvGuardCount2.setOnClickListener(this);
        }
        vfGiftCount = findViewById(R.id.vf_gift_count);
        tvGiftCountTotal = findViewById(R.id.tv_gift_count_total);
        tvGiftCountTotal.setOnClickListener(this);
        tvGiftCountWeek = findViewById(R.id.tv_gift_count_week);
        rlGiftCount = findViewById(R.id.rl_gift_count);

        mWeekStarView = findViewById(R.id.fl_zhouxing);
        tvGiftWeekStarRank = findViewById(R.id.tv_zhouxing_rank);

        // The week count and rank views are wired only when the gift count flipper exists.
        if (vfGiftCount != null) {
            vfGiftCount.setOnClickListener(this);
            tvGiftCountWeek.setOnClickListener(this);
            tvGiftWeekStarRank.setOnClickListener(this);
        }
        tvNobleCount = findViewById(R.id.tv_noble_count);
        if (tvNobleCount != null) {
            tvNobleCount.setOnClickListener(this);
            // The word beside the count opens the noble list too.
            findViewById(R.id.tv_noble_label).setOnClickListener(this);
        }

        // Horizontal online-user strip; initData sets its layout manager and adapter.
        mOnlineUserRecyclerView = findViewById(R.id.live_online_user);

        llTipsFollowAnchor = findViewById(R.id.tips_follow);

        // The same content frame serves as both mScrollView and flLayoutContent. doComment scrolls
        // it to the top, and the barrage popup is added beside it in its parent.
        mScrollView = flLayoutContent = findViewById(R.id.layout_content);
        btnCloseScroll = findViewById(R.id.btn_close_scroll);
        if (btnCloseScroll != null) {
            btnCloseScroll.setOnClickListener(this);
            AppUtils.addSupportForTransparentStatusBarMargin(btnCloseScroll);
        }
        // A long press copies the debug text to the clipboard.
        tvDebugInfo = findViewById(R.id.tv_debug_info);
        if (tvDebugInfo != null) {
            tvDebugInfo.setOnLongClickListener(v -> {
                AppUtils.copyToClipboard(getActivity(), tvDebugInfo.getText().toString());
                return true;
            });
        }

        AppUtils.addSupportForTransparentStatusBar(findViewById(R.id.adjust_contain));
        AppUtils.addSupportForTransparentStatusBarMargin(mVolumeControllerView);

        String model = DeviceUtils.getDeviceModel();
        mRecyclerView.setVerticalFadingEdgeEnabled(model.contains("Meitu") || model.contains("meitu") ? false : true);  // 美图手机关闭边角渐隐

        // getFreeGift enables this view later only when the free gift task has no waiting time;
        // taking a free gift (type 73) disables it again.
        mFreeGiftView = findViewById(R.id.ll_free_gift);
        mFreeGiftView.setOnClickListener(this);
        mFreeGiftView.setEnabled(false);// 初始处于不可用状态

        // The PK and mic presenters are given the base class's mStreamMediaPresenter as it stands
        // at this point.
        mFamilyPresenter = new FamilyPresenter(this);
        mDecorPresenter = new DecorPresenter(this);

        mPkPresenter = new PkPresenter(this);
        mPkPresenter.bindStreamMediaPresenter(mStreamMediaPresenter);
        mMicPresenter = new MicPresenter(this);
        mMicPresenter.bindStreamMediaPresenter(mStreamMediaPresenter);

        mRedEnvelopesPresenter = new RedEnvelopesPresenter(this);
        mGamePresenter = new GamePresenter(this);

        mPayPresenter = new PayPresenter(this);
        mLiveMessagePresenter = new LiveMessagePresenter(this);
        mGiftSendPresenter = new GiftSendPresenter(this);

        mLiveButtonPresenter = new LiveButtonPresenter(this);
        mLiveWidgetPresenter = new LiveWidgetPresenter(this);
        mLiveActivityPresenter = new LiveActivityPresenter(this);
        mLiveTouchPresenter = new LiveTouchPresenter(this);
        mWishGiftPresenter = WishGiftPresenter.of(this);
    }

    /**
     * Prepares data, in this order: a user record for guests, the web socket presenter, the chat
     * and online-user lists, the phone-state receiver, connection texts and barrage state. Last,
     * it connects the room's web socket, taking the room id from getRoomId when the room has none.
     */
    @Override
    protected void initData() {
        mUser = getCurrentUser();
        // With no logged-in user an empty User is used, so id comparisons keep working, and the
        // guest is sent to login after 60 s.
        if (mUser == null) {
            mUser = new User();
            postDelayed(mForwardLoginRunnable, 60000L);
        }

        // Created before the room is set up, so initWebSocket at the end has a presenter; a
        // subclass can swap it by overriding initWebSocketPresenter.
        initWebSocketPresenter();

        // Every smooth scroll goes to the last item, or to 0 when the list is empty, whatever
        // position the caller passes. With 30 items, a request for position 5 still ends at 29.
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

                // Scrolling takes a constant 250 ms, whatever the distance.
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mRecyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return mLinearLayoutManager.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return 250;
                    }
                };
                linearSmoothScroller.setTargetPosition(targetPosition);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        // Lines stack from the bottom, so a short chat sits against the input bar.
        mLinearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new LiveMessageAdapter(getActivity(), mLiveMessages, isAnchor());
        mAdapter.setLiveMessageListener(new LiveMessageAdapter.LiveMessageListener() {
            @Override
            public void onItemClick(View view, int position, boolean isRedirect) {
                // Clicks whose position is beyond the current list are ignored.
                if (position < mLiveMessages.size()) {
                    LiveMessage message = mLiveMessages.get(position);
                    // A line with a redirect opens it when the redirect part was clicked, or when
                    // the redirect has no text of its own. Game lottery notices (type 225) use
                    // their own target, and colored text lines open only a redirect that has text.
                    // Any other line, apart from reminders and guides, opens the sender's card.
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
                    // Clicking a reminder or guide line sends a follow hint of that reminder's
                    // type and removes the line, notifying both the removal and the shift of the
                    // rows after it.
                    if (message.isRemindMessage() || message.isGuideMessage()) {
                        LiveRemindMessage remindMessage = (LiveRemindMessage) message;
                        sendLiveMessageAndRefreshUI(LiveMessage.createFollowHintMessage(UserInfoProviderHelper.getUserId(), remindMessage.getType()));
                        mLiveMessages.remove(position);
                        mAdapter.notifyItemRemoved(position);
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
        // Sets mScrollToBottomRequired from the scroll direction. Scrolling down with the first
        // visible item at 10, 8 visible rows and 18 items gives 18 >= 18, so auto-scroll resumes;
        // with 20 items it stays off. Any upward scroll turns it off.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy >= 0) {
                    int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int childCount = mLinearLayoutManager.getChildCount();
                    int totalCount = mLinearLayoutManager.getItemCount();
                    mScrollToBottomRequired = !isAlreadyShowHistoryMessage || (firstItemPosition + childCount) >= totalCount;
                } else {
                    mScrollToBottomRequired = false;
                }

                // Once the list is back at the end, the new-message hint is hidden.
                if (mScrollToBottomRequired)
                    postDelayed(mShowBottomHasNewMessageRunnable);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Trimming in the drain loop waits until this is true.
                mRecyclerViewIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });
        AppUtils.weakenRecyclerViewAnimations(mRecyclerView);

        mOnlineUserAdapter = new LiveOnlineUserAdapter(this, mOnlineUsers);
        // Clicks whose position is beyond the current online list are ignored.
        mOnlineUserAdapter.setOnItemClickListener((view, position) -> {
            if (position < mOnlineUsers.size())
                onUserNameClicked(mOnlineUsers.get(position).convertToUser());
        });
        mOnlineUserRecyclerView.setLayoutManager(new SafeLinearLayoutManager(LiveBaseActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mOnlineUserRecyclerView.setAdapter(mOnlineUserAdapter);
        mOnlineUserRecyclerView.setHasFixedSize(true);

        // Comments are capped at 60 through TextLengthFilter; showInputCommentView sets this
        // filter again in text mode.
        InputFilter[] filters = {new TextLengthFilter(60, R.string.comment_too_long)};
        etComment.setFilters(filters);

        // Phone state changes come back through the PhoneStateReceiver listener, and
        // releaseResource unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mPhoneStateReceiver = new PhoneStateReceiver(this);
        registerReceiver(mPhoneStateReceiver, intentFilter);

        // Starts the clock that isRequiredShowLiveConnectMessage reads.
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
        // The mobile data toast shows only when a network is up and its detail type is not "WiFi".
        if (networkDetailType != null && !networkDetailType.equals("WiFi") && NetworkUtils.getInstance().isNetworkAvailable()) {
            ToastUtil.Short(R.string.netstate_mobile);
        }

        // From here on a room object always exists, and its room id comes from getRoomId if it has
        // none of its own.
        if (mLiveRoom == null) {
            mLiveRoom = new LiveRoom();
        }

        if (mLiveRoom.roomId == 0) {
            mLiveRoom.roomId = getRoomId();
        }

        mWebSocketPresenter.initWebSocket(mLiveRoom);

        NobleUtil.instance().updateNobleInfo();
    }

    /**
     * Overridable factory for the socket presenter, called from initData.
     */
    protected void initWebSocketPresenter() {
        // 初始化WebSocket
        mWebSocketPresenter = new LiveWebSocketPresenter(this);
    }

    /**
     * Sets the config-updated callback to rebuild the gift panel, then asks ConfigInfoUtil to
     * update for the current anchor. It runs on every onResume and for type 400 messages, and
     * onDestroy clears the callback.
     */
    public void checkGiftResUpdate() {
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
        // Whatever the login state, it also clears the follow-tips flag and cancels the pending 60
        // s login forward. The login screen opens with request code 1001, and a true result tells
        // the caller to stop.
        mShowBottomFollowTipsDialog = false;
        removeDelayed(mForwardLoginRunnable);
        boolean notLogin = !UserInfoProviderHelper.get().isLogin();
        if (notLogin)
            UserInfoProviderHelper.get().toLogin(getActivity(), 1001);
        return notLogin;
    }

    /**
     * May return null for a guest; initData handles that case.
     */
    public User getCurrentUser() {
        return UserInfoProviderHelper.getUser();
    }

    /**
     * Lifts the content frame by the navigation bar's current height and refits the chat height.
     */
    protected void onNavigationBarStatusChanged() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flLayoutContent.getLayoutParams();
        layoutParams.bottomMargin = getNavigationHideHeight();
        flLayoutContent.setLayoutParams(layoutParams);
        onAutoAdjustChatRoomHeight();
    }


    /**
     * Relays out the room when the soft keyboard shows or hides. It hides the input row on hide
     * and collapses the chat labels on show, fades the top overlay, and moves the input row, chat
     * list, chat background, enter animations and live panel by the keyboard height.
     */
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

        // Any running fade is cancelled first, so the new one starts from the container's current
        // state.
        dynamicAdjustContain.clearAnimation();
        // Fades in when the keyboard hides and the container is not visible (except in PK mode),
        // and fades out when the keyboard shows while the container is visible; other combinations
        // leave it as it is.
        if ((!isInPkMode() && dynamicAdjustContain.getVisibility() != View.VISIBLE && hide) || (dynamicAdjustContain.getVisibility() == View.VISIBLE && !hide)) {
            Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), hide ? R.anim.trans_fade_in : R.anim.trans_fade_out);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (!hide) {
                        mDecorPresenter.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dynamicAdjustContain.setVisibility(hide ? View.VISIBLE : View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(dynamicAdjustContain, hide ? View.VISIBLE : View.INVISIBLE);
                    if (hide) {
                        mDecorPresenter.setVisibility(View.VISIBLE);
                    }
                }
            });
            dynamicAdjustContain.startAnimation(fadeAnimation);
        }

        // Margins move only once the input row has been laid out with a height.
        if (llComment.getHeight() > 0) {
            // With a 900 px keyboard and a 0 px hidden navigation bar, the input row, chat
            // placeholder and chat background sit 900 px above the bottom, and the chat container
            // sits 900 px plus the input row's height.
            int chatContainerBottomMargin = (height - getNavigationHideHeight());
            LinearLayout.LayoutParams llCommentLayoutParams = (LinearLayout.LayoutParams) llComment.getLayoutParams();
            llCommentLayoutParams.bottomMargin = chatContainerBottomMargin;
            llComment.setLayoutParams(llCommentLayoutParams);
            int emitterBottomMargin = chatContainerBottomMargin + llComment.getHeight() + mChatContainer.getHeight();
            // With the game panel visible, an open keyboard reduces the chat margins by the panel
            // height, while a closed keyboard instead lifts the enter animations by it.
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

            // The decor animation is adjusted again 200 ms later, after the new margins have
            // applied.
            postDelayed(() -> mDecorPresenter.adjustAnimation(), 200L);

            FrameLayout.LayoutParams mChatRoomParams = (FrameLayout.LayoutParams) mChatRoomBg.getLayoutParams();
            mChatRoomParams.bottomMargin = chatContainerBottomMargin;
            mChatRoomBg.setLayoutParams(mChatRoomParams);
            mChatRoomBg.setSelected(!hide);

            // When the keyboard shows, the live panel grows by the change in keyboard height. On
            // hide it shrinks by the previous keyboard height less the navigation bar: a 1000 px
            // panel, a previous keyboard of 900 and a navigation bar of 0 leave 100 px.
            if (llLiving.getHeight() > 0) {
                FrameLayout.LayoutParams livingLayoutParams = (FrameLayout.LayoutParams) llLiving.getLayoutParams();
                if (hide) {
                    int hideLivingHeight = getPreviousKeyboardHeight() > 0 ? llLiving.getHeight() - (getPreviousKeyboardHeight() - getNavigationHideHeight()) : llLiving.getHeight();
                    livingLayoutParams.height = hideLivingHeight;
                } else {
                    livingLayoutParams.height = (height - getPreviousKeyboardHeight()) + llLiving.getHeight();
                }
                llLiving.setLayoutParams(livingLayoutParams);
            }

            // Under a transparent status bar, the top-three view gets the status bar margin while
            // typing and a plain 8 dp top margin otherwise.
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

    /**
     * Places the small enter animations above the bottom bar and chat, and the mic views at the
     * mic presenter's margin; both are raised by the game panel's height when it is visible.
     */
    public void dynamicUpdateEnterAnimLocation() {
        int smallAnimBottomMargin = mBottomBar.getHeight() + mChatContainer.getHeight();
        int micBottomMargin = mMicPresenter.getMicMarginBottom();
        if (isGameVisible()) {
            smallAnimBottomMargin += mGamePresenter.getGameViewHeight();
            micBottomMargin += mGamePresenter.getGameViewHeight();
        }
        mUserEnterAnimView.updateSmallAnimBottomMargin(smallAnimBottomMargin);
        mMicPresenter.dynamicUpdateMicLocation(micBottomMargin);
    }

    /**
     * Keyboard and navigation measurements all come from the KeyBoardUtils instance built in
     * initView.
     */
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

    /**
     * Shown only while resumed and not finishing. The dialog is created once and reloads its data
     * on later opens, and the navigation bar stays opaque until it is dismissed.
     */
    public void showAdminList() {
        if (!isFinishing() && isOnResume) {
            if (mAdminListDialog == null) {
                mAdminListDialog = new AdminListDialog(getActivity(), getRoomId());
                mAdminListDialog.setCanceledOnTouchOutside(true);
            } else {
                mAdminListDialog.loadData();
            }
            WindowUtils.setNonTransparentNavigationBar(this);
            mAdminListDialog.setOnDismissListener(dialog -> setTransparentNavigationBarIfNeed());
            mAdminListDialog.show();
            VdsAgent.showDialog(mAdminListDialog);
        }
    }


    /**
     * Switches the screen to its ended state. It closes every dialog and input and stops the
     * pending login forward, then hides the video, bars, chat, animation layers and PK views.
     * Finally it shows the background and lets the screen sleep again. Does nothing while
     * finishing.
     */
    protected void showLiveEndLayout() {
        if (isFinishing())
            return;

        if (isShowingUserCardDialog()) {
            mUserCardDialog.dismiss();
        }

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

        // A PK in progress is ended before its surface is hidden.
        if (isInPkMode()) {
            mPkPresenter.doPkPunishEnd();
        }

        View pkSurfaceContainer = findViewById(R.id.pk_surface_container);
        if(pkSurfaceContainer != null) {
            pkSurfaceContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pkSurfaceContainer, View.GONE);
        }

        showLoadingBackground();

        // A PC live is reset to live type 0 as part of the ended layout.
        if (isPCLive()) {
            mLive.liveType = 0;
        }

        if(mShadowView != null) {
            mShadowView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mShadowView, View.GONE);
        }


        // Undoes the keep-screen-on flag set in onCreate.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shows the live panel and counters, refreshes the online, guard and gift counts, adds the
     * game view for the room's game, lets subclasses show their buttons, and hides the keyboard.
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
     * Passes 1000 to LoadingBar.show, where showConnecting passes 0.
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
     * Chooses the background in this order: the PC gradient, the PK background, then the live's
     * own image blurred. With none of these and mLive null nothing new is loaded, but the view is
     * still shown fully opaque.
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
     * Resets alpha and rotation, then applies the size, gravity and top margin. It returns false
     * without touching the layout when width and height already match, even if gravity or margin
     * differ.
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
     * Prefers a texture view that is currently in the hierarchy and falls back to the one bound in
     * initView.
     */
    public View getCameraView() {
        View view = findViewById(R.id.textureview);
        return view == null ? mCameraView : view;
    }

    /**
     * Tracker.onClick and VdsAgent.onClick record the click before the dispatch by view id.
     */
    @Override
    public void onClick(View v) {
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
            tvHasNewMessage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvHasNewMessage, View.GONE);
            mScrollToBottomRequired = true;
            scrollToBottom();
        } else if (id == R.id.tv_barrage_switch) {
            doTriggerBarrageSwitch();
        } else if (id == R.id.fl_follow_anchor) {
            // An anchor who is already followed opens the guard page instead of being followed
            // again.
            if (getAnchor() != null && getAnchor().isFollow) {
                showGuardUI();
                return;
            }
            doFollowAnchor();
        } else if (id == R.id.ll_free_gift) {
            sendFreeGift();
        } else if (id == R.id.tv_noble_count || id == R.id.tv_noble_label) {
            showNobleList();
        } else if (id == R.id.tv_guard_count_1 || id == R.id.tv_guard_count_2) {
            showGuardUI();
        }
    }

    /**
     * Comes back through onActivityResult with request code 20001 and a chosen gift category.
     */
    private void showGuardUI() {
        GuardActivity.launch(LiveBaseActivity.this, getAnchor(), 20001);
    }

    /**
     * A non-empty route URI wins over the type and is opened with ARouter. Otherwise url_type
     * picks the target and url is its argument: types 1, 15 and 18 open games 1024, 1026 and 1027,
     * and unknown types do nothing.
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
     * The navigation bar is opaque while the noble list is open and becomes transparent again on
     * dismiss.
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
     * Opens the rank page by class name on page 1, carrying the anchor's profile with this week's
     * gift count and rank. Does nothing without an anchor.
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
     * Maps the game to the gift-box entry that must exist for this anchor (1026 to 13, 1027 to 14,
     * anything else to 11) and opens the game only if that entry is there; otherwise it only logs.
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
     * Closes the game options menu. If the same game is already running, it shows the game or,
     * when already visible, keeps the bar opaque and toasts for game 1024; otherwise it removes
     * any running game view and adds the requested one. Every call reports the icon click.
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
     * A game view that is added successfully hides the PK first-gift marker.
     */
    protected boolean addGameView(long gameId) {
        boolean result =  mGamePresenter.addGameView(gameId, false);
        if (result) {
            mPkPresenter.setPkFirstGiftVisible(false);
        }

        return result;
    }

    /**
     * showGameView and hideGameView keep the PK first-gift marker and the navigation bar in step
     * with the game panel.
     */
    public void showGameView() {
       mGamePresenter.showGameView();
       mPkPresenter.setPkFirstGiftVisible(false);

       WindowUtils.setNonTransparentNavigationBar(this);
    }

    public void hideGameView() {
        mLiveButtonPresenter.removeTaskMenuTips();
        mPkPresenter.setPkFirstGiftVisible(true);
        mGamePresenter.hideGameView(false);
        WindowUtils.setTransparentNavigationBar(this);
    }

    public View getGiftBtn() {
        return mLiveButtonPresenter.getCustomBtn("gift");
    }

    /**
     * Requires login, hides the follow tip and calls the follow service. On success the anchor is
     * marked as followed before onFollowAnchorSuccess runs; on failure the follow button returns
     * and the guard animation view is hidden. If the service cannot be found, nothing happens.
     */
    public void doFollowAnchor() {
        if (forwardIfNotLogin()) return;

        if (llTipsFollowAnchor != null) {
            llTipsFollowAnchor.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llTipsFollowAnchor, View.GONE);
        }

        User anchor = getAnchor();

        UserFollowService service = ARouter.getInstance().navigation(UserFollowService.class);
        if (service != null) {
            service.followOrCancel(anchor, null, response -> {
                anchor.isFollow = true;

                onFollowAnchorSuccess(anchor);

                LiveStat.statFollow(anchor, "直播间");
            }, (code, error_msg) -> {
                btnFollowAnchor.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                if(frameViewGuard != null) {
                    frameViewGuard.setVisibility(View.GONE);
                }
            }, null);
        }
    }

    /**
     * Toggles barrages. A type that is on goes to "off". From "off", a single configured option is
     * picked directly and no options give "on"; several options open a picker while "off" is saved
     * again until an item is picked.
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

    /**
     * Picking an item applies and saves that barrage type and closes the popup.
     */
    private void showBarrageOptionList(List<BarrageData> barrageList) {
        final BarrageListAdapter adapter = new BarrageListAdapter(this, barrageList);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            String barrageType = barrageList.get(position).type;
            showBarrageSwitch(barrageType);
            PrefKeys.INSTANCE.setLiveBarrageSwitch(barrageType);
            hidePopupListView();
        });
        showPopupListView(adapter, tvBarrageSwitch);
    }
    /**
     * Adds a popup list above anchorView unless one is already shown. The list is 40 dp per item
     * plus 1 px per item, so 3 items at density 3 give 360 + 3 = 363 px.
     */
    public void showPopupListView(RecyclerView.Adapter<?> adapter, View anchorView) {
        if (mPopupListView == null) {
            mPopupListView = LayoutInflater.from(this).inflate(R.layout.live_barrage_list, flLayoutContent, false);

            int itemCount = adapter.getItemCount();
            int listHeight = WindowUtils.dp2Px(itemCount * 40) + itemCount;

            RecyclerView recyclerView = mPopupListView.findViewById(R.id.barrage_list);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.getLayoutParams().height = listHeight;

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            FrameLayout.LayoutParams popupListViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            popupListViewLp.leftMargin = location[0];
            // The popup is 140 dp wide and keeps 16 dp from the right edge. On a 1080 px screen at
            // density 3, an anchor at x = 700 would end at 1120, past 1032, so the popup moves to
            // 612 and its arrow to 700 - 612 + 48 = 136 px.
            if (popupListViewLp.leftMargin + WindowUtils.dp2Px(140) > WindowUtils.getScreenWidth() - WindowUtils.dp2Px(16)) {
                // 超出屏幕，移回屏幕内
                popupListViewLp.leftMargin = WindowUtils.getScreenWidth() - WindowUtils.dp2Px(16) - WindowUtils.dp2Px(140);
                ViewGroup.MarginLayoutParams arrowLp = (ViewGroup.MarginLayoutParams) mPopupListView.findViewById(R.id.iv_barrage_arrow).getLayoutParams();
                arrowLp.leftMargin = location[0] - popupListViewLp.leftMargin + WindowUtils.dp2Px(16);
            }
            // The popup's bottom sits 10 dp above the anchor's top edge.
            popupListViewLp.topMargin = location[1] - listHeight - WindowUtils.dp2Px(10);
            mPopupListView.setLayoutParams(popupListViewLp);

            // Added beside layout_content, after it, so that the list is drawn over the gift box
            // that the room's layout puts there.
            ((ViewGroup) flLayoutContent.getParent()).addView(mPopupListView);
        }
    }
    public boolean isPopupListViewShowing() {
        return mPopupListView != null;
    }
    /**
     * Detaches the popup and clears the field, so the next show builds a new one.
     */
    public void hidePopupListView() {
        if (mPopupListView != null) {
            ((ViewGroup) flLayoutContent.getParent()).removeView(mPopupListView);
            mPopupListView = null;
        }
    }

    /**
     * Shows the switch in its saved barrage state when barrages are available, and hides it
     * otherwise.
     */
    protected void showBarrageSwitch() {
        if (isBarrageSwitchOpen()) {
            showBarrageSwitch(getBarrageType());
        } else {
            tvBarrageSwitch.setVisibility(View.GONE);
        }
    }

    private String getBarrageType() {
        return PrefKeys.INSTANCE.getLiveBarrageSwitch();
    }

    /**
     * 用户选择的弹幕类型不为 off，且弹幕开关可用时，弹幕处于开启状态
     */
    private boolean isBarrageOn() {
        String type = getBarrageType();
        return isBarrageOn(type) && isBarrageSwitchOpen();
    }

    /**
     * Any saved type other than "off", including null, counts as on.
     */
    private boolean isBarrageOn(String type) {
        return !"off".equals(type);
    }

    /**
     * 对应配置文件里的弹幕选项开关，如果无选项，不展示弹幕按钮
     */
    protected boolean isBarrageSwitchOpen() {
        // Besides the configured options, anchors and the special app never get the barrage
        // switch.
        return !(isAnchor() || AppUtils.getInstance().isSpecialApp()) && (ConfigInfoUtil.instance().getBarrageList() != null && !ConfigInfoUtil.instance().getBarrageList().isEmpty());
    }

    /**
     * Aligns the switch text right when barrages are on and left when off. It also sets the input
     * hint: the type's hint from the barrage map when present, a generic barrage hint otherwise,
     * and the comment hint when off.
     */
    private void showBarrageSwitch(String type) {
        boolean isBarrageOn = isBarrageOn(type);
        tvBarrageSwitch.setVisibility(View.VISIBLE);
        tvBarrageSwitch.setTag("barrage");
        tvBarrageSwitch.setSelected(isBarrageOn);
        if (isBarrageOn) {
            tvBarrageSwitch.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            Map<String, BarrageData> barrageMap = ConfigInfoUtil.instance().getBarrageMap();
            if (barrageMap != null && barrageMap.containsKey(type)) {
                BarrageData data = barrageMap.get(type);
                if (null != data) {
                    etComment.setHint(data.hint);
                }
            } else {
                etComment.setHint(R.string.live_barrage_hint);
            }
        } else {
            tvBarrageSwitch.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            etComment.setHint(R.string.comment_hint);
        }
    }

    private void scrollToBottom() {
        postDelayed(mScrollToBottomRunnable);
    }

    /**
     * Back goes through the subclass's doClose with false.
     */
    @Override
    public void onBackPressed() {
        doClose(false);
    }

    protected void onLiveUserClicked() {
        onUserNameClicked(getAnchor());
    }

    protected void doComment() {
        // 评论时先滚动至顶部，再显示输入框
        mScrollView.scrollTo(0, 0);
        showInputCommentView();
    }

    /**
     * Does nothing until mLive is set.
     */
    public void doShare() {
        if (mLive != null) {
            UserInfoProviderHelper.get().toShare(getActivity(), mLive);
            QbStatService.onEvent("share_live", mLive.streamId);
        }
    }

    /**
     * Called from the share callback after a successful share.
     */
    protected void doSendShare(String type) {
        sendLiveMessageAndRefreshUI(LiveMessage.createShareMessage(mUser.getOriginId(), type));
    }

    public void setSendGiftCountCustom(boolean b) {
        mSendGiftCountCustom = b;
    }

    /**
     * 仅在拉流播放界面发送点赞
     */
    public void doSendLove() {
        // Only pull screens send likes. After sending, the button animation plays if idle, and one
        // heart in this user's color is drawn. Then 0 to 3 default-color hearts follow, from the
        // current millisecond modulo 4; a time ending in ...002 ms gives two extra hearts.
        if (btnLove != null && this instanceof LivePullActivity) {
            sendLiveMessageAndRefreshUI(LiveMessage.createLoveMessage(mUser.getOriginId(), mLoveColorIndex));
            if (btnLove.getVisibility() == View.VISIBLE && !btnLove.isPlaying()) {
                btnLove.play();
            }
            mFavorAnimLayout.addFavor(mLoveColorIndex, 1, 0);
            long r = (System.currentTimeMillis() % 4);
            for (int i = 0; i < r; i++) {
                mFavorAnimLayout.addFavor(0, 1, 0);
            }
        }
    }

    /**
     * Sends what is in the comment box; newlines become spaces and empty text only shows a toast.
     * Two debug commands are handled locally, and numeric mode sets the gift send count. Barrage
     * mode charges the barrage price, and any other text goes out as a plain comment.
     */
    protected void doSendComment() {
        String comment = getTrimInputComment();
        comment = comment.replaceAll("\n", " ");
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.Short(R.string.empty_input);
            return;
        }
        // "@@ping" and "@@apm" are never sent to the room.
        if ("@@ping".equals(comment)) {
            //调试工具
            ARouter.getInstance().build("/live/diagnosis/config").withString("url", mLive.getLiveUrl()).navigation();
            return;
        }
        if ("@@apm".equals(comment)) {
            APMMonitor.INSTANCE.start();
            return;
        }
        // Numeric mode means the box was opened for a custom gift count; the count goes to the
        // gift box, which then reopens.
        if (etComment.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            etComment.setText("");
            ((LiveGiftBox)mGiftBox).onUpdateSendCount(comment);
            hideInputCommentView();
            showGiftWall();
            mSendGiftCountCustom = true;
            return;
        }
        boolean clearText = true;
        if (isBarrageOn()) {
            String barrageType = getBarrageType();
            long price = ConfigInfoUtil.instance().getBarragePrice(barrageType);

            // With too little balance for the barrage price, the pay dialog opens and the typed
            // text stays.
            if (isInsufficientBalance(price)) {
                showToPayDialog();
                return;
            } else {
                sendCommentAndRefreshUI(LiveMessage.createBarrageMessage(mUser.getOriginId(), comment, barrageType, price, getAtUser(comment)), comment, true);
                // Barrage type "b2" keeps the typed text after sending.
                if ("b2".equals(barrageType)) {
                    clearText = false;
                }
            }
        } else {
            sendComment(comment, true);
        }
        if (clearText) {
            mAtUserName = "";
            etComment.setText("");
        }
    }

    /**
     * Plain comments carry the room's chat effect id, and also the mentioned user if the text
     * still names them.
     */
    public void sendComment(String text, boolean hasAtUser) {
        long id = mChatEffectId;
        sendCommentAndRefreshUI(LiveMessage.createCommentMessage(mUser.getOriginId(), text, getAtUser(text), id), text, hasAtUser);
    }

    /**
     * Each comment or barrage is reported with the room, game, text, display type and whether a
     * mention may apply.
     */
    public void sendCommentAndRefreshUI(LiveMessageBase message, String comment, boolean hasAtUser) {
        sendLiveMessageAndRefreshUI(message);
        LiveStat.statLiveRoomSendMessage(getAnchor(), getRoomId(), getRoomType(), getGameId(), comment, getCommentShowTypeForStat(), hasAtUser);
    }

    /**
     * The reported display type is 0 without barrages, 3 for "b3", and 1 for "b1" or any other
     * barrage type.
     */
    private int getCommentShowTypeForStat() {
        int commentType = 0;
        if (isBarrageOn()) {
            String barrageType = getBarrageType();
            switch (barrageType) {
                case "b1":
                    commentType = 1;
                    break;
                case "b3":
                    commentType = 3;
                    break;
                default:
                    break;
            }
            if (commentType == 0) {
                commentType = 1;
            }
        }
        return commentType;
    }

    private User getAtUser(String comment) {
        User atUser = null;
        if (!TextUtils.isEmpty(mAtUserName) && comment.trim().contains(mAtUserName.trim())) {
            atUser = mAtUser;
        }
        return atUser;
    }

    /**
     * Needs mLive to be set; audio rooms report "audio" and all others "live".
     */
    protected String getRoomType() {
        return (mLive.isAudioRoom())? "audio" : "live";
    }

    protected long getGameId(){
        return mLive != null? mLive.gameId : 0;
    }

    /**
     * Balance checks, the to-pay dialog and the pay page all go through mPayPresenter, tagged with
     * provideFrom.
     */
    public boolean isInsufficientBalance(long coin) {
        return mPayPresenter.isInsufficientBalance(coin);
    }

    public void showToPayDialog() {
        mPayPresenter.showToPayDialog(provideFrom());
    }

    public void toPayActivity() {
        mPayPresenter.toPayActivity(provideFrom());
    }

    /**
     * Needs both the anchor and a user, and passes the received gift total.
     */
    protected void goToGiftRank() {
        User anchor = getAnchor();
        if (anchor != null && mUser != null) {
            UserInfoProviderHelper.get().toUserGiftRank(this, anchor, isAnchor(), mGiftCount);
        }
    }

    /**
     * A tap is consumed when it sent a guest to login or closed a panel, and also while mic
     * linking is in progress.
     */
    @Override public boolean onInterceptTapPressed() {
        return onSingleTap() || isMicConnecting();
    }

    /**
     * Closes one layer per call, in this order: widgets, the buttons menu, the barrage popup, chat
     * labels, the keyboard, the gift box or doodle drawing, then the game panel. It returns true
     * when something closed. Otherwise it only makes sure the bottom bar is visible and returns
     * false.
     */
    public boolean onInterceptBackPressed() {
        if (mLiveWidgetPresenter.onInterceptBackPressed()) {
            WindowUtils.setTransparentNavigationBar(this);
            return true;
        }
        if (mLiveButtonPresenter.onInterceptBackPressed()) {
            WindowUtils.setTransparentNavigationBar(this);
            return true;
        }
        if (isPopupListViewShowing()) {
            hidePopupListView();
            return true;
        }
        if (mLiveMessagePresenter.isShowingMoreChatLabels()) {
            mLiveMessagePresenter.hideMoreChatLabels();
            return true;
        }
        if (isShowingInputCommentView()) {
            KeyBoardUtils.hideSoftInput(this);
            return true;
        }
        if (isGiftBoxShowing()) {
            mGiftSendPresenter.hideChooseGift();
            return true;
        } else if (mGiftSendPresenter.isDoodleGiftDrawing()) {
            mGiftSendPresenter.clearGiftDoodle(false);
            return true;
        }
        if (mGamePresenter.isGameVisible()) {
            hideGameView();
            return true;
        }
        if (mBottomBar.getVisibility() != View.VISIBLE) {
            mBottomBar.setVisibility(View.VISIBLE);
        }
        return false;
    }

    protected String getInputComment() {
        Editable text = etComment.getText();
        return text != null ? text.toString() : "";
    }
    protected String getTrimInputComment() {
        return getInputComment().trim();
    }

    /**
     * The order matters. Login comes first and invalid users are ignored. An open input box turns
     * the click into an @ mention, but only if the box holds nothing except the current mention or
     * no mention is set. Next, any open layer is closed instead, and only after that does the user
     * card open.
     */
    public void onUserNameClicked(User user) {
        if (forwardIfNotLogin()) {
            return;
        }
        if (user == null || user.getOriginId() <= 0) {
            return;
        }
        if (isShowingInputCommentView()) {
            if (mAtUserName == null || getTrimInputComment().equals(mAtUserName.trim())) {
                onAtTa(user);
            }
            return;
        }
        if (onInterceptBackPressed()) {
            return;
        }
        mUserCardDialog = new UserCardDialog(this, getAnchor(), mUser, user, getRoomId(), getUserPosition(user.getOriginId()) == 0);
        mUserCardDialog.setOnUserCardBtnClickListener(this);
        mUserCardDialog.setCanceledOnTouchOutside(true);
        // The card shows only while resumed and not finishing, but the navigation bar is made
        // opaque either way.
        if (!isFinishing() && isOnResume) {
            mUserCardDialog.show();
        }
        WindowUtils.setNonTransparentNavigationBar(this);
        mUserCardDialog.setOnDismissListener(dialog -> setTransparentNavigationBarIfNeed());
    }

    /**
     * Keeps the navigation bar opaque while the gift box, game panel or doodle drawing is open.
     */
    public void setTransparentNavigationBarIfNeed() {
        if (!isGiftBoxShowing() && !isGameVisible() && !mGiftSendPresenter.isDoodleGiftDrawing()) {
            WindowUtils.setTransparentNavigationBar(this);
        }
    }

    /**
     * The input row switches between VISIBLE and INVISIBLE, never GONE, so it keeps the measured
     * height that onSoftKeyboardChanged checks.
     */
    protected boolean isShowingInputCommentView() {
        return llComment.getVisibility() == View.VISIBLE;
    }

    protected boolean isShowingUserCardDialog() {
        return mUserCardDialog != null && mUserCardDialog.isShowing();
    }

    public void onAtTa(User atUser) {
        if (atUser != null && !TextUtils.isEmpty(atUser.name)) {
            mAtUser = atUser;
            mAtUserName = "@" + atUser.name.trim() + " ";
            postDelayed(this::doComment, 100);
        } else {
            mAtUser = null;
            mAtUserName = "";
        }
    }

    public boolean isMicConnecting(){
        return mMicPresenter != null && mMicPresenter.isMicConnecting();
    }

    public boolean isInPkMode() {
        return mPkPresenter != null && mPkPresenter.isInPkMode();
    }

    @Override
    public void doReport(User user) {
        ReportUtils.doReport(this, user);
    }

    /**
     * Label 0 does nothing, 1 asks to silence the user, and any other value asks to lift the
     * silence. The message is sent only after confirmation.
     */
    @Override
    public void doSilent(User user, int silentLabel) {
        if (silentLabel == 0) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                LiveMessageBase messageBase;
                if (silentLabel == 1) {
                    messageBase = LiveMessage.createSilentMessage(mUser.getOriginId(), user.getOrigin(), user.getOriginId());
                } else {
                    messageBase = LiveMessage.createSilentCancelMessage(mUser.getOriginId(), user.getOrigin(), user.getOriginId());
                }
                sendLiveMessageAndRefreshUI(messageBase);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);

            }
        };
        builder.message(getString(silentLabel == 1 ? R.string.live_silent_hint: R.string.live_silent_cancel_hint, user.name)).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, builder, "live_silent");
    }

    /**
     * Acts only on the room's own anchor. It marks the anchor as followed, hides the tip, lays out
     * the user-info background again, plays the follow animation if its view exists (otherwise it
     * selects the follow button directly), and sends a follow message. In PK mode, PK member
     * follow state is refreshed for any anchor.
     */
    public void onFollowAnchorSuccess(User anchor) {
        if (isAnchor(anchor)) {
            anchor.isFollow = true;
            if (llTipsFollowAnchor != null) {
                llTipsFollowAnchor.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(llTipsFollowAnchor, View.GONE);
            }
            mDecorPresenter.layoutUserInfoBg();
            if (frameViewGuard != null) {
                // The guard animation plays once from assets. While it runs the follow button is
                // invisible, and the anchor block fades out over 1200 ms.
                final SVGAParser parser = SVGAParser.Companion.shareParser();
                parser.init(AppUtils.getInstance().getAppContext());
                parser.decodeFromAssets("live_follow_guard_anim.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                        onGuardSVGAAnimEnd();
                    }

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        frameViewGuard.setImageDrawable(drawable);
                        frameViewGuard.setVisibility(View.VISIBLE);
                        frameViewGuard.setLoops(1);
                        frameViewGuard.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onFinished() {
                                onGuardSVGAAnimEnd();
                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onStep(int frame, double v1) {

                            }
                        });
                        frameViewGuard.startAnimation();
                        btnFollowAnchor.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(btnFollowAnchor, View.INVISIBLE);
                        ObjectAnimator.ofFloat(findViewById(R.id.ll_anchor), View.ALPHA, 1, 0).setDuration(1200).start();
                    }

                    // Shared by the parse-error and animation-end paths. It hides the animation,
                    // shows the follow button selected, and fades the anchor block back in over
                    // 400 ms if it is fully faded.
                    private void onGuardSVGAAnimEnd() {

                        if (frameViewGuard != null) {
                            frameViewGuard.setVisibility(View.GONE);
                        }
                        if (btnFollowAnchor != null) {
                            btnFollowAnchor.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                            btnFollowAnchor.setSelected(true);
                        }
                        View anchorView = findViewById(R.id.ll_anchor);
                        if (anchorView != null && anchorView.getAlpha() == 0) {
                            ObjectAnimator.ofFloat(anchorView, View.ALPHA, 0, 1).setDuration(400).start();
                        }
                    }
                });
            } else if (btnFollowAnchor != null) {
                btnFollowAnchor.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                btnFollowAnchor.setSelected(true);
            }
            sendLiveMessageAndRefreshUI(LiveMessage.createFollowMessage(mUser.getOriginId(), anchor.getOriginId()));
        }

        if (isInPkMode()) {
            // 关注后更新pk成员的关注状态
            mPkPresenter.refreshAnchorFollowStatus(anchor);
        }
    }

    /**
     * 添加管理员或取消管理员成功
     */
    public void onAddOrCancelAdminSuccess(User user){
        // Updates existing chat lines first, then announces the change with the user's new admin
        // state.
        onAdminStatusUpdate(user);

        sendLiveMessageAndRefreshUI(LiveMessage.createAdminMessage(mUser.getOriginId(), user.getOriginId(), user.getOrigin(), user.isAdmin()));
    }

    /**
     * 更新管理员身份
     */
    public void onAdminStatusUpdate(User user) {
        // Only lines already in the list are updated, and they are matched by user id alone.
        for (LiveMessage liveMessage: mLiveMessages) {
            if (liveMessage.getUserId() == user.getOriginId() && liveMessage.getUser() != null) {
                liveMessage.getUser().isManager = user.isAdmin;
            }
        }
    }

    /**
     * All isMe overloads need both id and origin to match the current user; the LiveUser form also
     * accepts null and returns false for it.
     */
    public boolean isMe(LiveMessage message) {
        return message.getUserId() == mUser.getOriginId() && message.getOrigin() == mUser.getOrigin();
    }

    public boolean isMe(LiveUser user) {
        return user != null && user.getOriginId() == mUser.getOriginId() && user.getOrigin() == mUser.getOrigin();
    }

    public boolean isMe(User user) {
        return mUser.getOriginId() == user.getOriginId() && mUser.getOrigin() == user.getOrigin();
    }

    public boolean isAnchor() {
        return isAnchor(mUser);
    }

    public boolean isAnchor(User user) {
        return isAnchor(user.getOriginId(), user.getOrigin());
    }

    public boolean isAnchor(LiveMessage message) {
        return isAnchor(message.getUserId(), message.getOrigin());
    }

    /**
     * Without an anchor, every check is false.
     */
    public boolean isAnchor(long userId, long origin) {
        User anchor = getAnchor();
        return anchor != null && anchor.getOriginId() == userId && anchor.getOrigin() == origin;
    }

    /**
     * A single tap first sends a guest to login, then closes the topmost layer.
     */
    public boolean onSingleTap(){
        return forwardIfNotLogin() || onInterceptBackPressed();
    }

    public void receiveMessageAndRefreshUI(LiveMessage liveMessage) {
        receiveMessageAndRefreshUI(liveMessage, true);
    }

    /**
     * Entry point for every incoming or locally echoed message. It updates the online and gift
     * counters, schedules the one-time system line, and refreshes the own-user record and the
     * avatar cache. It drops acks, echoes, duplicates and messages above the user's level. It then
     * routes by type: some types go to their own queues or presenters and return, and the rest
     * reach mShowQueue unless flagged. With realTime false, echo removal is skipped.
     */
    protected void receiveMessageAndRefreshUI(final LiveMessage message, boolean realTime) {
        // A positive sequence id marks an ack for something already sent, which is never
        // displayed.
        if (message.getSeqId() > 0) {//ack消息
            LogUtils.d("LiveBaseActivity", "receiveMessageAndRefreshUI: ack message and ignore");
            return;
        }

        // Only a positive count that differs from the current one replaces it, so a message
        // without a count changes nothing.
        if (message.getOnlineUserCount() > 0 && message.getOnlineUserCount() != mOnlineUserCount) {
            mOnlineUserCount = message.getOnlineUserCount();
            refreshOnlineUserCount();
        }

        boolean giftCountUpdate = false;
        if (message.getReceivedGiftCount() > 0 && message.getReceivedGiftCount() != mGiftCount) {
            mGiftCount = message.getReceivedGiftCount();
            giftCountUpdate = true;
        }
        if (message.getReceivedGiftWeekCount() > 0 && message.getReceivedGiftWeekCount() != mGiftWeekCount) {
            mGiftWeekCount = message.getReceivedGiftWeekCount();
            giftCountUpdate = true;
        }
        if (giftCountUpdate) {
            marqueeGiftCount();
        }

        // The first message handled while the system line is unscheduled schedules it: at 0 ms
        // normally, or at 3000 ms when that message is a history comment.
        if (!isAlreadyShowSystemMessage && null != mLiveRoom) {
            if (message.isHistoryCommentMessage()) {
                //收到历史消息时延迟显示系统消息
                mShowSystemMessageDelay = 3000;
            }
            isAlreadyShowSystemMessage = true;
            postDelayed(mShowSystemMessageRunnable, mShowSystemMessageDelay);
        }

        LiveUser liveUser = message.getUser();
        // For this user's own messages, admin state comes from the message. A valid user record
        // replaces mLoginUser but keeps the higher family level of the old and new records.
        if (isMe(message)) {
            mUser.isAdmin = message.getUserAdmin();
            if (null != liveUser && liveUser.isValid()) {
                int familyLevel = null != mLoginUser && mLoginUser.familyLevel > liveUser.familyLevel ? mLoginUser.familyLevel : liveUser.familyLevel;
                mLoginUser = liveUser;
                mLoginUser.familyLevel = familyLevel;
                mUserOnlineName = mLoginUser.getName();
            }
        }

        // Stamps the sender's seat position from getUserPosition, which is -1 by default.
        if (null != liveUser) {
            liveUser.pos = getUserPosition(message.getUserId());
        }

        // Caches the avatar under "userId_origin" when both ids are positive and an avatar is
        // present.
        if (message.getUserId() > 0 && message.getOrigin() > 0 && !TextUtils.isEmpty(message.getUserAvatar())) {
            String key = message.getUserId() + "_" + message.getOrigin();
            if (!TextUtils.equals(mAvatarCacheMap.get(key), message.getUserAvatar())) {
                mAvatarCacheMap.put(key, message.getUserAvatar());
            }
        }

        // Real-time messages of the types listed below skip this block, and all others are checked
        // against local state. A user's first light-up also adds one chat line. A message whose
        // client id matches an entry still in the sent queue removes that entry, and is dropped
        // when it is a light-up or comment, because those were already echoed locally.
        final long userId = message.getUserId();
        //实时消息中去除已在本地展示过的点亮与已发送的消息
        if (realTime && message.getMessageType() != -1
                && message.getMessageType() != 4
                && message.getMessageType() != 8
                && message.getMessageType() != 9
                && message.getMessageType() != 11
                && message.getMessageType() != 25
                && message.getMessageType() != 13
                && message.getMessageType() != 55
                && message.getMessageType() != 14
                && message.getMessageType() != 17
                && message.getMessageType() != 18
                && message.getMessageType() != 41) {
            //本地显示过的点亮不重复显示
            if (message.getMessageType() == 3 && userId > 0) {
                // A light-up without a color gets one from the user id: user 1234 gives 1234 % 10
                // + 1 = 5.
                LiveLoveMessage loveMessage = (LiveLoveMessage) message;
                if (0 == loveMessage.getLoveColor()) {
                    loveMessage.setLoveColor((int) (message.getUserId() % 10 + 1));
                }
                // Only a user's first light-up in this room makes a chat line; every light-up
                // still floats hearts in the switch below.
                if (!mLoveCountMap.containsKey(userId)) {
                    mLoveCountMap.put(userId, true);
                    mShowQueue.add(message);
                }
            }
            //去除重复发送消息
            LinkedBlockingDeque<Object> sendBlockQueue = mWebSocketPresenter.getSentQueue();
            // Removing during the for-each is allowed because LinkedBlockingDeque iterators are
            // weakly consistent.
            if (null != sendBlockQueue && sendBlockQueue.size() > 0) {
                for (Object object : sendBlockQueue) {
                    if (message.getClientMessageId() == ((LiveMessageBase) object).getClientMessageId()) {
                        sendBlockQueue.remove(object);
                        if (message.isLoveMessage() || message.isCommentMessage()) {
                            return;
                        }
                    }
                }
            }
        }
        // A message whose minimum show level is above this user's level is dropped entirely.
        if (null != message.getLiveMessageContent()) {
            if (mUser.level < message.getLiveMessageContent().showLevel) {
                //用户等级小于显示等级过滤消息
                return;
            }
        }

        // Most cases below return after handling. Those that break continue to the queue step,
        // where filterMessage decides.
        boolean filterMessage = false;
        switch (message.getMessageType()) {
            case 3://点亮
                if (!isOnStop) {
                    // The love runnable starts at once when its queue was empty, and otherwise
                    // after the current pacing delay. Nothing is queued while stopped.
                    postDelayed(mShowLoveLiveMessageRunnable, !mShowLoveQueue.isEmpty() ? getShowLiveMessageDelay() : 0);
                    mShowLoveQueue.add((LiveLoveMessage) message);
                }
                return;
            // Types 7 and 8 are dropped.
            case 7:
            case 8:
                return;
            case 6:
            case 56://礼物消息
                if (!isOnStop) {
                    // While the scroll close button is showing, gifts skip animation and merging
                    // and go straight to the chat queue.
                    if (btnCloseScroll != null && btnCloseScroll.getVisibility() == View.VISIBLE) {
                        break;
                    }

                    final LiveGiftMessage giftMessage = (LiveGiftMessage) message;
                    // The sender's own gift also updates the level progress in the gift box.
                    if (null != liveUser && isMe(giftMessage) && mGiftBox instanceof LiveGiftBox) {
                        ((LiveGiftBox) mGiftBox).onUpdateLevel(liveUser.getLevelExpProgress(), liveUser.getLevelExpMax());
                    }

                    // Gifts with a large animation go to the large layer, and other gift messages
                    // to the small layer, which may also close the gift box.
                    if (mLargeGiftAnimLayout.isSupportLargeAnim(giftMessage)) {
                        mLargeGiftAnimLayout.addGift(giftMessage);
                    } else if (message.isGiftMessage()) {
                        mGiftAnimLayout.addGift(giftMessage);
                        hideGiftBoxIfNeed(giftMessage);
                    }
                    GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(giftMessage.getGiftId());
                    // For this user's own gifts, the send details are gathered for the stats
                    // report; out-of-box sends stop here, without merging or queueing.
                    if (isMe(giftMessage) && null != giftData) {
                        final long otherId = mPkPresenter.getPkAnchorOtherId();
                        giftData.sendGiftRoundId = giftMessage.getRoundId();
                        giftData.sendGiftNumber = (int) giftMessage.getGiftCount();
                        giftData.sendGiftIsContinue = mGiftSendPresenter.isContinueSend();
                        giftData.sendGiftIsManual = mSendGiftCountCustom;
                        giftData.sendGiftLuckyReward = giftMessage.getLuckyReward();
                        LiveGiftBox liveGiftBox = mGiftSendPresenter.getLiveGiftBox();
                        if (null != liveGiftBox) {
                            giftData.sendGiftPosition = liveGiftBox.getCurrentGiftPosition() + 1;
                            giftData.sendGiftCategory = liveGiftBox.tryToGetCurrentCategoryId();
                        }
                        giftData.isSendInCrystal = giftMessage.getSlabel();
                        giftData.isSendInWish = null != mLiveRoom && mLiveRoom.isWishGift(giftData.getId());

                        //礼物发送成功埋点
                        LiveStat.statLiveRoomGiftSend(mLive.author, otherId, getRoomId(), getRoomType(), getGameId(), giftData);

                        if (giftData.isOutOfBox) {
                            return;
                        }

                        // The continue-send button is offered after a plain gift that is not a
                        // group send and that can be repeated or is a magic or blind box, unless
                        // it is a doodle that carries points. A count of 99 or more of a
                        // continuable, non-lucky gift shows the +10 button instead.
                        if (message.isGiftMessage() && !giftMessage.isGroupSend() && !giftData.isWebNormal()
                                && !giftData.isWebTransparent() && !giftData.isCrystal()
                                && (giftData.continueAble || giftData.isMagicBox() || giftData.isBlindBox())
                                && (!giftData.isDoodleGift() || null == giftMessage.getGiftDoodlePoints() || giftMessage.getGiftDoodlePoints().isEmpty())) {
                            if (giftMessage.getGiftCount() >= 99 && giftData.continueAble && giftData.luckyGift != 1) {
                                //数量较多时显示+10按钮
                                showAddTenButton();
                            } else {
                                showSendContinueBtn();
                            }
                        }
                    }
                    // Merges into a queued message with the same sender, gift and receiver: the
                    // show time restarts, the level is refreshed, and the larger count wins, so a
                    // 10 followed by a 5 stays at 10. Gifts known not to be continuable never
                    // merge, and neither do group sends.
                    for (LiveGiftMessage msg : mShowGiftQueue) {
                        if (msg != null && !msg.isGroupSend() && msg.getUserId() == giftMessage.getUserId()
                                && msg.getGiftId() == giftMessage.getGiftId() && msg.getToId() == giftMessage.getToId()) {
                            //不可连送的礼物不合并
                            if (giftData != null && !giftData.continueAble) {
                                continue;
                            }
                            msg.setShowTime(System.currentTimeMillis());
                            if (null != msg.getUser() && null != giftMessage.getUser()) {
                                msg.setUserLevel(giftMessage.getUserLevel());
                            }
                            if (giftMessage.getGiftCount() > msg.getGiftCount()) {
                                msg.setGiftCount(giftMessage.getGiftCount());
                                msg.setGiftShowContent(giftMessage.getGiftShowContent());
                                msg.setGiftContent(giftMessage.getGiftContent());
                            }
                            filterMessage = true;
                            break;
                        }
                    }
                    if (!filterMessage) {
                        giftMessage.setShowTime(System.currentTimeMillis());
                        mShowGiftQueue.add(giftMessage);
                    }
                    // The gift runnable runs 1100 ms later, and the PK presenter also sees every
                    // gift.
                    postDelayed(mShowGiftLiveMessageRunnable, 1100);
                    mPkPresenter.filterMessage(giftMessage);
                    return;
                }
                break;
            case 10:
                return;
            // Balance updates refresh the shared balance and the free gift count. When the package
            // coin is gone while the continue button shows, the gift box switches to diamonds and
            // redraws the open gift box and game panel.
            case 14:
            case 202://更新余额
                final LiveBalanceMessage balanceMessage = (LiveBalanceMessage) message;
                if (null != balanceMessage.getLiveMessageContent()) {
                    final long balance = balanceMessage.getBalance();
                    final long packageCoin = balanceMessage.getPackageCoin();
                    updateBalance(balance, packageCoin);
                    onUpdateFreeGiftCount(balanceMessage.getFreeGiftId(), balanceMessage.getFreeGiftCount());
                    if (!GiftBoxAdapter.sUsingDiamond && packageCoin == 0 && balance > 0 && mGiftSendPresenter.isSendContinueVisible()) {
                        //切换为使用钻石后刷新已展示的礼物盒与游戏面板
                        GiftBoxAdapter.sUsingDiamond = true;
                        if (isGiftBoxShowing()) {
                            mGiftBox.show();
                        }
                        if (mGamePresenter.isGameContentVisible()) {
                            mGamePresenter.showGameContent();
                        }
                    }
                }
                return;
            // Replaces the online list, then fills avatars from the cache or through a request.
            case 22://在线列表
                LiveOnlineUserMessage onlineUserMessage = (LiveOnlineUserMessage) message;
                List<LiveOnlineUser> onlineUsers = onlineUserMessage.getOnlineUsers();
                mOnlineUsers.clear();
                if (null != onlineUsers && onlineUsers.size() > 0) {
                    mOnlineUsers.addAll(onlineUsers);
                }
                getOnlineUserAvatarCache(mOnlineUsers, mOnlineUserAdapter);
                return;
            // Site-wide gift messages are dropped while stopped; in PK mode they go to the PK
            // view.
            case 29://全站礼物消息
                if (isOnStop) {
                    return;
                }
                LiveGlobalGiftMessage globalGiftMessage = (LiveGlobalGiftMessage) message;
                if (isInPkMode()) {
                    mPkPresenter.addGlobalGift(globalGiftMessage);
                } else {
                    mGlobalGiftView.addGlobalGift(globalGiftMessage);
                }
                return;
            // A positive count is shown, zero shows an empty label, and a negative value keeps the
            // previous text; the label is made visible in every case.
            case 140://贵族更新贵族人数
                LiveNobleUpdateMessage nobleMessage = (LiveNobleUpdateMessage) message;
                if (null != tvNobleCount) {
                    final long nobleCount = nobleMessage.getNobleCount();
                    if (nobleCount > 0) {
                        tvNobleCount.setText(String.valueOf(nobleCount));
                        mPkPresenter.updateNobleCount(String.valueOf(nobleCount));
                    } else if (nobleCount == 0) {
                        tvNobleCount.setText("");
                        mPkPresenter.updateNobleCount("");
                    }
                    tvNobleCount.setVisibility(View.VISIBLE);
                }
                return;
            // A click on the picture dialog opens the noble page, the pay page or a web page,
            // chosen by redirect type, and then closes the dialog.
            case 221://图片弹窗
                LivePicDialogMessage picDialogMessage = (LivePicDialogMessage) message;
                LivePicDialog livePicDialog = new LivePicDialog(getActivity(), picDialogMessage);
                livePicDialog.setClickListener(v -> {
                    String type = picDialogMessage.getRedirectType();
                    if ("noble".equals(type)) {
                        NobleActivity.launch(getActivity(), picDialogMessage.getNobleLv(), getAnchor(), -1);
                    } else if ("charge".equals(type)) {
                        toPayActivity();
                    } else if ("web".equals(type)) {
                        WebActivity.launch(getActivity(), picDialogMessage.getRedirectUrl());
                    }
                    livePicDialog.dismiss();
                });
                livePicDialog.show();
                return;
            // Updates the hint for that barrage type, and redraws the switch if that type is the
            // one selected.
            case 142://弹幕特权
                LiveNoblePrivilegeDataMessage nobleBarrageMessage = (LiveNoblePrivilegeDataMessage) message;
                String type = nobleBarrageMessage.getType();
                ConfigInfoUtil.instance().updateBarrageMap(type, nobleBarrageMessage.getHint());
                if (TextUtils.equals(type, getBarrageType())) {
                    showBarrageSwitch(type);
                }
                return;
            case 57: // 礼物周星排名
                LiveGiftWeekRankMessage weekRankMessage = (LiveGiftWeekRankMessage) message;
                mGiftWeekRank = weekRankMessage.getRank();
                marqueeGiftCount();
                return;
            case 58: // 礼物周星横幅
                if (mWeekStarView != null) {
                    LiveGiftWeekRankHintMessage weekRankHintMessage = (LiveGiftWeekRankHintMessage) message;
                    mWeekStarView.showGiftWeekStarRank(rlGiftCount, weekRankHintMessage.getHint(), weekRankHintMessage.getShowTime());
                }
                return;
            case 59:
                if (mWeekStarView != null) {
                    mWeekStarView.animateGiftCount(isAnchor(), message);
                }
                return;
            case 400:
                checkGiftResUpdate();
                return;
            // Enter, share, follow and special enter messages are kept once per user, and the
            // anchor's own screen always drops type 4. Barrages, global barrages and comments are
            // shown. Any other type is offered to the presenters in turn and dropped once one of
            // them claims it.
            default:
                Map<Long, Boolean> conutMap = null;
                boolean onAnchorClick = false;
                if (message.getMessageType() == 4) {
                    conutMap = mEnterCountMap;
                    onAnchorClick = isAnchor();
                } else if (message.getMessageType() == 5) {
                    conutMap = mShareCountMap;
                } else if (message.getMessageType() == 144) {
                    conutMap = mEnterCountMap;
                } else if (message.getMessageType() == 2) {
                    conutMap = mFollowCountMap;
                }
                if (null != conutMap) {
                    // A second enter from user 42 finds key 42 and is dropped, while the first one
                    // adds the key.
                    filterMessage = onAnchorClick || conutMap.containsKey(userId);
                    if (!filterMessage) {
                        conutMap.put(userId, true);
                    }
                } else {
                    if (message.getMessageType() == 24) {
                        // Room barrages are animated only while resumed and are dropped otherwise.
                        if (!isOnResume) {
                            return;
                        }
                        final LiveBarrageMessage barragMessage = (LiveBarrageMessage) message;
                        // onAnchorClick is always false here, so the barrage is also shown as a
                        // chat line.
                        postDelayed(() -> mBarrageAnimLayout.addBarrage(barragMessage));
                        filterMessage = onAnchorClick;
                    } else if (message.getMessageType() == 97 || message.getMessageType() == 117) {//全站弹幕
                        // Global barrages are skipped while stopped and in the special app.
                        if (isOnStop || AppUtils.getInstance().isSpecialApp()) {
                            return;
                        }
                        mGlobalBarrageAnimLayout.addBarrage(message);
                        filterMessage = onAnchorClick;
                    } else if (message.getMessageType() != 1) {
                        // The chain stops at the first presenter that claims the message, so the
                        // order decides which presenter handles a type that more than one could
                        // accept.
                        if (mGamePresenter.filterMessage(message) || mPkPresenter.filterMessage(message)
                                || mMicPresenter.filterMessage(message) || mDecorPresenter.filterMessage(message)
                                || mRedEnvelopesPresenter.filterMessage(message)
                                || mPayPresenter.filterMessage(message, provideFrom())
                                || mLiveButtonPresenter.filterMessage(message)
                                || mLiveWidgetPresenter.filterMessage(message)
                                || mLiveActivityPresenter.filterMessage(message)
                                || mWishGiftPresenter.filterMessage(message)) {
                            filterMessage = true;
                        }
                    } else if (message.getClientMessageId() == -1 && isAlreadyShowHistoryMessage) {
                        // Comments with client id -1 are dropped once history has been shown.
                        filterMessage = true;
                    }
                }
                break;
        }
        if (!filterMessage) {
            mShowQueue.add(message);
        }
    }

    protected void hideGiftBoxIfNeed(LiveGiftMessage message) {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.hideGiftBoxIfNeed(message);
        }
    }

    protected void showAddTenButton() {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.showAddTenButton();
        }
    }

    protected void showSendContinueBtn() {
        if (mGiftSendPresenter != null) {
            mGiftSendPresenter.showSendContinueBtn();
        }
    }

    /**
     * Copies cached avatars and frames onto the list, joins the keys not cached yet into "a,b,c",
     * and requests them. A successful response caches the returned entries and runs this method
     * again over the same list. The adapter is refreshed at once with whatever is cached.
     */
    public void getOnlineUserAvatarCache(final List<LiveOnlineUser> list, final LiveOnlineUserAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (LiveOnlineUser user : list) {
            String key = user.id + "_" + user.source;
            if (mAvatarCacheMap.containsKey(key)) {
                user.avatar = mAvatarCacheMap.get(key);
                Pair<String, String> pair = mAvatarFrameCacheMap.get(key);
                if (pair != null) {
                    if (!TextUtils.isEmpty(pair.first)) {
                        if (!TextUtils.isEmpty(pair.second)) {
                            user.avatarBorderPath = pair.first;
                            user.avatarBorderTemplate = pair.second;
                        }
                    }
                }
            } else {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(key);
            }
        }
        if (sb.length() > 0) {
            // No request is made while finishing, and the request tag includes the ids.
            if (!isFinishing()) {
                final String ids = sb.toString();
                NetRequest.getInstance().get("https://live.example/user/avatar", new NetworkCallback() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("ids", ids);
                        return map;
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONArray array = json.optJSONArray("a");
                        if (array != null && array.length() > 0) {
                            Map<String, String> imageMap = mWebSocketPresenter.getImageTemplateMap();
                            boolean cachedNew = false;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                // Entries are skipped while the socket presenter has no image
                                // templates.
                                if (object1 != null && !imageMap.isEmpty()) {
                                    String key = object1.opt("i") + "_" + object1.opt("s");
                                    String avatarUrl = object1.optString("a");
                                    String avatarTemplateUrl = imageMap.get(object1.optString("t"));
                                    String avatar = "";
                                    // The template's "$" is replaced with the avatar path, so
                                    // template "x/$/y" with path "p" gives "x/p/y". Without a
                                    // template the cached avatar is "".
                                    if (!TextUtils.isEmpty(avatarTemplateUrl)) {
                                        avatar = avatarTemplateUrl.replace("$", avatarUrl);
                                    }
                                    // Wrapping both sides in commas makes the match exact: key
                                    // "1_2" matches ",1_2,3_4," but "1_20" does not.
                                    if (("," + ids + ",").contains("," + key + ",")) {
                                        cachedNew = true;
                                    }
                                    mAvatarCacheMap.put(key, avatar);
                                    String avatarFrame = object1.optString("f");
                                    String avatarFrameTemplate = object1.optString("pt");
                                    mAvatarFrameCacheMap.put(key, new Pair<>(avatarFrame, avatarFrameTemplate));
                                }
                            }
                            // Runs again over the same list so the entries just cached are copied
                            // onto the users. Keys the response did not return stay uncached and
                            // are requested again only when this response cached a key it asked for.
                            if (cachedNew) {
                                getOnlineUserAvatarCache(list, adapter);
                            }
                        }
                    }
                }, "live_user_avatar_" + ids, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    //生成一个随机颜色位置，用于爱心coin
    protected int genRandomLoveColorIndex() {
        // Uses the current millisecond: 12345 ms gives 12345 % 10 + 1 = 6, so the result always
        // lies from 1 to 10.
        return (int) (System.currentTimeMillis() % 10 + 1);
    }

    /**
     * Pushes the balance to the shared user info, the game panel, the gift box, and the doodle
     * gift box when present.
     */
    public void updateBalance(long balance, long giftBalance) {
        UserInfoProviderHelper.get().setBalance(balance, giftBalance);
        mGamePresenter.updateBalance(balance, giftBalance);
        if (mGiftBox != null) {
            mGiftBox.setBalanceView(balance, giftBalance);
        }
        GiftBox doodleBox = findViewById(R.id.gift_doodle_box);
        if (doodleBox != null) {
            doodleBox.setBalanceView(balance, giftBalance);
        }
    }

    /**
     * 发送直播消息
     *
     * @param liveMessage 直播消息
     */
    public void sendLiveMessageAndRefreshUI(LiveMessageBase liveMessage) {
        // Sends through the socket. Light-ups and comments are also echoed locally as chat
        // messages, but only once the chat list has at least one line. The echo carries
        // mLoginUser, built from mUser when no valid record exists yet, and goes through
        // receiveMessageAndRefreshUI with realTime false.
        if (liveMessage != null) {
            mWebSocketPresenter.sendMessage(liveMessage);
            if (mLiveMessages.size() > 0) {
                // 将直播消息转换成UI显示的消息
                LiveMessage uiMessage = null;
                if (liveMessage.getMessageType() == 3) {
                    uiMessage = LiveMessage.createLoveLiveMessage(mUser.getOriginId(), 1, mLoveColorIndex);
                } else if (liveMessage.getMessageType() == 1) {
                    uiMessage = LiveMessage.createCommentLiveMessage(mUser.getOriginId(), ((LiveCommentMsg) liveMessage).content.content, ((LiveCommentMsg) liveMessage).content.effectId);
                }
                if (null != uiMessage) {
                    if ((null == mLoginUser || !mLoginUser.isValid()) && null != mUser) {
                        mLoginUser = new LiveUser();
                        mLoginUser.name = mUser.name;
                        mLoginUser.avatar = mUser.headUrl;
                        mLoginUser.level = mUser.level;
                        mLoginUser.familyLevel = mUser.familyLevel;
                    }
                    uiMessage.setUser(mLoginUser);
                    receiveMessageAndRefreshUI(uiMessage, false);
                }
            }
        }
    }

    /**
     * 删除前200条消息
     */
    public void removeOldMessages() {
        // Removes up to 200 lines from the head, so a list of 150 lines becomes empty.
        Iterator<LiveMessage> iterator = mLiveMessages.iterator();
        int index = 0;
        while (iterator.hasNext() && index < 200) {
            iterator.next();
            iterator.remove();
            index++;
        }
    }

    /**
     * The last line may be overwritten by the new one in two cases. One is an enter line at or
     * below the marquee minimum level with no enter animation. The other is two bets (type 48)
     * from the same player and role where the new total is not lower: totals 300 then 500 replace,
     * while 500 then 300 append.
     */
    private boolean canBeReplaced(LiveMessage message, LiveMessage lastMessage) {
        boolean canReplace = false;
        if (null != lastMessage) {
            if (lastMessage.isEnterMessage()) {
                //普通等级进场且没有进场动画时，可替换
                if (lastMessage.getUserLevel() <= ConfigInfoUtil.instance().getEnterMarqueeMinLevel() && ((LiveEnterMessage) lastMessage).getEnterAnimId() == 0) {
                    canReplace = true;
                }
            } else if (message.getMessageType() == 48 && lastMessage.getMessageType() == 48) {
                LiveGameBetMessage betMessage = (LiveGameBetMessage) message;
                LiveGameBetMessage lastBetMessage = (LiveGameBetMessage) lastMessage;
                if (betMessage.getGameUserId() == lastBetMessage.getGameUserId() && betMessage.getGameUserOrigin() == lastBetMessage.getGameUserOrigin()
                        && betMessage.getRoleId() == lastBetMessage.getRoleId() && betMessage.getGameRoleBetTotal() >= lastBetMessage.getGameRoleBetTotal()) {
                    canReplace = true;
                }
            }
        }
        return canReplace;
    }

    /**
     * 500 ms under overload, on low-spec devices or while not resumed; 250 ms otherwise.
     */
    protected long getShowLiveMessageDelay() {
        return isMessageOverloadOrLowDevice() || !isOnResume ? 500 : 250;
    }

    /**
     * Called for each message leaving mShowQueue, and returns true to drop it from the chat list.
     * The types listed first are always shown. Handled cases that break return the current value,
     * which starts true, so they are dropped unless they set it to false; unknown types are
     * dropped as well.
     */
    protected boolean filterMessage(LiveMessage liveMessage) {
        boolean showComment = true;
        switch (liveMessage.getMessageType()) {
            case -2:
            case -1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 13:
            case 21:
            case 22:
            case 51:
            case 55:
            case 105:
            case 133:
            case 138:
            case 154:
            case 225:
            case 888:
                return false;
            case 4:
            case 144:
                // For enter messages the result stays true (drop) only when the entering user is
                // the anchor, or when this is the anchor's screen and the type is 4; every other
                // enter line is shown.
                if (!isAnchor(liveMessage) && !(isAnchor() && liveMessage.getMessageType() == 4)) {
                    showComment = false;
                }
                LiveEnterMessage enterMessage = (LiveEnterMessage) liveMessage;
                // The enter animation runs only for enter lines that are shown, while not stopped,
                // and for users who are not mystery users. Under overload or on a low-spec device
                // it runs only for this user or on the anchor's screen, and it always needs an
                // animation id above 0.
                if (showComment || isOnStop || liveMessage.isMysteryMan() || (!isMe(liveMessage) && !isAnchor() && isMessageOverloadOrLowDevice())) {
                    LogUtils.d("LiveBaseActivity", "enter message is filtered, user id " + liveMessage.getUserId());
                } else {
                    if (enterMessage.getEnterAnimId() > 0) {
                        mUserEnterAnimView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mUserEnterAnimView, View.VISIBLE);
                        mUserEnterAnimView.addEnterMessage(enterMessage);
                    }
                }
                return showComment;
            case 1:
            case 24:
                //与上一条评论内容相同时显示+1
                if (mAdapter != null) {
                    // A comment or barrage from someone else whose text equals the previous shown
                    // one gets a "+1" mark by client id; any other line resets the mark to -1024.
                    // History comments never get the mark.
                    if (mLastShowComment != null && !liveMessage.isHistoryCommentMessage() && !isMe(liveMessage)
                            && TextUtils.equals(mLastShowComment.getContent(), liveMessage.getContent())) {
                        mAdapter.setShowCommentAddOneMsgId(liveMessage.getClientMessageId());
                    } else {
                        mAdapter.setShowCommentAddOneMsgId(-1024L);
                    }
                }
                mLastShowComment = liveMessage;
                return false;
            case 9:
                int errorCode = ((LiveSendErrorMessage) liveMessage).getErrorCode();
                // Send errors from -199 to -100 refresh the config. After a successful refresh,
                // -101, -102 and -103 also turn barrages off.
                if (errorCode > -200 && errorCode <= -100) {
                    final int errorCodeRef = errorCode;
                    ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
                        @Override
                        public void onSuccess() {
                            if (errorCodeRef == -101 || errorCodeRef == -102 || errorCodeRef == -103) {
                                PrefKeys.INSTANCE.setLiveBarrageSwitch("off");
                                showBarrageSwitch();
                            }
                        }
                    });
                    ConfigInfoUtil.instance().updateConfigInfo(true, getAnchor());
                }
                break;
            case 104:
                // Type 104 is dropped only in the special app.
                return AppUtils.getInstance().isSpecialApp();
            case 118:
            case 119:
                showBigGiftBox(liveMessage);
                break;
            case 61:
                LiveActivityPresenter liveActivityPresenter = mLiveActivityPresenter;
                LiveActivityMessage activityMessage = (LiveActivityMessage) liveMessage;
                liveActivityPresenter.showFullActivity(activityMessage.getWebUrl(), activityMessage.getShowTime());
                break;
            case 17:
                doAnchorSuspend();
                return false;
            case 18:
                doAnchorContinue();
                return false;
            // The live close is shown as a chat line. The close itself runs after 5 s on pull
            // screens and at once on others.
            case 12:
                showComment = false;
                mLiving = false;
                long delay = 0;
                if (getActivity() instanceof LivePullActivity) {
                    delay = 5000;
                }
                postDelayed(() -> {
                    LogUtils.d("LiveBaseActivity", "live close message");
                    doLiveClose();
                }, delay);
                break;
            case 23:
                LiveUser levelUser = liveMessage.getUser();
                if (levelUser != null) {
                    doUserLevelUp(levelUser);
                    // This user's own level-up also stores the new level, refreshes the gift
                    // config 20 s later, and updates the gift box level.
                    if (isMe(liveMessage)) { //当前用户等级更新
                        UserInfoProviderHelper.get().setLevel(levelUser.level);
                        postDelayed(mForceUpdateGiftConfigRunnable, 20000);
                        if (mGiftBox instanceof LiveGiftBox) {
                            ((LiveGiftBox) mGiftBox).onUpdateLevel();
                        }
                    }
                }
                break;
            case 19:
                LiveDataMessageContent messageContent = (LiveDataMessageContent) liveMessage.getLiveMessageContent();
                if (messageContent != null) {
                    mOnlineUserCount = messageContent.userCount;
                    mLiveGiftCount = messageContent.giftCount;
                    mLiveDuration = messageContent.duration;
                    mLiveLikeCount = messageContent.likeCount;
                    mLiveGiftTotal = messageContent.giftTotal;
                    refreshLiveData();
                }
                break;
            case 27:
            case 28:
                // Type 27 grants admin to this user and 28 removes it; existing lines are updated,
                // and a confirm dialog shows the message.
                mUser.setAdmin(liveMessage.getMessageType() == 27);
                onAdminStatusUpdate(mUser);
                showConfirmDialog(liveMessage, R.string.setting_confirm);
                break;
            case 41:
                LiveProTopMessage proTopMessage = (LiveProTopMessage) liveMessage;
                mTopThreeView.addProMessage(proTopMessage);
                break;
            case 71:
                LiveFreeGiftStartMessage freeGiftStartMessage = (LiveFreeGiftStartMessage) liveMessage;
                getFreeGift(freeGiftStartMessage.getGiftUrl(), freeGiftStartMessage.getDuration(), freeGiftStartMessage.getCount());
                break;
            case 72:
                LiveFreeGiftAvailableMessage availableMessage = (LiveFreeGiftAvailableMessage) liveMessage;
                String giftUrl = availableMessage.getGiftUrl();
                if (!TextUtils.isEmpty(giftUrl)) {
                    getFreeGift(giftUrl, availableMessage.getDuration(), availableMessage.getGiftCount());
                }
                break;
            case 73:
                mFreeGiftView.setEnabled(false);
                LiveFreeGiftGetMessage getMessage = (LiveFreeGiftGetMessage) liveMessage;
                boolean hasNextRound = getMessage.hasNextRound();
                // After a free gift is taken, the button is disabled and stays visible only if
                // another round follows; the gift box then opens on category 6.
                mFreeGiftView.setVisible(hasNextRound, hasNextRound);
                onUpdateFreeGiftCount(getMessage.getGiftId(), getMessage.getGiftCount());
                showGiftCategory(6);
                break;
            case 131:
                openBigGiftBox(liveMessage);
                break;
            case 48:
                break;
            case 150:
                LiveGuardCountMessage countMessage = (LiveGuardCountMessage) liveMessage;
                onUpdateGuardCount(countMessage.getGuardCount());
                break;
            default:
                break;
        }
        return showComment;
    }

    /**
     * A task with no waiting time (duration 0) enables the button at once.
     */
    public void getFreeGift(String giftUrl, long duration, long count) {
        mFreeGiftView.setVisible(true, true);
        mFreeGiftView.setEnabled(duration == 0);
        mFreeGiftView.setLiveButtonPresenter(mLiveButtonPresenter);
        mFreeGiftView.startNewTask(this, giftUrl, duration, count);
    }

    /**
     * Writes the free gift count into the config only when it changed. The first known count
     * rebuilds the whole gift panel; later changes refresh the panel, fully when a free gift runs
     * out or when a used-up bag gift is on the bag tab being shown. If the bag tab is not
     * selected, the full refresh waits until it is.
     */
    private void onUpdateFreeGiftCount(long freeGiftId, long giftCountValue) {
        // Counts beyond the int range wrap when cast.
        int giftCount = (int) giftCountValue;
        if (mGiftBox != null) {
            int usedCount = ConfigInfoUtil.instance().getGiftCountById(freeGiftId);
            //要与使用免费礼物消息的数量一致,避免重复通知
            if (usedCount != giftCount) {
                ConfigInfoUtil.instance().setGiftCountById(freeGiftId, giftCount);
                //首次获取到免费礼物数量时，需要刷新所有礼物面板
                if (usedCount == 0) {
                    mGiftBox.initGiftView();
                } else {
                    boolean refreshAll = giftCount == 0;
                    //礼物用完了
                    if (refreshAll) {
                        GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(freeGiftId);
                        refreshAll = giftData != null && giftData.isFreeGift();
                        //不是免费礼物时，查找其所在的背包分类
                        if (!refreshAll) {
                            List<GiftCategory> categories = ConfigInfoUtil.instance().getGiftCategories();
                            if (categories != null) {
                                for (GiftCategory category : categories) {
                                    //是背包分类
                                    if (category.id == 6 && category.giftIds.contains(freeGiftId)) {
                                        //正处于背包界面时刷新全部，否则等选中背包时再刷新
                                        if (((LiveGiftBox) mGiftBox).getCurrentCategoryId() == 6) {
                                            refreshAll = true;
                                        } else {
                                            ((LiveGiftBox) mGiftBox).setRefreshWhenSelectBag();
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    mGiftBox.notifyDataSetChanged(refreshAll);
                }
            }
        }
    }

    /**
     * Inflates the stub once; later calls reuse the view.
     */
    private void initBigGiftBox() {
        if (mBigGiftBoxView == null) {
            ViewStub viewStub = findViewById(R.id.view_stub_big_gift_box);
            if (viewStub != null) {
                viewStub.inflate();
            }
            mBigGiftBoxView = findViewById(R.id.big_gift_box);
        }
    }


    /**
     * Not shown in the special app.
     */
    private void showBigGiftBox(LiveMessage liveMessage) {
        if (AppUtils.getInstance().isSpecialApp()) {
            return;
        }
        initBigGiftBox();
        mBigGiftBoxView.showBigGiftBox((LiveBigGiftBoxMessage) liveMessage);
    }

    private void openBigGiftBox(LiveMessage liveMessage) {
        if (AppUtils.getInstance().isSpecialApp()) {
            return;
        }
        initBigGiftBox();
        mBigGiftBoxView.openBigGiftBox((LiveBigGiftBoxGotMessage) liveMessage);
    }

    public void showGiftId(final String giftId, boolean show) {
        showGiftId(convertGiftId(giftId), show);
    }

    /**
     * "123" gives 123, while "", "12a" and "-5" give 0. A digit string beyond the long range
     * passes the check, and Long.parseLong throws.
     */
    public long convertGiftId(String giftId) {
        return !TextUtils.isEmpty(giftId) && TextUtils.isDigitsOnly(giftId) ? Long.parseLong(giftId) : 0L;
    }

    /**
     * In showGiftWall's arguments, -1 means no category or no gift.
     */
    public void showGiftId(final long giftId, boolean show) {
        showGiftWall(-1, giftId, show);
    }

    public void showGiftCategory(final long categoryId) {
        showGiftWall(categoryId, -1, false);
    }

    public void showGiftWall() {
        showGiftWall(-1, -1, false);
    }

    /**
     * 显示送礼弹窗
     */
    public void showGiftWall(long categoryId, final long giftId, boolean show) {
        // Opening the gift box hides the game content; without a gift box this only logs.
        if (mGiftBox != null) {
            mGiftSendPresenter.showChooseGift(categoryId, giftId, show);
            mGamePresenter.hideGameContent();
        } else {
            LogUtils.w("LiveBaseActivity", "showGiftWall: mGiftBox is null");
        }
    }

    private void sendFreeGift() {
        sendLiveMessageAndRefreshUI(LiveMessage.createFreeGiftMessage(mUser.getOriginId()));
    }

    public boolean isShouldShowFreeGift() {
        return mFreeGiftView.isShouldShow();
    }

    public void showSendRedEnvelopesDialog() {
        mRedEnvelopesPresenter.showSendRedEnvelopesDialog();
    }

    /**
     * The dialog tag includes the button text id, so dialogs with different button texts get
     * different tags.
     */
    private void showConfirmDialog(LiveMessage msg, int buttonText) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog);
        builder.message(msg.getContent()).positiveAction(getString(buttonText));
        AppUtils.showDialogFragment(this, builder, "live_confirm_" + buttonText);
    }

    private void doUserLevelUp(LiveUser user) {
        if (user != null) {
            showLevelDialog(user);
        }
    }

    /**
     * A live-close message triggers the mic presenter's close; subclasses can add more.
     */
    protected void doLiveClose() {
        mMicPresenter.doMicCloseConfirm();
    }
    protected void doAnchorSuspend() {
        showConnecting();
    }

    /**
     * Shows the connecting state, then restarts the live 5 s later.
     */
    protected void doAnchorContinue() {
        showConnecting();
        postDelayed(mDoAnchorContinueRunnable, 5000);
    }

    /**
     * A count of 0 or below shows as 1.
     */
    private void refreshOnlineUserCount() {
        if (mOnlineUserCount < 1) {
            mOnlineUserCount = 1;
        }
        tvOnlineUserCount.setText(String.valueOf(mOnlineUserCount));
    }

    /**
     * Zero or negative counts show the zero text, and both labels always match.
     */
    private void onUpdateGuardCount(int count) {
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

    /**
     * Builds the two gift labels. The week text is colored from the "%" position of the
     * unformatted template to the end of the count part, and gets " | rank" appended when a rank
     * is known. The total text is colored and styled from its own "%" position to the end.
     */
    private void marqueeGiftCount() {
        if (tvGiftCountTotal == null || tvGiftCountWeek == null)
            return;

        // Negative counts are clamped to 0 before display.
        if (mGiftCount < 0)
            mGiftCount = 0;
        if (mGiftWeekCount < 0)
            mGiftWeekCount = 0;

        String raw = getString(R.string.live_week_gift);
        int weekGiftEndIndex;

        weekGiftEndIndex = raw.indexOf("%");
        String weekGiftTextRaw = getString(R.string.live_week_gift, String.valueOf(mGiftWeekCount));

        if (mGiftWeekRank > 0) {
            String rank;
            // Rank 37 shows "37", and rank 150 shows "100+".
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
        // With the placeholder at index 5 and a week count of 1234, the span runs from 5 to the
        // end of the formatted week text, leaving the appended rank uncolored.
        weekGiftText.setSpan(colorSpan, weekGiftEndIndex, getString(R.string.live_week_gift, String.valueOf(mGiftWeekCount)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        raw = getString(R.string.live_gift_count);
        int giftCountEndIndex = raw.indexOf("%");
        String giftCountTextRaw = getString(R.string.live_gift_count, mGiftCount + " ");
        SpannableStringBuilder giftCountText = new SpannableStringBuilder(giftCountTextRaw);

        giftCountText.setSpan(colorSpan, giftCountEndIndex, giftCountTextRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(FontUtils.getBloggerSansFontBoldItalic());
        giftCountText.setSpan(typefaceSpan, giftCountEndIndex, giftCountTextRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tvGiftCountTotal.setText(giftCountText);
        tvGiftCountWeek.setText(weekGiftText);
    }

    /**
     * Applies loaded room data. A closed room (status 0) shows the end layout. Otherwise it starts
     * the display loop and socket, shows buttons, chat height, activities, distance and
     * decoration, may end the PK punishment and aligns the free gift view. The mic and PK
     * presenters receive the response in either case.
     */
    public void onLiveRoomDataLoaded(JSONObject responseObject) {
        mLiveRoom = mWebSocketPresenter.getLiveRoom();
        if (mLiveRoom != null) {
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
                // A pkStatus from 6 to 9 keeps a running PK punishment; any other value, including
                // a missing one read as 0, ends it.
                if (!(pkStatus >= 6 && pkStatus < 10) && isInPkMode()) {
                    mPkPresenter.doPkPunishEnd();
                }
                relocationFreeGitView();
            }
        }
        mMicPresenter.updateLiveTranscoding(responseObject);
        mPkPresenter.updateLiveTranscoding(responseObject);

    }

    private void relocationFreeGitView() { //将免费礼物视图与礼物入口按钮水平居中对齐
        // Centers the 79 dp free gift view on the gift entry button once both are laid out. A 120
        // px button at x = 900 with a 237 px target gives 900 - (237 - 120) / 2 = 842.
        View view = findViewById(R.id.live_gift_entry_btn);
        if (view == null)
            return;
        view.post(() -> {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            int leftMargin = location[0];
            mFreeGiftView.post(() -> {
                try {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFreeGiftView.getLayoutParams();
                    int width = view.getWidth();
                    int targetWidth = WindowUtils.dp2Px(79);
                    lp.leftMargin = leftMargin - (targetWidth - width) / 2;
                    lp.width = targetWidth;
                    mFreeGiftView.setLayoutParams(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });


    }


    /**
     * Prefers the loaded room's id, then the live's, and otherwise returns 0.
     */
    @Override
    public long getRoomId() {
        long roomId = 0;
        if (mLiveRoom != null && mLiveRoom.roomId > 0) {
            roomId = mLiveRoom.roomId;
        } else if (mLive != null) {
            roomId = mLive.roomId;
        }
        return roomId;
    }

    /**
     * Connection notices appear only once the reconnect delay is above 1 and at least 3 s have
     * passed since the first connect attempt, so a quick first connect shows none.
     */
    protected boolean isRequiredShowLiveConnectMessage() {
        return mWebSocketPresenter.getTryReconnectWebSocketDelay() > 1 && mLiveChatRoomFirstConnectingDelta.getDelta() >= 3000;
    }

    /**
     * On connect it refits the chat height and shows "connected" only when the last line is the
     * connecting notice. It shows the system line once for guests, and a suspend notice if the
     * room is suspended. Then it starts the display loop, lets subclasses send exit messages,
     * fetches the balance, shows hot words and runs any pending target.
     */
    public void onWebSocketConnected() {
        onAutoAdjustChatRoomHeight();
        if (isRequiredShowLiveConnectMessage() && isLastConnectingMessage()) {
            receiveMessageAndRefreshUI(LiveMessage.createConnectMessage(mLiveChatRoomConnectSuccess));
        }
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

    /**
     * Stores the target and runs it at once; onWebSocketConnected tries it again.
     */
    public void scheduleNextRenderTarget(String nextRenderTarget, String nextWebUrl) {
        mScheduleNextRenderTarget = nextRenderTarget;
        mScheduleNextWebUrl = nextWebUrl;
        scheduleNextRenderTarget();
    }

    /**
     * Each target name maps to one action, and unknown names are cleared without doing anything.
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
            mScheduleNextRenderTarget = null;
        }
    }

    /**
     * Overload is reported by the socket presenter, and low-spec devices are treated the same way.
     */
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

    /**
     * Not shown in the special app. Other users' lucky rewards show only on the anchor's screen or
     * when the setting is on. Own rewards fly to the gift button, and others' to a point 20 dp
     * from the left and 10 dp above the source.
     */
    @Override
    public void onShowLuckyReward(Point location, LiveGiftMessage mSendGiftMsg) {
        if (AppUtils.getInstance().isSpecialApp())
            return;

        //看别人送幸运礼物不给看就返回
        if (!isMe(mSendGiftMsg) && !isAnchor() && !PrefKeys.INSTANCE.getConfigLuckRewardEffectOn())
            return;

        Point targetPoint;
        if (isMe(mSendGiftMsg)) {
            targetPoint = getGiftBtnCenterPoint();
        } else {
            targetPoint = new Point();
            targetPoint.x = WindowUtils.dp2Px(20);
            targetPoint.y = location.y - WindowUtils.dp2Px(10);
        }

        mLargeGiftAnimLayout.showLuckyReward(location, targetPoint, mSendGiftMsg.getGiftId(), mSendGiftMsg.getLuckyReward());
    }

    /**
     * Approximates the gift button: 75 dp from the right edge and 32 dp plus the navigation bar
     * above the bottom. On a 1080 x 2340 px screen at density 3 with no navigation bar, that is
     * (855, 2244).
     */
    public Point getGiftBtnCenterPoint() {
        Point targetPoint = new Point();
        targetPoint.x = WindowUtils.getScreenWidth() - WindowUtils.dp2Px(75);
        targetPoint.y = WindowUtils.getScreenExactHeight() - (WindowUtils.dp2Px(32) + getNavigationHideHeight());
        return targetPoint;
    }

    /**
     * Ignored without an anchor, on fast double clicks, or on the anchor's own screen. Red
     * envelope banners go to the sending room unless it is this one. Big gift box banners route by
     * redirect type: 0 and 1 to the room, 2 and 3 to web pages, 4 to 6 to games.
     */
    @Override
    public void onGlobalBarrageClicked(LiveMessage liveMessage) {
        User anchor = getAnchor();
        if (anchor == null || AppUtils.isFastDoubleClick() || anchor.isMe())
            return;

        if (liveMessage instanceof LiveGlobalRedEnvelopesMessage) {
            LiveGlobalRedEnvelopesMessage message = (LiveGlobalRedEnvelopesMessage) liveMessage;
            if (message.getAnchorId() == anchor.getOriginId() && message.getAnchorOrigin() == anchor.getOrigin()) {
                ToastUtil.Short(R.string.live_already_in_room);
            } else {
                UserInfoProviderHelper.get().toLive(this, String.valueOf(message.getAnchorId()),
                        message.getAnchorOrigin(), message.getRoomTag());
            }
        } else if (liveMessage instanceof LiveBigGiftBoxWalkInMessage) {
            LiveBigGiftBoxWalkInMessage message = (LiveBigGiftBoxWalkInMessage) liveMessage;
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

    /**
     * Before reconnecting with a non-empty chat, it adds "connect failed" if the last line was
     * "connecting", and "connection lost" otherwise. It adds nothing while a connect is running,
     * or when a failure or address notice is already the last line.
     */
    public void onBeforeConnectWebSocket() {
        if (mLiveMessages.size() > 0) {
            if (isRequiredShowLiveConnectMessage() && !mWebSocketPresenter.isConnecting() && !isLastFetchIpAddressFailedMessage() && !isLastConnectFailedMessage()) {
                receiveMessageAndRefreshUI(LiveMessage.createConnectMessage(isLastConnectingMessage() ? mLiveChatRoomConnectFailed : mLiveChatRoomConnectionLost));
            }
        }
    }

    /**
     * Backoff in seconds: 0 becomes 1, then 3, then 7, which is capped to 5, where it stays; the
     * delays are therefore 1 s, 3 s, 5 s, 5 s.
     */
    protected void doReconnectLive(Runnable reconnectRunnable) {
        if (mLiveRetryCountOnError < 5) {
            mLiveRetryCountOnError = mLiveRetryCountOnError * 2 + 1;
        }
        if (mLiveRetryCountOnError > 5) {
            mLiveRetryCountOnError = 5;
        }
        postDelayed(reconnectRunnable, mLiveRetryCountOnError * 1000);
    }

    /**
     * These checks read only the last chat line, and only when it is a connection notice;
     * otherwise they compare against "".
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
        return "";
    }

    /**
     * Guests skip the request; on success the balance is updated from "coin" and "package_coin".
     */
    protected void requestBalance() {
        if (!UserInfoProviderHelper.get().isLogin())
            return;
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
    /**
     * On each resume it refreshes gift resources, resets the retry backoff and registers the
     * connectivity receiver (which onPause unregisters). It also adds the share callback and
     * reconnects if living.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LiveHelper.switchLive(this);
        checkGiftResUpdate();

        mLiveRetryCountOnError = 0;
        //注册网络监听的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mLiveReceiver == null)
            mLiveReceiver = new LiveReceiver();
        registerReceiver(mLiveReceiver, intentFilter);
        ShareCallbackHelper.getInstance().addShareCallback(mShareCallback);
        tryConnectWebSocket();
    }

    //=========================公共方法=========================

    /**
     * 手动发起关闭直播
     */
    public abstract void doClose(Boolean fromServer);
    /**
     * Also drives mShowBottomFollowTipsDialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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

    /**
     * Opens the input row in text or numeric mode. Text mode restores the barrage switch, prefills
     * the mention, allows 60 characters and sends on the IME action. Numeric mode hides the
     * switch, prefills the current gift count, allows 4 characters and confirms. In both modes the
     * activity, game and red-envelope layers step aside, hot words show and the keyboard opens.
     */
    public void showInputCommentView(int inputType) {
        WindowUtils.setNonTransparentNavigationBar(this);//全面屏
        mBottomBar.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.INVISIBLE);
        llComment.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llComment, View.VISIBLE);
        if (inputType == InputType.TYPE_CLASS_TEXT) {
            showBarrageSwitch();
            if (!TextUtils.isEmpty(mAtUserName) && !getInputComment().startsWith(mAtUserName)) {
                etComment.setText(mAtUserName);
            }
            etComment.setFilters(new InputFilter[]{new TextLengthFilter(60, R.string.comment_too_long)});
            etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
            btnSendComment.setText(R.string.comment_send);
        } else {
            tvBarrageSwitch.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvBarrageSwitch, View.GONE);
            etComment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etComment.setHint(R.string.live_gift_send_count_hint);
            etComment.setText(String.valueOf(((LiveGiftBox) mGiftBox).getSendCount()));
            etComment.setFilters(new InputFilter[]{new TextLengthFilter(4, R.string.comment_too_long)});
            btnSendComment.setText(R.string.setting_confirm);
        }
        etComment.setInputType(inputType);
        etComment.setSelection(getInputComment().length());
        etComment.requestFocus();

        mLiveActivityPresenter.setActivityVisibility(View.GONE);
        mGamePresenter.hideGameContent();
        mRedEnvelopesPresenter.hideOnShowInputContentView();

        mLiveMessagePresenter.showChatHotWordsLabel(true);
        KeyBoardUtils.showSoftInput(this);
    }

    /**
     * Reverses showInputCommentView; the navigation bar becomes transparent only when no other
     * panel needs it opaque.
     */
    protected void hideInputCommentView() {
        KeyBoardUtils.hideSoftInput(this);
        setTransparentNavigationBarIfNeed();
        mBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.VISIBLE);
        llComment.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(llComment, View.INVISIBLE);

        mLiveActivityPresenter.setActivityVisibility(View.VISIBLE);
        hidePopupListView();
        mGamePresenter.showGameContent();
        mRedEnvelopesPresenter.showOnHideInputContentView();
        mLiveMessagePresenter.hideChatHotWordsLabel();
    }

    /**
     * Live info shows only on test-only channels with the setting on.
     */
    protected boolean isShowLiveInfoRequired() {
        return PrefKeys.INSTANCE.getShowLiveInfo() && AppUtils.getInstance().isTestOnlyChannel();
    }

    protected void showBtnActions() {
    }

    //======================start: 点击或触摸事件处理======================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the touch layer and the chat list goes to LiveTouchPresenter.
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

    /**
     * Gift sends need the presenter, the live and its author, and do nothing otherwise.
     */
    public void sendGift(GiftData giftData) {
        if (mGiftSendPresenter != null && mLive != null && mLive.author != null) {
            mGiftSendPresenter.sendGift(giftData, mLive.author);
        }
    }
    public void sendGiftOutOfBox(GiftData giftData) {
        if (mGiftSendPresenter != null && mLive != null && mLive.author != null) {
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
        // Request 30001 refreshes the balance from the pay presenter, 30002 closes the pay dialog
        // on success, 1111 clears the task red dot, and 20001 opens the gift category the guard
        // page returned. Every result also reaches the focused web plugin.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30001) {
            //更新余额
            long coin = mPayPresenter.getBalance();
            long freeCoin = mPayPresenter.getPackageCoin();
            mGamePresenter.updateBalance(coin, freeCoin);
            if (mGiftBox != null) {
                mGiftBox.setBalanceView(coin, freeCoin);
            }
            GiftBox doodleBox = findViewById(R.id.gift_doodle_box);
            if (doodleBox != null) {
                doodleBox.setBalanceView(coin, freeCoin);
            }
        } else if (requestCode == 30002) {
            if (resultCode == Activity.RESULT_OK) {
                mPayPresenter.dismissDialog();
            }
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            mLiveButtonPresenter.showCustomBtnRedDot("task", false);
        } else if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            // The guard page's result holds "giftCategoryId", with -1 when it is absent.
            long selectedCategoryId = data.getLongExtra("giftCategoryId", -1);
            showGiftCategory(selectedCategoryId);
        }
        if (mPlugin != null) {
            mPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // The plugin that started a request is kept so it receives the result.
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
        // Applies the height to the chat container and placeholder only when it changes, resets
        // the live panel to wrap its content, and repositions the enter and mic animations
        // afterwards.
        ViewGroup.LayoutParams layoutParams = mChatContainer.getLayoutParams();
        if (chatHeight != layoutParams.height) {
            layoutParams.height = chatHeight;
            mChatContainer.setLayoutParams(layoutParams);
            llLiving.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams chatPlaceLayoutParams = (LinearLayout.LayoutParams) mChatPlaceHolder.getLayoutParams();
            chatPlaceLayoutParams.height = chatHeight;
            mChatPlaceHolder.setLayoutParams(chatPlaceLayoutParams);
            postDelayed(this::dynamicUpdateEnterAnimLocation);
        }
    }

    //自动适配聊天室高度
    public void onAutoAdjustChatRoomHeight() {
        // PC lives use mPCLiveChatHeight, and other lives use the computed normal height.
        ensureNormalChatHeightInit();
        setChatRoomHeight(isPCLive() ? mPCLiveChatHeight : mNormalChatHeight);
    }

    //确保正常的聊天室高度初始化
    private void ensureNormalChatHeightInit() {
        // Computed once: the screen height minus the PK height, 168 dp of fixed bars, the status
        // bar and the navigation bar. At 2340 px, density 3, no PK, a 72 px status bar and no
        // navigation bar, that gives 2340 - 504 - 72 = 1764 px. A result below 120 dp becomes 120
        // dp, and a negative result becomes 144 dp.
        if (mNormalChatHeight == 0) {
            //屏幕高度-pk高度-固定高度-状态栏高度-导航栏兼容高度=聊天室高度
            int bottomToolBoxHeight = 64;
            mNormalChatHeight = mScreenHeight - mPkPresenter.getPkHeight() - WindowUtils.dp2Px(bottomToolBoxHeight + 104) - WindowUtils.getStatusBarHeight() - getNavigationHideHeight();
            if (mNormalChatHeight < 0) {
                mNormalChatHeight = WindowUtils.dp2Px(144);
            } else if (mNormalChatHeight < WindowUtils.dp2Px(120)) {
                mNormalChatHeight = WindowUtils.dp2Px(120);
            }
        }
    }

    /**
     * Defaults to -1, which the user card's position check never treats as 0.
     */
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
        // Makes sure the retry count is non-zero, closes mic links, calls the subclass's passive
        // close, disconnects the chat and closes with a null source.
        if (mLiveRetryCountOnError == 0) {
            mLiveRetryCountOnError = 1;
        }
        mMicPresenter.doMicCloseConfirm();
        forceCloseLive();
        doDisconnectLiveChatRoom();
        doClose(null);
    }

    public void forceCloseLive() {
        passiveCloseLive();
    }

    /**
     * Shows the connecting state and drops the chat socket.
     */
    protected void onNetworkDisconnected() {
        LogUtils.e("LiveBaseActivity", "live onNetworkDisconnected ");
        ToastUtil.Short(R.string.net_error);
        showConnecting();
        doDisconnectLiveChatRoom();
    }

    /**
     * Resets the backoff and reconnects.
     */
    protected void onNetworkConnected() {
        LogUtils.e("LiveBaseActivity", "live onNetworkConnected ");
        mLiveRetryCountOnError = 0;
        tryConnectWebSocket();
    }

    /**
     * Reconnects only while living; a live-close message and releaseResource both clear mLiving.
     */
    protected void tryConnectWebSocket() {
        if (mLiving) {
            mWebSocketPresenter.tryReconnectWebSocket(false);
        }
    }

    /**
     * Unregisters the connectivity receiver, and only logs a failure such as a receiver that was
     * not registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LiveHelper.switchLive(this);
        if (mLiveReceiver != null) {
            try {
                unregisterReceiver(mLiveReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        LogUtils.d("LiveBaseActivity", "live onPause " + isOnResume);
    }

    /**
     * Releases resources before finishing; onDestroy may call releaseResource again.
     */
    @Override
    public void finish() {
        releaseResource();
        LogUtils.d("LiveBaseActivity", "live finish ");
        super.finish();
    }

    /**
     * Mic links close before the base class stops.
     */
    @Override
    protected void onStop() {
        mMicPresenter.doMicCloseConfirm();
        super.onStop();
        LogUtils.i("LiveHelper", "live onStop hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId()
                + ", anchorId=" + getAnchorId());
    }

    /**
     * Unregisters this screen from LiveHelper and the share callbacks, clears the shared config
     * callback, releases resources when the presenters were built, and forces a stats report.
     */
    @Override
    protected void onDestroy() {
        LogUtils.w("LiveHelper", "live onDestroy hash=" + System.identityHashCode(this) + ", roomId=" + getRoomId()
                + ", anchorId=" + getAnchorId());
        LiveHelper.removeLivingActivity(this);
        ConfigInfoUtil.instance().setUpdateConfigCallback(null);
        ShareCallbackHelper.getInstance().removeShareCallback(mShareCallback);
        if (mLiveActivityPresenter != null) {
            releaseResource();
        }
        QbStatService.forceReport();
        super.onDestroy();
        System.gc();
    }

    /**
     * Stops living, clears the live screen reference, hides the connecting indicator and clears
     * image memory caches. It empties the chat, the online list, all queues and caches, releases
     * every animation layer, the big gift box and the guard animation, and unregisters the phone
     * receiver.
     */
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

    /**
     * Reacts only to changes in network availability. The first state is read when the receiver is
     * created, and the same receiver is reused across resumes.
     */
    protected class LiveReceiver extends BroadcastReceiver {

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
                    // A network that returns while resumed triggers a reconnect. Any other change,
                    // including a return while not resumed, is handled as a disconnect.
                    if (availableNow != mLastNetworkAvailable) {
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

    /**
     * Source tag for the pay screens; empty by default.
     */
    protected String provideFrom() {
        return "";
    }

    /**
     * The volume keys adjust volume here and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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

    /**
     * During mic linking or PK, both the music and call streams move and the overlay shows their
     * sum: music 5 of 15 plus call 3 of 5 shows 8 of 20. Otherwise only the music stream changes.
     */
    protected void adjustVolume(int ajustType) {
        //判断是否在连麦等
        if (isMicConnecting() || isInPkMode()) {
            AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, ajustType, 0);
            AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, ajustType, 0);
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
