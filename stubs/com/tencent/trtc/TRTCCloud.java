// Stand-in for the TRTC SDK (com.tencent.trtc), which no registry serves. Rooms are entered and
// left, roles and rooms switched, and the listener hears of each with success codes (0, or the
// time taken for onEnterRoom); there is no camera, microphone or stream behind it.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

public class TRTCCloud {
    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    private void post(Runnable event) {
        mHandler.post(() -> {
            if (mListener != null) {
                event.run();
            }
        });
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mParams = params;
        final long start = System.currentTimeMillis();
        // Always reports success of at least 1 ms, unlike TRTC, whose onEnterRoom gives a negative
        // error code when entry fails; no onRemoteUserEnterRoom ever follows here.
        post(() -> mListener.onEnterRoom(Math.max(1, System.currentTimeMillis() - start)));
    }

    public void exitRoom() {
        boolean inRoom = mParams != null;
        mParams = null;
        if (inRoom) {
            post(() -> mListener.onExitRoom(0));
        }
    }

    public void switchRoom(TRTCCloudDef.TRTCSwitchRoomConfig config) {
        if (mParams != null) {
            mParams.strRoomId = config.strRoomId;
        }
        post(() -> mListener.onSwitchRoom(0, ""));
    }

    public void switchRole(int role) {
        post(() -> mListener.onSwitchRole(0, ""));
    }

    /** param: {"strRoomId": ..., "userId": ...}, the other anchor's room. */
    public void ConnectOtherRoom(String param) {
        String userId = "";
        try {
            userId = new JSONObject(param).optString("userId");
        } catch (Exception ignored) {
        }
        final String otherUser = userId;
        post(() -> mListener.onConnectOtherRoom(otherUser, 0, ""));
    }

    public void DisconnectOtherRoom() {
        post(() -> mListener.onDisConnectOtherRoom(0, ""));
    }

    public void startPublishing(String streamId, int streamType) {
        post(() -> mListener.onStartPublishing(0, ""));
    }

    public void stopPublishing() {
        post(() -> mListener.onStopPublishing(0, ""));
    }

    /** One result, a good line. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        final TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
        result.quality = TRTCCloudDef.TRTC_QUALITY_Good;
        post(() -> mListener.onSpeedTest(result, 1, 1));
    }

    public void stopSpeedTest() {
    }

    /**
     * Starts no camera and draws nothing into view, unlike TRTC, which renders the local camera
     * there; onCameraDidReady is never fired.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startLocalAudio(int quality) {
    }

    public void stopLocalAudio() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void setAudioPlayoutVolume(int volume) {
    }

    public void enableAudioVolumeEvaluation(int interval) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void setVideoEncoderRotation(int rotation) {
    }

    public void setVideoEncoderMirror(boolean mirror) {
    }

    public void setGSensorMode(int mode) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    /**
     * The listener is ignored, so onProcessVideoFrame is never called, unlike TRTC, which hands
     * each local frame to it for processing.
     */
    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        return 0;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }
}
