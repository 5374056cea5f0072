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

public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener
{
	protected static final String TAG = "LiveBaseActivity";

	protected static final long MAX_LIVE_DELAY = 5000;
	
	/**
	 * The chat list is trimmed once it grows past twice this value.
	 */
	protected static final int LIVE_MESSAGE_MAX_SHOW_COUNT = 200;
	protected static final int SHOW_LIVE_MESSAGE_DELAY_MILLIS = 250;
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
	 * Both sizes are read once, when the instance is created.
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

	private boolean mRecyclerViewIdle = true;

	protected List<LiveMessage> mLiveMessages = new LinkedList<>();
     protected List<LiveOnlineUser> mOnlineUsers = new ArrayList<>();
	/**
	 * These deques are thread-safe on their own. mShowQueue is also the lock for the batch in
	 * mShowLiveMessageRunnable.
	 */
	protected final LinkedBlockingDeque<LiveMessage> mShowQueue = new LinkedBlockingDeque<>();
	protected final LinkedBlockingDeque<LiveLoveMessage> mShowLoveQueue = new LinkedBlockingDeque<>();
	protected final LinkedBlockingDeque<LiveGiftMessage> mShowGiftQueue = new LinkedBlockingDeque<>();

	private boolean mScrollToBottomRequired = true;
    
	protected int mLiveRetryCountOnError = 0;

	 protected boolean mToStatLiveData = false;
    /**
     * Starts at 1 rather than 0.
     */
    protected long mOnlineUserCount = 1;
	protected Map<Long, Boolean> mEnterCountMap  = new HashMap<>();
	protected Map<Long, Boolean> mShareCountMap  = new HashMap<>();
	protected Map<Long, Boolean> mLoveCountMap   = new HashMap<>();
	protected Map<Long, Boolean> mFollowCountMap = new HashMap<>();
	protected Map<String, String> mAvatarCacheMap = new HashMap<>();
	protected Map<String, Pair<String, String>> mAvatarFrameCacheMap = new HashMap<>();

	protected boolean isAlreadyShowHistoryMessage;
	protected boolean isAlreadyShowSystemMessage;
	protected int mLoveColorIndex = 0;
	protected long mShowSystemMessageDelay = 0;

	protected CustomFadingEdgeRecyclerView mOnlineUserRecyclerView;
	public double latitude;
	public double longitude;
	public double mDistance = -1;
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

	protected static final int REQUEST_CODE_GUARD = 20001;

	protected int mGuardCount;
	protected long mGiftCount;
	protected long mGiftWeekCount;
	protected int mGiftWeekRank;
	protected boolean mSendGiftCountCustom;

    protected TextView tvNobleCount;
    protected TextView tvBarrageSwitch;
    protected TextView tvDebugInfo;
	protected TimeDelta mLiveChatRoomFirstConnectingDelta;

    private BroadcastReceiver mLiveReceiver;
    private PhoneStateReceiver mPhoneStateReceiver;
	protected UserCardDialog mUserCardDialog;

	protected FollowTipsDialog mFollowTipsDialog;

	/**
	 * A successful share is passed on to doSendShare with the platform name.
	 */
	private final ShareCallbackHelper.ShareCallback mShareCallback = new ShareCallbackHelper.ShareCallbackAdapter(){
		@Override
		public void onShareSuccess(String platform) {
			doSendShare(platform);
		}
	};
	protected Runnable mForwardLoginRunnable = this::forwardIfNotLogin;
	private AdminListDialog mAdminListDialog;
	protected LiveOnlineUserAdapter mOnlineUserAdapter;
	protected SVGAImageView frameViewGuard;
    protected LinearLayout llTipsFollowAnchor;
    protected TextView btnFollowAnchor;
	protected FrameLayout flFollowAnchor;
	//普通状态聊天框高度
	public int mNormalChatHeight;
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
		final Window window = getWindow();
		// Keeps the screen on while this activity's window is visible. The window itself is
		// transparent, while the decor view paints black behind the content.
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
		// Re-registered on every onStart, so the most recently started live activity is the one
		// recorded.
		LiveHelper.setLivingActivity(this);
	}

	private final Runnable mScrollToBottomRunnable = new Runnable() {
		@Override
		public void run() {
			// Scrolls only with two or more items. With zero items the target position would be
			// -1.
			if (mAdapter.getItemCount() > 1) {
				mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
			}
		}
	};

	private final Runnable mShowSystemMessageRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtils.d(TAG, "live show system message");
			// The flag is set only when a non-empty system message was actually added.
			if (!TextUtils.isEmpty(mLiveRoom.sysMsg)) {
				receiveMessageAndRefreshUI(LiveMessage.createSystemMessage(mUser.getOriginId(), mLiveRoom));
				isAlreadyShowHistoryMessage = true;
			}
		}
	};

	/**
	 * Drains mShowQueue into the chat list in one batch and then always re-posts itself in the
	 * finally block. It keeps polling for as long as it is posted, whether or not messages arrive.
	 * The removeDelayed(this) call at the top drops any other pending copy, so only one loop is
	 * ever scheduled.
	 */
	private final Runnable mShowLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			boolean systemMsg = false;
			try {
				// The whole batch runs while holding the mShowQueue lock, so other code that locks
				// the same queue cannot interleave with a half-applied batch.
				synchronized(mShowQueue) {
					// This flag is set whenever anything was dequeued at all. The adapter then
					// still gets refreshed when every message was filtered out or only replaced
					// the last row.
					if (!mShowQueue.isEmpty()) {
						systemMsg = true;
					}

					boolean needScrollToBottom = false;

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

							    // A replacement overwrites the last row in place. The row count
							    // stays the same, so needScrollToBottom is left unchanged for it.
							    if (canBeReplaced(message, lastLiveMessage) ) {
							    	mLiveMessages.set(size-1, message);
							    	continue;
								}

								mLiveMessages.add(message);
								needScrollToBottom = true;
							}
					}

					// Old messages are trimmed only once the list holds more than 2 * 200 = 400
					// entries, and only while the list is not scrolling. Until then it keeps
					// growing.
					if (mRecyclerViewIdle && mLiveMessages.size() > LIVE_MESSAGE_MAX_SHOW_COUNT * 2) {
						removeOldMessages();
						mAdapter.notifyDataSetChanged();
					} else {
						if (systemMsg) {
							mAdapter.notifyDataSetChanged();
						}
					}
					// While the chat list is hidden, the new-message hint is hidden and its
					// pending auto-hide is cancelled.
					if (mRecyclerView.getVisibility() == View.VISIBLE) {
						if(needScrollToBottom){
							if (mScrollToBottomRequired) {
								tvHasNewMessage.setVisibility(View.GONE);
								VdsAgent.onSetViewVisibility((View) tvHasNewMessage, View.GONE);
								scrollToBottom();
							}
							else if (!isMessageOverloadOrLowDevice()) {
								tvHasNewMessage.setVisibility(View.VISIBLE);
								VdsAgent.onSetViewVisibility((View) tvHasNewMessage, View.VISIBLE);
								postDelayed(mShowBottomHasNewMessageRunnable, 3000);
							}
						}
					} else {
						tvHasNewMessage.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility((View) tvHasNewMessage, View.GONE);
						removeDelayed(mShowBottomHasNewMessageRunnable);
					}
				}
			} catch (Throwable e) {
				LogUtils.e(TAG, "live show msg error", e);
			} finally {
				postDelayed(mShowLiveMessageRunnable, getShowLiveMessageDelay());
			}
		}
	};

	/**
	 * Shows at most one like animation per run, every 250 ms. It re-posts itself only while the
	 * queue is non-empty, so whoever adds to mShowLoveQueue has to post it again.
	 */
	private final Runnable mShowLoveLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			try {
				LiveLoveMessage loveMessage = mShowLoveQueue.poll();
				if (loveMessage != null) {
					LiveLoveMessageContent content = loveMessage.getLiveMessageContent();
					// The user's own likes are skipped here.
					if (!isMe(loveMessage) && content != null) {
						// When overloaded, only unmerged likes (merge == 0) outside game rooms are
						// still animated.
						if (!isMessageOverloadOrLowDevice() || (!isGameLive() && content.merge == 0)) {
							mFavorAnimLayout.addFavor(loveMessage.getLoveColor(), content.count, content.merge);
						}
					}
				}
			} catch (Exception e) {
				LogUtils.e(TAG, "live show love msg error", e);
			} finally {
				if (!mShowLoveQueue.isEmpty()) {
					postDelayed(this, 250);
				}
			}
		}
	};

	/**
	 * Keeps each gift message for at least 3200 ms after its show time, then moves it into
	 * mShowQueue so it appears in the chat list. While gifts remain, it checks again every 1000 ms
	 * and, like the love runnable, stops once the queue is empty.
	 */
	private final Runnable mShowGiftLiveMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			try {
				long nowTime = System.currentTimeMillis();
				// The deque's iterator tolerates concurrent adds and supports remove(), so entries
				// can be dropped during the scan.
				Iterator<LiveGiftMessage> itr = mShowGiftQueue.iterator();
				while (itr.hasNext()) {
					LiveGiftMessage message = itr.next();
					if (message != null && (nowTime - message.getShowTime()) >= 3200) {
						itr.remove();
						mShowQueue.add(message);

						// The full-screen animation fires only for gift id 9 with a count of at
						// least 999. The user's own gift always shows it, and other gifts show it
						// only when the device is not overloaded.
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
				if (!mShowGiftQueue.isEmpty()) {
					postDelayed(this, 1000);
				}
			}
		}
	};

	private final Runnable mShowBottomHasNewMessageRunnable = new Runnable() {
		@Override
		public void run() {
			removeDelayed(this);
			tvHasNewMessage.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility((View) tvHasNewMessage, View.GONE);
		}
	};

    /**
     * Deletes the stored config and requests a fresh one.
     */
    private final Runnable mForceUpdateGiftConfigRunnable = () -> ConfigInfoUtil.instance().deleteConfigAndUpdate();
    private final Runnable mDoAnchorContinueRunnable = () -> {
        LogUtils.d(TAG, "live author continue");
        toStartLive();
    };

    private String mLiveChatRoomConnectSuccess;

    private String mLiveChatRoomConnectFailed;
    private String mLiveChatRoomConnectionLost;
    private String mLiveChatRoomConnecting;
    private String mLiveChatRoomFetchIpAddressFailedAndRetrying;
    protected long mLiveLikeCount;
    protected long mLiveGiftCount;
    protected long mLiveDuration;
    protected long mLiveGiftTotal;
	protected String mScheduleNextWebUrl;
	protected String mScheduleNextRenderTarget;
    private LiveMessage mLastShowComment;
    private long mChatEffectId;
    public String mUserOnlineName;
    private BigGiftBoxView mBigGiftBoxView;
	private View mPopupListView;

}
