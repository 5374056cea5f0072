/*
 * Runs an audio chat room with nine mic seats on top of LiveBaseActivity. initData reads the
 * launch intent, sets up an audio-only stream presenter, and then either finishes or loads the
 * room detail from the network; toLoadLive shows the live room or its end state, and toStartLive
 * connects the websocket. Incoming socket messages pass through filterMessage, which fills the
 * seat views and the userId-to-seat map, queues join requests for the emcee and plays seat emoji
 * animations. Seat state drives the rest: showBtnActions derives button states, local mute and the
 * mic and talk timers from the user's seat, and isEmcee compares a user with whoever sits in seat
 * 0. Joining, leaving, muting, inviting and closing are sent as websocket messages, many after a
 * confirmation dialog, and leaving ends in doConfirm, which returns a result, broadcasts an exit
 * action and finishes.
 */
package qsbk.app.live.ui.audio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.AudioManagerUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.dialog.UserPicSelectDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAudioRoomEmceeMicMsg;
import qsbk.app.live.model.LiveAudioRoomInviteMicMsg;
import qsbk.app.live.model.LiveAudioRoomMic;
import qsbk.app.live.model.LiveAudioRoomMicExpressMessage;
import qsbk.app.live.model.LiveAudioRoomMicExpressMsg;
import qsbk.app.live.model.LiveAudioRoomMicMessage;
import qsbk.app.live.model.LiveAudioRoomMicMsg;
import qsbk.app.live.model.LiveAudioRoomMicMuteMsg;
import qsbk.app.live.model.LiveAudioRoomMicQueueMessageContent;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveRoomStatus;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.stream.OnStreamMediaAudioListener;
import qsbk.app.live.presenter.stream.OnStreamMediaAudioVolumeListener;
import qsbk.app.live.presenter.websocket.LivePushWebSocketPresenter;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.widget.gift.AudioRoomGiftBox;
import qsbk.app.live.widget.live.LiveEndDialog;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Audio.DETAIL)
public class AudioRoomActivity extends LiveBaseActivity implements EmptyPlaceholderView.OnEmptyClickListener, OnStreamMediaAudioVolumeListener {

    /**
     * Launch sources read from the "from" extra; in the code shown, only FROM_PUSH changes
     * behaviour, by logging a push click event in initData.
     */
    public static final int FROM_NORMAL = 0;
    public static final int FROM_QB_AD = 1;
    public static final int FROM_FEED = 2;
    public static final int FROM_PUSH = 3;

    /**
     * Request codes for AudioRoomNoticeActivity; onActivityResult writes the returned "content"
     * extra into the room intro or the live caption respectively.
     */
    public static final int REQUEST_CHANGE_INTRO = 9001;
    public static final int REQUEST_CHANGE_CAPTION = 9002;
    /**
     * Request code for the RECORD_AUDIO permission prompt, checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_FOR_AUDIO = 1000;

    /**
     * Public so the generated injector can assign it directly; initData reads "from" from the
     * intent again with 0 as its default.
     */
    public int from = FROM_NORMAL;

    /**
     * Anchor id from the router's "userId" extra, or from "liveUserId" when that is absent; it
     * feeds the detail request and the getAnchorId fallback.
     */
    public String mLiveUserId;

    public String mTempNext;

    public String mTempUrl;

    public String stSource;

    public int tapIndex = 0;

    protected static final String TAG = "AudioRoomActivity";

    /**
     * Defaults to 2 when the extra is missing and is sent as creator_source only when no author
     * object is known.
     */
    private long mLiveUserSource;//主播userid的来源
    /**
     * Sent as creator_id only when mLiveUserId is empty and no author object is known.
     */
    private String mLivePlatformId;//主播平台id

    private EmptyPlaceholderView mEmpty;

    private ImageView btnMicRequest;//申请连麦
    private ImageView btnEmoji;//发送麦随
    private ImageView btnMic;//开关麦
    private ImageView btnAdmin;//管理麦位

    /**
     * Seat views indexed by seat position, filled in initView; index 0 is the seat that isEmcee
     * checks.
     */
    private AudioMicView[] mAudioMicViews;

    /**
     * User id string to seat index, rebuilt from scratch on each seat update message; a missing
     * key makes getUserPosition return -1.
     */
    private Map<String, Integer> mAudioMicMap = new HashMap<>();
    /**
     * Join requests waiting for the emcee; mMicJoinRequestRunnable shows them one at a time,
     * oldest first.
     */
    private LinkedList<LiveAudioRoomMicMessage> mMicRequestQueue = new LinkedList<>();

    /**
     * Playback volume as a fraction of the music stream maximum, saved so onCallIdle can restore
     * it after a call.
     */
    private float mVolume;

    /**
     * Seat action popup attached to flLayoutContent; it is non-null only while shown, which back
     * handling and seat taps rely on.
     */
    private View mAudioActionListView;

    private TimeDelta mWatchLiveTime;

    private TimeDelta mMicTime;//麦上时长
    private TimeDelta mTalkTime;//麦上发言时长
    /**
     * Seat held at the previous showBtnActions call, -1 for none; comparing it with the new seat
     * detects leaving a seat.
     */
    private int mMicPosition = -1;

    private PictureGetHelper mPicGetHelper;
    private UserPicSelectDialog mUserPicSelectDialog;
    private AudioRoomCardDialog mAudioRoomCardDialog;
    private AudioRoomEmojiDialog mAudioRoomEmojiDialog;
    private LiveEndDialog mAudioRoomEndDialog;

    /**
     * Cleared by showBtnActions once a visible mute change has produced its toast.
     */
    private boolean mMuteBtnClicked = false;//因主动闭麦Toast

    private String mLiveStatOrigin;//数据上报来源

    private String mExtraJsonData;
    /**
     * Parsed from the extra_json_data extra; the stat origin and position are taken from it.
     */
    private JSONObject mExtraJsonObj;

    /**
     * Stays 1 unless extra_json_data carries live_click_position.
     */
    private int mLiveStatPosition = 1;//统计位置

    /**
     * Counts down the time left to answer the join request on screen; it is cancelled before a new
     * request starts and when the panel hides.
     */
    private ValueAnimator mMicRequestAnimator;

    /**
     * Shows the next queued join request only when the request panel is not visible. A user who no
     * longer sits in seat 0 has the whole queue cleared, so requests do not pile up for a former
     * emcee.
     */
    private Runnable mMicJoinRequestRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isEmcee(mUser)) {
                mMicRequestQueue.clear();
                return;
            }
            View container = findViewById(R.id.container_mic_request);
            // The panel is null until the view stub is inflated by the first request, so a null
            // panel counts as free.
            if ((container == null || container.getVisibility() != View.VISIBLE) && !mMicRequestQueue.isEmpty()) {
                LiveAudioRoomMicMessage message = mMicRequestQueue.removeFirst();
                onMicJoinRequest(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicGetHelper = new PictureGetHelper(this, savedInstanceState);
        // Restarted in initLiveData; statDuration reports its delta as the watch time.
        mWatchLiveTime = new TimeDelta();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_audio_room_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        // Red envelope location updates are turned off in this room.
        mRedEnvelopesPresenter.setAutoUpdateLocation(false);
        mEmpty = findViewById(R.id.empty);

        btnMicRequest = findViewById(R.id.btn_mic_request);
        btnMicRequest.setOnClickListener(this);
        btnEmoji = findViewById(R.id.btn_emoji);
        btnEmoji.setOnClickListener(this);
        btnMic = findViewById(R.id.btn_mic);
        // Selected means muted; the button starts muted until showBtnActions reads the seat's real
        // state.
        btnMic.setSelected(true);
        btnMic.setOnClickListener(this);
        btnAdmin = findViewById(R.id.btn_admin);
        btnAdmin.setOnClickListener(this);

        // The layout must define all nine seat views, because each one is given a click listener
        // below without a null check.
        mAudioMicViews = new AudioMicView[9];
        mAudioMicViews[0] = findViewById(R.id.view_audio_mic_0);
        mAudioMicViews[1] = findViewById(R.id.view_audio_mic_1);
        mAudioMicViews[2] = findViewById(R.id.view_audio_mic_2);
        mAudioMicViews[3] = findViewById(R.id.view_audio_mic_3);
        mAudioMicViews[4] = findViewById(R.id.view_audio_mic_4);
        mAudioMicViews[5] = findViewById(R.id.view_audio_mic_5);
        mAudioMicViews[6] = findViewById(R.id.view_audio_mic_6);
        mAudioMicViews[7] = findViewById(R.id.view_audio_mic_7);
        mAudioMicViews[8] = findViewById(R.id.view_audio_mic_8);
        // A seat tap first returns if forwardIfNotLogin reports true. An empty seat asks to take
        // that seat, and the user's own seat opens their card. Another user's seat opens the
        // action popup for the emcee, or for the owner on seat 0; anyone else opens the gift wall
        // aimed at that user.
        for (final AudioMicView audioMicView : mAudioMicViews) {
            audioMicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forwardIfNotLogin()) {
                        return;
                    }
                    // When a popup is open, this call closes it and returns true, so the tap only
                    // dismisses the popup.
                    if (onInterceptBackPressed()) {
                        return;
                    }
                    LiveUser liveUser = audioMicView.getLiveUser();
                    if (liveUser == null) {
                        onRequestMicAction(true, true, audioMicView.getPosition());
                    } else if (isMe(liveUser)) {
                        onUserNameClicked(liveUser.convertToUser());
                    } else {
                        if (isEmcee(mUser) || (isOwner(mUser) && audioMicView.getPosition() == 0)) {
                            showAudioActionList(audioMicView);
                        } else {
                            doGift(liveUser, audioMicView.getPosition());
                        }
                    }
                }
            });
        }

        mGiftBox.setGiftType(4);
    }

    @Override
    protected void initData() {
        // Injects the router extras first; from, stSource and tapIndex are then read again below
        // with explicit defaults and overwrite the injected values.
        ARouter.getInstance().inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 0);
            mLive = (CommonVideo) intent.getSerializableExtra("live");

            // "liveUserId" is used only when the router's "userId" extra was absent.
            if (mLiveUserId == null) {
                mLiveUserId = intent.getStringExtra("liveUserId");
            }
            mLiveUserSource = intent.getLongExtra("liveUserSource", 2L);
            mLivePlatformId = intent.getStringExtra("livePlatformId");
            // -10000 is the default when coordinates are not passed, outside any valid latitude or
            // longitude.
            longitude = intent.getDoubleExtra("longitude", -10000);
            latitude = intent.getDoubleExtra("latitude", -10000);

            if (from == FROM_PUSH) {
                QbStatService.onEvent("push_follow_audio_room", "click", mLiveUserId);
            }
            stSource = intent.getStringExtra("state_source");
            tapIndex = intent.getIntExtra("state_tap_index", 0);
            mScheduleNextRenderTarget = intent.getStringExtra("next");
            mScheduleNextWebUrl = intent.getStringExtra("url");

            mExtraJsonData = intent.getStringExtra("extra_json_data");
            // Malformed JSON is only logged, which leaves the origin null and the position at 1.
            if (!TextUtils.isEmpty(mExtraJsonData)) {
                try {
                    mExtraJsonObj = new JSONObject(mExtraJsonData);
                    mLiveStatOrigin = mExtraJsonObj.optString("live_click_origin");
                    mLiveStatPosition = mExtraJsonObj.optInt("live_click_position", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The room opens only with a live video object or a non-empty anchor id; otherwise the
        // activity finishes without calling super.initData.
        if ((mLive != null && mLive.isLiveVideo()) || !TextUtils.isEmpty(mLiveUserId)) {
            // Volume is read before the stream presenter starts, so onCallIdle has a value to
            // restore.
            mVolume = getVolume();
            // Camera and audio publishing start off; showBtnActions enables audio only once the
            // user holds an unmuted seat.
            mStreamMediaPresenter.mLocalCameraOpen = false;
            mStreamMediaPresenter.enableAudio(false);
            mStreamMediaPresenter.init(null, this);
            super.initData();

            initLiveData();
        } else {
            finish();
            return;
        }
    }

    /**
     * A valid live object, or an owner's room with roomId 0, is rendered at once from the intent
     * data. The network detail request is skipped only in that owner-with-roomId-0 case. For
     * example, a viewer opening a valid live gets both the immediate render and a refresh.
     */
    private void initLiveData() {
        mWatchLiveTime = new TimeDelta();
        if (mLive != null && (mLive.isValidLive() || (mLive.roomId == 0 && isOwner(mUser)))) {
            mLiving = true;
            mLiveStreamId = mLive.streamId;
            mOnlineUserCount = mLive.visitorsCount;

            toLoadLive();
        }
        if (mLive == null || mLive.roomId != 0 || !isOwner(mUser)) {
            loadLiveData();
        }
    }

    /**
     * Fetches the room detail through the user info provider's "liveDetail" request and replaces
     * mLive with the result.
     */
    private void loadLiveData() {
        if (mLive == null || !mLive.isValidLive()) {
            // The progress bar doubles as a flag: it shows only when nothing could be rendered
            // yet, and onSuccess checks it to decide between a full load and a light refresh.
            mEmpty.showProgressBar();
        }

        AppUtils.getInstance().getUserInfoProvider().networkRequest("liveDetail", new qsbk.app.core.net.Callback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // With a known author, its ids are sent; otherwise creator_id falls back from
                // mLiveUserId to mLivePlatformId, with mLiveUserSource as the source.
                if (mLive != null && mLive.author != null) {
                    map.put("creator_id", String.valueOf(mLive.author.getOriginId()));
                    map.put("creator_source", String.valueOf(mLive.author.getOrigin()));
                } else {
                    map.put("creator_id", !TextUtils.isEmpty(mLiveUserId) ? mLiveUserId : mLivePlatformId);
                    map.put("creator_source", Long.toString(mLiveUserSource));
                }
                return map;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                CommonVideo live = BaseResponseExKt.getResponse(response, new TypeToken<CommonVideo>() {
                });
                if (live != null) {
                    // Keeps the share data from the earlier object when the response lacks it.
                    if (live.share == null && mLive != null) {
                        live.share = mLive.share;
                    }
                    mLive = live;
                    // roomType is set to 1 on every loaded detail.
                    mLive.roomType = 1;
                    // Copies the room id only into an existing room object that has no positive id
                    // yet.
                    if (mLiveRoom != null && mLiveRoom.roomId <= 0) {
                        mLiveRoom.roomId = mLive.roomId;
                    }
                    // A visible progress bar means nothing was shown yet, so the full load runs;
                    // otherwise only the anchor row is refreshed.
                    if (mEmpty.isShowingProgressBar()) {
                        toLoadLive();
                    } else {
                        initAnchorUI(false);
                    }
                    mEmpty.hide();
                } else {
                    // An empty response shows the error layout only when there is no earlier
                    // mLive; an existing room stays on screen.
                    if (mLive == null) {
                        showLoadingFailedLayout(-1);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Error code -1500 marks the room status 0 and shows the end layout; any other
                // code toasts the message and shows an error view whose click calls onEmptyClick
                // to retry.
                if (errorCode == -1500) {
                    setLiveRoomStatus();
                    showLiveEndLayout();
                } else {
                    ToastUtil.Short(errorMessage);
                    showLoadingFailedLayout(errorCode);
                }
            }

            private void showLoadingFailedLayout(int errorCode) {
                mEmpty.showError(AudioRoomActivity.this, errorCode, AudioRoomActivity.this);
            }
        });
    }

    /**
     * updateUI also rewrites the title and avatar. The follow button, the room number row and its
     * long-press copy are refreshed whenever the author is known.
     */
    private void initAnchorUI(boolean updateUI) {
        if (updateUI) {
            tvName.setText(mLive.getContent());
            ivAvatar.setImageURI(mLive.getAuthorAvatar());
        }
        if (mLive.author != null) {
            // The follow button is hidden once the anchor is followed, and its selected state
            // mirrors the follow flag.
            btnFollowAnchor.setVisibility(mLive.author.isFollow() ? View.GONE : View.VISIBLE);
            btnFollowAnchor.setSelected(mLive.author.isFollow());

            // The number shown comes from the room's audio info, not from mLive; an empty value
            // hides the row.
            String roomId = getAudioRoomId();
            if (!TextUtils.isEmpty(roomId)) {
                tvNickId.setText(roomId);
                llNickId.setVisibility(View.VISIBLE);
            } else {
                llNickId.setVisibility(View.GONE);
            }

            tvNickId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the author's nickId to the clipboard; returning false leaves the long
                    // press unconsumed.
                    AppUtils.copyToClipboard(AppUtils.getInstance().getAppContext(), mLive.author.nickId, R.string.nick_id_copy_success);
                    return false;
                }
            });
        }
    }

    private void toLoadLive() {
        // Clears a notification whose id is the author id narrowed to int.
        AppUtils.getInstance().cancelNotification((int) mLive.getAuthorId());
        initAnchorUI(true);
        // Status 0 takes the end path: the end layout shows even if the screen is paused, and
        // watch time is reported right away.
        if (mLive.status == 0) {
            showLiveEndLayout(true);
            statDuration();
        } else {
            mLiving = true;
            showLiveStartLayout();
            toStartLive();
            // Special gifts and family support load at once when the activity is resumed, or after
            // 100 ms otherwise.
            postDelayed(() -> {
                mGiftSendPresenter.loadSpecialGift();
                mFamilyPresenter.loadFamilySupport();
            }, isOnResume ? 0 : 100);
            LiveStat.statLiveVisit(mLiveStatOrigin, mLive, false, mLiveStatPosition);
        }
    }

    /**
     * Returns "" until room data with audio info has loaded; callers treat empty as no room id.
     */
    private String getAudioRoomId() {
        if (mLiveRoom != null && mLiveRoom.audioInfo != null) {
            return mLiveRoom.audioInfo.roomId;
        }
        return "";
    }

    /**
     * Casts the shared stream presenter; a ClassCastException follows if it does not implement
     * OnStreamMediaAudioListener.
     */
    private OnStreamMediaAudioListener getStreamMediaAudioPresenter() {
        return (OnStreamMediaAudioListener) mStreamMediaPresenter;
    }

    /**
     * The room owner gets the push websocket presenter, while everyone else uses the base class
     * choice.
     */
    @Override
    protected void initWebSocketPresenter() {
        if (isOwner(mUser)) {
            mWebSocketPresenter = new LivePushWebSocketPresenter(this);
        } else {
            super.initWebSocketPresenter();
        }
    }

    @Override
    protected void showLiveEndLayout() {
        showLiveEndLayout(false);
    }

    /**
     * Hides the seats, the mic request button, gift and envelope panels and open dialogs. It then
     * shows the end dialog if the screen is resumed or the end was found while loading; otherwise
     * it goes straight to doConfirm, which returns a result and finishes.
     */
    protected void showLiveEndLayout(boolean fromLoading) {
        super.showLiveEndLayout();
        mGiftSendPresenter.hideChooseGift();
        mGiftSendPresenter.hideSendContinue();
        mRedEnvelopesPresenter.hideOnShowInputContentView();
        btnMicRequest.setVisibility(View.GONE);
        ivBackground.setVisibility(View.VISIBLE);

        if (mAudioMicViews != null) {
            for (AudioMicView audioMicView : mAudioMicViews) {
                audioMicView.setVisibility(View.GONE);
            }
        }

        if (mFollowTipsDialog != null && mFollowTipsDialog.isShowing()) {
            mFollowTipsDialog.dismiss();
        }

        if (mAudioRoomCardDialog != null && mAudioRoomCardDialog.isShowing()) {
            mAudioRoomCardDialog.dismiss();
        }
        if (mAudioRoomEmojiDialog != null && mAudioRoomEmojiDialog.isShowing()) {
            mAudioRoomEmojiDialog.dismiss();
        }
        if (!isFinishing() && (isOnResume || fromLoading)) {
            User anchor = getAnchor();
            // The owner gets the end dialog variant that refreshLiveData fills with stream stats.
            if (isOwner(mUser)) {
                mAudioRoomEndDialog = new AudioRoomOwnerEndDialog(this, anchor, this, getRoomId(), mLiveStreamId);
            } else {
                mAudioRoomEndDialog = new AudioRoomEndDialog(this, anchor, this, getRoomId());
            }
            mAudioRoomEndDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Data is filled in onShow, when the dialog window exists, which
                    // refreshLiveData checks before writing.
                    refreshLiveData();
                    if (mLive != null) {
                        mAudioRoomEndDialog.showInfo(mLive.getThumbUrl(), mLive.content);
                    }
                }
            });
            mAudioRoomEndDialog.show();
        } else {
            doConfirm(false);
        }
    }

    @Override
    protected void refreshLiveData() {
        if (mAudioRoomEndDialog instanceof AudioRoomOwnerEndDialog
                && mAudioRoomEndDialog.getWindow() != null
                && mAudioRoomEndDialog.isShowing()) {
            ((AudioRoomOwnerEndDialog) mAudioRoomEndDialog).setLiveData(mLiveDuration, mOnlineUserCount, mLiveLikeCount, mLiveGiftTotal);
        }
    }

    /**
     * Creates the room and status objects if needed and sets status 0, which doConfirm returns as
     * liveStatus.
     */
    protected void setLiveRoomStatus() {
        if (mLiveRoom == null) {
            mLiveRoom = new LiveRoom();
        }
        if (mLiveRoom.roomStatus == null) {
            mLiveRoom.roomStatus = new LiveRoomStatus();
        }
        mLiveRoom.roomStatus.status = 0;
    }

    @Override
    public void showLoadingBackground() {
        ivBackground.setImageURI(UriUtil.getUriForResourceId(R.drawable.live_audio_room_bg));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Close and confirm skip the forwardIfNotLogin check; every other view returns when it
        // reports true.
        if (v.getId() != R.id.btn_close && v.getId() != R.id.btn_confirm && forwardIfNotLogin()) {
            return;
        }
        // Any click that gets this far closes an open seat popup and is passed to the gift
        // presenter first.
        removeAudioActionList();
        mGiftSendPresenter.onClick(v);
        // Send bypasses the fast double-click guard; the other buttons are ignored when tapped too
        // quickly.
        if (v.getId() == R.id.btn_send) {
            doSendComment();
        } else if (!AppUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.btn_confirm) {
                doConfirm(false);
            } else if (v.getId() == R.id.live_gift_entry_btn) {
                showGiftWall();
            } else if (v.getId() == R.id.btn_mic_request) {
                // Selected means the user holds a seat, so a click on a selected button leaves
                // that seat and a click on an unselected one asks to join with position -1.
                onRequestMicAction(!v.isSelected(), false, getMyMicPosition());
            } else if (v.getId() == R.id.btn_emoji) {
                showEmojiDialog();
            } else if (v.getId() == R.id.btn_mic) {
                // Marks the change as user-made so showBtnActions toasts the result; the request
                // asks for the opposite of the button's current mute state.
                mMuteBtnClicked = true;
                onRequestMuteMic(getMyMicPosition(), !btnMic.isSelected());
            } else if (v.getId() == R.id.btn_admin) {
                showAdminList();
            } else if (v.getId() == R.id.btn_more) {
                doMore();
            } else if (v.getId() == R.id.tv_gift_count_total) {
                // Only the emcee or owner may edit the intro on the notice screen, and the screen
                // opens only when room, audio info and live data are loaded.
                boolean canEdit = mUser != null ? (isEmcee(mUser) || isOwner(mUser)) : false;
                if (mLiveRoom != null && mLiveRoom.audioInfo != null && mLive != null) {
                    AudioRoomNoticeActivity.launch(this, getRoomId(), mLiveRoom.audioInfo.intro, mLive.content, 0, canEdit, REQUEST_CHANGE_INTRO);
                }
            }
            // The base class also receives each click that passed the double-click guard.
            super.onClick(v);
        }
    }

    /**
     * Created once and reused, and shown only while resumed; the navigation bar is made opaque for
     * the dialog and restored when it is dismissed.
     */
    public void showEmojiDialog() {
        if (!isFinishing() && isOnResume) {
            if (mAudioRoomEmojiDialog == null) {
                mAudioRoomEmojiDialog = new AudioRoomEmojiDialog(getActivity());
                mAudioRoomEmojiDialog.setCanceledOnTouchOutside(true);
            }
            WindowUtils.setNonTransparentNavigationBar(this);
            mAudioRoomEmojiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setTransparentNavigationBarIfNeed();
                }
            });
            mAudioRoomEmojiDialog.show();
        }
    }

    public void onRequestEmceeMic(User user) {
        // Sends the user's current emcee flag together with their origin id and source.
        mWebSocketPresenter.sendMessage(new LiveAudioRoomEmceeMicMsg(user.getIsEmcee(), user.getOriginId(), user.getOrigin()));
    }

    public void onRequestInviteMic(User user, int pos) {
        mWebSocketPresenter.sendMessage(new LiveAudioRoomInviteMicMsg(user.getOriginId(), user.getOrigin(), pos));
    }

    /**
     * Nothing changes locally here; the mic button and audio follow the seat's mute state when the
     * next seat update arrives.
     */
    private void onRequestMuteMic(int pos, boolean mute) {
        mWebSocketPresenter.sendMessage(new LiveAudioRoomMicMuteMsg(pos, mute));
    }

    /**
     * Opens the owner menu, passing whether the user is emcee; the navigation bar handling matches
     * the other dialogs.
     */
    protected void doMore() {
        AudioRoomOwnerMoreDialog dialog = new AudioRoomOwnerMoreDialog(getActivity(), isEmcee(mUser), getRoomId());
        WindowUtils.setNonTransparentNavigationBar(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setTransparentNavigationBarIfNeed();
            }
        });
        dialog.show();
    }

    /**
     * Seat of the logged-in user or -1; mUser must be non-null here.
     */
    private int getMyMicPosition() {
        return getUserPosition(mUser.getOriginId());
    }

    @Override
    public int getUserPosition(long userId) {
        return getUserPosition(String.valueOf(userId));
    }

    /**
     * Reads the seat index from the last seat update; -1 means no seat. For example, after an
     * update placing user 42 in seat 3, "42" returns 3.
     */
    public int getUserPosition(String userId) {
        if (mAudioMicMap.containsKey(userId)) {
            Integer pos = mAudioMicMap.get(userId);
            if (pos != null) {
                return pos;
            }
        }
        return -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_FOR_AUDIO:
                // Only a denial leads to the settings prompt; a grant triggers nothing further, so
                // the original tap has to be repeated.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.askForPermission(getActivity(), getString(R.string.audio_room_request_mic_error));
                }
                break;
        }
    }

    /**
     * join picks message 203 (the type filterMessage labels as a join request), and leaving picks
     * 204; joining first needs the record-audio permission. A join goes out at once only for seat
     * 0 or when the user already holds a seat. Other joins, and every leave, wait for a
     * confirmation dialog.
     */
    private void onRequestMicAction(boolean join, boolean fromAction, int position) {
        if (join && !PermissionUtils.checkPermission(AudioRoomActivity.this, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.requestPermissions(AudioRoomActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_FOR_AUDIO);
        } else {
            final int what = join ? 203 : 204;
            // For example, a seatless viewer tapping empty seat 5 sees the request hint and sends
            // 203 for seat 5 after confirming, while someone already on seat 2 tapping seat 5
            // sends it directly.
            if (join && (position == 0 || getMyMicPosition() != -1)) {
                mWebSocketPresenter.sendMessage(new LiveAudioRoomMicMsg(what, position));
            } else {
                String message = getString(R.string.audio_room_request_mic_to_emecc_hint);
                // Leave prompts from the seat popup name the seat's user, falling back to the seat
                // number, with their own wording for seat 0; leaves from the button name only the
                // seat.
                if (!join) {
                    if (fromAction) {
                        String format = position == 0 ? getString(R.string.audio_room_leave_mic_by_emecc_hint) : getString(R.string.audio_room_leave_mic_hint);
                        String micName = getString(R.string.audio_room_mic_number, position);
                        if (mAudioMicViews != null && position < mAudioMicViews.length) {
                            LiveUser user = mAudioMicViews[position].getLiveUser();
                            if (user != null && !TextUtils.isEmpty(user.getName())) {
                                micName = user.getName();
                            }
                        }
                        message = String.format(format, micName);
                    } else {
                        message = position == 0 ? getString(R.string.audio_room_leave_emecc_mic_hint) : getString(R.string.audio_room_leave_mic_number_hint, position);
                    }
                }
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // what and position are captured as finals, so the confirmed message
                        // matches the prompt the user saw.
                        mWebSocketPresenter.sendMessage(new LiveAudioRoomMicMsg(what, position));
                    }
                };
                builder.message(message)
                        .positiveAction(getString(R.string.setting_confirm))
                        .negativeAction(getString(R.string.setting_cancel));
                AppUtils.showDialogFragment(this, builder, "audio_request_mic");
            }
        }
    }

    /**
     * Builds a popup below the tapped seat with gift, profile, mute toggle and remove actions; any
     * earlier popup is removed first, so at most one is attached.
     */
    private void showAudioActionList(AudioMicView audioMicView) {
        final LiveUser liveUser = audioMicView.getLiveUser();
        if (liveUser == null) {
            return;
        }

        final int pos = audioMicView.getPosition();
        // Mute state is captured now; the toggle sends the opposite of this snapshot.
        final boolean mute = audioMicView.isMute();

        int[] location = new int[2];
        audioMicView.getLocationOnScreen(location);

        removeAudioActionList();

        mAudioActionListView = LayoutInflater.from(this).inflate(R.layout.live_audio_action_list, null);
        mAudioActionListView.findViewById(R.id.audio_action_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAudioActionList();
                doGift(liveUser, pos);
            }
        });
        mAudioActionListView.findViewById(R.id.audio_action_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAudioActionList();
                onUserNameClicked(liveUser.convertToUser());
            }
        });
        TextView tvMicClose = (TextView) mAudioActionListView.findViewById(R.id.audio_action_mic_close);
        tvMicClose.setText(mute ? R.string.live_mphone_on : R.string.live_mphone_off);
        tvMicClose.setSelected(mute);
        tvMicClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAudioActionList();
                onRequestMuteMic(pos, !mute);
            }
        });
        mAudioActionListView.findViewById(R.id.audio_action_mic_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAudioActionList();
                onRequestMicAction(false, true, pos);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed 65 dp below the seat's top edge in screen coordinates.
        params.topMargin = location[1] + WindowUtils.dp2Px(65);
        ImageView ivArrow = (ImageView) mAudioActionListView.findViewById(R.id.audio_action_arrow);
        LinearLayout.LayoutParams ivArrowParams = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
        // Seat 0 centres the popup; seats 1, 2, 5 and 6 align it with the left edge of seat 1's
        // parent row; seats 3, 4, 7 and 8 align it with the right edge of seat 4's parent row. The
        // arrow is shifted to point at the seat.
        switch (pos) {
            case 0:
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.leftMargin = params.rightMargin = 0;
                ivArrowParams.gravity = Gravity.CENTER_HORIZONTAL;
                ivArrowParams.leftMargin = ivArrowParams.rightMargin = 0;
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                params.gravity = Gravity.LEFT;
                params.leftMargin = ((ViewGroup) mAudioMicViews[1].getParent()).getLeft();
                params.rightMargin = 0;
                ivArrowParams.gravity = Gravity.LEFT;
                // For example, a seat at x=300 px in a row starting at 40 px, with 25 dp being 75
                // px at 3x density, puts the arrow 300+75-40=335 px from the popup's left.
                ivArrowParams.leftMargin = location[0] + WindowUtils.dp2Px(25) - params.leftMargin;
                ivArrowParams.rightMargin = 0;
                break;
            case 3:
            case 4:
            case 7:
            case 8:
                params.gravity = Gravity.RIGHT;
                params.leftMargin = 0;
                params.rightMargin = mScreenWidth - ((ViewGroup) mAudioMicViews[4].getParent()).getRight();
                ivArrowParams.gravity = Gravity.RIGHT;
                ivArrowParams.leftMargin = 0;
                // Mirror of the left case measured from the right: screen width minus the seat's
                // x, minus 50 dp, minus the popup's right margin.
                ivArrowParams.rightMargin = mScreenWidth - location[0] - WindowUtils.dp2Px(50) - params.rightMargin;
                break;
        }
        mAudioActionListView.setLayoutParams(params);
        ivArrow.setLayoutParams(ivArrowParams);

        flLayoutContent.addView(mAudioActionListView);
    }

    /**
     * Clearing the field lets back handling and seat taps see that no popup is open.
     */
    private void removeAudioActionList() {
        if (mAudioActionListView != null) {
            flLayoutContent.removeView(mAudioActionListView);
            mAudioActionListView = null;
        }
    }

    @Override
    public void showGiftWall() {
        boolean hasGiftUser = false;
        for (AudioMicView audioMicView : mAudioMicViews) {
            LiveUser liveUser = audioMicView.getLiveUser();
            if (liveUser != null && !isMe(liveUser)) {
                doGift(liveUser, audioMicView.getPosition());
                hasGiftUser = true;
                break;
            }
        }
        if (!hasGiftUser) {
            int position = getMyMicPosition();
            if (position != -1 && position < mAudioMicViews.length) {
                doGift(mAudioMicViews[position].getLiveUser(), position);
            } else {
                ToastUtil.Short(R.string.audio_room_send_gift_failed);
            }
        }
    }

    protected void doGift(LiveUser liveUser, int pos) {
        ((AudioRoomGiftBox) mGiftBox).attach(liveUser, pos);
        super.showGiftWall();
    }

    public void sendEmoji(long emoji) {
        // Sends the chosen emoji id as a seat expression message and updates the local UI.
        sendLiveMessageAndRefreshUI(new LiveAudioRoomMicExpressMsg(emoji));
    }

    /**
     * Owner means the same origin id and origin as the live author; it is false while mLive, its
     * author or the user is missing.
     */
    public boolean isOwner(User user) {
        return mLive != null && mLive.author != null && user != null && mLive.author.getOriginId() == user.getOriginId() && mLive.author.getOrigin() == user.getOrigin();
    }

    /**
     * The emcee is whoever occupies seat 0, so the result can change with every seat update.
     */
    public boolean isEmcee(User user) {
        LiveUser liveUser = mAudioMicViews[0].getLiveUser();
        return liveUser != null && user != null && liveUser.getOriginId() == user.getOriginId() && liveUser.getOrigin() == user.getOrigin();
    }

    @Override
    protected boolean filterMessage(LiveMessage liveMessage) {
        boolean filtered = false;
        switch (liveMessage.getMessageType()) {
            // Types 71 to 73 hide the free gift view and are consumed.
            case 71:
            case 72:
            case 73:
                mFreeGiftView.setVisible(false, false);
                filtered = true;
                break;
            case 203: {//上麦申请
                // Each join request is queued, and the runnable shows it only when the panel is
                // free.
                mMicRequestQueue.add((LiveAudioRoomMicMessage) liveMessage);
                postDelayed(mMicJoinRequestRunnable);
                filtered = true;
            }
            break;
            case 208: {
                // Emoji messages are consumed only when their filter flag is set, and only then
                // does the seat animation play.
                LiveAudioRoomMicExpressMessage microphoneExpressMessage = (LiveAudioRoomMicExpressMessage) liveMessage;
                filtered = microphoneExpressMessage.filter;
                if (filtered) {
                    onShowMicEmojiAnim(microphoneExpressMessage);
                }
            }
            break;
            case 211: {//麦位更新
                // The map is cleared first so users who left stop resolving to a seat. Entry i of
                // the list is seat i; entries past the ninth update only the map, and callers
                // range-check before indexing the views.
                mAudioMicMap.clear();
                LiveAudioRoomMicQueueMessageContent content = (LiveAudioRoomMicQueueMessageContent) liveMessage.getLiveMessageContent();
                if (content != null) {
                    List<LiveAudioRoomMic> mics = content.mics;
                    for (int i = 0; i < mics.size(); i++) {
                        LiveAudioRoomMic mic = mics.get(i);
                        if (i < mAudioMicViews.length) {
                            mAudioMicViews[i].onUpdate(mic);
                        }
                        // Null entries still reach onUpdate for their seat view but get no map
                        // entry.
                        if (mic != null) {
                            mAudioMicMap.put(String.valueOf(mic.userId), i);
                        }
                    }
                }
                // Button states are recomputed after each seat update.
                showBtnActions();
                filtered = true;
            }
            break;
            case 212: {
                // Type 212 opens the invite prompt.
                onShowInviteMicDialog();
                filtered = true;
            }
            break;
            default:
                filtered = super.filterMessage(liveMessage);
                break;
        }
        return filtered;
    }

    /**
     * On confirm, asks for the record-audio permission if it is missing; otherwise it accepts by
     * sending an invite message for the user at seat 1.
     */
    private void onShowInviteMicDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                if (!PermissionUtils.checkPermission(AudioRoomActivity.this.getActivity(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionUtils.requestPermissions(AudioRoomActivity.this.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_FOR_AUDIO);
                } else {
                    onRequestInviteMic(mUser, 1);
                }
            }
        };
        builder.message(getString(R.string.audio_room_request_mic_hint))
                .positiveAction(getString(R.string.setting_confirm))
                .negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, builder, "audio_invite_mic");
    }

    /**
     * Plays the emoji on the sender's seat; a sender with no seat, or a seat past the nine views,
     * is ignored.
     */
    private void onShowMicEmojiAnim(LiveAudioRoomMicExpressMessage expressMessage) {
        int position = getUserPosition(expressMessage.getUserId());
        if (position != -1 && position < mAudioMicViews.length) {
            mAudioMicViews[position].onShowEmojiAnim(expressMessage);
        }
    }

    /**
     * Shows the request panel for one queued request with a countdown. Accepting sends 203 with
     * the requester's ids. Accept, ignore or timeout all hide the panel, which then schedules the
     * next request.
     */
    private void onMicJoinRequest(LiveAudioRoomMicMessage liveMicMessage) {
        ViewStub stub = (ViewStub) findViewById(R.id.view_stub_mic_request);
        // findViewById finds the stub only before its first inflation, so the panel is inflated
        // once.
        if (stub != null) {
            stub.inflate();
        }
        final LiveUser liveUser = liveMicMessage.content.user;
        // The embedded user object gets its id and origin from the message content before any
        // id-based calls.
        liveUser.id = liveMicMessage.content.userId;
        liveUser.origin = liveMicMessage.content.userSource;
        int position = liveMicMessage.content.pos;
        int time = liveMicMessage.content.time;
        // A zero time means a 20 second default.
        if (time == 0) {
            time = 20;
        }

        final View container = findViewById(R.id.container_mic_request);
        container.setVisibility(View.VISIBLE);
        ((SimpleDraweeView) findViewById(R.id.iv_mic_avatar)).setImageURI(liveUser.getAvatar());
        ((TextView) findViewById(R.id.tv_mic_name)).setText(liveUser.getName());
        TextView mSendLevelView = findViewById(R.id.tv_mic_level);
        LevelHelper.setLevelText(mSendLevelView, liveUser.level, true);
        mSendLevelView.setVisibility(liveUser.isMysteryMan() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_mic_tips)).setText(getString(R.string.audio_room_request_mic, position));

        findViewById(R.id.btn_mic_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebSocketPresenter.sendMessage(new LiveAudioRoomMicMsg(203, position, liveUser.getOriginId(), liveUser.getOrigin()));
                hideMicJoinRequest(container);
            }
        });

        findViewById(R.id.btn_mic_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMicJoinRequest(container);
            }
        });

        // The bar uses 100 steps per second: for 20 s it runs from 2000 down to 0 over 20000 ms.
        int max = time * 100;
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_mic);
        progressBar.setMax(max);
        // A running countdown from an earlier request is stopped with its listeners removed, so
        // its end cannot hide the new panel.
        if (mMicRequestAnimator != null && mMicRequestAnimator.isRunning()) {
            mMicRequestAnimator.removeAllListeners();
            mMicRequestAnimator.cancel();
        }
        mMicRequestAnimator = ValueAnimator.ofInt(max, 0);
        mMicRequestAnimator.setDuration(time * 1000);
        mMicRequestAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        mMicRequestAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideMicJoinRequest(container);
            }
        });
        mMicRequestAnimator.start();

        // Slides the panel up from 138 dp plus the hidden navigation height below its resting
        // place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, WindowUtils.dp2Px(138)
                + getNavigationHideHeight(), 0);
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Slides the panel out in 120 ms, then hides it, stops any countdown without triggering its
     * end listener, and schedules the next queued request 1000 ms later.
     */
    private void hideMicJoinRequest(final View container) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0, WindowUtils.dp2Px(138)
                + getNavigationHideHeight());
        animator.setDuration(120L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
                if (mMicRequestAnimator != null && mMicRequestAnimator.isRunning()) {
                    mMicRequestAnimator.removeAllListeners();
                    mMicRequestAnimator.cancel();
                }
                postDelayed(mMicJoinRequestRunnable, 1000);
            }
        });
        animator.start();
    }

    /**
     * Derives the seat-dependent controls from the current seat map: the mic request button is
     * selected, and the emoji and mic buttons are visible, only with a seat; admin shows for an
     * emcee who is not owner, and more shows for the owner.
     */
    @Override
    protected void showBtnActions() {
        super.showBtnActions();
        final int myMicPosition = getMyMicPosition();
        btnMicRequest.setSelected(myMicPosition != -1);
        btnEmoji.setVisibility(myMicPosition != -1 ? View.VISIBLE : View.GONE);

        //仅在主动点击开关麦后提示
        boolean beforeMute = btnMic.isSelected();
        btnMic.setVisibility(myMicPosition != -1 ? View.VISIBLE : View.GONE);
        // Without a seat, or with an index past the nine views, the button reads as muted.
        btnMic.setSelected(myMicPosition != -1 ? (myMicPosition < mAudioMicViews.length ? mAudioMicViews[myMicPosition].isMute() : true) : true);
        boolean afterMute = btnMic.isSelected();

        // Toasts only when the visible state flipped after the user's own tap. For example,
        // tapping unmute and then receiving an update with the seat unmuted turns selected from
        // true to false and shows the opened message.
        if (btnMic.getVisibility() == View.VISIBLE && beforeMute != afterMute
                && mMuteBtnClicked) {
            mMuteBtnClicked = false;
            ToastUtil.Short(afterMute ? R.string.microphone_closeed : R.string.microphone_opened);
        }

        btnAdmin.setVisibility(isEmcee(mUser) && !isOwner(mUser) ? View.VISIBLE : View.GONE);
        btnMore.setVisibility(isOwner(mUser) ? View.VISIBLE : View.GONE);

        // Local publishing follows the seat's mute state, so audio goes out only from an unmuted
        // seat.
        mStreamMediaPresenter.enableAudio(!afterMute);
        getStreamMediaAudioPresenter().muteLocalAudio(afterMute);

        // mMicTime starts when the user gains a seat and is dropped after they leave, if it has a
        // non-zero delta; mTalkTime does the same for unmuted periods, dropping only after having
        // been seated.
        if (myMicPosition != -1) {
            if (mMicTime == null) {
                mMicTime = new TimeDelta();
            }
        } else if (mMicPosition != -1) {
            if (mMicTime != null && mMicTime.getDelta() > 0) {
                mMicTime = null;
            }
        }
        if (!btnMic.isSelected()) {
            if (mTalkTime == null) {
                mTalkTime = new TimeDelta();
            }
        } else if (mMicPosition != -1) {
            if (mTalkTime != null && mTalkTime.getDelta() > 0) {
                mTalkTime = null;
            }
        }

        // Stored last so the next call can compare the new seat with this one.
        mMicPosition = myMicPosition;
    }

    @Override
    public boolean onInterceptTapPressed() {
        // Single taps on the screen are handled by onSingleTap.
        return onSingleTap();
    }

    @Override
    public boolean onInterceptBackPressed() {
        // Back first closes an open seat popup and is consumed by doing so.
        if (mAudioActionListView != null) {
            removeAudioActionList();
            return true;
        }
        return super.onInterceptBackPressed();
    }

    @Override
    public void onUserTalking(final String userId, final boolean isTalking) {
        // The seat lookup and wave update run in a posted task, using the seat map as it stands
        // when the task runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = getUserPosition(userId);
                if (position != -1 && position < mAudioMicViews.length) {
                    mAudioMicViews[position].micWave(isTalking);
                }
            }
        });
    }

    /**
     * After confirmation, sends a close message with the user's id, then leaves the user's seat
     * and closes the mic connection.
     */
    public void onRequestCloseRoom() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                LiveMessageBase closeMessage = LiveMessage.createCloseMessage(mUser.getOriginId());
                sendLiveMessageAndRefreshUI(closeMessage);
                passiveCloseLive();
            }
        };
        builder.message(getString(R.string.audio_room_close_hint))
                .positiveAction(getString(R.string.setting_confirm))
                .negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(this, builder, "audio_close_room");
    }

    @Override
    public void doClose(Boolean isToast) {
        // An open popup consumes the close. A null argument closes at once; any Boolean asks for
        // confirmation first when the user holds a seat, since closing also leaves that seat.
        if (onInterceptBackPressed()) {
            return;
        }
        if (isToast == null) {
            toCloseLive();
        } else {
            int pos = getMyMicPosition();
            if (pos != -1) {
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        toCloseLive();
                    }
                };
                builder.message(getString(R.string.audio_room_leave_seat_and_close_hint))
                        .positiveAction(getString(R.string.setting_confirm))
                        .negativeAction(getString(R.string.setting_cancel));
                AppUtils.showDialogFragment(this, builder, "audio_close");
            } else {
                toCloseLive();
            }
        }
    }

    /**
     * The seat-leave message is sent before the chat room disconnects, and only then is the result
     * returned and the activity finished.
     */
    public void toCloseLive() {
        passiveCloseLive();
        doDisconnectLiveChatRoom();
        doConfirm(false);
    }

    @Override
    public void doConfirm(boolean isLiveClose) {
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent(); // 创建Intent对象
        data.putExtra("liveStreamId", mLiveStreamId);
        data.putExtra("liveStatus", mLiveRoom != null && mLiveRoom.roomStatus != null ? mLiveRoom.roomStatus.status : -1);

        if (mLive != null) {
            mLive.visitorsCount = mOnlineUserCount;
            data.putExtra("live", mLive);
        }
        setResult(RESULT_OK, data);

        data.setAction("qsbk.app.live.EXIT_LIVE");
        sendBroadcast(data);

        if (mAudioRoomEndDialog != null && mAudioRoomEndDialog.isShowing()) {
            mAudioRoomEndDialog.dismiss();
        }

        finish();
    }

    @Override
    protected void onLiveUserClicked() {
        mAudioRoomCardDialog = new AudioRoomCardDialog(getActivity(), getRoomId(), getAudioRoomId(), mLive,
                isEmcee(mUser) || isOwner(mUser));
        WindowUtils.setNonTransparentNavigationBar(this);
        mAudioRoomCardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setTransparentNavigationBarIfNeed();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvName.setText(mLive.getContent());
                    }
                }, 500);
            }
        });
        mAudioRoomCardDialog.show();
    }

    @Override
    public void onFollowAnchorSuccess(User anchor) {
        if (anchor != null) {
            if (anchor.isFollow()) {
                boolean needSend = false;
                if (isAnchor(anchor)) {
                    needSend = true;
                    getAnchor().isFollow = true;
                    btnFollowAnchor.setVisibility(View.GONE);
                    mDecorPresenter.layoutUserInfoBg();
                } else {
                    if (getUserPosition(anchor.getOriginId()) != -1) {
                        needSend = true;
                    }
                }
                if (needSend) {
                    sendLiveMessageAndRefreshUI(LiveMessage.createFollowMessage(mUser.getOriginId(), anchor.getOriginId()));
                }
            } else {
                if (isAnchor(anchor)) {
                    getAnchor().isFollow = false;
                    btnFollowAnchor.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The picker dialog is created once and reused with the shared picture helper.
     */
    public void toSelectPic() {
        if (mUserPicSelectDialog == null) {
            mUserPicSelectDialog = new UserPicSelectDialog(this, mPicGetHelper);
        }
        mUserPicSelectDialog.show();
    }

    private void requestCover() {
        // Reloads the stored cover after an upload and keeps only the part before any query
        // string, so "a/b.jpg?x=1" becomes "a/b.jpg".
        NetRequest.getInstance().get("https://live.example/user/emcee/list",
                new qsbk.app.core.net.Callback() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("room_id", Long.toString(getRoomId()));
                        return params;
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (mLive != null) {
                            mLive.thumbnailUrl = baseResponse.getSimpleDataStr("cover").split("\\?")[0];
                        }
                    }
                }
        );
    }

    public void requestChangeCaption() {
        // Opens the notice screen in caption mode (type 1, editable), with the current caption as
        // both text values.
        AudioRoomNoticeActivity.launch(this, getRoomId(), mLive.content, mLive.content, 1, true, REQUEST_CHANGE_CAPTION);
    }

    @Override
    public User getAnchor() {
        return mLive != null ? mLive.author : null;
    }

    @Override
    public long getAnchorId() {
        long anchorId = 0;
        try {
            anchorId = Long.parseLong(mLiveUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getAnchor() == null ? anchorId : getAnchor().getOriginId();
    }

    @Override
    public void toStartLive() {
        tryConnectWebSocket();
    }

    @Override
    public void onLiveRoomDataLoaded(JSONObject jsonObject) {
        super.onLiveRoomDataLoaded(jsonObject);
        String roomId = getAudioRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            getStreamMediaAudioPresenter().openMicConnect(2, roomId, "", mUser.getOriginIdStr());

            tvNickId.setText(roomId);
            llNickId.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void passiveCloseLive() {
        int position = getMyMicPosition();
        if (position != -1) {
            mWebSocketPresenter.sendMessage(new LiveAudioRoomMicMsg(204, position));
        }

        if (getStreamMediaAudioPresenter().isMicConnecting()) {
            getStreamMediaAudioPresenter().closeMicConnect();
        }
    }

    @Override
    protected void doLiveClose() {
        setLiveRoomStatus();
        passiveCloseLive();
        showLiveEndLayout(true);
    }

    @Override
    public void onCallIdle() {
        getStreamMediaAudioPresenter().setVolume(mVolume);
    }

    @Override
    public void onCallOffHook() {
        getStreamMediaAudioPresenter().setVolume(0);
    }

    @Override
    public void onEmptyClick(View view) {
        mEmpty.setVisibility(View.GONE);
        if (mLive == null || !mLive.isValidLive()) {
            loadLiveData();
        }
    }

    @Override
    protected boolean addGameView() {
        boolean ret = super.addGameView();
        if (ret) {
            btnMicRequest.setVisibility(View.GONE);
        }
        return ret;
    }

    @Override
    public void showGameView() {
        super.showGameView();
        btnMicRequest.setVisibility(View.GONE);
    }

    @Override
    public void hideGameView() {
        super.hideGameView();
        btnMicRequest.setVisibility(View.VISIBLE);
    }

    /**
     * The base connecting indicators are suppressed in this room.
     */
    @Override
    public void showConnecting() {
    }

    @Override
    protected void showConnectingDelayed() {
    }

    @Override
    public void finish() {
        super.finish();
        statDuration();
    }

    private void statDuration() {
        if (mLive != null && mWatchLiveTime != null) {
            LiveStat.statLiveRoomDuration(mLive.author, getRoomId(), getRoomType(), getGameId(), mWatchLiveTime.getDelta(), mLiveStatOrigin, mLiveStatPosition, 0);
        }
    }

    @Override
    protected void adjustVolume(int adjust) {
        super.adjustVolume(adjust);
        mVolume = getVolume();
        getStreamMediaAudioPresenter().setVolume(mVolume);
    }

    private float getVolume() {
        // Fraction of the music stream's maximum; for example, level 6 of 15 gives 0.4.
        return (float) AudioManagerUtils.getInstance().getCurrentVolume(AudioManager.STREAM_MUSIC) / AudioManagerUtils.getInstance().getMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected String provideFrom() {
        return "语音间";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (AppUtils.getInstance().getUserInfoProvider().isLogin()) {
                mUser = AppUtils.getInstance().getUserInfoProvider().getUser();

                doDisconnectLiveChatRoom();
                mWebSocketPresenter.getWebSocketServerIp();

                refreshFollowStatus();
            } else {
                doClose(true);
            }
        } else if (requestCode == 30001 && resultCode == RESULT_OK) {
            mGiftBox.hideFirstCharge();
            mGiftBox.initGiftView();
        } else if (requestCode == REQUEST_CHANGE_INTRO && resultCode == RESULT_OK) {
            // The new intro is stored locally only when audio info exists.
            String intro = data.getStringExtra("content");
            if (mLiveRoom.audioInfo != null) {
                mLiveRoom.audioInfo.intro = intro;
            }
        } else if (requestCode == REQUEST_CHANGE_CAPTION && resultCode == RESULT_OK) {
            String caption = data.getStringExtra("content");
            if (mLive != null && !TextUtils.isEmpty(caption)) {
                mLive.content = caption;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvName.setText(mLive.getContent());
                    }
                }, 500);
            }
        } else if (requestCode == Crop.REQUEST_CROP && data != null) {
            final String fileName = Crop.getOutput(data).getPath();
            if (!TextUtils.isEmpty(fileName)) {
                Map<String, String> args = new HashMap<String, String>();
                args.put("user_id", getAnchor().getPlatformIdStr());
                mPicGetHelper.submitPicture("https://api.example/v1/anchorcover/cover/upload", fileName,
                        getString(R.string.live_cover_uploading), null, args, new PictureGetHelper.UploadCallBack() {
                            @Override
                            public void onSuccess(String url) {
                                requestCover();
                            }
                        }
                );
            }
        } else {
            // Results not matched above go to the picture helper.
            mPicGetHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Queries whether the user follows the author; only a positive answer changes the UI, hiding
     * the follow button and any follow tips dialog.
     */
    private void refreshFollowStatus() {
        NetRequest.getInstance().get("https://live.example/user/query",
                new qsbk.app.core.net.Callback() {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("query_source", mLive.author.getOriginStr());
                        params.put("query_source_id", mLive.author.getOriginIdStr());
                        return params;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        mLive.author.isFollow = response.optBoolean("is_follow");
                        if (mLive.author.isFollow()) {
                            btnFollowAnchor.setVisibility(View.GONE);
                            mDecorPresenter.layoutUserInfoBg();
                            if (mFollowTipsDialog != null && mFollowTipsDialog.isShowing()) {
                                mFollowTipsDialog.dismiss();
                            }
                        }
                    }
                }, "user_query", true
        );
    }
}
