/*
 * Runs a one-to-one video or audio call over a web socket, on top of WebSocketPresenter.
 * initWebSocket resets the role and call state, the base class looks up a server address and
 * onWebSocketServerIpLoaded fills in anchor details, connectWebSocket opens a signed wss URL, and
 * onConnect sends an opening dial request and then a heartbeat every 20 seconds. Incoming messages
 * are routed by type, and dial responses move mCallStatus through idle, ringing, calling and over
 * while playing tones, arming a close timeout and driving the attached OvoBaseActivity. The round
 * id lives in the handler and, on the user side, in PrefKeys so a reconnect can resume it. Most
 * activity work is guarded by isOvoActivity, so attachActivity must have given an OvoBaseActivity
 * for any UI to change.
 */
package qsbk.app.live.presenter.websocket;

import android.media.AudioManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.util.UriUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.AudioManagerUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PlayerManager;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveDialRequestMessage;
import qsbk.app.live.model.LiveDialResponseMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveOvoGameResponseMessage;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.LiveSendErrorMessage;
import qsbk.app.live.recommend.UserRecommendManager;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.ui.ovo.FreeCardCache;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoBaseActivity;
import qsbk.app.live.ui.ovo.OvoGradeDialog;
import qsbk.app.live.ui.ovo.OvoHelper;
import qsbk.app.live.ui.ovo.OvoUserActivity;
import qsbk.app.live.utils.PowerUtils;
import qsbk.app.live.utils.VibratorUtils;
import qsbk.app.live.websocket.LiveWebSocketHandler;
import qsbk.app.live.websocket.OvoWebSocketHandler;
import qsbk.app.live.widget.gift.GiftLayout;
import qsbk.app.live.widget.gift.LargeGiftLayout;

public class OvoWebSocketPresenter extends WebSocketPresenter {
    /**
     * Preference key for the user side's saved round id; onConnect checks whether it exists to
     * choose between opening status 1 and 4.
     */
    public static final String OVO_ROUND_ID = "live_ovo_round_id";
    /**
     * Heartbeat period in milliseconds: 20 * 1000 = 20000.
     */
    public static final long HEART_BEAT_INTERVAL = 20 * 1000;
    /**
     * Local call state, one of the CallStatus values; volatile because it is read and written from
     * several callbacks, and the heartbeat compares it with the server's status.
     */
    private volatile int mCallStatus = CallStatus.IDLE;
    /**
     * Sent as chat_type text and inside every dial request; updateCallData replaces it whenever
     * the server sends a positive call type.
     */
    private int mCallType = CallType.VIDEO;
    private PowerUtils mPowerUtils;
    /**
     * Last positive round id seen in a dial response, used for stats and the grade dialog;
     * clearRoundId resets only the handler copy, not this one.
     */
    private long mRoundId;
    /**
     * Gift, duration and coupon totals taken from dial responses in updateCallData and passed to
     * stats and the grade dialog.
     */
    private long mGiftCount;
    private long mCallDuration;
    private long mCouponCount;
    /**
     * Alert text from responses with alert type 2, stored by onChargeAlert.
     */
    private String mChargeAlertOnFinish;
    public boolean isBtnOvoEnable = false;

    /**
     * Push URL and retweet flag from dial responses, exposed through getLivePushUrl and
     * isRetweetUserVideo.
     */
    private String mLivePushUrl;
    private boolean mRetweetUserVideo;
    /**
     * isAnchor is fixed by initWebSocket; isAcceptor marks the local side as the one being called;
     * isCallFromAnchor is derived in setAcceptor and picks the role text for stats.
     */
    private boolean isAnchor;
    private boolean isAcceptor;
    private boolean isCallFromAnchor;

    static {
        // Overrides the base class retry interval for every instance of this presenter.
        LIVE_RETRY_INTERVAL = 1;
    }

    public OvoWebSocketPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * isAnchor must be set before super.initWebSocket, because createWebSocketHandler reads it to
     * pick the handler.
     */
    public void initWebSocket(LiveRoom room, boolean isAnchor) {
        this.isAnchor = isAnchor;
        isAcceptor = false;//每次都设置为默认false，防止由于onPause/onResume调用addView导致的isAcceptor值错误
        mCallStatus = CallStatus.IDLE;
        super.initWebSocket(room);
        // When the handler is already connected, its room is adopted if it has a positive roomId,
        // and the heartbeat is posted with no delay so a status 999 request goes out at once and
        // then repeats every 20 seconds.
        if (isConnected()) {
            //连接成功
            LiveRoom lr = getWebSocketHandler().getLiveRoom();
            if (lr != null && lr.roomId > 0) {
                mLiveRoom = lr;
                if (mLiveRoom.templateMap != null) {
                    mImageTemplateMap.putAll(mLiveRoom.templateMap);
                }
            }
            postHeartBeatRunnable(0);
        }
    }

    @Override
    protected void attachActivity(FragmentActivity activity) {
        super.attachActivity(activity);
        // Only an OvoBaseActivity supplies mActivity and the gift layouts; any other activity
        // leaves mActivity as it was, so isOvoActivity guards skip the UI work.
        if (activity instanceof OvoBaseActivity) {
            mActivity = (OvoBaseActivity) activity;
            mLargeGiftAnimLayout = (LargeGiftLayout) findViewById(R.id.large_gift_anim);
            mGiftAnimLayout = (GiftLayout) findViewById(R.id.gift_anim);
        }
    }

    public boolean isFakeCall() {
        // Only an OvoUserActivity can report a fake call; the anchor screen always yields false.
        return mActivity != null && mActivity instanceof OvoUserActivity && ((OvoUserActivity) mActivity).isFakeCall();
    }

    @Override
    protected LiveWebSocketHandler createWebSocketHandler() {
        return OvoWebSocketHandler.create(isAnchor);
    }

    @Override
    protected boolean checkGetWebSocketServerIpParams() {
        // When the base check fails, a forced stat is reported, a toast shown and the screen
        // closed before the result is returned.
        boolean result = super.checkGetWebSocketServerIpParams();
        if (!result) {
            statEvent("1v1_error_server_ip", "room id invalid", true);
            ToastUtil.Short("房间信息丢失");
            close();
        }
        return result;
    }

    @Override
    protected String getWebSocketServerIpUrl() {
        return "https://live.service.example/v1/onematch/select1v1";
    }

    @Override
    protected Map<String, String> getWebSocketRequestParams() {
        Map<String, String> params = super.getWebSocketRequestParams();
        // Adds chat_type "video" or "audio" from mCallType, so setCallType has to be called before
        // initWebSocket for the lookup to carry the right type.
        params.put("chat_type", getCallTypeText());
        return params;
    }

    private String getCallTypeText() {
        return mCallType == CallType.VIDEO ? "video" : "audio";
    }

    @Override
    protected void onWebSocketServerIpLoaded(BaseResponse response, boolean isCache) {
        super.onWebSocketServerIpLoaded(response, isCache);
        if (mActivity == null) {
            return;
        }
        // Only the user side reacts: a room whose status is 0 is reported as ended and closed;
        // otherwise the free card count is cached and each anchor_info field overwrites the anchor
        // only when present, falling back to the current value.
        if (!isAnchor()) {
            if (null != mLiveRoom && null != mLiveRoom.roomStatus && mLiveRoom.roomStatus.status == 0) {
                ToastUtil.Short(R.string.audio_room_ended);
                close();
                return;
            }

            mFreeCardCount = response.getSimpleDataInt("freeCardCnt");
            FreeCardCache.INSTANCE.cache("free_card_video", mFreeCardCount);
            JSONObject data = response.getData("anchor_info");
            if (data != null && data.has("name")) {
                User anchor = getAnchor();
                anchor.id = data.optLong("user_id", anchor.id);
                anchor.origin = data.optLong("source", anchor.origin);
                anchor.name = data.optString("name", anchor.name);
                anchor.headUrl = data.optString("avatar", anchor.headUrl);
                anchor.vip = data.optInt("vip", anchor.vip);

                // Video and audio prices go to the activity; a missing key becomes 0 through
                // optInt.
                int videoStatAmount = data.optInt("price");
                int audioStatAmount = data.optInt("audio_price");
                mActivity.onUpdateOvoData(videoStatAmount, audioStatAmount);
                mActivity.loadUserInfo();
            }
        }
    }

    @Override
    protected void onWebSocketServerIpFailed(int errorCode, String errorMessage) {
        // Error code 1 finishes the presenter instead of the base handling; the stat is recorded
        // in both cases.
        if (errorCode == 1) {
            finish();
        } else {
            super.onWebSocketServerIpFailed(errorCode, errorMessage);
        }
        statEvent("1v1_error_server_ip", errorCode + "-" + errorMessage, false);
    }

    @Override
    protected void connectWebSocket() {
        getWebSocketHandler().setLiveRoom(mLiveRoom);
        String wsUrl;
        if (mLiveRoom.serverIp.startsWith("wss://")) {
            mLiveRoom.serverIp = mLiveRoom.serverIp.replace("wss://", "");
            wsUrl = String.format("wss://%s/access1v1", mLiveRoom.serverIp);
        } else if (mLiveRoom.serverIp.startsWith("ws://")) {
            mLiveRoom.serverIp = mLiveRoom.serverIp.replace("ws://", "");
            wsUrl = String.format("wss://%s/access1v1", mLiveRoom.serverIp);
        } else if (TextUtils.isDigitsOnly(mLiveRoom.serverIp.replace(".", ""))) {
            //如果全部都是数字，表示ip有效，使用ip直连，与cdn无关
            wsUrl = String.format("wss://%s/access1v1", mLiveRoom.serverIp);
        } else {
            //使用域名连接，可能连接到cdn节点
            wsUrl = String.format("wss://%s/access1v1", mLiveRoom.serverIp);
        }

        // Room, encoding and caller identity go into the query string, which
        // NetRequest.convertParams signs with the live salt before connecting.
        Map<String, String> params = new HashMap<>();
        params.put("room_id", Long.toString(mLiveRoom.roomId));
        params.put("encoding", "text");
        params.put("source", UserInfoProviderHelper.getUserOriginStr());
        params.put("source_id", UserInfoProviderHelper.getUserIdStr());
        wsUrl = NetRequest.convertParams(wsUrl, params, 0, NetRequest.getLiveSalt());

        mWebSocketHandler.connect(wsUrl);
    }

    public void setCallType(int callType) {
        this.mCallType = callType;
    }

    public void setAcceptor(boolean acceptor) {
        isAcceptor = acceptor;
        // The call comes from the anchor when the anchor is not the acceptor or the user is.
        // Example: anchor with acceptor false gives true; user with acceptor false gives false.
        isCallFromAnchor = isAnchor && !acceptor || !isAnchor && acceptor;
        // An anchor who places the call sends status 5 at once, which also sets RINGING and starts
        // the calling tone in sendDialRequest.
        if (isAnchor && !acceptor) {
            sendDialRequest(5);//开启抢单模式/等待接听
        }
    }

    public boolean isAcceptor() {
        return isAcceptor;
    }

    /**
     * @return 本端是否为被呼叫方
     */
    public boolean isAcceptorForStat() {
        // Example: a user whose call came from the anchor gives true; an anchor who placed the
        // call gives false.
        return !isAnchor && isCallFromAnchor || isAnchor && !isCallFromAnchor;
    }

    /**
     * The pending copy is removed first so at most one heartbeat is queued; the timeout helpers
     * below follow the same rule.
     */
    private void postHeartBeatRunnable(long delay) {
        removeHeartBeatRunnable();
        postDelayed(mSendCallHeartBeatRunnable, delay);
    }

    private void removeHeartBeatRunnable() {
        removeDelayed(mSendCallHeartBeatRunnable);
    }

    private void postTimeOutRunnable(long delay) {
        removeTimeOutRunnable();
        postDelayed(mCloseOnTimeOutRunnable, delay);
    }

    private void removeTimeOutRunnable() {
        removeDelayed(mCloseOnTimeOutRunnable);
    }

    // Heart beat
    private final Runnable mSendCallHeartBeatRunnable = () -> {
        sendDialRequest(999);
        postHeartBeatRunnable(HEART_BEAT_INTERVAL);
    };

    /**
     * Runs once the delay armed by closeOnTimeOut passes with no dial response; the offline toast
     * is shown only to a real user, then the screen closes.
     */
    private final Runnable mCloseOnTimeOutRunnable = () -> {
        if (isOvoActivity()) {
            if (!isAnchor() && !isFakeCall()) {
                ToastUtil.Short(R.string.live_ovo_anchor_is_offline);
            }
            this.mActivity.doClose();
        }
    };

    @Override
    public void onConnect() {
        // Opening status: an anchor acceptor sends 5; a calling user sends 1 for a new round, or
        // restores the saved round id into the handler and sends 4; every other role sends 4.
        int status;
        if (isAnchor && isAcceptor) {
            status = 5;
        } else if (!isAnchor && !isAcceptor) {
            if (!PrefKeys.INSTANCE.containsKey(OVO_ROUND_ID)) {
                status = 1;
            } else {
                getWebSocketHandler().setRoundId(PrefKeys.INSTANCE.getValue(OVO_ROUND_ID, 0L));
                status = 4;
            }
        } else {
            status = 4;
        }
        // Nothing is sent once the call is over, but the heartbeat is still scheduled.
        if (mCallStatus != CallStatus.OVER) {
            sendDialRequest(status);
        }
        postHeartBeatRunnable(HEART_BEAT_INTERVAL);
    }

    @Override
    public void onDisconnect(int error, String msg) {
        super.onDisconnect(error, msg);
        removeHeartBeatRunnable();
        // Clearing the flag means a later onConnect takes the caller branch unless setAcceptor
        // runs again.
        isAcceptor = false;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        removeHeartBeatRunnable();
    }

    public User getUser() {
        // Returns the handler's user only when it has a non-empty platform id string, otherwise
        // null; getAnchor follows the same rule.
        return getWebSocketHandler() != null && getWebSocketHandler().mUser != null && !TextUtils.isEmpty(getWebSocketHandler().mUser.getPlatformIdStr()) ? getWebSocketHandler().mUser : null;
    }

    public User getAnchor() {
        return getWebSocketHandler() != null && getWebSocketHandler().mAnchor != null && !TextUtils.isEmpty(getWebSocketHandler().mAnchor.getPlatformIdStr()) ? getWebSocketHandler().mAnchor : null;
    }

    public void setAnchor(User user) {
        getWebSocketHandler().mAnchor = user;
    }

    public void setUser(User user) {
        getWebSocketHandler().mUser = user;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public boolean isOnCall() {
        return mCallStatus == CallStatus.CALLING;
    }

    public boolean isCalling() {
        // True for IDLE as well as RINGING.
        return mCallStatus == CallStatus.IDLE || mCallStatus == CallStatus.RINGING;
    }

    public boolean isRing() {
        return mCallStatus == CallStatus.RINGING;
    }

    public boolean isRingingOrCalling() {
        return mCallStatus == CallStatus.CALLING || mCallStatus == CallStatus.RINGING;
    }

    public void sendDialRequest(int status) {
        debug("sendDialRequest: type = %d", status);
        // The request carries the handler's round id, both parties' origin ids and origins, and
        // the call type.
        sendMessage(new LiveDialRequestMessage(status, getWebSocketHandler().getRoundId(), getAnchor().getOriginId(), getAnchor().getOrigin(), getUser().getOriginId(), getUser().getOrigin(), mCallType));

        // Statuses 1 and 5 set RINGING and play the calling tone; status 2 marks the call over
        // locally through setVideoChatOver with an empty alert.
        if (status == 1 || status == 5) {
            playCallingTone();
        } else if (status == 2) {
            setVideoChatOver("");
        }
        statEvent("1v1_send", String.valueOf(status), false);
    }

    @Override
    public void receiveMessageAndRefreshUI(LiveMessage message) {
        // The base class handles the message first; among the types this presenter switches on, 12
        // closes, 1 shows text, 6 and 56 animate gifts, 122 drives the call, 14 and 202 update
        // balance and 124 is a game reply.
        super.receiveMessageAndRefreshUI(message);
        switch (message.getMessageType()) {
            case 12:
                if (isOvoActivity()) {
                    mActivity.doClose();
                }
                break;
            case 1:
                if (isOvoActivity()) {
                    mActivity.showLiveMessage(message);
                }
                break;
            case 6:
            case 56:
                showGiftAnim((LiveGiftMessage) message);
                break;
            case 122:
                handleDialResponse((LiveDialResponseMessage) message);
                break;
            case 14:
                updateBalance(message);
                break;
            case 124:
                handleOvoGameResponse((LiveOvoGameResponseMessage) message);
                break;
            case 202:
                updateBalance(message);
                break;
        }
    }

    @Override
    protected void onSendError(LiveSendErrorMessage message) {
        // Branch order matters. Example: -419 while ringing skips the first branch and lands in
        // the 400-range branch, so it toasts and closes; -433 toasts but keeps the screen open;
        // -410 closes without a toast.
        int errorCode = message.getErrorCode();
        String errorMsg = message.getContent();
        statEvent("1v1_error", errorCode + "-" + errorMsg, false);
        if (errorCode == -419 && !isRingingOrCalling()) {//-419
            clearRoundId();
        } else if (errorCode == -421) { //-421
            showToPayDialog();
        } else if (errorCode == -422) {//身份认证异常或审核中
            auth(errorMsg);//身份认证代码
        } else if (errorCode <= -400 && errorCode > -600) {//400系列错误
            //错误码黑名单不触发顶部吐司
            if (errorCode != -410 && errorCode != -415 && errorCode != -420) {
                ToastUtil.Short(errorMsg);
            }

            if (errorCode != -433 && errorCode != -434 && errorCode != -435 //错误码黑名单不关闭Activity
                    && errorCode != -436) {
                close();
            }
        } else if (errorCode == -999) {//-999
            close();
        } else {
            super.onSendError(message);
        }
    }

    /**
     * Both buttons finish the presenter; the positive one first opens identity verification
     * through the user info provider.
     */
    private void auth(String content) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                AppUtils.getInstance().getUserInfoProvider().toAuth(OvoWebSocketPresenter.this.mActivity);
                OvoWebSocketPresenter.this.finish();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                OvoWebSocketPresenter.this.finish();
            }
        };
        builder.message(content)
                .positiveAction(getString(R.string.auth_verify_to_do))
                .negativeAction(getString(R.string.setting_cancel));
        AppUtils.showDialogFragment(getActivity(), builder);
    }

    @Override
    protected void showToPayDialog() {
        // Stops the ringtone and vibration before the activity shows its pay dialog.
        if (isOvoActivity()) {
            closeBgMusic();
            mActivity.showToPayDialog();
        }
    }

    private void statEvent(String event, String tag, boolean enforceSend) {
        if (TextUtils.equals(tag, String.valueOf(999))) {
            return;
        }
        // The business tag joins round id, local status and call type, and the user tag joins both
        // parties' origin ids; enforceSend forces an immediate report.
        String businessInfo = getWebSocketHandler().getRoundId() + " - " + mCallStatus + " - " + mCallType;
        String userInfo = getAnchor().getOriginId() + " - " + getUser().getOriginId();
        QbStatService.onEvent(event, tag, userInfo, businessInfo);
        if (enforceSend) {
            QbStatService.forceReport();
        }
    }

    private void handleOvoGameResponse(LiveOvoGameResponseMessage message) {
        // The game reply decides whether the game button is enabled, then is shown and counted
        // under the caller role.
        isBtnOvoEnable = message.isOvoEnable();
        showLiveMessage(message);
        OvoStat.statOvoGameClick(getCallRole(), message);
    }

    private void showGiftAnim(LiveGiftMessage message) {
        // A gift goes to the large layout when it supports the message, otherwise to the normal
        // one; without both layouts no animation is played.
        if (mLargeGiftAnimLayout != null && mGiftAnimLayout != null) {
            if (mLargeGiftAnimLayout.isSupportLargeAnim(message)) {
                mLargeGiftAnimLayout.addGift(message);
            } else {
                mGiftAnimLayout.addGift(message);
            }
        }
        // On the user side the round id and lucky reward are written onto the GiftData held by
        // ConfigInfoUtil before the send-gift stat.
        if (!isAnchor()) {
            GiftData giftData = ConfigInfoUtil.instance().getGiftDataById(message.getGiftId());
            if (giftData != null) {
                giftData.sendGiftRoundId = message.getRoundId();
                giftData.sendGiftLuckyReward = message.getLuckyReward();
                LiveStat.statSendGift(getAnchor(), getRoomId(), giftData, "1V1".toLowerCase());
            }
        }
        showLiveMessage(message);
    }


    private void handleDialResponse(LiveDialResponseMessage message) {
        // Responses without content are ignored. updateCallData runs first so ids and users are
        // current for the stat and the handlers, and any response cancels the pending timeout
        // before a case may arm it again.
        if (message.getLiveMessageContent() == null) {
            return;
        }
        updateCallData(message);
        removeTimeOutRunnable();
        int status = message.getDialStatus();
        statEvent("1v1_logic", String.valueOf(status), false);
        debug("handleDialResponse: status=%d", status);
        switch (status) {
            case 1:
            // Statuses 1 and 9 re-arm the timeout from the server duration and keep the calling
            // tone going.
            case 9:
                closeOnTimeOut(message.getDuration());
                break;
            // An incoming call: timeout armed, local side marked as acceptor, ring UI shown;
            // status 10 below does the same.
            case 2:
                closeOnTimeOut(message.getDuration());
                isAcceptor = true;
                onVideoChatRequest(message);
                break;
            case 3:
                onVideoChatPrepare(message);
                break;
            case 7:
                // With no call screen attached, status 7 goes through the request path, which for
                // an anchor opens the call page; with one, it goes straight to connecting.
                if (!isOvoActivity()) {
                    onVideoChatRequest(message);
                } else {
                    onVideoChatPrepare(message);
                }
                break;
            case 999://心跳
                // When both local and remote statuses are in the set IDLE, WAITING, OVER, the
                // remote one is adopted; otherwise status 4 is sent. Example: local CALLING (3)
                // and remote OVER (4) sends 4; local IDLE (0) and remote OVER (4) sets local to
                // OVER.
                int remoteStatus = message.getHeartBeatStatus();//获取远端状态
                if (mCallStatus != remoteStatus) {
                    debug("handleDialResponse: status is not same, local=%d, remote=%d", mCallStatus, remoteStatus);
                    if ((mCallStatus == CallStatus.IDLE || mCallStatus == CallStatus.WAITING || mCallStatus == CallStatus.OVER) &&
                            (remoteStatus == CallStatus.IDLE || remoteStatus == CallStatus.WAITING || remoteStatus == CallStatus.OVER)) {
                        mCallStatus = remoteStatus;
                    } else {
                        sendDialRequest(4);
                    }
                }
                break;
            case 8:
                onMessageAlert(message);
                break;
            case 5:
                // The alert is handled first, then the call is closed and the grade dialog may
                // follow.
                onMessageAlert(message);
                onVideoChatClose(message.getAlert(), message.getCloseDesc());
                break;
            case 4:
                // The alert is toasted here, and the same text is passed on as the reject reason.
                if (!TextUtils.isEmpty(message.getAlert())) {
                    ToastUtil.Short(message.getAlert());
                }
                onVideoChatRequestCancel(message.getAlert());
                break;
            case 10:
                closeOnTimeOut(message.getDuration());
                isAcceptor = true;
                onVideoChatRequest(message);
                break;
            case 11:
                onChargeSuccess(message);
                break;
        }
    }


    /**
     * The tone player is static and shared across instances; playTone creates it lazily and
     * releaseTone releases it.
     */
    private LargeGiftLayout mLargeGiftAnimLayout;
    private GiftLayout mGiftAnimLayout;
    private OvoGradeDialog mOvoGradeDialog;
    private OvoBaseActivity mActivity;
    /**
     * Time ringing began, reset by playCallingTone and onVideoChatRequest; stats subtract it from
     * now to get seconds spent ringing.
     */
    private long mCallTime = System.currentTimeMillis();
    private static PlayerManager sPlayerManager;


    public void closeOnTimeOut(long value) {
        // Delay is the server duration plus five seconds, in milliseconds. Example: 30 gives (30 +
        // 5) * 1000 = 35000 ms.
        postTimeOutRunnable((value + 5) * 1000);
        playCallingTone();
    }

    private void playCallingTone() {
        // Status and ringing start time are updated even without a call screen; only the tone
        // needs one.
        mCallStatus = CallStatus.RINGING;
        mCallTime = System.currentTimeMillis();
        if (isOvoActivity()) {
            playTone(R.raw.live_ovo_calling_anchor);
        }
    }

    private void onVideoChatRequestCancel(String message) {
        // Marks the call over first; the reject stat with a fallback reason is sent here only when
        // the local side did not hang up, since setVideoChatOver already sent it in that case.
        setVideoChatOver(message);
        if (isOvoActivity()) {
            if (!mActivity.isHandOffForwardly()) {
                statOvoReject(TextUtils.isEmpty(message) ? "对方手机可能不在身边" : message);
            }
            close();
        }
    }

    public void setVideoChatOver(String alert) {
        // A user whose video call ends before it was ever connected may load anchor
        // recommendations, unless in review or the manager says not to show them.
        if (isVideoCallType() && !isAnchor() && mCallStatus != CallStatus.CALLING && mCallStatus != CallStatus.OVER && !ReviewUtils.sInReview
                && UserRecommendManager.needShow()) {
            UserRecommendManager.loadUserRecommendAnchor(mActivity.mOvo);
        }
        // The cancel tone plays only if ringing or calling, so this check must come before the
        // status is set to OVER.
        if (isRingingOrCalling()) {
            playTone(R.raw.live_ovo_cancel);
        }
        mCallStatus = CallStatus.OVER;
        isAcceptor = false;
        clearRoundId();
        if (isOvoActivity() && mActivity.isHandOffForwardly()) {
            statOvoReject(TextUtils.isEmpty(alert) ? "自己挂断" : alert);
        }
    }

    public void closeBgMusic() {
        if (sPlayerManager != null) {
            sPlayerManager.stop();
        }
        VibratorUtils.cancel();
    }

    private int mLastPlayResId;

    private void playTone(int resId) {
        if (sPlayerManager == null) {
            sPlayerManager = PlayerManager.getInstance(AudioManager.STREAM_MUSIC);
        }
        // 挂断音和抢单提示音只播放一次，其余铃声循环播放
        boolean loop = resId != R.raw.live_ovo_cancel && resId != R.raw.live_ovo_calling_anchor_accept;
        if (mLastPlayResId != resId) {
            mLastPlayResId = resId;
            sPlayerManager.stop();
        } else if (loop) {
            return;
        }

        // For an acceptor hearing a looping ring outside dev mode, the music stream is raised to
        // maximum and the phone vibrates; curVolume is read before that so onStop can put it back.
        boolean isSetVolume = isAcceptor() && loop;
        final int curVolume = AudioManagerUtils.getInstance().getCurrentVolume(AudioManager.STREAM_MUSIC);
        if (isSetVolume && !CommonExt.isDevMode()) {
            final int maxVolume = AudioManagerUtils.getInstance().getMaxVolume(AudioManager.STREAM_MUSIC);
            AudioManagerUtils.getInstance().getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_PLAY_SOUND);
            //播放震动
            VibratorUtils.vibrator(new long[]{20, 180, 80, 120}, 2);
        }
        // The raw resource is addressed as a resource URI under the app package name for the
        // player.
        String url = UriUtil.getUriForQualifiedResource(AppUtils.getInstance().getAppContext().getPackageName(), resId).toString();
        sPlayerManager.play(url, loop, new PlayerManager.PlayCallback() {
            @Override
            public void onStop() {
                VibratorUtils.cancel();
                if (isSetVolume) {
                    AudioManagerUtils.getInstance().getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        });
    }

    /**
     * 收到视频聊天请求
     */
    private void onVideoChatRequest(LiveDialResponseMessage message) {
        // Holds a wake lock to keep the screen on; it is released in finish.
        mCallStatus = CallStatus.RINGING;
        mCallTime = System.currentTimeMillis();
        // 接到1v1的请求应该保持屏幕唤醒状态
        if (mPowerUtils == null) {
            mPowerUtils = new PowerUtils(AppUtils.getInstance().getAppContext());
        }
        mPowerUtils.handleWakeLock(true);

        // 关闭评价弹窗
        closeGradeDialog(true);
        if (isAnchor) {
            OvoHelper.showOvoCallNotification(String.format("【%s】邀请你进行视频聊天", getUser().getName()), "/ovo/new");
            // An anchor is taken to the call page through ARouter when the app is in the
            // background, no call screen is attached, or the top activity is not an
            // OvoBaseActivity; otherwise the ring UI is shown in place.
            if (AppUtils.getInstance().isAppRunInBackground() || !isOvoActivity() || !(AppUtils.getInstance().getAttachedActivity() instanceof OvoBaseActivity)) {
                ARouter.getInstance().build("/ovo/new").withInt("type", mCallType).withString("from", "websocket").withTransition(R.anim.roll_up, R.anim.still_when_down).navigation(mBaseActivity);
            } else {
                mActivity.showCallRingUi();
                // An anchor who was waiting for calls gets the waiting time reported and the
                // one-shot accept tone.
                if (mActivity.isAnchorWaitingForCall()) {
                    OvoStat.statOvoAnchorWaiting(mActivity.getAndResetWaitingTimeDeltaOfAnchor(), isAllowFreeCardCall());
                    playTone(R.raw.live_ovo_calling_anchor_accept);
                }
            }
            // The call duration from the response is stored in the handler for the anchor side.
            getWebSocketHandler().setDuration(message.getDuration());
        } else if (isOvoActivity()) {
            mActivity.showCallRingUi();
        } else {
            // Neither anchor nor attached screen: only a forced stat with the current activity
            // class name is sent.
            statEvent("1v1_error_request", getActivity().getClass().getName(), true);
        }
    }

    /**
     * 主播和用户接通后
     */
    private void onVideoChatPrepare(LiveDialResponseMessage message) {
        mCallStatus = CallStatus.CALLING;

        // Whether the local side placed the call is captured before isAcceptor is cleared, because
        // the accepted stat needs it.
        final boolean wasNotAcceptor = !isAcceptor;
        isAcceptor = false;

        if (isOvoActivity()) {
            // The room system message is shown once and then cleared so a second connect does not
            // repeat it.
            if (mLiveRoom != null && !TextUtils.isEmpty(mLiveRoom.sysMsg)) {
                receiveMessageAndRefreshUI(LiveMessage.createSystemMessage(getLoginUser().getOriginId(), mLiveRoom));
                mLiveRoom.sysMsg = null;
            }
            mActivity.onPrepareMic(message.getMicChannel(), message.getMicAnchorId(), message.getMicUserId());
        } else {
            // Without a call screen this falls back to the request flow to bring one up and
            // records a forced error stat.
            onVideoChatRequest(message);
            statEvent("1v1_error_prepare", getActivity().getClass().getName(), true);
        }
        // Only the user persists the round id, so a later connect can resume the same round.
        if (!isAnchor) {
            PrefKeys.INSTANCE.setValue(OVO_ROUND_ID, message.getRoundId());
        }
        // Any ringtone still playing stops once the call connects.
        if (sPlayerManager != null) {
            sPlayerManager.stop();
        }

        if (isOvoActivity()) {
            final String entrance = mActivity.getEntrance();
            // Seconds spent ringing. Example: 4500 ms since mCallTime gives 4.5.
            final float callTime = (System.currentTimeMillis() - mCallTime) * 1f / 1000;
            OvoStat.statOvoAccepted(wasNotAcceptor, entrance, mRoundId, getCallRole(), callTime, getOppositeUser(), isFreeCardCall());

            User user = mActivity.getPeer();
            // The page visit is counted only for status 3, not for status 7.
            if (message.getDialStatus() == 3) {
                OvoStat.statVideoPageVisit(user);
            }
        }
    }

    public boolean isOvoActivity() {
        // Guard used across this presenter: a call screen is attached and not finishing.
        return mActivity != null && !mActivity.isFinishing();
    }

    private OvoWebSocketHandler getWebSocketHandler() {
        return (OvoWebSocketHandler) mWebSocketHandler;
    }

    private String getCallRole() {
        // Role text follows who placed the call, not the local role.
        return isCallFromAnchor ? "主播" : "普通用户";
    }

    /**
     * 1v1挂断回调
     *
     * @param alert     吐司文案
     * @param closeDesc 挂断行为
     */
    public void onVideoChatClose(String alert, String closeDesc) {
        debug("onVideoChatClose");
        // The duration stat is sent before setVideoChatOver clears the round and while the
        // counters still hold this call's values.
        if (isOvoActivity()) {
            final String entrance = mActivity.getEntrance();
            final String role = isAnchor ? "主播" : "普通用户";
            OvoStat.statOvoDuration(isAcceptorForStat(), entrance, isFreeCardCall(), getOppositeUser(), mRoundId, role, mCallDuration, isAnchor, mCouponCount, mGiftCount, closeDesc);
            mActivity.resetStatFakeCall();
        }
        setVideoChatOver(alert);
        // Stops here when the screen is gone or finishing; otherwise the mic is disconnected, and
        // in review the screen closes with no grading.
        if (!isOvoActivity() || isFinishing()) {
            return;
        }
        mActivity.onMicDisconnected();
        if (ReviewUtils.sInReview) {
            close();
            return;
        }
        final long callDuration = mActivity.getCallDuration();
        // The larger of the server duration and the screen's own count is kept. Example: server 60
        // and screen 75 logs an event and uses 75; server 80 keeps 80.
        if (mCallDuration < callDuration) {
            QbStatService.onEvent("ovo_call_duration", mCallDuration, callDuration);
            mCallDuration = callDuration;
        }
        // The other side is graded after the call; the screen closes once the grade is done.
        mOvoGradeDialog = new OvoGradeDialog(mActivity, isVideoCallType(), mRoundId, isAnchor, getOppositeUser(), mCallDuration, mCouponCount, mGiftCount);
        mOvoGradeDialog.setCallRole(getCallRole());
        // Dismissing the grade dialog closes the screen, unless closeGradeDialog removed this
        // listener first.
        mOvoGradeDialog.setOnDismissListener(dialog -> close());
        mOvoGradeDialog.show();
        FreeCardCache.INSTANCE.decreaseVideoCount();
        setUser(new User());//清空user信息
    }

    private void close() {
        // Prefers closing through the call screen; without one, the presenter finishes itself.
        if (isOvoActivity()) {
            mActivity.doClose();
        } else {
            finish();
        }
    }

    protected User getOppositeUser() {
        // The other party: the user for an anchor, the anchor for a user.
        return isAnchor ? getUser() : getAnchor();
    }

    public void closeGradeDialog(boolean clearOnDismissListener) {
        // Acts only on a dialog that is showing and still has a window; exceptions from dismiss
        // are printed and ignored, the reference is dropped, and a stat with the stack trace
        // records the close.
        if (mOvoGradeDialog != null && mOvoGradeDialog.isShowing() && mOvoGradeDialog.getWindow() != null) {
            if (clearOnDismissListener) {
                mOvoGradeDialog.setOnDismissListener(null);
            }
            try {
                mOvoGradeDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mOvoGradeDialog = null;
            statEvent("1v1_error_close_grade_dialog", clearOnDismissListener + " - " + LogUtils.getFormattedStackTrace(), false);
        }
    }

    @Override
    protected void showLiveMessage(LiveMessage message) {
        if (isOvoActivity()) {
            mActivity.showLiveMessage(message);
        }
    }

    private void updateBalance(LiveMessage message) {
        if (isOvoActivity()) {
            mActivity.onBalanceUpdate(message);
        }
    }

    private void onMessageAlert(LiveDialResponseMessage message) {
        // Alert type 1 shows a balance alert with the duration, type 2 stores the text, and any
        // other type toasts a non-empty alert.
        if (message.getAlertType() == 1) {
            onBalanceAlert(message);
        } else if (message.getAlertType() == 2) {
            onChargeAlert(message);
        } else if (!TextUtils.isEmpty(message.getAlert())) {
            ToastUtil.Short(message.getAlert());
        }
    }

    private void onBalanceAlert(LiveDialResponseMessage message) {
        if (isOvoActivity()) {
            mActivity.onBalanceAlert(message.getDuration(), message.getAlert());
        }
    }

    private void onChargeAlert(LiveDialResponseMessage message) {
        if (isOvoActivity()) {
            mChargeAlertOnFinish = message.getAlert();
        }
    }

    private void onChargeSuccess(LiveDialResponseMessage message) {
        // After a charge succeeds, the balance alert is hidden.
        if (isOvoActivity()) {
            mActivity.setBalanceAlertVisible(false);
        }
    }

    private void updateCallData(LiveDialResponseMessage message) {
        if (isOvoActivity()) {
            // Duration, coupon and gift counts reach the screen only for statuses 3, 5, 6 and 7.
            if (message.getDialStatus() == 3
                    || message.getDialStatus() == 5
                    || message.getDialStatus() == 6
                    || message.getDialStatus() == 7) {
                mActivity.onUpdateCallData(message.getDuration(), message.getCouponCount(), message.getGiftCount());
            }
        }

        OvoWebSocketHandler handler = getWebSocketHandler();
        // Ids are taken only when positive, and names and avatars only when non-empty, but vip is
        // always overwritten.
        if (message.getRoundId() > 0) {
            mRoundId = message.getRoundId();
            handler.setRoundId(message.getRoundId());
        }

        if (message.getAnchorId() > 0) {
            // The handler's anchor is used directly here, so the platform id check in getAnchor
            // does not apply.
            handler.mAnchor.originId = message.getAnchorId();
            handler.mAnchor.origin = message.getAnchorSource();
            if (!TextUtils.isEmpty(message.getAnchorName())) {
                handler.mAnchor.name = message.getAnchorName();
            }
            if (!TextUtils.isEmpty(message.getAnchorAvatar())) {
                handler.mAnchor.headUrl = message.getAnchorAvatar();
            }
            handler.mAnchor.vip = message.getAnchorVip();
            if (mActivity != null) mActivity.showUserInfoIfLoadFailed();
        }

        if (message.getUserSourceId() > 0) {
            handler.mUser.originId = message.getUserSourceId();
            handler.mUser.origin = message.getUserSource();
            if (!TextUtils.isEmpty(message.getUserSourceName())) {
                handler.mUser.name = message.getUserSourceName();
            }
            if (!TextUtils.isEmpty(message.getUserSourceAvatar())) {
                handler.mUser.headUrl = message.getUserSourceAvatar();
            }
            handler.mUser.vip = message.getUserVip();
            if (mActivity != null) mActivity.showUserInfoIfLoadFailed();
        }

        // Duration is kept only when positive.
        if (message.getDuration() > 0) {
            mCallDuration = message.getDuration();
        }
        // Counts update when positive or on status 5. Example: status 5 with 0 coupons resets the
        // count to 0, while status 3 with 0 keeps the old value.
        if (message.getCouponCount() > 0 || message.getDialStatus() == 5) {
            mCouponCount = message.getCouponCount();
        }
        if (message.getGiftCount() > 0 || message.getDialStatus() == 5) {
            mGiftCount = message.getGiftCount();
        }
        if (!TextUtils.isEmpty(message.getLivePushUrl())) {
            mLivePushUrl = message.getLivePushUrl();
        }
        if (message.getRetweetUserVideo() > 0) {
            // Example: 1 gives true, 2 gives false, 0 leaves the flag unchanged.
            mRetweetUserVideo = message.getRetweetUserVideo() == 1;
        }
        if (message.getCallType() > 0) {//服务器返回0时无视
            mCallType = message.getCallType();
        }
    }

    public String getLivePushUrl() {
        return mLivePushUrl;
    }

    public boolean isRetweetUserVideo() {
        return mRetweetUserVideo;
    }

    @Override
    protected void detachActivity() {
        // Only the user side runs the base detach; both sides release the gift layouts and the
        // shared tone player.
        if (!isAnchor) {
            super.detachActivity();
        }

        if (mLargeGiftAnimLayout != null) {
            mLargeGiftAnimLayout.releaseResource();
        }
        if (mGiftAnimLayout != null) {
            mGiftAnimLayout.releaseResource();
        }

        releaseTone();
    }

    public void detachInMain() {
        // Drops only the base activity references; mActivity and the gift layouts stay set.
        mBaseActivity = null;
        mParentActivity = null;
    }

    // release tone
    private void releaseTone() {
        // Stops, releases and nulls the shared player so the next playTone builds a new one.
        if (sPlayerManager != null) {
            sPlayerManager.stop();
            sPlayerManager.release();
            sPlayerManager = null;
        }
    }

    @Override
    public void finish() {
        // Releases the wake lock, the tone player and the round id before the base finish, which
        // runs only while a call screen is attached.
        if (mPowerUtils != null) {
            mPowerUtils.handleWakeLock(false);
        }

        releaseTone();
        clearRoundId();
        if (isOvoActivity()) {
            super.finish();
        }
    }

    private void clearRoundId() {
        // Resets the handler round id to 0 and deletes the saved key, so the next user onConnect
        // starts a new round with status 1.
        getWebSocketHandler().setRoundId(0);
        PrefKeys.INSTANCE.removeValue(OVO_ROUND_ID);
    }

    public boolean isVideoCallType() {
        return mCallType == CallType.VIDEO;
    }

    public long getRoundId() {
        return mRoundId;
    }

    /**
     * Free card count from the server lookup on the user side.
     */
    public int mFreeCardCount;

    public boolean isFreeCardCall() {
        // The call counts as a free card call when the attached screen's mOvo allows it.
        return isOvoActivity() && mActivity.mOvo != null && mActivity.mOvo.canFree;
    }

    public boolean isAllowFreeCardCall() {
        // Only the anchor screen can allow free card calls; any other activity gives false.
        return mActivity instanceof OvoAnchorActivity && ((OvoAnchorActivity) mActivity).isAllowFreeCardCall();
    }

    /**
     * Ensures a reject is reported at most once until resetStatOvoReject clears it.
     */
    private boolean mHasStatOvoReject;

    public void resetStatOvoReject() {
        mHasStatOvoReject = false;
    }

    private void statOvoReject(String msg) {
        if (mHasStatOvoReject) {
            StatServiceHelper.d("WebSocketHandler", "statOvoReject: mHasStatOvoReject is true, return");
            return;
        }
        final String entrance = mActivity.getEntrance();
        float callTime = (System.currentTimeMillis() - mCallTime) * 1f / 1000;
        // The first argument is the inverse of isAcceptorForStat, so it is true when the local
        // side placed the call.
        OvoStat.statOvoAccepted(!isAcceptorForStat(), entrance, mRoundId, getCallRole(), callTime, getOppositeUser(), isFreeCardCall(), msg);
        mHasStatOvoReject = true;
    }

    /**
     * Numeric call types sent in dial requests and read back from responses.
     */
    public interface CallType {
        int VIDEO = 1;
        int AUDIO = 2;
    }

    /**
     * These numbers are compared directly with the status in heartbeat responses, so they must
     * match the values the server sends.
     */
    private interface CallStatus {
        /**
         * 初次打开
         */
        int IDLE = 0;
        /**
         * 用户呼叫等待队列中
         */
        int WAITING = 1;
        /**
         * 响铃中
         */
        int RINGING = 2;
        /**
         * 正在通话中
         */
        int CALLING = 3;
        /**
         * 本次通话已结束
         */
        int OVER = 4;
    }

    @Override
    protected void debug(String message, Object... params) {
        // Every log line carries the presenter tag and a 1v1 marker for filtering.
        LogUtils.d("WebSocketHandler", getTag() + "#presenter#1v1#" + message, params);
    }
}
