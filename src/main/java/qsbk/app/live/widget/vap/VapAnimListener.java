/*
 * Base IAnimListener that logs each playback event under SimpleVapAnimView's tag. Subclasses
 * override single events and call super to keep the log.
 */
package qsbk.app.live.widget.vap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.inter.IAnimListener;

import qsbk.app.core.utils.LogUtils;

public class VapAnimListener implements IAnimListener {
    @Override
    public boolean onVideoConfigReady(@NonNull AnimConfig config) {
        LogUtils.d(SimpleVapAnimView.TAG, "onVideoConfigReady " + config);
        // Returning true accepts the config, so playback continues.
        return true;
    }

    @Override
    public void onVideoStart() {
        LogUtils.d(SimpleVapAnimView.TAG, "onVideoStart");
    }

    /**
     * Left empty because it would fire on every rendered frame.
     */
    @Override
    public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {

    }

    @Override
    public void onVideoComplete() {
        LogUtils.d(SimpleVapAnimView.TAG, "onVideoComplete");
    }

    @Override
    public void onVideoDestroy() {
        LogUtils.d(SimpleVapAnimView.TAG, "onVideoDestroy");
    }

    @Override
    public void onFailed(int errorType, String errorMsg) {
        LogUtils.d(SimpleVapAnimView.TAG, "onFailed code:" + errorType + ", msg:" + errorMsg);
    }
}
