package qsbk.app.live.presenter.stream

/**
 * 直播流页面状态监听回调
 */
interface OnStreamMediaPullStateListener : OnStreamMediaConnectListener {

    /**
     * 视频分辨率变化
     */
    fun onVideoSizeChanged(width: Int, height: Int)

    /**
     * 渲染出第一帧，可以去除封面了
     */
    fun onRenderedFirstFrame(width: Int, height: Int)

    /**
     * 播放器错误
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @see com.google.android.exoplayer2.ExoPlaybackException
     */
    fun onPlayerError(errorCode: Int, errorMsg: String?)
}
