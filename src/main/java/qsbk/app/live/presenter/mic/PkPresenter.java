/*
 * Runs the anchor-versus-anchor PK mode of a live room. It handles incoming live messages, sends
 * PK requests, shows the invite, waiting, list and match dialogs, and inflates the split-screen PK
 * layout that tracks scores, timers, props and results. filterMessage is the entry point: message
 * type 111 handles the invite and random-match handshake for anchors only, type 112 drives the
 * room-wide stages for everyone, and type 134 plays effect videos. State shared across these paths
 * includes mActivity.mLive.pkStatus, which this class both writes and reads, the hadInflatePkView
 * and isInPkMode flags, and the owner/other PkAnchor pair. inflatePkView must bind the layout
 * before the result and refresh handlers touch its views; doPkPunishEnd hides the layout and
 * resets the flags.
 */
package qsbk.app.live.presenter.mic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.ext.ViewExt;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PlayerManager;
import qsbk.app.core.utils.TimeUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.ToastUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveOnlineUserAdapter;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveGlobalGiftMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOnlineUser;
import qsbk.app.live.model.LivePkEffectMessage;
import qsbk.app.live.model.LivePkMessage;
import qsbk.app.live.model.LivePkRoomMessage;
import qsbk.app.live.model.PkAnchor;
import qsbk.app.live.stat.GameStat;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.wish.widget.WishEntranceLabelView;
import qsbk.app.live.widget.barrage.GlobalGiftView;
import qsbk.app.live.widget.gift.CustomFadingEdgeRecyclerView;
import qsbk.app.live.widget.pk.PKPropSendView;
import qsbk.app.live.widget.pk.PkCloseDialog;
import qsbk.app.live.widget.pk.PkFogView;
import qsbk.app.live.widget.pk.PkInviteDialog;
import qsbk.app.live.widget.pk.PkListDialog;
import qsbk.app.live.widget.pk.PkMatchListener;
import qsbk.app.live.widget.pk.PkMatchMissDialog;
import qsbk.app.live.widget.pk.PkPropView;
import qsbk.app.live.widget.pk.PkRejectDialog;
import qsbk.app.live.widget.pk.PkValueView;
import qsbk.app.live.widget.pk.PkWaitingDialog;
import qsbk.app.live.widget.pk.PkWinCountView;
import qsbk.app.live.widget.vap.PkVapAnimView;
import qsbk.app.live.widget.vap.SimpleVapAnimView;
import qsbk.app.live.widget.vap.VapAnimListener;

public class PkPresenter extends MicBasePresenter implements PkMatchListener {
    private static final String TAG = "PkPresenter";
    /**
     * Static round id, written when a status 1 message arrives and when a non-initiator receives
     * status 15 or 17. Nothing in this class clears it, so it keeps the last round seen by any
     * instance.
     */
    public static long sPkRoundId;
    /**
     * Guards the one-time copy of names and avatars in doPkRefreshData. It is cleared when
     * inflatePkView first binds a round, so each round copies them again once both anchors have a
     * non-empty name and avatar.
     */
    private boolean hadRefreshAnchorInfo = false;
    /**
     * True from the first inflatePkView of a round until doPkPunishEnd. The countdown, result,
     * refresh and fog/blood handlers check it so they only touch views that have already been
     * looked up.
     */
    private boolean hadInflatePkView = false;
    private View mPkSurfaceContainer;

    protected SimpleDraweeView mPkAvatarOwner;
    protected ImageView mPkFollowOwner;
    protected TextView mPkNameOwner;
    protected TextView mPkOnlineUserCountOwner;
    protected TextView mPkNickIdOwner;
    protected View mPkVideoViewOther;
    protected SimpleDraweeView mPkAvatarOther;
    protected ImageView mPkFollowOther;
    protected TextView mPkNameOther;
    protected TextView mPkOnlineUserCountOther;
    protected TextView mPkTimeLeft;
    protected View mPkInfoOwner;
    protected View mPkInfoOther;
    protected PkValueView mPkValueView;

    protected PkVapAnimView mAnimView;
    protected CountDownTimer mPkCountDownTimer;
    protected PkAnchor mPkAnchorOwner;
    protected PkAnchor mPkAnchorOther;
    protected LinearLayoutManager mPkOnlineUserLayoutManagerOwner;
    protected LinearLayoutManager mPkOnlineUserLayoutManagerOther;
    protected TextView tvNobleCountPk;

    private PkInviteDialog mPkInviteDialog;
    private PkWaitingDialog mPkWaitingDialog;
    private PkMatchMissDialog mMatchMissDialog;
    private PkListDialog mPkListDialog;
    protected ViewGroup mPkView;
    public WishEntranceLabelView mWishEntranceLabelView;

    protected FrameLayout mPkSurfaceContainerOwner;
    protected FrameLayout mPkSurfaceContainerOther;

    protected ImageView mPkResultOwner;
    protected ImageView mPkResultOther;
    protected SimpleVapAnimView mPkResultOwnerAnimView;
    protected SimpleVapAnimView mPkResultOtherAnimView;

    protected ImageView mPkFirstGift;
    private PkWinCountView mPkWinTimeOwner;
    private PkWinCountView mPkWinTimeOther;

    protected GlobalGiftView mPkGlobalGiftView;

    protected List<LiveOnlineUser> mPkOnlineUserDataOwner = new ArrayList<>();
    protected List<LiveOnlineUser> mPkOnlineUserDataOther = new ArrayList<>();
    protected FrameLayout mPkFogView;
    protected TextView mPkFogOwnerValueTv;
    protected TextView mPkFogOtherValueTv;
    /**
     * Starts at 300dp. The constructor raises it to at least screenWidth * 16 / 18. Example: a
     * 1080px-wide screen gives 960px, which wins over 300dp at density 3 (900px).
     */
    private int mPkCameraHeight = WindowUtils.dp2Px(300);
    protected PkPropView mViewOwnerBlood;
    protected PkPropView mViewOwnerFog;
    protected PkPropView mViewOtherBlood;
    protected PkPropView mViewOtherFog;

    private FrameAnimationView mPkStatusLoading;
    private TextView mPkStatusText;
    private View mPkStatusLayout;
    protected CustomFadingEdgeRecyclerView mPkOnlineUserRecyclerViewOwner;
    protected CustomFadingEdgeRecyclerView mPkOnlineUserRecyclerViewOther;

    protected LiveOnlineUserAdapter mPkOnlineUserAdapterOwner;
    protected LiveOnlineUserAdapter mPkOnlineUserAdapterOther;

    /**
     * Whole seconds left. Both the waiting-status timer and the random-match countdown write it,
     * and clickPkStatusLayout passes it on when it reopens the matching dialog.
     */
    private long mSecondUntilFinished;
    /**
     * Anchor invited by a selected match. When it is non-null, clickPkStatusLayout reopens the
     * waiting dialog instead of the list, and showRejectDialog builds its dialog from it.
     */
    private PkAnchor mPkStatusWaitingAnchor;
    private CountDownTimer mPkStatusCountDownTimer;

    /**
     * Last whole seconds reported by the PK countdown. inflatePkView restarts the countdown from
     * this value when it is positive.
     */
    private long mLeftTime;

    /**
     * Seconds until the "no match yet" toast, and below it seconds until a random match is
     * abandoned. The defaults are 120 and 300; onPKTimeInit overwrites both.
     */
    public int randMatchWait = 2 * 60;
    public int randMatchTimeout = 5 * 60;
    /**
     * Ticks the random-match countdown. It is replaced by startCountDown and nulled by
     * cancelRandomCountDown.
     */
    private volatile CountDownTimer mCountDownTimer;
    private boolean mIsInitiator;
    private LivePkMessage mRandomPkMessage;
    /**
     * Match type recorded for statistics. statPkCreateClick sets it, and statPkEnd resets it to
     * the selected type once a round's end has been reported.
     */
    private @PkMatchType
    String mPkMatchType = PkMatchType.select;
    /**
     * Set when an eraser gift (id 300) aimed at the owner anchor is seen during status 9. It hides
     * the erase button for the rest of the punishment, and punishment begin and end reset it.
     */
    private boolean hasErase = false;

    /**
     * Source-only annotation. Its two string constants are also the labels passed to the PK
     * statistics calls.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PkMatchType {
        String random = "随机匹配", select = "选择匹配";
    }

    private boolean showRandomMatch;
    /**
     * Counts down the ticks of one 30-second display cycle of the random match. When it reaches 0
     * it is reset to 30 and the stored message's anchor sequence is advanced.
     */
    private int randomPkShowCountDown = 30;

    private PKPropSendView mHealingSendView;
    private PKPropSendView mFrogSendView;
    private PKPropSendView mEraseSendView;

    /**
     * android.resource URI built from the app package name and the raw resource id. It is played
     * to viewers when the countdown stage starts.
     */
    private final String countDownAuidoPath = "android.resource://" + AppUtils.getInstance().getAppContext().getPackageName() + "/raw/" + R.raw.pk_count_down;

    public PkPresenter(FragmentActivity activity) {
        super(activity);
        // Keeps the larger of the 300dp floor and the width-derived height; see the field above
        // for a worked value.
        mPkCameraHeight = Math.max(mPkCameraHeight, WindowUtils.getScreenWidth() * 16 / 18);
        mPkSurfaceContainer = findViewById(R.id.pk_surface_container);

        // The PK status bar exists only on the pushing side. hidePkStatusLayout checks
        // mPkStatusLayout for null, so viewers skip it.
        if (mLivePushActivity != null) {
            mPkStatusLoading = findViewById(R.id.pk_status_loading);
            mPkStatusText = findViewById(R.id.tv_pk_status);
            mPkStatusLayout = findViewById(R.id.fl_pk_status);
            mPkStatusLayout.setOnClickListener(view -> clickPkStatusLayout());
        }
    }

    /**
     * True only for pkStatus 8 or 9 (the range 8 inclusive to 10 exclusive). The countdown label
     * uses it to choose its prefix.
     */
    public boolean pkInPunish() {
        return mActivity != null && mActivity.mLive != null && mActivity.mLive.pkStatus >= 8 && mActivity.mLive.pkStatus < 10;
    }

    @Override
    public boolean filterMessage(LiveMessage message) {
        switch (message.getMessageType()) {
            case 6:
                // The erase check applies only while pkStatus is 9, and only to gift 300 sent to
                // the owner anchor; any other gift falls through to true untouched.
                if (mActivity.mLive.pkStatus == 9 && message instanceof LiveGiftMessage) {
                    LiveGiftMessage giftMessage = (LiveGiftMessage) message;
                    if (giftMessage.getGiftId() == 300 /*橡皮擦*/ && giftMessage.getToId() == getPKOwnerId()) {
                        LogUtils.i(TAG, "send erase message");
                        hasErase = true;
                        updatePropSendState();
                    }
                }
                return true;
            // Effect type 1 plays the first-gift video and type 2 plays the MVP video. Other
            // effect types are consumed without any action.
            case 134: {
                LivePkEffectMessage messageContent = (LivePkEffectMessage) message;
                switch (messageContent.getType()) {
                    case 1:
                        animPkFirstGift(messageContent);
                        return true;
                    case 2:
                        animPkMVP(messageContent);
                        return true;
                }
                return true;
            }
            case 111: {
                // Only anchors take part in the invite handshake; viewers drop these messages.
                if (!isAnchor()) {
                    return true;
                }
                LivePkMessage messageContent = (LivePkMessage) message;
                LogUtils.d(TAG, "PK Message " + messageContent.toString());
                switch (messageContent.getPkStatus()) {
                    // Opens a fresh anchor list dialog with no time left.
                    case -253:
                        showPkListDialog(0);
                        break;
                    // Status 1 echoes an invite. The initiator shows the waiting dialog prepared
                    // by onPkMatchRequestPost, filled with the receiver room and the time left;
                    // the receiver gets the invite dialog. If no waiting dialog was prepared,
                    // nothing is shown.
                    case 1:
                        sPkRoundId = messageContent.getRoundId();
                        if (messageContent.isInitiator()) {
                            if (mPkWaitingDialog != null) {
                                if (messageContent.getLiveMessageContent() != null) {
                                    mPkWaitingDialog.setAnchorRoomId(messageContent.getLiveMessageContent().receiverRoom);
                                    mPkWaitingDialog.setLeftTime(messageContent.getPkLeftTime());
                                }
                                mPkWaitingDialog.show();
                            }
                        } else {
                            showInviteDialog(messageContent, false);
                        }
                        break;
                    // Status 2 is a cancelled invite. The initiator closes its waiting UI, and the
                    // receiver closes its invite dialog and sees a toast.
                    case 2:
                        if (messageContent.isInitiator()) {
                            dismissPkWaitingDialog();
                        } else {
                            dismissPkInviteDialog();
                            ToastUtil.Short(R.string.live_pk_invite_cancel);
                        }
                        break;
                    case 3:
                        if (messageContent.isInitiator()) {
                            showRejectDialog();
                        }
                        break;
                    case 4:
                        onPKAccept(messageContent, false);
                        break;
                    // Statuses 5 and 20 are the values onPKReject(PkAnchor) sends for selected and
                    // random matches. Both reach the same rejection handling.
                    case 5:
                    case 20:
                        onPKReject(messageContent);
                        break;
                    case 12:
                        ToastUtil.Short(R.string.live_pk_closing);
                        break;
                    // Statuses 15 and 17 start a random match. 17 is what onPKRandomMatchRequest
                    // sends. The initiator shows its matching UI; the other side gets a
                    // random-match invite and records the round id.
                    case 15:
                    case 17:
                        if (messageContent.isInitiator()) {
                            onPKMatchStart(messageContent);
                            return true;
                        }
                        sPkRoundId = messageContent.getRoundId();
                        showInviteDialog(messageContent, true);
                        break;
                    // Statuses 16 and 18 end a random match; 18 is what onPkRandomMatchCancel
                    // sends. The list dialog is kept open.
                    case 16:
                    case 18:
                        cancelRandomPK(false);
                        break;
                    // Status 19 is the random-match accept; only the initiator starts the
                    // connection here.
                    case 19:
                        if (messageContent.isInitiator()) {
                            onPKAccept(messageContent, true);
                        }
                        break;
                    case 21:
                        onPKMatchUpdate(messageContent);
                        break;
                }
                break;
            }
            case 112: {
                // Any room stage cancels a pending forced stream refresh, so a refresh scheduled
                // at the end of an earlier round cannot fire during the new one.
                LivePkRoomMessage roomMessage = (LivePkRoomMessage) message;
                LogUtils.w(TAG, "pk message room" + roomMessage.getPkStatus());
                removeDelayed(mForceRefreshLiveStreamRunnable);
                switch (roomMessage.getPkStatus()) {
                    case 6:
                        // Refresh type 3 reloads both gift-rank lists. It is forced here when the
                        // opponent is not yet known, because neither list has data yet.
                        if (mPkAnchorOther == null) {
                            roomMessage.setPkRankRefreshType(3);
                        }
                        doPkBegin(roomMessage);
                        doPkRefreshData(roomMessage);
                        hidePkMatching(true);
                        break;
                    case 7: {
                        // The countdown video plays only when the previous status was 6. Only
                        // viewers also hear the countdown sound. The timer itself is restarted
                        // whenever the view is inflated.
                        if (hadInflatePkView) {
                            if (mActivity.mLive.pkStatus == 6) {
                                if (!isAnchor()) {
                                    PlayerManager.getInstance().play(countDownAuidoPath);
                                }
                                playAnimView("live_pk_count_down.mp4");
                            }
                            doPkCountDown(roomMessage.getPkLeftTime());
                        }
                        break;
                    }
                    case 8:
                        if (hadInflatePkView) {
                            doPkResult(roomMessage);
                        }
                        break;
                    case 9:
                        if (mPkAnchorOther == null) {
                            roomMessage.setPkRankRefreshType(3);
                        }
                        LogUtils.d(TAG, "doPkResult 惩罚开始 mPkPunishResult " + mPkPunishResult);
                        // Punishment begin binds the view itself, so it needs no hadInflatePkView
                        // check. Refresh data follows so the points and ranks match the message.
                        doPkPunishBegin(roomMessage);
                        doPkRefreshData(roomMessage);
                        break;
                    // End of punishment. The pushing side stops PK, the result flag goes back to
                    // its default, a stream refresh is scheduled 15 s later, and the round's
                    // statistics are reported.
                    case 10: {
                        if (hadInflatePkView) {
                            doPkPunishEnd();
                        }
                        LogUtils.d(TAG, "doPkResult 惩罚结束 PK_ROOM_PUNISH_END msgType=" + roomMessage.getMessageType() + ", msgStatus=" + roomMessage.getPkStatus());
                        if (mLivePushActivity != null) {
                            mLivePushActivity.doPkStop();
                        }
                        mPkPunishResult = true;
                        postDelayed(mForceRefreshLiveStreamRunnable, 15 * 1000);
                        statPkEnd(roomMessage);
                    }
                    break;
                    case 11:
                        if (hadInflatePkView) {
                            doPkRefreshData(roomMessage);
                        }
                        break;
                    // Fog timings arrive per initiator and receiver. They are swapped when this
                    // room's anchor is the receiver, so the first argument always belongs to the
                    // owner side.
                    case 13:
                        if (hadInflatePkView) {
                            if (roomMessage.isInitiator(mActivity.getAnchor())) {
                                doPkRefreshFogTime(roomMessage.getInitiatorFogTime(), roomMessage.getReceiverFogTime());
                                doPkRefreshFogDisableTime(roomMessage.getInitiatorFogDisableTime(), roomMessage.getReceiverFogDisableTime());
                            } else {
                                doPkRefreshFogTime(roomMessage.getReceiverFogTime(), roomMessage.getInitiatorFogTime());
                                doPkRefreshFogDisableTime(roomMessage.getReceiverFogDisableTime(), roomMessage.getInitiatorFogDisableTime());
                            }
                        }
                        break;
                    case 14:
                        if (hadInflatePkView) {
                            if (roomMessage.isInitiator(mActivity.getAnchor())) {
                                doPkRefreshBloodTime(roomMessage.getInitiatorBloodTime(), roomMessage.getReceiverBloodTime());
                            } else {
                                doPkRefreshBloodTime(roomMessage.getReceiverBloodTime(), roomMessage.getInitiatorBloodTime());
                            }
                        }
                        break;
                    // Status 12 marks the round as quit for statPkEnd. The anchor sees the close
                    // dialog, while viewers schedule the 15 s stream refresh check.
                    case 12:
                        isOpQuit = true;
                        if (isAnchor()) {
                            new PkCloseDialog(mActivity, 0, null).show();
                        } else {
                            postDelayed(mForceRefreshLiveStreamRunnable, 15 * 1000);
                        }
                        break;
                }
                // Rebinds all three prop buttons after every room message, since prop counts and
                // stages may have changed.
                updatePropAllSendView();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Hides the status bar only when a stored random-match message is being cleared. Replacing one
     * message with another leaves the bar alone.
     */
    private void updateRandomStateMessage(LivePkMessage pkMessage) {
        if (mRandomPkMessage != null && pkMessage == null) {
            hidePkStatusLayout();
        }
        mRandomPkMessage = pkMessage;
    }

    private void showInviteDialog(LivePkMessage messageContent, boolean isRandomMatch) {
        // Remembered so that onPKAccept and onPKReject(PkAnchor) send 19/20 for random invites and
        // 4/5 for selected ones.
        this.isRandomMatch = isRandomMatch;
        mPkInviteDialog = new PkInviteDialog(mActivity, messageContent.getInitiator(), messageContent.getPkLeftTime(), this, isRandomMatch);
        mPkInviteDialog.show();
    }

    private boolean isRandomMatch;

    /**
     * Anchor sequence -1 or 0 ends the match, each with its own miss tip. Any other value stores
     * the message, restarts the 30-tick display cycle and pushes the sequence to the list dialog.
     */
    private void onPKMatchUpdate(LivePkMessage message) {
        int anchorSeq = message.getAnchorSeq();
        switch (anchorSeq) {
            case -1:
                cancelRandomPK(false);
                showMissMatch(getString(R.string.live_pk_match_miss));
                break;
            case 0:
                cancelRandomPK(false);
                showMissMatch(getString(R.string.live_pk_match_online_miss));
                break;
            default:
                updateRandomStateMessage(message);
                randomPkShowCountDown = 30;
                updateDialogCountDown(message);
                break;

        }
    }

    /**
     * Falls back to sequence 1 when no random message is stored, so the list dialog still receives
     * a sequence with the current cycle count.
     */
    private void updateDialogCountDown(LivePkMessage message) {
        if (mPkListDialog != null) {
            int anchorSeq = 1;
            if (message != null) {
                anchorSeq = message.getAnchorSeq();
            }
            mPkListDialog.update(anchorSeq, randomPkShowCountDown);
        }
    }

    private void onPKReject(LivePkMessage message) {
        if (message.isInitiator()) {
            showRejectDialog();
        } else {
            dismissPkInviteDialog();
        }
    }

    /**
     * Hides any matching UI, keeps the channel and orientation, and swaps the anchors so the owner
     * side is always this room. Only anchors reach this code, because type 111 is gated by
     * isAnchor. The mic connection starts only when both sides are known.
     */
    private void onPKAccept(LivePkMessage message, boolean isRandom) {
        hidePkMatching(true);
        mPkChannel = message.getChannel();
        mIsInitiator = message.isInitiator();
        if (mIsInitiator) {
            inflatePkView(message.getInitiator(), message.getReceiver());
            dismissPkWaitingDialog();
            ToastUtil.Short(R.string.live_pk_accept);
        } else {
            inflatePkView(message.getReceiver(), message.getInitiator());
            dismissPkInviteDialog();
        }
        if (mPkAnchorOwner != null && mPkAnchorOther != null) {
            mLivePushActivity.stopPush(false);
            mLivePushActivity.showConnecting();
            doPkMicConnect();
        }
    }

    /**
     * Clears both the flag and the stored message, so isInRandomPk becomes false. It also stops
     * both countdowns. destroy decides whether the list dialog is dismissed or only told to
     * cancel.
     */
    private void cancelRandomPK(boolean destroy) {
        beginRandomMatch = false;
        updateRandomStateMessage(null);
        cancelRandomCountDown();
        cancelPkStatusCountDownTimer();
        hidePkMatching(destroy);
    }

    /**
     * Reuses the open list dialog when there is one; otherwise it shows the status bar, which
     * appears only while a random match is active.
     */
    private void onPKMatchStart(LivePkMessage message) {
        updateRandomStateMessage(message);
        if (mPkListDialog != null && mPkListDialog.isShowing()) {
            mPkListDialog.startMatch();
        } else {
            showPkMatching();
        }
    }

    public void addGlobalGift(LiveGlobalGiftMessage message) {
        if (mPkGlobalGiftView != null) {
            mPkGlobalGiftView.addGlobalGift(message);
        }
    }

    /**
     * Polls every 100 ms until the PK container has a positive top, that is, until it has been
     * laid out below the status area. It then halves the camera view. It keeps repolling for as
     * long as the top stays 0.
     */
    private final Runnable mRunnableAdjustCameraView = new Runnable() {

        @Override
        public void run() {
            int topMargin = 0;
            if (mPkSurfaceContainer != null) {
                topMargin = mPkSurfaceContainer.getTop();
            }
            LogUtils.d(TAG, "adjust camera view topMargin=" + topMargin + ", isInPkMode=" + isInPkMode);
            if (topMargin > 0) {
                resizeCameraViewSize(mPkSurfaceContainer.getTop());
            } else {
                postDelayed(this, 100);
            }
        }
    };

    /**
     * Fallback scheduled 5 s after a countdown ends while the result is showing. It ends the
     * punishment locally if still in PK mode; otherwise it only schedules the stream refresh
     * check.
     */
    private final Runnable mAutoPunishEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (isInPkMode) {
                doPkPunishEnd();
            } else {
                postDelayed(mForceRefreshLiveStreamRunnable, 15 * 1000);
            }
        }
    };

    /**
     * Acts only on the pulling (viewer) activity. It restarts the live stream when PK mode has
     * ended but the stream still has PK dimensions.
     */
    private final Runnable mForceRefreshLiveStreamRunnable = () -> {
        if (!(mActivity instanceof LivePullActivity)) {
            return;
        }
        LivePullActivity livePullActivity = (LivePullActivity) mActivity;
        if (!isInPkMode && livePullActivity.isPkStreamSize()) {
            livePullActivity.toStartLive();
        }
    };

    private final Runnable mPkFogGoneRunnable = () -> setPkFogViewVisibleTime(0);

    @Override
    public void onPKRandomMatchRequest(boolean keepPkDialog) {
        beginRandomMatch = true;
        sendPkMessage(17, getCurrentPkAnchor(), null);
        if (keepPkDialog) {
            dismissPKListDialog();
        }
        statPkCreateClick(PkMatchType.random);

        removeDelayed(toastTask);
        removeDelayed(terminateTask);

        postDelayed(toastTask, randMatchWait * 1000L);
        postDelayed(terminateTask, randMatchTimeout * 1000L);
        startCountDown(randMatchTimeout);
    }


    private final Runnable toastTask = () -> ToastUtils.showShort(R.string.pk_no_match);

    /**
     * Abandons the match with destroy set, which also dismisses the list dialog, and shows the
     * miss tip.
     */
    private final Runnable terminateTask = () -> {
        LogUtils.d(TAG, "因为超时终止PK");
        cancelRandomPK(true);
        showMissMatch(getString(R.string.live_pk_match_miss));
    };

    /**
     * elapsedRealtime at round start. 0 means no start was recorded, and statPkEnd then skips
     * reporting.
     */
    private long startPKStatMills = 0;

    @Override
    public void onPkRandomMatchCancel(boolean keepPkDialog) {
        sendPkMessage(18, getCurrentPkAnchor(), null);
        if (keepPkDialog) {
            dismissPKListDialog();
        }
        cancelRandomPK(false);
    }

    @Override
    public void onPkMatchRequestPost(PkAnchor anchor) {
        sendPkMessage(1, getCurrentPkAnchor(), anchor);
        mPkStatusWaitingAnchor = anchor;
        mPkWaitingDialog = new PkWaitingDialog(mActivity, anchor, 0, this);
        statPkCreateClick(PkMatchType.select);
    }

    @Override
    public void onPkMatchCancelPost(PkAnchor anchor) {
        sendPkMessage(2, getCurrentPkAnchor(), anchor);
    }

    @Override
    public void onPkMatchAction(int pkStatus, PkAnchor anchor) {
        sendPkMessage(pkStatus, anchor, getCurrentPkAnchor());
    }

    @Override
    public void onPKAccept(PkAnchor anchor) {
        int pkStatus = isRandomMatch ? 19 : 4;
        onPkMatchAction(pkStatus, anchor);
    }

    @Override
    public void onPKReject(PkAnchor anchor) {
        int pkStatus = isRandomMatch ? 20 : 5;
        onPkMatchAction(pkStatus, anchor);
    }

    @Override
    public void onPKTimeInit(int randMatchWaitTime, int randMatchTimeoutTime, boolean showRandomMatch) {
        randMatchWait = randMatchWaitTime;
        randMatchTimeout = randMatchTimeoutTime;
        this.showRandomMatch = showRandomMatch;
        if (isInRandomPk()) { //你正在发起随机匹配
            randomPkShowCountDown = 30;
            updateDialogCountDown(mRandomPkMessage);
        }
    }

    /**
     * Builds a new anchor from the current user's origin id, origin and room on every call.
     */
    private PkAnchor getCurrentPkAnchor() {
        PkAnchor anchor = new PkAnchor();
        anchor.anchorId = mActivity.mUser.getOriginId();
        anchor.anchorSource = mActivity.mUser.getOrigin();
        anchor.roomId = mActivity.getRoomId();
        return anchor;
    }

    /**
     * Source and target are chosen so the initiator is always the source, whichever side this room
     * is. isOpQuit is set so the end statistics record the quit.
     */
    public void closePk() {
        isOpQuit = true;
        PkAnchor source = mIsInitiator ? mPkAnchorOwner : mPkAnchorOther;
        PkAnchor target = mIsInitiator ? mPkAnchorOther : mPkAnchorOwner;
        int pkResult = 12;
        sendPkMessage(pkResult, source, target);
    }

    /**
     * A null anchor is sent as three zero fields, which is how the random request and cancel are
     * sent without a target.
     */
    public void sendPkMessage(int pkStatus, PkAnchor sourceAnchor, PkAnchor targetAnchor) {
        LiveMessage message = LiveMessage.createPkMessage(pkStatus,
                sourceAnchor != null ? sourceAnchor.anchorId : 0L,
                sourceAnchor != null ? sourceAnchor.anchorSource : 0L,
                sourceAnchor != null ? sourceAnchor.roomId : 0L,
                targetAnchor != null ? targetAnchor.anchorId : 0L,
                targetAnchor != null ? targetAnchor.anchorSource : 0L,
                targetAnchor != null ? targetAnchor.roomId : 0L);
        LogUtils.d(TAG, " pk type = " + message.getMessageType());
        if (mActivity != null) {
            mActivity.sendLiveMessageAndRefreshUI(message);
        }
    }

    private void dismissPkInviteDialog() {
        if (mPkInviteDialog != null && mPkInviteDialog.isShowing()) {
            mPkInviteDialog.dismiss();
        }
    }

    /**
     * If the dialog is showing, it is dismissed and dropped, and mPkStatusWaitingAnchor is kept.
     * Otherwise, if the status bar was waiting on an anchor, that anchor is cleared and the bar
     * hidden.
     */
    private void dismissPkWaitingDialog() {
        if (mPkWaitingDialog != null && mPkWaitingDialog.isShowing()) {
            mPkWaitingDialog.dismiss();
            mPkWaitingDialog = null;
        } else if (mPkStatusWaitingAnchor != null) {
            mPkStatusWaitingAnchor = null;
            hidePkStatusLayout();
        }
    }

    private boolean beginRandomMatch;

    /**
     * A ViewStub leaves the hierarchy after its first inflate. The binding and listener block
     * therefore runs only on the first call, and later calls reuse mPkView and only refresh
     * anchors and state.
     */
    public void inflatePkView(PkAnchor anchorUserOwner, PkAnchor anchorUserOther) {
        LogUtils.d(TAG, "inflatePkView owner" + anchorUserOwner + ", other" + anchorUserOther);
        isInPkMode = true;
        final ViewStub viewStubLiveGetMicConnect = ((ViewStub) findViewById(R.id.view_stub_live_pk));
        if (viewStubLiveGetMicConnect != null) {
            mPkView = (ViewGroup) viewStubLiveGetMicConnect.inflate();
            tvNobleCountPk = findViewById(R.id.tv_noble_count_pk);
            tvNobleCountPk.setOnClickListener(v -> {
                mActivity.showNobleList();
            });
            AppUtils.addSupportForTransparentStatusBar(mPkView);
            AppUtils.addSupportForTransparentStatusBarMargin(mPkSurfaceContainer);

            mPkGlobalGiftView = findViewById(R.id.pk_global_gift_view);
            mPkInfoOwner = findViewById(R.id.ll_pk_info_owner);
            mPkInfoOther = findViewById(R.id.ll_pk_info_other);
            mPkAvatarOwner = findViewById(R.id.iv_pk_avatar_owner);
            mPkAvatarOther = findViewById(R.id.iv_pk_avatar_other);
            mPkNameOwner = findViewById(R.id.tv_pk_name_owner);
            mPkNameOther = findViewById(R.id.tv_pk_name_other);
            mPkOnlineUserCountOwner = findViewById(R.id.tv_pk_online_user_count_owner);
            mPkOnlineUserCountOther = findViewById(R.id.tv_pk_online_user_count_other);
            mPkFollowOwner = findViewById(R.id.iv_pk_follow_owner);
            mPkFollowOther = findViewById(R.id.iv_pk_follow_other);
            mPkOnlineUserRecyclerViewOwner = findViewById(R.id.pk_gift_rich_owner);
            mPkOnlineUserRecyclerViewOther = findViewById(R.id.pk_gift_rich_other);
            mPkNickIdOwner = findViewById(R.id.tv_pk_nick_id_owner);
            mAnimView = findViewById(R.id.anim_view);
            mPkTimeLeft = findViewById(R.id.tv_pk_time_left);
            mPkValueView = findViewById(R.id.view_pk_value);
            mPkFogView = findViewById(R.id.view_pk_fog);
            mPkFogOwnerValueTv = findViewById(R.id.tv_pk_value_owner_fog);
            mPkFogOtherValueTv = findViewById(R.id.tv_pk_value_other_fog);
            mViewOwnerBlood = findViewById(R.id.view_owner_blood);
            mViewOwnerFog = findViewById(R.id.view_owner_fog);
            mViewOtherBlood = findViewById(R.id.view_other_blood);
            mViewOtherFog = findViewById(R.id.view_other_fog);

            mPkSurfaceContainerOwner = findViewById(R.id.pk_surface_container_owner);
            mPkSurfaceContainerOther = findViewById(R.id.pk_surface_container_other);
            // The activity receives touches on the right-side overlay; onInterceptTouchEvent
            // matches this id to open the opponent's room.
            findViewById(R.id.pk_other_right).setOnTouchListener(mActivity);

            mPkResultOwner = findViewById(R.id.pk_result_owner);
            mPkResultOther = findViewById(R.id.pk_result_other);
            mPkResultOwnerAnimView = findViewById(R.id.pk_result_owner_anim_view);
            mPkResultOtherAnimView = findViewById(R.id.pk_result_other_anim_view);

            mPkFirstGift = findViewById(R.id.iv_pk_first_gift);

            mPkWinTimeOwner = findViewById(R.id.tv_pk_win_time_owner);
            mPkWinTimeOther = findViewById(R.id.tv_pk_win_time_other);

            // Gift ids 214, 300 and 213 are bound to the healing, erase and fog buttons here, and
            // the same mapping is repeated in updatePropSendView.
            mHealingSendView = findViewById(R.id.view_send_healing);
            mHealingSendView.setOnClickListener(v -> sendProp(214));
            mEraseSendView = findViewById(R.id.view_send_erase);
            mEraseSendView.setOnClickListener(v -> sendProp(300));
            mFrogSendView = findViewById(R.id.view_send_frog);
            mFrogSendView.setOnClickListener(v -> sendProp(213));
            mWishEntranceLabelView = findViewById(R.id.wish_anchor_view);
            if (mWishEntranceLabelView != null) {
                mWishEntranceLabelView.setOnClickListener(v -> {
                    if (mActivity != null && mActivity.mWishGiftPresenter != null) {
                        mActivity.mWishGiftPresenter.doShowWishGiftDialog(mWishEntranceLabelView, 1);
                    }
                });
            }

            // Both the container and the video area take the PK camera height, so the two video
            // halves line up with resizeCameraViewSize.
            if (mPkSurfaceContainer != null) {
                mPkSurfaceContainer.getLayoutParams().height = mPkCameraHeight;
            }
            View pkVideoContainer = findViewById(R.id.pk_video_container);
            if (pkVideoContainer != null) {
                pkVideoContainer.getLayoutParams().height = mPkCameraHeight;
            }

            // Horizontal fading edges are switched off for device models whose name contains a
            // certain brand string.
            String model = DeviceUtils.getDeviceModel();
            boolean horizontalFadeEnable = !model.contains("Meitu") && !model.contains("meitu");
            mPkOnlineUserRecyclerViewOwner.setHorizontalFadingEdgeEnabled(horizontalFadeEnable);
            mPkOnlineUserRecyclerViewOther.setHorizontalFadingEdgeEnabled(horizontalFadeEnable);
            mPkOnlineUserRecyclerViewOther.setFadingEdgeGravity(Gravity.RIGHT);

            mPkOnlineUserLayoutManagerOwner = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
            mPkOnlineUserRecyclerViewOwner.setLayoutManager(mPkOnlineUserLayoutManagerOwner);
            mPkOnlineUserAdapterOwner = new LiveOnlineUserAdapter(mActivity, mPkOnlineUserDataOwner);
            mPkOnlineUserRecyclerViewOwner.setAdapter(mPkOnlineUserAdapterOwner);
            mPkOnlineUserRecyclerViewOwner.setHasFixedSize(true);
            mPkOnlineUserAdapterOwner.setOnItemClickListener((view, position) -> {
                if (position < mPkOnlineUserDataOwner.size()) {
                    LiveOnlineUser onlineUser = mPkOnlineUserDataOwner.get(position);
                    mActivity.onUserNameClicked(onlineUser.convertToUser());
                }
            });

            // The opponent's list uses reverse layout stacked from the end, so it mirrors the
            // owner's list from the right edge.
            mPkOnlineUserLayoutManagerOther = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, true);
            mPkOnlineUserLayoutManagerOther.setStackFromEnd(true);
            mPkOnlineUserRecyclerViewOther.setLayoutManager(mPkOnlineUserLayoutManagerOther);
            mPkOnlineUserAdapterOther = new LiveOnlineUserAdapter(mActivity, mPkOnlineUserDataOther);
            mPkOnlineUserRecyclerViewOther.setAdapter(mPkOnlineUserAdapterOther);
            mPkOnlineUserRecyclerViewOther.setHasFixedSize(true);

            mPkOnlineUserAdapterOther.setOnItemClickListener((view, position) -> {
                if (position < mPkOnlineUserDataOther.size()) {
                    LiveOnlineUser onlineUser = mPkOnlineUserDataOther.get(position);
                    User user = onlineUser.convertToUser();
                    // Users opened from the opponent's side are marked live before the profile is
                    // shown, as is the opponent anchor below.
                    user.isLive = 1;
                    mActivity.onUserNameClicked(user);
                }
            });

            mPkInfoOwner.setOnClickListener(view -> {
                if (mPkAnchorOwner != null) {
                    User user = mPkAnchorOwner.convertToUser();
                    mActivity.onUserNameClicked(user);
                }
            });
            mPkInfoOther.setOnClickListener(view -> {
                if (mPkAnchorOther != null) {
                    User user = mPkAnchorOther.convertToUser();
                    user.isLiving = true;
                    mActivity.onUserNameClicked(user);
                }
            });
            mPkFollowOwner.setOnClickListener(view -> {
                mPkFollowOwner.setVisibility(View.GONE);
                mActivity.doFollowAnchor();
            });
            mPkFollowOther.setOnClickListener(view -> doFollowOtherAnchor());

            findViewById(R.id.btn_close_pk).setOnClickListener(view -> mActivity.doClose(true));
            mPkFirstGift.setOnClickListener(view -> mActivity.showGiftWall());
        }
        // If the stub gave no view, the failure is recorded with the views involved and nothing
        // else is changed.
        if (mPkView == null) {
            QbStatService.onEvent("live_pk_layout_inflate_error", viewStubLiveGetMicConnect, findViewById(R.id.pk_container), mPkInfoOther);
            return;
        }
        // Hides the regular room widgets while the PK layout is shown; doPkPunishEnd makes them
        // visible again.
        mActivity.dynamicAdjustContain.setVisibility(View.GONE);
        mActivity.mDecorPresenter.setVisibility(View.GONE);
        mActivity.mLiveWidgetPresenter.setLiveWidgetVisibility(View.GONE);
        mActivity.btnClose.setVisibility(View.GONE);
        mActivity.btnCloseScroll.setVisibility(View.GONE);
        if (mPkView != null) {
            mPkView.setVisibility(View.VISIBLE);
        }
        mActivity.onAutoAdjustChatRoomHeight();
        mActivity.mLiveActivityPresenter.adjustPkActivityPosition();
        mActivity.mGlobalGiftView.clearAnim();
        if (mPkSurfaceContainer != null) {
            mPkSurfaceContainer.setVisibility(View.VISIBLE);
        }

        if (anchorUserOwner != null) {
            mPkAnchorOwner = anchorUserOwner;
            mPkNameOwner.setText(anchorUserOwner.name);
            mPkAvatarOwner.setImageURI(anchorUserOwner.avatar);
            loadPkAnchorFollowStatus(mPkAnchorOwner, mPkFollowOwner);
            // A negative win count is not shown for the owner. The opponent's count is always
            // passed on.
            if (anchorUserOwner.winTime >= 0) {
                mPkWinTimeOwner.setWinCount(true, anchorUserOwner.winTime);
            }
            mPkOnlineUserCountOwner.setText(String.valueOf(anchorUserOwner.visitor));
        }

        if (anchorUserOther != null) {
            mPkInfoOther.setVisibility(View.VISIBLE);
            mPkAnchorOther = anchorUserOther;
            mPkNameOther.setText(anchorUserOther.name);
            mPkAvatarOther.setImageURI(anchorUserOther.avatar);
            loadPkAnchorFollowStatus(mPkAnchorOther, mPkFollowOther);
            mPkWinTimeOther.setWinCount(false, anchorUserOther.winTime);
            if (anchorUserOwner != null) {
                updatePkPoint(anchorUserOwner.point, anchorUserOther.point);
            }
        } else if (mPkAnchorOther == null) {
            mPkInfoOther.setVisibility(View.INVISIBLE);
        }

        // Resumes the countdown from the last known seconds, for example when the layout is
        // re-inflated mid-round.
        if (mLeftTime > 0) {
            doPkCountDown(mLeftTime);
        }

        // First bind of a round: resets the result images, score bar, fog and blood timers and MVP
        // marks, and allows the one-time name refresh again.
        if (!this.hadInflatePkView) {
            hadInflatePkView = true;
            hadRefreshAnchorInfo = false;
            if (mActivity.getAnchor() != null) {
                mPkNickIdOwner.setText(mActivity.getString(R.string.user_nick_id, mActivity.getAnchor().nickId));
                mPkNickIdOwner.setOnLongClickListener(view -> {
                    AppUtils.copyToClipboard(AppUtils.getInstance().getAppContext(), mActivity.getAnchor().nickId, R.string.nick_id_copy_success);
                    return false;
                });
            }
            mPkResultOwner.setVisibility(View.GONE);
            mPkResultOther.setVisibility(View.GONE);
            mPkValueView.reset();
            doPkRefreshFogTime(0, 0);
            doPkRefreshBloodTime(0, 0);
            mPkOnlineUserAdapterOwner.setMvpUser(0, 0);
            mPkOnlineUserAdapterOther.setMvpUser(0, 0);
            mActivity.showLoadingBackground();
        }
        updatePropAllSendView();

        // Viewers whose opponent is already known skip the camera resize; anchors always resize.
        if (isAnchor() || mPkAnchorOther == null) {
            resizePKCameraViewSize();
        }
        initWishGiftEntranceView();
    }

    public void initWishGiftEntranceView() {
        if (mWishEntranceLabelView != null && mActivity != null && mActivity.mWishGiftPresenter != null) {
            mActivity.mWishGiftPresenter.initWishEntranceLabelView(mWishEntranceLabelView, mActivity.mLiveRoom.wishGiftConfig);
        }
    }

    /**
     * If the user owns the prop, it is sent from the box and logged by gift name. Otherwise the
     * eraser opens the gift chooser and other props open a web purchase page, logged under a
     * no-prop label. Unknown gift ids do nothing.
     */
    private void sendProp(long propId) {
        int count = ConfigInfoUtil.instance().getGiftCountById(propId);
        GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(propId);
        if (giftData == null) {
            return;
        }
        if (count > 0) {
            mActivity.sendGiftOutOfBox(giftData);
            GameStat.statToolClick(giftData.giftName);
        } else {
            if (propId == 300) {
                mActivity.mGiftSendPresenter.showChooseGiftId(propId);
            } else {
                //跳转到H5道具购买界面
                ARouter.getInstance().build("/web/full")
                        .withString("url", "https://api.streamhub.example/v1/pk/tool")
                        .navigation();
            }
            GameStat.statToolClick("无道具");
        }
    }

    private void updatePropAllSendView() {
        updatePropSendView(300);
        updatePropSendView(214);
        updatePropSendView(213);
    }

    /**
     * Ids outside the three props leave mSendView null and are ignored.
     */
    private void updatePropSendView(long gid) {
        PKPropSendView mSendView = null;
        if (gid == 300) {
            mSendView = mEraseSendView;
        } else if (gid == 214) {
            mSendView = mHealingSendView;
        } else if (gid == 213) {
            mSendView = mFrogSendView;
        }
        if (mSendView != null) {
            mSendView.bind(gid);
        }
    }

    /**
     * During status 9 only the erase button can appear. It is hidden for PK participants, when
     * mPkPunishResult is true, or once an erase has been seen; healing and fog are hidden. Status
     * 10 and 6 hide erase. Status 6 shows healing and fog only to non-participants. Example: a
     * viewer in status 9 with mPkPunishResult false and no erase sees only the erase button.
     */
    private void updatePropSendState() {
        if (mActivity.mLive.pkStatus == 9) {
            if (isMeInPk() || mPkPunishResult || hasErase) {
                mEraseSendView.setVisibility(View.GONE);
            } else {
                mEraseSendView.setVisibility(View.VISIBLE);
            }
            mHealingSendView.setVisibility(View.GONE);
            mFrogSendView.setVisibility(View.GONE);
        }
        if (mActivity.mLive.pkStatus == 10 || mActivity.mLive.pkStatus == 6) {
            mEraseSendView.setVisibility(View.GONE);
        }
        if (mActivity.mLive.pkStatus == 6) {
            if (isMeInPk()) {
                mHealingSendView.setVisibility(View.GONE);
                mFrogSendView.setVisibility(View.GONE);
            } else {
                mHealingSendView.setVisibility(View.VISIBLE);
                mFrogSendView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a minimal User from the opponent anchor. The follow service callbacks hide the follow
     * button and mark the user followed for the follow statistic.
     */
    private void doFollowOtherAnchor() {
        User user = new User();
        user.originId = mPkAnchorOther.anchorId;
        user.origin = mPkAnchorOther.anchorSource;
        user.name = mPkAnchorOther.name;

        UserFollowService followService = ARouter.getInstance().navigation(UserFollowService.class);
        if (followService != null) {
            followService.followOrCancel(user, () -> mPkFollowOther.setVisibility(View.GONE),
                    baseResponse -> {
                        user.isFollow = true;
                        LiveStat.statFollow(user, "直播间");
                    }, null, null);
        }
    }

    /**
     * Returns true only when the touched view is the right-side opponent overlay, after starting
     * the jump flow.
     */
    public boolean onInterceptTouchEvent(View v) {
        boolean isClickOtherAnchor = v == findViewById(R.id.pk_other_right);
        if (isClickOtherAnchor) {
            jumpOtherAnchorLiveRoom();
        }
        return isClickOtherAnchor;
    }

    /**
     * Anchors never leave the room this way. A pending back-press interception also blocks the
     * dialog.
     */
    private void jumpOtherAnchorLiveRoom() {
        if (mPkAnchorOther == null || isAnchor()) {
            return;
        }
        if (mActivity != null && mActivity.onInterceptBackPressed()) {
            return;
        }

        SimpleDialog.Builder jumpBuilder = new SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // The opponent is checked again at confirm time because the round may have ended
                // while the dialog was open.
                if (mPkAnchorOther != null) {
                    AppUtils.getInstance().getUserInfoProvider().toLive(PkPresenter.this.getActivity(), String.valueOf(mPkAnchorOther.anchorId), mPkAnchorOther.anchorSource);
                }
            }
        };

        jumpBuilder.title(String.format("前往 %s 的直播间?", mPkAnchorOther.name))
                .negativeAction(getString(R.string.setting_cancel))
                .positiveAction(getString(R.string.setting_confirm)).setCancelable(false);
        AppUtils.showDialogFragment(getActivity(), jumpBuilder, "live_pk_jump");
    }

    /**
     * Posts the polling runnable rather than resizing at once, because the container's top is only
     * known after layout.
     */
    public void resizePKCameraViewSize() {
        postDelayed(mRunnableAdjustCameraView);
    }

    /**
     * The follow button stays hidden for a missing anchor and for the current user. Otherwise the
     * request, tagged per anchor id, shows the button only when the response's is_follow flag is
     * false.
     */
    private void loadPkAnchorFollowStatus(PkAnchor anchor, ImageView pkFollowView) {
        if (anchor == null || (anchor.anchorId == mActivity.mUser.getOriginId() && anchor.anchorSource == mActivity.mUser.getOrigin())) {
            pkFollowView.setVisibility(View.GONE);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("query_source", String.valueOf(anchor.anchorSource));
        params.put("query_source_id", String.valueOf(anchor.anchorId));
        NetRequest.getInstance().get(
                "https://live.streamhub.example/user/info", new NetworkCallback() {

                    @Override
                    public Map<String, String> getParams() {
                        return params;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (!response.optBoolean("is_follow")) {
                            pkFollowView.setVisibility(View.VISIBLE);
                        } else {
                            pkFollowView.setVisibility(View.GONE);
                        }
                    }
                }, "load_follow_status_" + anchor.anchorId, true);
    }

    /**
     * Cancels any pending automatic punishment end and the previous timer before starting a new
     * one. Zero or negative time just shows 0.
     */
    private void doPkCountDown(long pkLeftTime) {
        removeDelayed(mAutoPunishEndRunnable);
        if (mPkCountDownTimer != null) {
            mPkCountDownTimer.cancel();
        }
        if (pkLeftTime <= 0) {
            onUpdatePkTimeLeft(0);
        } else {
            // Values of 10 or more get one extra second. Example: 60 becomes a 61000 ms timer
            // ticking every 200 ms, and mLeftTime follows it down in whole seconds.
            if (pkLeftTime >= 10) {
                pkLeftTime = pkLeftTime + 1;
            }
            mPkCountDownTimer = new CountDownTimer(pkLeftTime * 1000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    onUpdatePkTimeLeft(millisUntilFinished);
                    mLeftTime = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    onUpdatePkTimeLeft(0);
                    // The automatic end is armed only if the result images are visible and the
                    // room is still in PK mode.
                    if (mPkResultOwner != null && mPkResultOwner.getVisibility() == View.VISIBLE) {
                        if (isInPkMode) {
                            postDelayed(mAutoPunishEndRunnable, 5 * 1000); //5s 倒计时结束还没自界面执行惩罚结束, 就自行触发
                        }
                    }
                }
            };
            mPkCountDownTimer.start();
        }
    }

    /**
     * Prefixes the remaining time with the punishment or running label, chosen by pkInPunish at
     * each tick.
     */
    private void onUpdatePkTimeLeft(long millisUntilFinish) {
        if (mPkTimeLeft != null) {
            String status;
            if (pkInPunish()) {
                status = AppUtils.getString(R.string.live_pk_status_punish);
            } else {
                status = AppUtils.getString(R.string.live_pk_status_running);
            }
            mPkTimeLeft.setText(String.format("%s %s", status, TimeUtils.secToHour(millisUntilFinish)));
        }
    }

    /**
     * time is in seconds. While positive, the fog overlay covers the score bar and a fresh removal
     * task hides it after that time; 0 removes the fog at once.
     */
    private void setPkFogViewVisibleTime(long time) {
        if (time > 0) {
            removeDelayed(mPkFogGoneRunnable);
            postDelayed(mPkFogGoneRunnable, time * 1000);
            mPkFogView.setVisibility(View.VISIBLE);
            mPkValueView.setVisibility(View.INVISIBLE);
        } else {
            mPkFogView.setVisibility(View.GONE);
            mPkValueView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The longer of the two fog timers drives the shared overlay. Example: owner 5 and other 12
     * keep the fog for 12 s.
     */
    private void doPkRefreshFogTime(int ownerFogTime, int otherFogTime) {
        mViewOwnerFog.setCountDown(ownerFogTime, mPkFogOwnerValueTv);
        mViewOtherFog.setCountDown(otherFogTime, mPkFogOtherValueTv);
        setPkFogViewVisibleTime(Math.max(ownerFogTime, otherFogTime));
    }

    private void doPkRefreshFogDisableTime(int ownerDisableTime, int otherDisableTime) {
        mViewOwnerFog.setFogDisableTime(ownerDisableTime);
        mViewOtherFog.setFogDisableTime(otherDisableTime);
    }

    private void doPkRefreshBloodTime(int ownerFogTime, int otherFogTime) {
        mViewOwnerBlood.setCountDown(ownerFogTime);
        mViewOtherBlood.setCountDown(otherFogTime);
    }

    /**
     * Status 6 is written before the countdown starts, so the time label reads as running. Any
     * random match still in progress is cancelled at the end.
     */
    protected void doPkBegin(LivePkRoomMessage message) {
        LogUtils.d(TAG, "doPkBegin");
        dismissPkInviteDialog();
        dismissPkWaitingDialog();
        if (message.isInitiator(mActivity.getAnchor())) {
            inflatePkView(message.getInitiator(), message.getReceiver());
        } else {
            inflatePkView(message.getReceiver(), message.getInitiator());
        }

        mActivity.mLive.pkStatus = 6;
        long pkLeftingTime = message.getPkLeftTime();
        doPkCountDown(pkLeftingTime);
        playAnimView("live_pk_begin.mp4");
        if (isAnchor()) {
            retryPkMicConnect(message);
        }
        dismissOtherDialog();
        statPkStart(message);
        cancelRandomPK(false);
    }

    /**
     * Closes every matching-related dialog that may still be open when a round begins.
     */
    private void dismissOtherDialog() {
        if (mMatchMissDialog != null && mMatchMissDialog.isShowing()) {
            mMatchMissDialog.dismiss();
        }
        dismissPKListDialog();
        if (mPkWaitingDialog != null && mPkWaitingDialog.isShowing()) {
            mPkWaitingDialog.dismiss();
        }
        if (mPkInviteDialog != null && mPkInviteDialog.isShowing()) {
            mPkInviteDialog.dismiss();
        }

    }

    private void dismissPKListDialog() {
        if (mPkListDialog != null && mPkListDialog.isShowing()) {
            mPkListDialog.dismiss();
            mPkListDialog = null;
        }
    }

    private void playAnimView(String animName) {
        animPkGiftUser(null, animName);
    }

    /**
     * The owner argument is always the side whose anchor is this room. Prop visibility follows the
     * new status afterwards.
     */
    private void doPkRefreshData(LivePkRoomMessage message) {
        if (message.isInitiator(mActivity.getAnchor())) {
            doPkRefreshData(message.getInitiator(), message.getReceiver(), message.getPkRankRefreshType());
        } else {
            doPkRefreshData(message.getReceiver(), message.getInitiator(), message.getPkRankRefreshType());
        }
        updatePropSendState();
    }

    private void doPkRefreshData(PkAnchor ownerAnchor, PkAnchor otherAnchor, int pkRankRefreshType) {
        if (!hadRefreshAnchorInfo
                && !TextUtils.isEmpty(ownerAnchor.name) && !TextUtils.isEmpty(ownerAnchor.avatar)
                && !TextUtils.isEmpty(otherAnchor.name) && !TextUtils.isEmpty(otherAnchor.avatar)) {
            hadRefreshAnchorInfo = true;
            mPkNameOwner.setText(ownerAnchor.name);
            mPkNameOther.setText(otherAnchor.name);
            mPkAvatarOwner.setImageURI(ownerAnchor.avatar);
            mPkAvatarOther.setImageURI(otherAnchor.avatar);
            mPkInfoOther.setVisibility(View.VISIBLE);
        }
        mPkOnlineUserCountOwner.setText(String.valueOf(ownerAnchor.visitor));
        mPkOnlineUserCountOther.setText(String.valueOf(otherAnchor.visitor));
        // The floating "+N" is the gain since the bar's last value. It is shown only when positive
        // and when the fog does not hide that side. Example: new owner points 150 against a bar
        // value of 120 shows +30 in red on the owner half.
        long addPointOwner = ownerAnchor.point - mPkValueView.getOwnerPoint();
        if (addPointOwner > 0 && (mPkFogView.getVisibility() != View.VISIBLE || mPkFogOwnerValueTv.getVisibility() == View.VISIBLE)) {
            addPkValueAnimation(mPkSurfaceContainerOwner, addPointOwner, "#F0455D");
        }
        long addPointOther = otherAnchor.point - mPkValueView.getOtherPoint();
        if (addPointOther > 0 && (mPkFogView.getVisibility() != View.VISIBLE || mPkFogOtherValueTv.getVisibility() == View.VISIBLE)) {
            addPkValueAnimation(mPkSurfaceContainerOther, addPointOther, "#55A9F9");
        }
        updatePkPoint(ownerAnchor.point, otherAnchor.point);

        // Refresh type 1 reloads the owner's gift ranks, type 2 the opponent's, and type 3 both;
        // other types leave both lists as they are.
        if (pkRankRefreshType == 1 || pkRankRefreshType == 3) {
            mPkOnlineUserDataOwner.clear();
            if (ownerAnchor.giftRanks != null && ownerAnchor.giftRanks.size() > 0) {
                mPkOnlineUserDataOwner.addAll(ownerAnchor.giftRanks);
            }
            mActivity.getOnlineUserAvatarCache(mPkOnlineUserDataOwner, mPkOnlineUserAdapterOwner);
        }

        if (pkRankRefreshType == 2 || pkRankRefreshType == 3) {
            // On the first fill of the reversed opponent list, it scrolls to position 0 so the top
            // giver is in view.
            boolean isFirstLoad = mPkOnlineUserDataOther.isEmpty();
            mPkOnlineUserDataOther.clear();
            if (otherAnchor.giftRanks != null && otherAnchor.giftRanks.size() > 0) {
                mPkOnlineUserDataOther.addAll(otherAnchor.giftRanks);
            }
            mActivity.getOnlineUserAvatarCache(mPkOnlineUserDataOther, mPkOnlineUserAdapterOther);
            if (isFirstLoad) {
                mPkOnlineUserRecyclerViewOther.scrollToPosition(0);
            }
        }
    }

    private void updatePkPoint(long owner, long other) {
        mPkValueView.setPoint(owner, other);
        // The first-gift hint shows only while both scores are 0. The fog labels copy the bar's
        // stored points rather than the arguments.
        mPkFirstGift.setVisibility((owner == 0 && other == 0) ? View.VISIBLE : View.GONE);
        mPkFogOwnerValueTv.setText(String.valueOf(mPkValueView.getOwnerPoint()));
        mPkFogOtherValueTv.setText(String.valueOf(mPkValueView.getOtherPoint()));
    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so a hint hidden with GONE because points exist
     * stays hidden.
     */
    public void setPkFirstGiftVisible(boolean visible) {
        if (mPkFirstGift != null) {
            if (mPkFirstGift.getVisibility() == View.VISIBLE && !visible) {
                mPkFirstGift.setVisibility(View.INVISIBLE);
            } else if (mPkFirstGift.getVisibility() == View.INVISIBLE && visible) {
                mPkFirstGift.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The floating text fades in over 40 ms, then rises 60dp while fading out over 960 ms. It is
     * removed through a post once the set ends, not inside the end callback itself.
     */
    private void addPkValueAnimation(FrameLayout pkValueRoot, long pointValue, String color) {
        TextView pkValueTv = new TextView(mActivity);
        pkValueTv.setText(String.format(Locale.getDefault(), "+%d", pointValue));
        pkValueTv.setTextColor(Color.parseColor(color));
        pkValueTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pkValueTv.setTextSize(14.0f);
        pkValueTv.setGravity(Gravity.CENTER_HORIZONTAL);
        int move = WindowUtils.dp2Px(60);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = move;
        pkValueRoot.addView(pkValueTv, layoutParams);

        //top animation 0.04
        Animator animatorAlpha = ObjectAnimator.ofFloat(pkValueTv, "alpha", 0f, 1f);
        animatorAlpha.setDuration(40);

        //move+disappear animation 0.96
        Animator animatorMove = ObjectAnimator.ofFloat(pkValueTv, "translationY", 0f, -move);
        Animator animatorDisappearWhileMoving = ObjectAnimator.ofFloat(pkValueTv, "alpha", 1, 0f);
        AnimatorSet animatorSetBottom = new AnimatorSet();
        animatorSetBottom.playTogether(animatorMove, animatorDisappearWhileMoving);
        animatorSetBottom.setDuration(960);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorAlpha, animatorSetBottom);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                postDelayed(() -> pkValueRoot.removeView(pkValueTv));
            }
        });
        animatorSet.start();
    }

    /**
     * The result images are always set. If the activity is not at least started, the animation is
     * skipped and the images stay fully visible.
     */
    private void doPkResult(LivePkRoomMessage message) {
        showPkResult(message);
        if (!mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        // Both images stay transparent until the owner-side video finishes, then both animate in
        // together.
        mPkResultOwner.setAlpha(0);
        mPkResultOther.setAlpha(0);
        // mPkPunishResult true plays the win video on the owner half and the lose video on the
        // other.
        mPkResultOwnerAnimView.startPlayInnerAnim(mPkPunishResult ? "pk/live_pk_win.mp4" : "pk/live_pk_lost.mp4");
        mPkResultOtherAnimView.startPlayInnerAnim(mPkPunishResult ? "pk/live_pk_lost.mp4" : "pk/live_pk_win.mp4");
        mPkResultOwnerAnimView.setVapAnimCompleteListener(new VapAnimListener() {
            @Override
            public void onVideoComplete() {
                animatePkResult(mPkResultOwner);
                animatePkResult(mPkResultOther);
            }
        });
    }

    private void animatePkResult(View view) {
        // The images start from the vertical centre of the camera area. Example: a 960px height
        // and 88dp at density 3 (264px) give -(960-264)/2 = -348px.
        int start = -(mPkCameraHeight - WindowUtils.dp2Px(88)) / 2;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.8f, 1f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", start, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, translateY);
        animatorSet.setDuration(320);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setAlpha(1);
            }
        });
        animatorSet.start();
    }

    /**
     * Set by showPkResult to false only when the owner side lost, and to true on an owner win or a
     * draw. The room end stage and the setter also write it, and prop visibility and the result
     * videos read it.
     */
    private boolean mPkPunishResult = true;

    public boolean getPkPunishResult() {
        LogUtils.d(TAG, "pk mPkPunishResult " + mPkPunishResult);
        return mPkPunishResult;
    }

    public void setPkPunishResult(boolean mPkPunishResult) {
        this.mPkPunishResult = mPkPunishResult;
    }

    /**
     * Result 1 means the initiator won and result 2 the receiver; any other value is a draw. Each
     * case is mapped to the owner side by checking whether this room's anchor is the initiator.
     */
    private void showPkResult(LivePkRoomMessage message) {
        int result = message.getPkResult();
        if (result == 1) {
            if (message.isInitiator(mActivity.getAnchor())) {
                mPkResultOwner.setImageResource(R.drawable.live_pk_win);
                mPkResultOther.setImageResource(R.drawable.live_pk_lost);
                mPkPunishResult = true;
            } else {
                mPkResultOwner.setImageResource(R.drawable.live_pk_lost);
                mPkResultOther.setImageResource(R.drawable.live_pk_win);
                mPkPunishResult = false;
            }
        } else if (result == 2) {
            if (message.isInitiator(mActivity.getAnchor())) {
                mPkResultOwner.setImageResource(R.drawable.live_pk_lost);
                mPkResultOther.setImageResource(R.drawable.live_pk_win);
                mPkPunishResult = false;
            } else {
                mPkResultOwner.setImageResource(R.drawable.live_pk_win);
                mPkResultOther.setImageResource(R.drawable.live_pk_lost);
                mPkPunishResult = true;
            }
        } else {
            mPkResultOwner.setImageResource(R.drawable.live_pk_draw);
            mPkResultOther.setImageResource(R.drawable.live_pk_draw);
            mPkPunishResult = true;
        }
        mPkResultOwner.setVisibility(View.VISIBLE);
        mPkResultOther.setVisibility(View.VISIBLE);
    }

    /**
     * Rebinds the view, clears the fog and blood timers and shows the result before status 9 is
     * written. This lets a viewer who joins during punishment see the full state. It then marks
     * the MVP in both rank lists.
     */
    private void doPkPunishBegin(LivePkRoomMessage message) {
        hasErase = false;
        LogUtils.d(TAG, "doPkPunishBegin");
        if (message.isInitiator(mActivity.getAnchor())) {
            inflatePkView(message.getInitiator(), message.getReceiver());
        } else {
            inflatePkView(message.getReceiver(), message.getInitiator());
        }
        doPkRefreshFogTime(0, 0);
        doPkRefreshBloodTime(0, 0);
        showPkResult(message);
        mActivity.mLive.pkStatus = 9;
        long pkLeftingTime = message.getPkLeftTime();
        doPkCountDown(pkLeftingTime);
        animatePunishBegin();
        if (isAnchor()) {
            retryPkMicConnect(message);
        }
        mPkOnlineUserAdapterOwner.setMvpUser(message.getMvpUid(), message.getMvpSource());
        mPkOnlineUserAdapterOwner.notifyDataSetChanged();

        mPkOnlineUserAdapterOther.setMvpUser(message.getMvpUid(), message.getMvpSource());
        mPkOnlineUserAdapterOther.notifyDataSetChanged();
        updatePropSendState();
    }

    private void animatePunishBegin() {
        playAnimView("live_pk_punish.mp4");
    }

    public void doPkPunishEnd() {
        doPkPunishEnd(true);
    }

    /**
     * Resets the flags and channel, writes status 10, removes the video surfaces and restores the
     * room widgets. Anchors also resize the camera and close the mic link; viewers resize only
     * when stopPk is false.
     */
    public void doPkPunishEnd(boolean stopPk) {
        LogUtils.d(TAG, "doPkPunishEnd");
        hadInflatePkView = false;
        isInPkMode = false;
        hasErase = false;
        mPkChannel = "";
        mActivity.mLive.pkStatus = 10;
        if (mPkSurfaceContainerOwner != null) {
            mPkSurfaceContainerOwner.removeAllViews();
        }
        if (mPkSurfaceContainerOther != null) {
            mPkSurfaceContainerOther.removeAllViews();
        }
        mPkVideoViewOther = null;
        stopPkAnim();
        if (mPkView != null) {
            mPkView.setVisibility(View.GONE);
        }
        mActivity.ivBackground.setVisibility(View.VISIBLE);
        mActivity.onAutoAdjustChatRoomHeight();
        mActivity.mLiveActivityPresenter.resetPkActivityPosition();
        mActivity.dynamicAdjustContain.setVisibility(View.VISIBLE);
        mActivity.mDecorPresenter.setVisibility(View.VISIBLE);
        mActivity.mLiveWidgetPresenter.setLiveWidgetVisibility(View.VISIBLE);
        mActivity.btnClose.setVisibility(View.VISIBLE);
        if (mPkSurfaceContainer != null) {
            mPkSurfaceContainer.setVisibility(View.GONE);
        }
        if (isAnchor()) {
            resizeNormalCameraViewSize();
            closeMicConnect();
        } else if (!stopPk) {
            resizeNormalCameraViewSize();
        }
    }

    public void resizeNormalCameraViewSize() {
        resizeCameraViewSize(0);
    }

    /**
     * A positive top margin gives a half-width view at the PK height. Otherwise it uses full
     * screen width and exact screen height.
     */
    public void resizeCameraViewSize(int topMargin) {
        int screenWidth = WindowUtils.getScreenWidth();
        int width = (topMargin > 0) ? (screenWidth / 2) : screenWidth;
        int height = (topMargin > 0) ? mPkCameraHeight : WindowUtils.getScreenExactHeight();
        mActivity.onUpdateCameraViewLayoutParams(width, height, Gravity.TOP, topMargin);
    }

    private void animPkFirstGift(LivePkEffectMessage message) {
        // Chooses the owner or opponent first-gift video by comparing the message's room with the
        // owner anchor's room.
        animPkGiftUser(message, (mPkAnchorOwner != null && message.getRoomId() == mPkAnchorOwner.roomId) ? "live_pk_first_gift_owner.mp4" : "live_pk_first_gift_other.mp4");
    }

    private void animPkMVP(LivePkEffectMessage message) {
        animPkGiftUser(message, "live_pk_mvp.mp4");
    }

    /**
     * Plays only while in PK mode and while the activity is started. A null message is replaced by
     * an empty one that only carries the video path under pk/.
     */
    private void animPkGiftUser(LivePkEffectMessage message, String anim) {
        if (mAnimView != null && isInPkMode) {
            if (!mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            if (message == null) {
                message = new LivePkEffectMessage();
            }
            message.animRes = "pk/" + anim;
            mAnimView.startPlay(message);
        }
    }

    /**
     * Channel of the current PK link, set on accept or from a room message and cleared at
     * punishment end. Empty means no connection has been started.
     */
    private String mPkChannel;

    private void retryPkMicConnect(LivePkRoomMessage message) {
        // Connects only when no channel is known yet, so repeated stage messages do not reconnect
        // an existing link.
        if (TextUtils.isEmpty(mPkChannel)) {
            mPkChannel = message.getChannel();
            LogUtils.d(TAG, "retryPkMicConnect with message channel:" + mPkChannel + ", owner:" + mPkAnchorOwner + ", other:" + mPkAnchorOther);
            if (mPkAnchorOwner != null && mPkAnchorOther != null) {
                mLivePushActivity.stopPush(false);
                mLivePushActivity.showConnecting();
                doPkMicConnect();
            }
        }
    }

    /**
     * Closes the current mic link before reconnecting, and does nothing until a channel and both
     * anchors are known.
     */
    public void retryPkMicConnect() {
        LogUtils.d(TAG, "retryPkMicConnect channel:" + mPkChannel + ", owner:" + mPkAnchorOwner + ", other:" + mPkAnchorOther);
        if (!TextUtils.isEmpty(mPkChannel) && mPkAnchorOwner != null && mPkAnchorOther != null) {
            getStreamMediaMicPresenter().closeMicConnect();
            mLivePushActivity.stopPush(false);
            mLivePushActivity.showConnecting();
            doPkMicConnect();
        }
    }

    /**
     * Dereferences both anchors, so callers check them first. The opponent's mic id is passed
     * before the owner's.
     */
    private void doPkMicConnect() {
        QbStatService.onEvent("doPkMicConnect", mPkChannel, mPkAnchorOwner.anchorId, mPkAnchorOther.anchorId);
        LogUtils.d(TAG, "doPkMicConnect channel:" + mPkChannel + ", ownerUid:" + mPkAnchorOwner + ", otherUid:" + mPkAnchorOther);
        initMicConnect();
        getStreamMediaMicPresenter().openMicConnect(1000, mPkChannel, String.valueOf(mPkAnchorOther.micId), String.valueOf(mPkAnchorOwner.micId));
    }

    public void setupRemoteVideo(View remoteView) {
        LogUtils.d(TAG, "addRemoteVideo other:" + mPkAnchorOther);
        mPkVideoViewOther = remoteView;
        // Detaches the remote view from any other parent first, because a view cannot be added
        // while it still has one.
        if (remoteView != null && remoteView.getParent() != null) {
            ViewGroup parent = (ViewGroup) remoteView.getParent();
            if (parent != mPkSurfaceContainerOther) {
                parent.removeView(remoteView);
            }
        }
        if (mPkSurfaceContainerOther != null && remoteView != null) {
            mPkSurfaceContainerOther.addView(remoteView);
        }
    }

    public void refreshAnchorFollowStatus(User user) {
        // Hides at most one follow button: the owner's if the user matches the owner, otherwise
        // the opponent's if it matches.
        if (mPkFollowOwner != null && mPkAnchorOwner != null
                && user.getOriginId() == mPkAnchorOwner.anchorId
                && user.getOrigin() == mPkAnchorOwner.anchorSource) {
            mPkFollowOwner.setVisibility(View.GONE);
        } else if (mPkFollowOther != null && mPkAnchorOther != null
                && user.getOriginId() == mPkAnchorOther.anchorId
                && user.getOrigin() == mPkAnchorOther.anchorSource) {
            mPkFollowOther.setVisibility(View.GONE);
        }
    }

    public void updateNobleCount(String nobleCount) {
        if (tvNobleCountPk != null) {
            tvNobleCountPk.setText(nobleCount);
        }
    }

    private void showRejectDialog() {
        // The anchor is read before dismissing, because that call can clear mPkStatusWaitingAnchor
        // when the status bar was showing.
        PkAnchor anchor = mPkStatusWaitingAnchor;
        dismissPkWaitingDialog();
        if (anchor != null) {
            PkRejectDialog rejectDialog = new PkRejectDialog(mActivity, anchor, this, showRandomMatch);
            rejectDialog.show();
        }
    }

    @Override
    public void showPkListDialog(long leftTime) {
        // Hides the status bar and replaces any open list dialog, so only one list dialog exists
        // at a time.
        hidePkStatusLayout();
        dismissPKListDialog();
        mPkListDialog = new PkListDialog(mActivity, leftTime, this);
        mPkListDialog.show();
    }

    @Override
    public void showPkMatching() {
        // Shows the bar only while a random match is active.
        if (isInRandomPk()) {
            showPKStatusView(R.string.live_pk_matching, null);
        }
    }

    public void showPKStatusView(@StringRes int stringRes, PkAnchor pkAnchor) {
        mPkStatusWaitingAnchor = pkAnchor;
        // Loads the loading frames once, then loops them while the bar is visible.
        if (!mPkStatusLoading.hasFrames()) {
            mPkStatusLoading.setFramesInAssets("pk_loading");
        }
        mPkStatusLoading.loop(true);
        mPkStatusLoading.start();
        mPkStatusLayout.setVisibility(View.VISIBLE);
        mPkStatusText.setText(stringRes);
    }

    @Override
    public void showPkWaiting(long leftTime, PkAnchor anchorUser) {
        dismissPkWaitingDialog();
        showPKStatusView(R.string.live_pk_waiting, anchorUser);
        mSecondUntilFinished = leftTime;
        cancelPkStatusCountDownTimer();
        mPkStatusCountDownTimer = new CountDownTimer(leftTime * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSecondUntilFinished = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                mPkStatusLayout.setVisibility(View.GONE);
            }
        };
        mPkStatusCountDownTimer.start();
    }

    /**
     * Reopens the waiting dialog if an anchor is pending, otherwise the list dialog, both with the
     * seconds left.
     */
    private void clickPkStatusLayout() {
        hidePkStatusLayout();
        if (mPkStatusWaitingAnchor != null) {
            mPkWaitingDialog = new PkWaitingDialog(mActivity, mPkStatusWaitingAnchor, mSecondUntilFinished, this);
            mPkWaitingDialog.show();
        } else {
            showPkListDialog(mSecondUntilFinished);
        }
    }

    private void hidePkStatusLayout() {
        if (mPkStatusLayout != null) {
            mPkStatusLoading.stop();
            mPkStatusLayout.setVisibility(View.GONE);
        }
    }

    private void cancelPkStatusCountDownTimer() {
        if (mPkStatusCountDownTimer != null) {
            mPkStatusCountDownTimer.cancel();
            mPkStatusCountDownTimer = null;
        }
    }

    /**
     * Removes the toast and terminate tasks first, so an ended match cannot later show the
     * no-match toast or the miss dialog.
     */
    private void hidePkMatching(boolean destroy) {
        removeDelayed(toastTask);
        removeDelayed(terminateTask);

        if (mPkListDialog != null) {
            mPkListDialog.cancelMatch();
            if (destroy) dismissPKListDialog();
        }
        hidePkStatusLayout();
    }

    public boolean isInPkMode() {
        return isInPkMode;
    }

    /**
     * Cancels both countdown timers, releases the loading frames and stops the effect video and
     * the four prop timer views.
     */
    private void stopPkAnim() {
        cancelPkStatusCountDownTimer();
        if (mPkCountDownTimer != null) {
            mPkCountDownTimer.cancel();
            mPkCountDownTimer = null;
        }
        if (mPkStatusLoading != null) {
            mPkStatusLoading.release();
        }
        if (mAnimView != null) {
            mAnimView.stopPlay();
        }
        if (mViewOwnerBlood != null) {
            mViewOwnerBlood.releaseResource();
        }
        if (mViewOwnerFog != null) {
            mViewOwnerFog.releaseResource();
        }
        if (mViewOtherBlood != null) {
            mViewOtherBlood.releaseResource();
        }
        if (mViewOtherFog != null) {
            mViewOtherFog.releaseResource();
        }
    }

    /**
     * Cancels any random match with the list dialog dismissed, closes the invite and waiting
     * dialogs, leaves PK mode and releases the players and animation resources.
     */
    @Override
    public void detachActivity() {
        super.detachActivity();
        cancelRandomPK(true);
        dismissPkInviteDialog();
        dismissPkWaitingDialog();

        isInPkMode = false;
        stopPkAnim();
        PlayerManager.getInstance().stop();
        if (mPkGlobalGiftView != null) {
            mPkGlobalGiftView.releaseResource();
        }
        if (mPkFogView != null && mPkFogView.getChildAt(0) instanceof PkFogView) {
            ((PkFogView) mPkFogView.getChildAt(0)).releaseResource();
        }
        if (mPkView != null) {
            mPkView.removeAllViews();
        }
        if (mAnimView != null) {
            mAnimView.releaseResource();
        }
    }

    /**
     * Returns null outside PK mode, so the id, mic id and room getters below return 0 then.
     */
    public PkAnchor getPkAnchorOther() {
        if (isInPkMode()) {
            return mPkAnchorOther;
        }
        return null;
    }

    public long getPkAnchorOtherId() {
        PkAnchor pkAnchor = getPkAnchorOther();
        return pkAnchor != null ? pkAnchor.anchorId : 0;
    }

    public int getPkAnchorOtherMicId() {
        PkAnchor pkAnchor = getPkAnchorOther();
        return pkAnchor != null ? pkAnchor.micId : 0;
    }

    public long getPKOwnerId() {
        return mPkAnchorOwner != null ? mPkAnchorOwner.anchorId : 0;
    }

    public long getRoomId() {
        PkAnchor anchorUser = getPkAnchorOther();
        return anchorUser != null ? anchorUser.roomId : 0;
    }

    public int getPkHeight() {
        return mPkCameraHeight;
    }

    /**
     * Reuses one miss dialog, updating its tip and showing it only if it is not already visible.
     */
    private void showMissMatch(String tips) {
        if (mMatchMissDialog == null) {
            mMatchMissDialog = new PkMatchMissDialog(mActivity, this);
        }
        mMatchMissDialog.setTips(tips);
        if (!mMatchMissDialog.isShowing()) {
            mMatchMissDialog.show();
        }
    }

    /**
     * True when the current user is either PK anchor; this decides prop button visibility.
     */
    private boolean isMeInPk() {
        return (mPkAnchorOther != null && mPkAnchorOther.convertToUser().isMe()) || (mPkAnchorOwner != null && mPkAnchorOwner.convertToUser().isMe());
    }

    public boolean isInRandomPk() {
        return mRandomPkMessage != null || beginRandomMatch;
    }

    private void startCountDown(long mSecond) {
        cancelRandomCountDown();
        // Ticks once per second. Example: with randomPkShowCountDown at 1, one tick pushes 1 and
        // drops it to 0; the next tick resets it to 30, advances the sequence and pushes 30.
        mCountDownTimer = new CountDownTimer(mSecond * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (randomPkShowCountDown == 0) {
                    randomPkShowCountDown = 30;
                    if (mRandomPkMessage != null) {
                        mRandomPkMessage.increaseAnchorSeq();
                    }
                }
                mSecondUntilFinished = millisUntilFinished / 1000;
                updateDialogCountDown(mRandomPkMessage);
                randomPkShowCountDown--;
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    private void cancelRandomCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void removeWidget() {
        if (mWishEntranceLabelView != null) {
            mWishEntranceLabelView.reset(isAnchor());
            ViewExt.extGone(mWishEntranceLabelView);
        }
    }

    private void startPKTimeMillisStat() {
        startPKStatMills = SystemClock.elapsedRealtime();
    }

    private boolean isOpQuit = false;

    /**
     * Only the two anchors in the round record a start, and that start also clears the quit flag.
     */
    private void statPkStart(LivePkRoomMessage message) {
        if (message.isInitiator(mActivity.getCurrentUser()) || message.isReceiver(mActivity.getCurrentUser())) {
            LiveStat.PK.statPkStartClick(mPkMatchType, message.getRoundId());
            startPKTimeMillisStat();
            isOpQuit = false;
        }
    }

    /**
     * Skips reporting for non-participants, when no start was recorded, and for rounds under a
     * second. Example: 185.7 s elapsed is reported as 185.
     */
    private void statPkEnd(LivePkRoomMessage message) {
        if (!message.isInitiator(mActivity.getCurrentUser()) && !message.isReceiver(mActivity.getCurrentUser())) {
            return;
        }
        if (startPKStatMills <= 0) {
            return;
        }
        long second = (SystemClock.elapsedRealtime() - startPKStatMills) / 1000;
        if (second <= 0) {
            return;
        }
        int myScore = message.getPkCoupon(mActivity.getAnchor());
        boolean isWin = message.isPkWin(mActivity.getAnchor());
        LiveStat.PK.statPkEndEClick(mPkMatchType, message.getRoundId(), isWin, myScore, second, isOpQuit);
        isOpQuit = false;
        mPkMatchType = PkMatchType.select;
        startPKStatMills = 0;
    }

    /**
     * The type recorded here is the one statPkStart and statPkEnd later report for the round.
     */
    private void statPkCreateClick(String type) {
        mPkMatchType = type;
        LiveStat.PK.statPkCreateClick(type);
    }
}
