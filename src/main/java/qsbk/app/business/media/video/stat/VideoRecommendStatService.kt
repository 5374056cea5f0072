/*
 * Runs on IntentService's worker thread to deliver one buffered video record to the stats
 * backends. start packs the record plus its e1, e2, e3 and content strings into an Intent.
 * onHandleIntent reads them back, drops the request if any is missing, and routes by watch time.
 * Records up to STAT_VIDEO_MAX_THRESHOLDS go to the watch_video event and GrowingIO. Anything
 * larger, or anything that is not a VideoRecommondDataModel, goes to watch_video_dirty only.
 */
package qsbk.app.business.media.video.stat

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.growingio.android.sdk.autoburry.VdsAgent
import com.qiushibaike.statsdk.StatSDK

import qsbk.app.utils.DebugUtil
import qsbk.app.utils.LogUtil
import qsbk.app.utils.Statistic

/**
 * 推荐视频上报
 */
class VideoRecommendStatService(name: String) : IntentService(name) {
    constructor() : this("视频推荐上报service")

    /**
     * Notifies VdsAgent, then leaves queuing to IntentService's default handling, which later
     * calls onHandleIntent with the intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (null == intent) {
            DebugUtil.error(TAG, "上报推荐系统失败，intent为null")
            return
        }
        val e1 = intent.getStringExtra(E1)
        val e2 = intent.getStringExtra(E2)
        val e3 = intent.getStringExtra(E3)
        val content = intent.getStringExtra(CONTENT)
        val data = intent.getSerializableExtra(DATA)

        if (null == e1 || null == e2 || null == e3 || null == content || null == data) {
            return
        }
        // The bound is inclusive: 1000000 ms is normal, while 1000001 ms is dirty.
        if (data is VideoRecommondDataModel && data.videoTotalWatchMillis <= VideoRecommendStatManager.STAT_VIDEO_MAX_THRESHOLDS) {
            statVideoData(e1, e2, e3, content)
            gioStatVideo(data)
        } else {
            statVideoDataDirty(e1, e2, e3, content)
            LogUtil.e(TAG, "上报视频播放到growingio失败，大于STAT_VIDEO_MAX_THRESHOLDS：$data")
        }
    }

    /**
     * 上报脏数据，是一些错误的数据，为了避免对下游有影响，还是把它上报到下游，但是可以区分出来
     */
    private fun statVideoDataDirty(e1: String, e2: String, e3: String, content: String) {
        LogUtil.e(TAG, "上报脏数据推荐系统：$e1 -> $e2 -> $e3 ($content)")
        // Sends the same fields as the normal event under a different event name, so downstream
        // can tell the two apart.
        StatSDK.onEvent(applicationContext, "watch_video_dirty", "qiushi", e1, e2, e3)
        StatSDK.forceReport(applicationContext)
    }

    private fun statVideoData(e1: String, e2: String, e3: String, content: String) {
        LogUtil.e(TAG, "上报推荐系统：$e1 -> $e2 -> $e3 ($content)")
        StatSDK.onEvent(applicationContext, "watch_video", "qiushi", e1, e2, e3)
        StatSDK.forceReport(applicationContext)
    }

    private fun gioStatVideo(data: VideoRecommondDataModel) {
        LogUtil.e(TAG, "上报视频播放到growingio：$data")
        // Only normal-path records reach GrowingIO. The event carries id, scene, total length,
        // watch time, end position and src.
        val params = Statistic.getVideoPlayDurationParams(data.id, data.scene, data.videoTotalDurationMillis, data.videoTotalWatchMillis, data.videoCurDurationMillis, data.src)
        Statistic.getInstance().onEvent(applicationContext, "videoDuration", params)
    }

    companion object {
        const val TAG = "qsbk.video"
        const val E1 = "e1"
        const val E2 = "e2"
        const val E3 = "e3"
        const val CONTENT = "content"
        const val DATA = "data"

        /**
         * Any exception from building the intent or starting the service is swallowed, so stat
         * never fails because of it and that record goes unreported.
         */
        fun start(context: Context, data: VideoRecommondDataModel) {
            try {
                val intent = Intent(context, VideoRecommendStatService::class.java)
                intent.putExtra(DATA, data)
                intent.putExtra(E1, data.e1())
                intent.putExtra(E2, data.e2())
                intent.putExtra(E3, data.e3())
                intent.putExtra(CONTENT, data.content())
                context.startService(intent)
            } catch (ignored: Exception) {
            }
        }
    }
}
