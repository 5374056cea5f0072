/*
 * Wraps the shared TRTC engine for live streaming. init configures local rendering, encoder
 * orientation and network QoS on that engine, and it must run first, because many methods use
 * mTRTCCloud without a null check. Subclasses drive the room lifecycle (enter, switch, exit), role
 * changes, cross-room connections and CDN publishing; publishing is gated by
 * canStartPublishCDNStream. Starting the local preview routes camera textures through a frame
 * processor built from the bound render presenter. deInit either tears the engine down or only
 * drops its reference while another streaming screen still uses it.
 */
package qsbk.app.live.presenter.stream.trtc;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudDef.TRTCNetworkQosParam;
import com.tencent.trtc.TRTCCloudDef.TRTCParams;
import com.tencent.trtc.TRTCCloudDef.TRTCRenderParams;
import com.tencent.trtc.TRTCCloudDef.TRTCSwitchRoomConfig;
import com.tencent.trtc.TRTCCloudDef.TRTCVideoEncParam;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;
import qsbk.app.live.presenter.stream.OnStreamMediaCameraListener;
import qsbk.app.live.presenter.stream.StreamMediaPresenter;
import qsbk.app.live.ui.StreamMediaActivity;
import qsbk.app.live.ui.config.VideoEncoderParamConfig;
import qsbk.app.live.ui.helper.LiveHelper;

public abstract class TRTCStreamMediaPresenter extends StreamMediaPresenter implements OnStreamMediaCameraListener {
    protected TextureView mOriginalLocalPreviewView;
    protected TXCloudVideoView mRemoteVideoView;
    protected TXCloudVideoView mLocalPreviewView;
    protected TextureView mOriginalRemoteVideoView;

    /**
     * Null before init and after deInit; isInited and the guarded methods test this to decide
     * whether the engine can be used.
     */
    private TRTCCloud mTRTCCloud;
    protected TRTCParams mTRTCParams;
    /**
     * Flipped by switchCamera and passed to startLocalPreview, so a restarted preview reopens the
     * camera last chosen.
     */
    protected boolean mIsFrontCamera = true;
    /**
     * Seeded from the inherited mLocalCameraOpen in init, then updated by openCamera and
     * closeCamera; isCameraEnabled reports it.
     */
    protected boolean mLocalCameraEnabled = true;
    protected String mRoomId;
    protected String mStreamId;
    /**
     * Created lazily on the first preview start that has a view, reused after that, and released
     * only on a full deInit teardown.
     */
    private TRTCLocalVideoFrameProcessor mTRTCLocalVideoFrameProcessor = null;

    public TRTCStreamMediaPresenter(FragmentActivity activity) {
        super(activity);
    }

    public void init(TextureView video, TRTCCloudImplListener trtcCloudListener) {
        LogUtils.d("StreamMediaPresenter", "init");
        TRTCRenderParams renderParams = new TRTCRenderParams();
        renderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        renderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
        renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;

        TRTCNetworkQosParam qosParam = new TRTCNetworkQosParam();
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        qosParam.controlMode = TRTCCloudDef.TRTC_VIDEO_QOS_CONTROL_SERVER;

        // sharedInstance returns one engine per process, so every setting below also applies to
        // any other user of that instance.
        mTRTCCloud = TRTCCloud.sharedInstance(mActivity);
        mTRTCCloud.setListener(trtcCloudListener);
        mTRTCCloud.setLocalRenderParams(renderParams);
        mTRTCCloud.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
        mTRTCCloud.setVideoEncoderMirror(true);
        // With the G-sensor disabled and encoder rotation fixed at 0, the encoded picture keeps
        // the same orientation however the device is turned.
        mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        mTRTCCloud.setNetworkQosParam(qosParam);
        mLocalCameraEnabled = mLocalCameraOpen;
    }

    protected boolean isInited() {
        return mTRTCCloud != null;
    }

    @Override
    public void bindRenderPresenter(ByteDanceRenderPresenter renderPresenter) {
        super.bindRenderPresenter(renderPresenter);
        // If the render presenter reports an init error, the engine's built-in beauty settings
        // from setBeautyParams are applied instead.
        renderPresenter.setOnInitErrorListener(this::setBeautyParams);
    }

    protected TXCloudVideoView generateTXCloudVideoView() {
        return new TXCloudVideoView(mActivity);
    }

    /**
     * Copies the layout params and id of the TextureView so the new view can take its slot in the
     * layout.
     */
    protected TXCloudVideoView generateTXCloudVideoView(TextureView video) {
        TXCloudVideoView view = generateTXCloudVideoView();
        view.setLayoutParams(video.getLayoutParams());
        view.setId(video.getId());
        return view;
    }

    protected void exchangeVideoView(View old, View cur) {
        // A view that already has a parent cannot be added again, because Android's addView throws
        // for it, so the swap is skipped.
        if (cur == null || cur.getParent() != null) {
            return;
        }

        ViewGroup parent = (ViewGroup) old.getParent();
        if (parent == null) {
            return;
        }
        // Keeping the index puts the new view in the old view's position; for example, an old view
        // at index 2 is replaced by cur at index 2, so drawing order is unchanged.
        int index = parent.indexOfChild(old);
        parent.removeView(old);
        cur.setLayoutParams(old.getLayoutParams());
        cur.setId(old.getId());
        parent.addView(cur, index);
    }

    @Override
    public boolean isCameraEnabled() {
        return mLocalCameraEnabled;
    }

    @Override
    public void switchCamera() {
        LogUtils.d("StreamMediaPresenter", "switchCamera");
        // The flag is toggled before the switch call; this dereferences mTRTCCloud, so init must
        // have run.
        mIsFrontCamera = !mIsFrontCamera;
        mTRTCCloud.getDeviceManager().switchCamera(mIsFrontCamera);
    }

    protected void muteLocalVideo(boolean mute) {
        LogUtils.d("StreamMediaPresenter", "muteLocalVideo mute " + mute);
        mTRTCCloud.muteLocalVideo(mute);
    }

    public void muteLocalAudio(boolean mute) {
        LogUtils.d("StreamMediaPresenter", "muteLocalAudio mute " + mute);
        mTRTCCloud.muteLocalAudio(mute);
    }

    @Override
    public void closeCamera() {
        LogUtils.d("StreamMediaPresenter", "closeCamera");
        // Stops only the preview and capture; muteLocalVideo is separate and is not called here.
        mLocalCameraEnabled = false;
        stopLocalPreview();
    }

    @Override
    public void openCamera() {
        LogUtils.d("StreamMediaPresenter", "openCamera");
        mLocalCameraEnabled = true;
        startLocalPreview();
    }

    protected void startLocalPreview() {
        LogUtils.d("StreamMediaPresenter", "startLocalPreview " + mLocalPreviewView);
        // With no preview view, nothing starts and no frame processor is registered.
        if (mLocalPreviewView != null) {
            // The processor is registered once and captures mRenderPresenter as it is at that
            // moment. A render presenter bound later does not replace it.
            if (mTRTCLocalVideoFrameProcessor == null) {
                mTRTCLocalVideoFrameProcessor = new TRTCLocalVideoFrameProcessor(mRenderPresenter);
                mTRTCCloud.setLocalVideoProcessListener(
                        TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                        mTRTCLocalVideoFrameProcessor);
            }
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
        }
    }

    protected void stopLocalPreview() {
        LogUtils.d("StreamMediaPresenter", "stopLocalPreview");
        // These null checks make the stop methods no-ops before init or after deInit.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
        }
    }

    protected void startLocalAudio() {
        LogUtils.d("StreamMediaPresenter", "startLocalAudio");
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    protected void stopLocalAudio() {
        LogUtils.d("StreamMediaPresenter", "stopLocalAudio");
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
        }
    }

    protected void startRemoteView(String userId, TXCloudVideoView view) {
        LogUtils.d("StreamMediaPresenter", "startRemoteView userId " + userId);
        if (mTRTCCloud != null) {
            mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
        }
    }

    protected void stopRemoteView(String userId) {
        LogUtils.d("StreamMediaPresenter", "stopRemoteView userId " + userId);
        if (mTRTCCloud != null) {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    protected void switchRole(boolean isAnchor) {
        LogUtils.d("StreamMediaPresenter", "switchRole anchor " + isAnchor);
        // Anchors send microphone audio and audience members do not, so local audio follows the
        // role.
        mTRTCCloud.switchRole(isAnchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience);
        if (isAnchor) {
            startLocalAudio();
        }
        else {
            stopLocalAudio();
        }
    }

    protected void stopPublishCDNStream() {
        // Unless a subclass enables publishing, stopPublishing is never called either.
        if (!canStartPublishCDNStream()) {
            return;
        }

        LogUtils.d("StreamMediaPresenter", "stopPublishCDNStream");
        if (mTRTCCloud != null) {
            mTRTCCloud.stopPublishing();
        }
    }

    protected void switchRoom(String roomId) {
        TRTCSwitchRoomConfig config = new TRTCSwitchRoomConfig();
        config.strRoomId = roomId;
        // A current user signature is fetched for every switch, rather than reusing the one in
        // mTRTCParams.
        config.userSig = UserInfoProviderHelper.getUserSig();

        mTRTCCloud.switchRoom(config);
        LogUtils.d("StreamMediaPresenter", "switchRoom roomId " + config.strRoomId);
    }

    protected void enterRoom(String roomId) {
        mRoomId = roomId;
        // mRoomId must be set before initTRTCParams, which reads it; params are rebuilt on every
        // entry so the latest stream id and signature are used.
        initTRTCParams();

        LogUtils.d("StreamMediaPresenter", "enterRoom userId " + mTRTCParams.userId + ", roomId "
                + mTRTCParams.strRoomId + ", streamId " + mStreamId);
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    protected void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    protected void initTRTCParams() {
        mTRTCParams = new TRTCParams();
        mTRTCParams.sdkAppId = TRTCCloudConstants.sdkAppId();
        mTRTCParams.userId = UserInfoProviderHelper.getRemixUid();
        mTRTCParams.strRoomId = mRoomId;
        mTRTCParams.userSig = UserInfoProviderHelper.getUserSig();
        // An empty or null stream id leaves TRTCParams.streamId unset, so the SDK's default
        // applies and an error is logged.
        if (!TextUtils.isEmpty(mStreamId)) {
            mTRTCParams.streamId = mStreamId;
        }
        else {
            LogUtils.e("initTRTCParams use default streamId.");
        }
    }

    protected void startPublishCDNStream(String publishStreamId) {
        if (!canStartPublishCDNStream()) {
            return;
        }

        LogUtils.d("StreamMediaPresenter", "startPublishCDNStream stream id " + publishStreamId);
        // An empty id records a stat event instead of publishing, so a failed start can be
        // counted.
        if (!TextUtils.isEmpty(publishStreamId)) {
            mTRTCCloud.startPublishing(publishStreamId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        else {
            QbStatService.onEvent("ovo_trtc_start_publish_error");
        }
    }

    protected void connectOtherRoom(String roomId, String userId) {
        LogUtils.d("StreamMediaPresenter", "connectOtherRoom room id " + roomId + ", anchor id " + userId);
        // Builds the SDK's JSON argument; for example, room "123" and user "u1" give
        // {"strRoomId":"123","userId":"u1"}.
        String config = String.format("{\"strRoomId\":\"%s\",\"userId\":\"%s\"}", roomId, userId);
        mTRTCCloud.ConnectOtherRoom(config);
    }

    protected void disconnectOtherRoom() {
        mTRTCCloud.DisconnectOtherRoom();
    }

    public void setVideoEncoderParam(TRTCCloudConstants.VideoEncMode videoEncMode) {
        // The config returns resolution, bitrate and minimum bitrate in that order; the values
        // depend on the high-quality preference and the mode.
        int[] param = VideoEncoderParamConfig.getVideoEncoderParam(PrefKeys.INSTANCE.getLivePushHq(), videoEncMode);
        int encoderType = param[0], videoBitrate = param[1], minBitrate = param[2];
        TRTCVideoEncParam encParam = new TRTCVideoEncParam();
        encParam.videoResolution = encoderType;
        // Frame rate is fixed at 15 for every mode; only resolution and bitrates vary.
        encParam.videoFps = 15;
        encParam.videoBitrate = videoBitrate;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        encParam.minVideoBitrate = minBitrate;

        mTRTCCloud.setVideoEncoderParam(encParam);
        LogUtils.d("StreamMediaPresenter", "setVideoEncoderParam mode " + videoEncMode + ", resolution " + encoderType + ", bitrate " + videoBitrate);
    }

    /**
     * Smooth style with beauty 5, whiteness 1 and ruddiness 0; nothing happens if the engine or
     * its beauty manager is absent.
     */
    protected void setBeautyParams() {
        LogUtils.d("StreamMediaPresenter", "setBeautyParams");
        if (mTRTCCloud != null) {
            TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
            if (beautyManager != null) {
                beautyManager.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH);
                beautyManager.setBeautyLevel(5.0f);
                beautyManager.setWhitenessLevel(1.0f);
                beautyManager.setRuddyLevel(0.0f);
            }
        }
    }

    protected void exitRoom() {
        // ignored=true means no room was entered since the last exit, but exitRoom is still sent
        // to the engine.
        LogUtils.d("StreamMediaPresenter", "exitRoom ignored=" + (mTRTCParams == null));
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        }
        // Clearing the params makes the next exitRoom log show ignored=true until enterRoom builds
        // them again.
        mTRTCParams = null;
    }

    protected boolean canStartPublishCDNStream() {
        // Returns false by default, which turns both startPublishCDNStream and
        // stopPublishCDNStream into no-ops.
        return false;
    }

    public void enableAudioVolumeEvaluation(int interval) {
        mTRTCCloud.enableAudioVolumeEvaluation(interval);
    }

    public void muteRemoteAudio(String remoteUserId, boolean mute) {
        mTRTCCloud.muteRemoteAudio(remoteUserId, mute);
    }

    @Override
    public void deInit() {
        // When a streaming activity is attached or still living, the shared engine is still in use
        // there, so only this presenter's reference is dropped.
        boolean ignored = AppUtils.getInstance().getAttachedActivity() instanceof StreamMediaActivity ||
                LiveHelper.hasLivingActivity();
        LogUtils.d("StreamMediaPresenter", "deInit recycle=" + !ignored);
        if (!ignored) {
            if (mTRTCCloud != null) {
                // closeCamera and stopLocalAudio run before mTRTCCloud is cleared, because their
                // null checks would otherwise skip the engine calls.
                closeCamera();
                stopLocalAudio();
                exitRoom();
                mTRTCCloud.setListener(null);
                if (mTRTCLocalVideoFrameProcessor != null) {
                    mTRTCLocalVideoFrameProcessor.release();
                }
                mTRTCCloud = null;
            }
        }
        else {
            mTRTCCloud = null;
        }
    }

    protected void setVolume(int volume) {
        if (mTRTCCloud != null) {
            mTRTCCloud.setAudioPlayoutVolume(volume);
        }
    }

    protected void muteAllRemoteAudio(boolean mute) {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteAllRemoteAudio(mute);
        }
    }

    /**
     * Uses the same app id, user id and signature that initTRTCParams uses to enter a room.
     */
    protected void startSpeedTest() {
        if (mTRTCCloud != null) {
            mTRTCCloud.startSpeedTest(TRTCCloudConstants.sdkAppId(), UserInfoProviderHelper.getRemixUid(),
                    UserInfoProviderHelper.getUserSig());
        }
    }

    protected void stopSpeedTest() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopSpeedTest();
        }
    }
}
