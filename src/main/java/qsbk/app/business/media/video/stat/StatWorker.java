/*
 * Measures how long one article's video is watched and reports it, driven by player callbacks.
 * Play records an elapsed-realtime start, while pause and error fold the open stretch into a
 * running total. Stop folds the stretch in and reports, and state 5 that still holds afterwards
 * counts one loop. Position updates keep the last position and total duration, and switching the
 * article through article() reports the previous article's counters first. All of this shares the
 * timing fields, which are cleared after each report and on first frame.
 */
package qsbk.app.business.media.video.stat;

import android.os.SystemClock;

import qsbk.app.QsbkApp;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.common.exception.IQBPlayException;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.media.video.VideoLoopStatistics;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.model.qarticle.Article;
import qsbk.app.utils.Statistic;

/** 上报视频统计数据 */
public class StatWorker extends QBPlayerView.OnMinutiaListener {

    private static final String TAG = "StatWorker";

    /**
     * Passed unchanged into each report. Set it with autoPlay() before playback so the report
     * carries the right flag.
     */
    private boolean isAutoPlay;
    private String statTag;

    private Article article;

    /**
     * Elapsed realtime at which the current watch stretch began, or 0 when no stretch is open.
     * increaseTotalTimillis tests for a value above 0 to decide whether to add time.
     */
    private long mElapsedRealtimeStart;

    /** 总观看时长 */
    private long totalWatchMillis = 0;
    /** 已观看到的位置 */
    private long videoCurDuration = 0;
    /** 视频总时长 */
    private long videoTotalDuration = 0;

    public StatWorker(String statTag) {
        this.statTag = statTag;
    }

    /**
     * The articles are compared by reference, so passing the same article does nothing. On a
     * change, the old article is reported with its old counters before the swap.
     */
    public StatWorker article(Article article) {
        // 数据源改变，上报上一条数据
        if (this.article != article) {
            statVideo();
            this.article = article;
        }
        return this;
    }

    public StatWorker autoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    @Override
    public void onPositionUpdate(long curDuration, long totalDuration) {
        super.onPositionUpdate(curDuration, totalDuration);
        // Non-positive values are ignored, so a reset or unknown position does not overwrite the
        // last known one.
        if (curDuration > 0)
            videoCurDuration = curDuration;
        if (totalDuration > 0)
            videoTotalDuration = totalDuration;
    }

    @Override
    public void onPlayStateChanged(IQBPlayer player, int oldState, int newState) {
        super.onPlayStateChanged(player, oldState, newState);
        // States 1 and 4 pause the timer, 3 starts it, and 0 and 5 stop it and report. Any other
        // state is ignored.
        switch (newState) {
            case 0:
                // The start time is 0 until the first play or first frame, and again after a pause;
                // with no watch time either, nothing is reported.
                if (mElapsedRealtimeStart > 0 || totalWatchMillis > 0)
                    onPlayStop();
                break;
            case 1:
                onPlayPause();
                break;
            case 3:
                onPlay();
                break;
            case 4:
                onPlayPause();
                break;
            case 5:
                // This reports and resets first, so the loop count below is a separate event from
                // the watch-time report.
                onPlayStop();
                // 播放器仍处于状态5时记为一次完整播放
                if (player != null
                        && player.getPlayState() == 5)
                    onPlayEnd();
                break;
        }
    }

    @Override
    public void onFirstFrameRendered(IQBPlayer player) {
        super.onFirstFrameRendered(player);
        // Time before the first frame is discarded and timing restarts now. videoTotalDuration is
        // kept.
        resetVideoStat();
    }

    @Override
    public void onError(IQBPlayException e) {
        super.onError(e);
        onPlayPause();
    }

    /**
     * Each call overwrites the start time, so a second play without a pause in between drops the
     * stretch that was open.
     */
    void onPlay() {
        // 标记开始播放的时间
        mElapsedRealtimeStart = SystemClock.elapsedRealtime();
        logwVideo("onVideoPlaying");
        // 上传视频播放点击
        if (article != null) {
            Statistic.getInstance().onEvent(QsbkApp.getInstance(), "videoPlay",
                    Statistic.getVideoPlayCountParams(
                            article.id, this.statTag, article.src));
        }
    }

    private void onPlayPause() {
        increaseTotalTimillis();
        logwVideo("onVideoPaused");
    }

    private void onPlayStop() {
        increaseTotalTimillis();
        logwVideo("onVideoStop");
        statVideo();
    }

    /** 视频播放完成，及时上报 */
    private void onPlayEnd() {
        if (article != null) {
            // The loop count is raised on the shared Article object itself, then
            // generatePlayNumber's result is sent.
            ++article.loop;
            int number = article.generatePlayNumber();
            VideoLoopStatistics.getInstance().loopBatch(article.id, number);
        }
    }

    /** 累加已经观看时长 */
    private void increaseTotalTimillis() {
        // 仅在已记录开始时间时累加
        if (mElapsedRealtimeStart > 0) {
            // Example: a start of 10000 and a current time of 13500 add 3500 ms. The start is then
            // cleared, so a repeated pause adds nothing.
            long elapsed = SystemClock.elapsedRealtime() - mElapsedRealtimeStart;
            totalWatchMillis += elapsed;
            mElapsedRealtimeStart = 0;
        }
    }

    private void statVideo() {
        if (article == null) {
            return;
        }
        String articleId = article.id;
        String content = article.getContentWithoutLabel();

        // Returns before resetVideoStat, so the position and any open stretch carry over to the
        // next attempt.
        if (totalWatchMillis <= 0) {
            LogUtils.w(TAG, "上报视频，totalWatchMillis为空：" + totalWatchMillis);
            return;
        }
        // Falls back to the article's own duration when no position update supplied one.
        if (videoTotalDuration == 0) {
            if (article != null && article.getVideoDurationMs() > 0)
                videoTotalDuration = article.getVideoDurationMs();
        }
        // Example: 9000 ms watched of an 8000 ms video is replaced by the last position, say 7000.
        // If the total is still 0, any positive watch time is replaced this way.
        if (totalWatchMillis > videoTotalDuration) {
            LogUtils.w(TAG, "上报视频，播放时长超过总时长");
            totalWatchMillis = videoCurDuration;
        }
        // The field itself is replaced, so later reports also use this value.
        if (statTag == null)
            statTag = "unknow";
        VideoRecommondDataModel model = VideoRecommondDataModel.build(articleId, totalWatchMillis,
                videoTotalDuration, videoCurDuration, isAutoPlay, statTag, article.src);
        model.setContent(content);
        VideoRecommendStatManager.getInstance().stat(QsbkApp.getInstance(), model);
        // The reset also reopens a stretch at the current time, so timing continues right after a
        // report.
        resetVideoStat();
    }

    /**
     * Leaves videoTotalDuration and the article untouched.
     */
    private void resetVideoStat() {
        // 重置观看时长状态
        totalWatchMillis = 0;
        videoCurDuration = 0;
        // 标记开始播放的时间
        mElapsedRealtimeStart = SystemClock.elapsedRealtime();
    }

    /**
     * Both single-argument helpers forward to logVideo with isWarn true.
     */
    private void logwVideo(String msg) {
        logVideo(msg, true);
    }

    private void logVideo(String msg) {
        logVideo(msg, true);
    }

    private void logVideo(String msg, boolean isWarn) {
    }

}
