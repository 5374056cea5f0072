/*
 * Hooks TRTC's local video frame callbacks to a render presenter so each camera frame is run
 * through beauty effects before encoding. The GL context callbacks set up and tear down the
 * presenter on TRTC's GL thread. Each frame is then rendered into the destination texture, or the
 * source texture is passed on when rendering cannot happen. release() drops the presenter so that
 * later callbacks skip it.
 */
package qsbk.app.live.presenter.stream.trtc;

import android.opengl.GLES20;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;

/**
 * 本地视频帧自定义处理：通过 ByteDanceRenderPresenter 进行美颜特效渲染
 */
public class TRTCLocalVideoFrameProcessor implements TRTCCloudListener.TRTCVideoFrameListener {

    private ByteDanceRenderPresenter mRenderPresenter;

    public TRTCLocalVideoFrameProcessor(ByteDanceRenderPresenter renderPresenter) {
        mRenderPresenter = renderPresenter;
    }

    /**
     * 本地视频自定义渲染：
     *
     * <p>
     * 此回调发生在 TRTC 内部的 OpenGL 线程，用于自定义本地视频的渲染。
     *
     * @param srcFrame  采集到的视频原始数据帧，其中包含视频内容、格式、时间戳、分辨率等信息。
     * @param dstFrame  自定义渲染后的视频数据帧。将处理完的图像填充到 dstFrame 对象中，TRTC SDK 会将处理后的图像进行编码和发送。
     */
    @Override
    public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame) {

        // Rendering runs only when the presenter exists, has finished init, and is not shutting
        // down.
        if (mRenderPresenter != null
                && mRenderPresenter.isInited()
                && !mRenderPresenter.isFinishing()) {

            mRenderPresenter.fireEffects();

            if (!mRenderPresenter.processTexture(
                    srcFrame.texture.textureId,
                    dstFrame.texture.textureId,
                    srcFrame.width, srcFrame.height,
                    srcFrame.rotation, srcFrame.timestamp)
            ) {
                LogUtils.e("StreamMediaPresenter", "onProcessVideoFrame processTexture failed");
                // On render failure the source texture id is copied into the destination, so the
                // unprocessed camera frame is still encoded.
                dstFrame.texture.textureId = srcFrame.texture.textureId;
            } else {
                // After a successful render, binding framebuffer 0 returns GL to the default
                // framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        } else {
            // 美颜没有初始化好，继续使用原手机的采集数据，并填充进可编码数据的帧缓存中
            if (mRenderPresenter != null && !mRenderPresenter.isInited()) {
                // This pass-through happens only when the presenter exists but is not initialized;
                // with a null presenter, or one that is finishing, dstFrame is left as TRTC
                // supplied it.
                dstFrame.texture.textureId = srcFrame.texture.textureId;
            }
        }
        return 0;
    }

    @Override
    public void onGLContextCreated() {
        LogUtils.d("StreamMediaPresenter", "onGLContextCreated");
        // 初始化美颜sdk
        if (mRenderPresenter != null) {
            // Init runs here because this callback is on the GL thread whose context the frame
            // callbacks later use.
            mRenderPresenter.init();
        }

        if (mRenderPresenter != null && !mRenderPresenter.isInited()) {
            // Checked right after init so a failed setup is reported once, when the context is
            // created, rather than on every frame.
            mRenderPresenter.notifyInitError();
        }
    }

    @Override
    public void onGLContextDestory() {
        LogUtils.d("StreamMediaPresenter", "onGLContextDestroy");
        // Skipped while finishing, since the presenter is then being torn down elsewhere.
        if (mRenderPresenter != null && !mRenderPresenter.isFinishing()) {
            mRenderPresenter.deInit();
        }
    }

    public void release() {
        // After this, all three callbacks see null and skip the presenter.
        mRenderPresenter = null;
        LogUtils.d("StreamMediaPresenter", "releaseLocalVideoProcessListener");
    }
}
