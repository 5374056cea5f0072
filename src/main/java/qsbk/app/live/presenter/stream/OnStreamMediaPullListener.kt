package qsbk.app.live.presenter.stream

/**
 * Viewer-side playback control. TRTCLivePullStreamMediaPresenter also exits the room when stopLive
 * is forced.
 */
interface OnStreamMediaPullListener {

    /**
     * 开始看直播
     *
     * @param liveUrl       直播对应的地址
     * @param roomId
     * @param showType
     * @param streamType
     */
    fun startLive(liveUrl: String?, roomId: String, showType: Int, streamType: Int)

    /**
     * 停止流
     * @param force 是否强制停止
     */
    fun stopLive(force: Boolean)

    /**
     * 设置播放器的音量
     * @param volume 0.0-1.0
     */
    fun setVolume(volume: Float)

    /**
     * 当前是否正在播放
     */
    fun isPlaying():Boolean
}
