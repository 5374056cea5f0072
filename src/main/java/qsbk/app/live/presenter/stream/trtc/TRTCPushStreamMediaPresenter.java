/*
 * Pushes a live or call stream over the TRTC SDK, and gates the start of pushing behind an
 * optional network speed test. init registers one SDK listener. That listener forwards room,
 * error, volume and quality events to mStreamMediaListener, but only for the listener
 * sub-interfaces it implements, and some events also go to the hosting activity. startPush stores
 * the stream id and either pushes at once or runs a speed test with a 10 second timeout. Each test
 * progress, timeout or no-network event calls checkSpeedTestResultToPush, which waits, shows a
 * dialog, or calls internalStartPush. mStreamId, mMicChannel, mTRTCParams and speedTestResult are
 * the state shared across these paths.
 */
package qsbk.app.live.presenter.stream.trtc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.AppLog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.progress.LoadingDialog;
import qsbk.app.live.R;
import qsbk.app.live.presenter.stream.OnStreamMediaAudioVolumeListener;
import qsbk.app.live.presenter.stream.OnStreamMediaConnectListener;
import qsbk.app.live.presenter.stream.OnStreamMediaListener;
import qsbk.app.live.presenter.stream.OnStreamMediaMicListener;
import qsbk.app.live.presenter.stream.OnStreamMediaPullStateListener;
import qsbk.app.live.presenter.stream.OnStreamMediaPushListener;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.ovo.OvoBaseActivity;

/**
 * 用于直播间推流
 */
public class TRTCPushStreamMediaPresenter extends TRTCStreamMediaPresenter implements OnStreamMediaMicListener, OnStreamMediaPushListener {
    private static final String TAG = "StreamMediaPresenter";
    /**
     * Endpoint queried to get a fresh remix uid and user signature, so the room can be entered
     * again after a signature-related error.
     */
    private static final String USER_SIG_URL = "https://api.app.example/v1/user/user_sig";
    /**
     * Holds the state of one speed test across SDK callbacks; it is reset when the user cancels,
     * stopped manually in deInit, and read by checkSpeedTestResultToPush.
     */
    private final TRTCSpeedTestResultWrapper speedTestResult = new TRTCSpeedTestResultWrapper();
    /**
     * 10 * 1000 ms is 10 seconds; after this, speedTestTimeoutRunnable marks the test timed out
     * and evaluates the result.
     */
    private static final long SPEED_TEST_TIMEOUT = 10 * 1000;
    /**
     * Created lazily in startPush and set back to null in dismissLoadingDialog, so the next push
     * creates a new one.
     */
    private LoadingDialog loadingDialog;
    private SimpleDialog switchQualityDialog;
    private SimpleDialog badNetworkDialog;
    /**
     * Listener passed to init; callbacks check it with instanceof against each sub-interface, so a
     * listener implementing only some of them receives only those events.
     */
    protected OnStreamMediaListener mStreamMediaListener;

    public TRTCPushStreamMediaPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Stores the listener before registering the SDK callback, because every callback below reads
     * the field.
     */
    @Override
    public void init(TextureView displayView, OnStreamMediaListener mediaListener) {
        mStreamMediaListener = mediaListener;
        // Each override calls super first, then forwards the event to this presenter's listener or
        // activity.
        init(displayView, new TRTCCloudImplListener() {
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
                onUserVideoAvailableCallback(userId, available);
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                super.onFirstVideoFrame(userId, streamType, width, height);
                // Only the anchor's first frame is reported to the pull-state listener, as both a
                // first render and a size change.
                if (mStreamMediaListener instanceof OnStreamMediaPullStateListener && isAnchor(userId)) {
                    ((OnStreamMediaPullStateListener) mStreamMediaListener).onRenderedFirstFrame(width, height);
                    ((OnStreamMediaPullStateListener) mStreamMediaListener).onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                boolean showToast = true;
                // Error -3301 finishes the activity and suppresses the generic toast.
                if (errCode == -3301) {
                    stopPush(false);
                    finish();
                    showToast = false;
                } else if (errCode == -3320 || errCode == -100018) {
                    // 重新获取签名后再进房
                    NetRequest.getInstance().get(USER_SIG_URL, new Callback() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            User user = AppUtils.getInstance().getUserInfoProvider().getUser();
                            if (user == null) user = new User();
                            user.remixUid = String.valueOf(response.getSimpleDataLong("remix_id"));
                            user.trtcUserSig = response.getSimpleDataStr("user_sig");
                            AppUtils.getInstance().getUserInfoProvider().setUser(user);
                            LogUtils.d(TAG, "getUserSig, remix_uid " + user.remixUid + ", roomId " + mRoomId);
                            if (mRoomId != null && isOnResume()) enterRoom(mRoomId);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            ToastUtil.Short(String.format("(%s) %s", errCode, errMsg));
                        }
                    }, "user_sig", true);
                    showToast = false;
                } else if (errCode == -1301 || errCode == -1314 || errCode == -1315 || errCode == -1316) {
                    // These codes mark the local camera unusable, so the next onResume closes and
                    // reopens it.
                    mLocalCameraEnabled = false;
                }
                // The toast is shown unless a branch above already handled the error; the connect
                // listener gets onError for every error code.
                if (showToast) ToastUtil.Short(String.format("(%s) %s", errCode, errMsg));
                if (mStreamMediaListener instanceof OnStreamMediaConnectListener)
                    ((OnStreamMediaConnectListener) mStreamMediaListener).onError();
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                if (mStreamMediaListener instanceof OnStreamMediaConnectListener)
                    ((OnStreamMediaConnectListener) mStreamMediaListener).onError();
            }

            @Override
            public void onConnectionRecovery() {
                super.onConnectionRecovery();
                if (mStreamMediaListener instanceof OnStreamMediaConnectListener)
                    ((OnStreamMediaConnectListener) mStreamMediaListener).onConnect();
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                super.onNetworkQuality(localQuality, remoteQuality);
                // Quality is forwarded only to one-on-one activities. The local value goes first,
                // then only the first remote entry, and the same quality value is passed as both
                // arguments.
                if (mActivity instanceof OvoBaseActivity) {
                    OvoBaseActivity ovoBaseActivity = (OvoBaseActivity) mActivity;
                    ovoBaseActivity.onUpdateNetworkQuality(true, localQuality.quality, localQuality.quality);
                    if (!remoteQuality.isEmpty()) {
                        TRTCCloudDef.TRTCQuality remoteQ = remoteQuality.get(0);
                        LogUtils.d(TAG, "onNetworkQuality remote user " + remoteQ.userId + " quality:" + remoteQ.quality);
                        ovoBaseActivity.onUpdateNetworkQuality(false, remoteQ.quality, remoteQ.quality);
                    }
                }
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                super.onUserVoiceVolume(userVolumes, totalVolume);
                // A user counts as talking when the volume is above zero; for example, volume 0
                // reports not talking and volume 5 reports talking.
                if (mStreamMediaListener instanceof OnStreamMediaAudioVolumeListener && !userVolumes.isEmpty()) {
                    OnStreamMediaAudioVolumeListener audioVolumeListener = (OnStreamMediaAudioVolumeListener) mStreamMediaListener;
                    for (int i = 0; i < userVolumes.size(); i++) {
                        TRTCCloudDef.TRTCVolumeInfo volume = userVolumes.get(i);
                        audioVolumeListener.onUserTalking(volume.userId, volume.volume > 0);
                    }
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                // A departing user is reported as not talking, so the listener's last state for
                // that user is silent.
                if (mStreamMediaListener instanceof OnStreamMediaAudioVolumeListener)
                    ((OnStreamMediaAudioVolumeListener) mStreamMediaListener).onUserTalking(userId, false);
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                // A negative result means entering the room failed. Clearing mTRTCParams makes
                // openMicConnect treat the room as not entered.
                if (result < 0) {
                    mTRTCParams = null;
                    if (mStreamMediaListener instanceof OnStreamMediaConnectListener)
                        ((OnStreamMediaConnectListener) mStreamMediaListener).onError();
                } else {
                    // Parameters are rebuilt when an earlier failure or exit cleared them.
                    if (mTRTCParams == null) initTRTCParams();
                    if (mStreamMediaListener instanceof OnStreamMediaConnectListener) {
                        ((OnStreamMediaConnectListener) mStreamMediaListener).onConnect();
                        ((OnStreamMediaConnectListener) mStreamMediaListener).onEnterRoom();
                    }
                }
            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
                mLocalCameraEnabled = true;
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                // Cleared on exit, so a later openMicConnect enters the room again instead of
                // switching.
                mTRTCParams = null;
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
                super.onSpeedTest(trtcSpeedTestResult, i, i1);
                onSpeedTestCallback(trtcSpeedTestResult, i, i1);
            }
        });

        // The preview starts only when the camera is both wanted open and not marked unusable by
        // an earlier error.
        if (mLocalCameraOpen && mLocalCameraEnabled) startLocalPreview();
    }

    @Override
    public void deInit() {
        // Stops the speed-test tracking before the parent tears down the SDK.
        speedTestResult.manualStop();
        super.deInit();
    }

    /**
     * Returns false while waiting, meaning there is no stream id, no valid result, no progress, or
     * a test still running without good quality. Returns true after showing the bad-network
     * dialog, or after starting the push directly or through the resolution prompt. Called from
     * startPush, test progress, the timeout and the no-network path.
     */
    protected boolean checkSpeedTestResultToPush() {
        if (TextUtils.isEmpty(mStreamId)) return false;
        if (!speedTestResult.isValid() || speedTestResult.getTestProgress() <= 0) return false;
        boolean ok;
        // Good quality pushes at once. Quality that is not good waits while the test runs; once
        // the test ends, just-ok quality pushes and anything worse opens the failure dialog.
        if (!speedTestResult.isGoodQuality()) {
            if (speedTestResult.isInTest()) {
                return false;
            }
            if (!speedTestResult.isJustOk()) {
                showNetworkFailDialog();
                return true;
            } else {
                ok = true;
            }
        } else {
            ok = true;
        }
        if (ok) {
            // Stops the test and marks the result as used for pushing before any dialog or push
            // starts.
            stopSpeedTest();
            speedTestResult.toPush();
            //当前分辨率与测速结果不符时，提示切换分辨率
            if (mActivity instanceof LivePushActivity) {
                // Prompts when the result and the current resolution disagree; for example, good
                // quality while in SD offers HD, and just-ok quality while in HD offers SD.
                if ((speedTestResult.isGoodQuality() && !((LivePushActivity) mActivity).isHighQuality()) ||
                        (speedTestResult.isJustOk() && ((LivePushActivity) mActivity).isHighQuality())) {
                    String quality = speedTestResult.isGoodQuality() ? mActivity.getString(R.string.live_hd)
                            : mActivity.getString(R.string.live_sd);
                    // Built once and reused. Both buttons start the push; the positive one
                    // switches resolution first.
                    if (switchQualityDialog == null) {
                        switchQualityDialog = new SimpleDialog.Builder(mBaseActivity, R.style.SimpleDialog)
                                .message(mActivity.getString(R.string.speed_test_switch, quality))
                                .setCancelable(false)
                                .build(mBaseActivity)
                                .positiveAction(mActivity.getString(R.string.live_switch_dimen))
                                .negativeAction(mActivity.getString(R.string.setting_cancel))
                                .positiveActionClickListener(v -> {
                                    VdsAgent.lambdaOnClick(v);
                                    ((LivePushActivity) mActivity).onSwitchPixel();
                                    internalStartPush();
                                })
                                .negativeActionClickListener(v -> {
                                    VdsAgent.lambdaOnClick(v);
                                    internalStartPush();
                                });
                    }
                    if (!switchQualityDialog.isShowing()) {
                        switchQualityDialog.show();
                        VdsAgent.showDialog(switchQualityDialog);
                    }
                } else {
                    internalStartPush();
                }
            } else {
                internalStartPush();
            }
            // The loading dialog is dismissed on every push path, even while the resolution prompt
            // is still open.
            dismissLoadingDialog();
        }
        return ok;
    }

    /**
     * The positive action drops from HD on the push activity and then pushes anyway. The negative
     * action clears the stream id, resets the test result and resets the activity's push state, so
     * startPush can run again.
     */
    private void showNetworkFailDialog() {
        dismissLoadingDialog();
        if (badNetworkDialog == null) {
            badNetworkDialog = new SimpleDialog.Builder(mBaseActivity)
                    .message(mActivity.getString(R.string.speed_test_bad_quality))
                    .build(mBaseActivity)
                    .positiveAction(mActivity.getString(R.string.start_push))
                    .negativeAction(mActivity.getString(R.string.setting_cancel))
                    .cancelable(false)
                    .positiveActionClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        if (mActivity instanceof LivePushActivity) {
                            if (((LivePushActivity) mActivity).isHighQuality())
                                ((LivePushActivity) mActivity).onSwitchPixel();
                        }
                        internalStartPush();
                    })
                    .negativeActionClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        if (mActivity instanceof LivePushActivity) {
                            mStreamId = null;
                            speedTestResult.reset();
                            ((LivePushActivity) mActivity).resetPushState();
                        }
                    });
        }
        if (!badNetworkDialog.isShowing()) {
            badNetworkDialog.show();
            VdsAgent.showDialog(badNetworkDialog);
        }
    }

    private void dismissLoadingDialog() {
        // Skipped while the activity is finishing; in that case loadingDialog keeps its reference.
        if (loadingDialog != null && !mActivity.isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected boolean isMe(String remoteId) {
        return TextUtils.equals(remoteId, UserInfoProviderHelper.getUserPlatformIdStr());
    }

    /**
     * Live rooms compare against the anchor and one-on-one rooms against the peer, both by remix
     * uid; any other activity, or a null user, yields false.
     */
    protected boolean isAnchor(String remoteId) {
        User anchor = null;
        if (mActivity instanceof LiveBaseActivity) {
            anchor = ((LiveBaseActivity) mActivity).getAnchor();
        } else if (mActivity instanceof OvoBaseActivity) {
            anchor = ((OvoBaseActivity) mActivity).getPeer();
        }
        return anchor != null && TextUtils.equals(remoteId, anchor.getRemixUid());
    }

    /**
     * For the local id, this records whether the camera is open and renders into the local
     * preview. For others, it renders into the remote view, or into the local preview when no
     * remote view exists; one-on-one rooms then ensure the small window and refresh the camera UI.
     */
    protected void onUserVideoAvailableCallback(String userId, boolean available) {
        if (isMe(userId)) {
            mLocalCameraOpen = available;
            if (available) startRemoteView(userId, mLocalPreviewView);
        } else {
            mRemoteCameraOpen = available;
            if (available) {
                if (mRemoteVideoView != null) {
                    startRemoteView(userId, mRemoteVideoView);
                } else {
                    startRemoteView(userId, mLocalPreviewView);
                }
                if (mActivity instanceof OvoBaseActivity)
                    ((OvoBaseActivity) mActivity).mMicPresenter.ensureShowSmallWindow();
            } else {
                stopRemoteView(userId);
            }
            if (mActivity instanceof OvoBaseActivity) ((OvoBaseActivity) mActivity).onUpdateCameraStatusUI();
        }
    }

    /**
     * Brings the camera to the wanted state, opening or closing it only when the two differ.
     */
    @Override
    public void onCameraStatusChanged() {
        LogUtils.d(TAG, "onCameraStatusChanged open " + mLocalCameraOpen + ", enabled " + isCameraEnabled());
        if (mLocalCameraOpen && !isCameraEnabled()) {
            openCamera();
        } else if (!mLocalCameraOpen && isCameraEnabled()) {
            closeCamera();
        }
    }

    @Override
    public void onCameraParamsChanged() {
        LogUtils.d(TAG, "onCameraParamsChanged camera open " + mLocalCameraOpen + ", audio open " + mLocalAudioOpen);
        // For non-anchors, video is muted when the camera is off, or in a one-on-one room with no
        // mic channel; && binds tighter than ||. Audio mute follows mLocalAudioOpen for everyone.
        if (!isAnchor()) {
            muteLocalVideo(!mLocalCameraOpen || mActivity instanceof OvoBaseActivity && !isMicConnecting());
        }
        muteLocalAudio(!mLocalAudioOpen);
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        // Reopens the camera after an error marked it unusable.
        if (!mLocalCameraEnabled) {
            closeCamera();
            openCamera();
        }
    }

    @Override
    public boolean isMicConnecting() {
        // The channel is set by openMicConnect and cleared by closeMicConnect.
        return !TextUtils.isEmpty(mMicChannel);
    }

    @Override
    public void initMicConnect() {
        LogUtils.d(TAG, "initMicConnect");
        // The role argument is false only in audio rooms; preview, local audio and remote audio
        // then all start.
        switchRole(!(mActivity instanceof AudioRoomActivity));
        startLocalPreview();
        startLocalAudio();
        muteAllRemoteAudio(false);
    }

    /**
     * Builds the stream id by activity type. One-on-one uses channel_userId_origin; for example,
     * channel "c1", id "42" and origin "2" give "c1_42_2". Live pull and push use the channel as
     * is. Other activities get no id, so no CDN stream is published.
     */
    @Override
    public void openMicConnect(int mMicType, String channel, String anchor, String audience) {
        LogUtils.d(TAG, "openMicConnect channel " + channel + ", anchorId " + anchor + ", userId " + audience);
        boolean ok = false;
        this.mMicType = mMicType;
        mMicChannel = channel;
        String streamId = null;
        if (mActivity instanceof OvoBaseActivity) {
            //format: channel_userId_origin
            streamId = String.format("%s_%s_%s", channel, UserInfoProviderHelper.getUserPlatformIdStr(), UserInfoProviderHelper.getUserOriginStr());
        } else if (mActivity instanceof LivePullActivity || mActivity instanceof LivePushActivity) {
            streamId = channel;
        }
        if (!TextUtils.isEmpty(streamId)) {
            ok = true;
            mStreamId = streamId;
            startPublishCDNStream(streamId);
        }

        String roomId = mActivity.getRoundId();
        // Outside audio rooms, the room to join is the activity's round id rather than the mic
        // channel.
        if (!(mActivity instanceof AudioRoomActivity)) channel = roomId;

        // Type 1000 connects to another room. Otherwise it switches when already in a different
        // room, and enters when in no room and CDN publishing is unavailable or no stream id was
        // built. In any other case the room is left as is.
        if (mMicType == 1000) {
            connectOtherRoom(channel, null);
        } else if (mTRTCParams != null && !TextUtils.equals(channel, mTRTCParams.strRoomId)) {
            switchRoom(channel);
        } else if (mTRTCParams == null && (!canStartPublishCDNStream() || !ok)) {
            LogUtils.d(TAG, "openMicConnect channel has enter");
            enterRoom(channel);
        } else {
            LogUtils.d(TAG, "openMicConnect channel no enter");
        }

        // Encoder mode follows the activity; audio rooms keep their current setting.
        if (mActivity instanceof LivePushActivity) setVideoEncoderParam(TRTCCloudConstants.VideoEncMode.PK);
        else if (mActivity instanceof LivePullActivity) setVideoEncoderParam(TRTCCloudConstants.VideoEncMode.MIC);
        else if (!(mActivity instanceof AudioRoomActivity))
            setVideoEncoderParam(TRTCCloudConstants.VideoEncMode.VIDEO_CHAT);
    }

    @Override
    public void closeMicConnect() {
        LogUtils.d(TAG, "closeMicConnect");
        // Before init this returns early, so mMicChannel keeps its value.
        if (!isInited()) return;
        // Live pull drops its role; live push disconnects only a type 1000 link; one-on-one and
        // audio rooms leave the room.
        if (mActivity instanceof LivePullActivity) {
            switchRole(false);
        } else if (mActivity instanceof LivePushActivity) {
            if (mMicType == 1000) {
                disconnectOtherRoom();
            }
        } else if (mActivity instanceof OvoBaseActivity) {
            exitRoom();
        } else if (mActivity instanceof AudioRoomActivity) {
            exitRoom();
        }
        mMicChannel = null;
    }

    @Override
    public boolean isPushing() {
        return !TextUtils.isEmpty(mStreamId);
    }

    @Override
    public void startPush(String playerUrl, String streamId) {
        LogUtils.d(TAG, "startPush streamUrl " + playerUrl + ", streamId " + streamId);
        // The stream id is stored first because checkSpeedTestResultToPush returns false without
        // one.
        mStreamId = streamId;
        if (isSpeedTestEnable()) {
            // If the result is not yet decisive, this shows the loading dialog and starts a test;
            // speedTest ignores the call while one is already running.
            if (!checkSpeedTestResultToPush()) {
                if (loadingDialog == null) loadingDialog = new LoadingDialog(mBaseActivity);
                loadingDialog.show();
                VdsAgent.showDialog(loadingDialog);
                speedTest();
            }
        } else {
            internalStartPush();
        }
    }

    /**
     * Stops any test, starts preview and audio, takes the pushing role, enters the room named by
     * the room id, and then applies the audio mute and encoder settings.
     */
    protected void internalStartPush() {
        stopSpeedTest();
        initMicConnect();
        switchRole(true);
        enterRoom(String.valueOf(mActivity.getRoomId()));
        muteLocalAudio(!mLocalAudioOpen);
        updateVideoEncodeParam();
    }

    @Override
    public void updateVideoEncodeParam() {
        // Push activities use LIVE; every other activity, audio rooms included, uses VIDEO_CHAT.
        if (mActivity instanceof LivePushActivity) setVideoEncoderParam(TRTCCloudConstants.VideoEncMode.LIVE);
        else setVideoEncoderParam(TRTCCloudConstants.VideoEncMode.VIDEO_CHAT);
    }

    @Override
    public void stopPush(boolean closeLive) {
        LogUtils.d(TAG, "stopPush isPushing " + isPushing() + ", closeLive " + closeLive);
        // Tears down only when pushing and closeLive is true; with false, all stream state stays.
        if (isPushing() && closeLive) {
            stopLocalAudio();
            stopPublishCDNStream();
            exitRoom();
            mStreamId = null;
        }
    }

    /**
     * Marks the test timed out and evaluates it, so a test that never finishes still reaches a
     * decision.
     */
    private final Runnable speedTestTimeoutRunnable = () -> {
        stopSpeedTest();
        speedTestResult.timeout();
        checkSpeedTestResultToPush();
    };

    protected void speedTest() {
        // The guard stops a second startPush from restarting a running test or posting a second
        // timeout.
        if (!speedTestResult.isInTest()) {
            speedTestResult.beginTest();
            startSpeedTest();
            postDelayed(speedTestTimeoutRunnable, SPEED_TEST_TIMEOUT);
            // With no network, the result is marked and evaluated at once; the timeout posted
            // above is cancelled if that evaluation reaches stopSpeedTest.
            if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                speedTestResult.noNetWork();
                checkSpeedTestResultToPush();
            }
        }
    }

    @Override
    protected void stopSpeedTest() {
        // Cancels the pending timeout, so it cannot fire after the test has already ended.
        removeDelayed(speedTestTimeoutRunnable);
        super.stopSpeedTest();
    }

    protected void onSpeedTestCallback(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int i, int i1) {
        // Takes the in-test flag before adding the result, to detect the step in which this result
        // ends the test.
        boolean isInTest = speedTestResult.isInTest();
        speedTestResult.addProgressResult(trtcSpeedTestResult, i, i1);
        if (isInTest && !speedTestResult.isInTest()) {
            dismissLoadingDialog();
            stopSpeedTest();
        }
        // Evaluates after every progress result, so good quality can start the push before the
        // test ends.
        checkSpeedTestResultToPush();
    }

    protected boolean isSpeedTestEnable() {
        int mode;
        try {
            // A/B config key whose default is 0; only mode 1 enables the test, and any thrown
            // error disables it.
            mode = AppLog.getAbConfig("TRTC_Speed_Test", 0);
        } catch (Throwable e) {
            e.printStackTrace();
            mode = 0;
        }
        return mode == 1;
    }
}
