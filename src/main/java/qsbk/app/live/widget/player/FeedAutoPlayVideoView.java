/*
 * Plays one feed item's video through an ExoPlayer that is built lazily in prepare(), drawn on the
 * base view's mTextureView, looped forever and muted according to mMute. The AutoPlayVideoView
 * base drives the lifecycle through start(), pause() and stop(). stop() saves the progress as a
 * percentage and then releases and drops the player, so the next start builds a fresh one. The
 * view is also the player's listener: it counts plays and forwards state changes to mEventListener
 * and size changes to mVideoListener. It scales the texture so the video fills the view and calls
 * play() again after some errors.
 */
package qsbk.app.live.widget.player;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import qsbk.app.core.media.ExoPlayerHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;

/**
 * 动态列表视频播放
 */
public class FeedAutoPlayVideoView extends AutoPlayVideoView implements Player.Listener {
    /**
     * Non-null only between prepare() and stop(); stop() releases it and sets it to null, and the
     * next prepare() creates a new one.
     */
    protected SimpleExoPlayer mVideoPlayer;
    protected Player.Listener mEventListener;
    protected Player.Listener mVideoListener;

    public FeedAutoPlayVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FeedAutoPlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAutoPlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps a single listener and replaces any earlier one, so only the last caller gets the
     * forwarded onPlaybackStateChanged calls.
     */
    public void addListener(Player.Listener listener) {
        mEventListener = listener;
    }

    public void addVideoListener(Player.Listener listener) {
        mVideoListener = listener;
    }

    @Override
    protected void prepare() {
        LogUtils.d("AutoPlayVideoView", "prepare videoPath:" + mVideoPath + ", object:" + mObject);
        // Without a video path nothing is built, so mVideoPlayer can still be null after this
        // call.
        if (!hasSetVideoPath()) {
            return;
        }
        // An existing player is reused, and this view is added as listener only when the player is
        // first built, so callbacks are not doubled.
        if (mVideoPlayer == null) {
            mVideoPlayer = ExoPlayerHelper.createExoPlayer();
            mVideoPlayer.addListener(this);
        }

        // 先设置画布
        mVideoPlayer.setVideoTextureView(mTextureView);
        // 再设置数据源信息
        mVideoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(mVideoPath)));
        // 设置音量
        mVideoPlayer.setVolume(mMute ? 0f : 1f);
        // 循环播放
        mVideoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        // 准备就绪
        mVideoPlayer.prepare();
        // Calling play() right after prepare() sets playWhenReady, so the video starts once enough
        // of it is buffered.
        mVideoPlayer.play();
    }

    @Override
    public void setMute(boolean mute) {
        // The base call updates mMute, which the volume line reads; with no player yet, the new
        // value is applied by the next prepare().
        super.setMute(mute);
        if (mVideoPlayer != null) {
            mVideoPlayer.setVolume(mMute ? 0f : 1f);
        }
    }

    @Override
    public void start() {
        super.start();
        // With no player, the base play() path is used; otherwise the existing player resumes
        // without being prepared again.
        if (mVideoPlayer == null) {
            play();
        } else {
            mVideoPlayer.play();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (mVideoPlayer != null) {
            // Progress is stored as a percentage before the player is released, e.g. position 3000
            // with mLastDuration 12000 gives 25.0; a zero position or duration leaves the previous
            // value.
            if (mVideoPlayer.getCurrentPosition() > 0L) {
                if (mLastDuration > 0) {
                    mLastPlayProgress = mVideoPlayer.getCurrentPosition() * 100.0f / mLastDuration;
                }
            }
            // The listener is removed first so the callbacks raised by stop and release never
            // reach this view or mEventListener.
            mVideoPlayer.removeListener(this);
            mVideoPlayer.stop();
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        LogUtils.d("AutoPlayVideoView", "onPlayWhenReadyChanged playWhenReady: " + playWhenReady + ", reason:" + reason + ", object:" + mObject);
        // When isVideo() is false and playWhenReady turns off, play is requested again at once, so
        // a pause() on such content is undone straight away.
        if (playWhenReady) {
            mTextureView.setAlpha(1f);
        } else if (!isVideo()) {
            mVideoPlayer.play();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LogUtils.d("AutoPlayVideoView", "onPositionDiscontinuity reason: " + reason + ", object:" + mObject);
        // 播放次数
        if (reason == 0) {
            mPlayTimes += 1;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        LogUtils.d("AutoPlayVideoView", "onPlaybackStateChanged state: " + state + ", object:" + mObject);
        if (state == Player.STATE_ENDED) {
            mPlayTimes += 1;
        }
        if (mEventListener != null) {
            mEventListener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        ExoPlaybackException error = (ExoPlaybackException) playbackException;
        LogUtils.e("AutoPlayVideoView", "onPlayerError error: " + error.type + ", msg:" + error.getMessage() + ", object:" + mObject);
        // Renderer and unexpected errors restart only while mIsPlaying is set; source and remote
        // errors restart when the view is muted or the network is up, and otherwise show a toast
        // and leave playback stopped; other types are only logged.
        switch (error.type) {
            case ExoPlaybackException.TYPE_UNEXPECTED:// 其它
            case ExoPlaybackException.TYPE_RENDERER: {// 渲染
                if (mIsPlaying) play();
                break;
            }
            case ExoPlaybackException.TYPE_SOURCE:
            case ExoPlaybackException.TYPE_REMOTE: {// 远程 / 资源
                if (mMute || NetworkUtils.getInstance().isNetworkAvailable()) {
                    // 需要重新播放
                    if (mIsPlaying) play();
                } else {
                    ToastUtil.Short(R.string.network_not_well);
                }
                break;
            }
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        LogUtils.d("AutoPlayVideoView", "onSurfaceSizeChanged width: " + width + ", height:" + height + ", object:" + mObject);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.width;
        int height = videoSize.height;
        if (mVideoListener != null) {
            mVideoListener.onVideoSizeChanged(videoSize);
            // The resize is posted so it runs after this callback returns, which gives any layout
            // change made by the listener time to reach the texture's width and height.
            post(() -> onUpdateViewSize(width, height));
        } else {
            onUpdateViewSize(width, height);
        }
    }

    private void onUpdateViewSize(int width, int height) {
        float vWidth = mTextureView.getWidth();
        float vHeight = mTextureView.getHeight();
        LogUtils.d("AutoPlayVideoView", "onVideoSizeChanged " + vWidth + "/" + vHeight + " -> " + width + "/" + height + ", object:" + mObject);
        // Center-crop: the larger ratio wins and the other axis is stretched further around the
        // centre, e.g. view 1080x1920 with video 1920x1080 gives scaleWidth 0.5625 and scaleHeight
        // 1.778, so x is scaled 3.16 and y 1, which restores the aspect ratio and crops the sides.
        if (width > 0 && height > 0 && vWidth > 0 && vHeight > 0) {
            float scaleWidth = vWidth / width;
            float scaleHeight = vHeight / height;
            float scale = Math.max(scaleWidth, scaleHeight);
            float extraScaleWidth = scale / scaleWidth; // 需要再放大的倍数
            float extraScaleHeight = scale / scaleHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(extraScaleWidth, extraScaleHeight, vWidth / 2f, vHeight / 2f);
            LogUtils.d("AutoPlayVideoView", "onVideoSizeChanged scale " + scaleWidth + "/" + scaleHeight + " -> " + extraScaleWidth + "/" + extraScaleHeight + ", object:" + mObject);
            mTextureView.setTransform(matrix);
            mTextureView.postInvalidate();
        }
    }
}
