/*
 * Receives TRTC engine callbacks and writes a log line under one shared tag for each of them, and
 * for most also sends a statistics event named "trtc_" plus the callback name. Only two callbacks
 * do more than record. onWarning shows a toast on the UI thread when the microphone check passes.
 * onNetworkQuality keeps the last local quality in a field so that its statistics event fires only
 * on a change. No other state is shared between callbacks.
 */
package qsbk.app.live.presenter.stream.trtc;

import android.Manifest;
import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;

import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.ui.ovo.OvoHelper;

/**
 * 腾讯TRTC事件监听
 */
public class TRTCCloudImplListener extends TRTCCloudListener {
    /**
     * Last local network quality seen; it starts at 0, so the first report is sent only if the
     * first quality differs from 0.
     */
    private long mLocalNetworkQuality = 0;

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        QbStatService.onEvent("trtc_onRemoteUserEnterRoom", userId);
        LogUtils.d("StreamMediaPresenter", "onRemoteUserEnterRoom userId " + userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        QbStatService.onEvent("trtc_onRemoteUserLeaveRoom", userId, reason);
        LogUtils.d("StreamMediaPresenter", "onRemoteUserLeaveRoom userId " + userId + " reason " + reason);
    }

    /**
     * 用户是否开启视频画面的通知
     *
     * @param userId    用户 ID
     * @param available 画面是否开启
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        QbStatService.onEvent("trtc_onUserVideoAvailable", userId, available);
        LogUtils.d("StreamMediaPresenter", "onUserVideoAvailable userId " + userId + " available " + available);
    }


    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Errors are reported and logged at error level only; nothing here stops streaming or
        // leaves the room.
        QbStatService.onEvent("trtc_onError", errCode, errMsg, extraInfo);
        LogUtils.e("StreamMediaPresenter", "onError errCode " + errCode + ", errMsg " + errMsg + ", extraInfo " + extraInfo);
    }

    @Override
    public void onWarning(int errCode, String errMsg, Bundle extraInfo) {
        QbStatService.onEvent("trtc_onWarning", errCode, errMsg, extraInfo);

        // Every warning is reported to statistics first; the toast depends only on the microphone
        // check.
        if (isMicAbnormal(errCode)) {
            // TRTC may call back off the main thread, so the toast is posted to the UI thread.
            AppUtils.getInstance().runOnUiThread(() -> ToastUtil.Short("麦克风被占用！"));
        }

        LogUtils.w("StreamMediaPresenter", "onWarning errCode " + errCode + ", errMsg " + errMsg + ", extraInfo " + extraInfo);
    }

    /**
     * 麦克风是否处于异常状态, errCode取值, 1203/1204/1205
     */
    private boolean isMicAbnormal(int errCode) {
        // Only these three codes get the extra microphone statistics event, which records the user
        // id, anchor flag and whether RECORD_AUDIO is granted.
        if (errCode == 1203
                || errCode == 1204
                || errCode == 1205
        ) {

            // 检查麦克风权限
            boolean hasAudioPermission = PermissionUtils.checkPermission(AppUtils.getInstance().getAppContext(), Manifest.permission.RECORD_AUDIO);

            QbStatService.onEvent("trtc_onWarning_micAbnormal",
                    "userId=" + UserInfoProviderHelper.getUserIdStr(),
                    "isAnchor=" + OvoHelper.isAnchor(),
                    "localAudioPermission=" + hasAudioPermission
            );

            // Of the three codes, only 1203 with the audio permission granted counts as "mic
            // occupied"; 1204, 1205, or 1203 without permission are reported but show no toast,
            // since a missing permission is a different cause.
            if (errCode == 1203
                    && hasAudioPermission) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // The resolution is sent as one "widthxheight" string, e.g. 720 and 1280 become
        // "720x1280".
        QbStatService.onEvent("trtc_onFirstVideoFrame", userId, String.valueOf(streamType), String.format("%sx%s", width, height));
        LogUtils.w("StreamMediaPresenter", "onFirstVideoFrame userId " + userId + ", streamType " + streamType + ", width " + width + ", height " + height);
    }

    @Override
    public void onConnectionLost() {
        QbStatService.onEvent("trtc_onConnectionLost");
        LogUtils.d("StreamMediaPresenter", "onConnectionLost");
    }

    @Override
    public void onTryToReconnect() {
        QbStatService.onEvent("trtc_onTryToReconnect");
        LogUtils.d("StreamMediaPresenter", "onTryToReconnect");
    }

    @Override
    public void onConnectionRecovery() {
        QbStatService.onEvent("trtc_onConnectionRecovery");
        LogUtils.d("StreamMediaPresenter", "onConnectionRecovery");
    }

    @Override
    public void onStartPublishing(int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onStartPublishing errCode " + errCode + ", errMsg " + errMsg);
        QbStatService.onEvent("trtc_onStartPublishing", errCode, errMsg);
    }

    @Override
    public void onStopPublishing(int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onStopPublishing errCode " + errCode + ", errMsg " + errMsg);
        QbStatService.onEvent("trtc_onStopPublishing", errCode, errMsg);
    }

    @Override
    public void onSwitchRoom(int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onSwitchRoom errCode " + errCode + ", errMsg " + errMsg);
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onSwitchRole errCode " + errCode + ", errMsg " + errMsg);
    }

    @Override
    public void onEnterRoom(long result) {
        LogUtils.d("StreamMediaPresenter", "onEnterRoom result " + result);
        QbStatService.onEvent("trtc_onEnterRoom", result);
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtils.d("StreamMediaPresenter", "onExitRoom reason " + reason);
        QbStatService.onEvent("trtc_onExitRoom", reason);
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        LogUtils.d("StreamMediaPresenter", "onSpeedTest currentResult " + currentResult + ", finishedCount " + finishedCount + ", totalCount " + totalCount);
    }

    @Override
    public void onCameraDidReady() {
        LogUtils.d("StreamMediaPresenter", "onCameraDidReady");
    }

    @Override
    public void onMicDidReady() {
        LogUtils.d("StreamMediaPresenter", "onMicDidReady");
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // Every quality callback is logged, but it is reported to statistics only when the value
        // changes, e.g. qualities 3, 3, 5 send two events (3 and 5).
        LogUtils.d("StreamMediaPresenter", "onNetworkQuality userId " + localQuality.userId + " quality:" + localQuality.quality + ", remoteQualitySize:" + remoteQuality.size());
        // 本地网络质量变化时才上报
        if (mLocalNetworkQuality != localQuality.quality) {
            QbStatService.onEvent("trtc_onNetworkQuality", localQuality.quality);
        }
        // Updated after the comparison so the next callback compares against this one.
        mLocalNetworkQuality = localQuality.quality;
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onConnectOtherRoom userId " + userId + ", errCode " + errCode + ", errMsg " + errMsg);
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        LogUtils.d("StreamMediaPresenter", "onDisConnectOtherRoom errCode " + errCode + ", errMsg " + errMsg);
    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        LogUtils.d("StreamMediaPresenter", "onAudioRouteChanged newRoute " + newRoute + ", oldRoute " + oldRoute);

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Logs only when at least one user entry exists and the total volume is above zero, which
        // keeps silent periods out of the log.
        if (!userVolumes.isEmpty() && totalVolume > 0) {
            LogUtils.d("StreamMediaPresenter", "onUserVoiceVolume userVolumes " + userVolumes.size() + ", totalVolume " + totalVolume);
        }
    }

}
