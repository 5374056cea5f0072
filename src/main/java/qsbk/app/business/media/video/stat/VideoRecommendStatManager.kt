/*
 * Buffers per-video watch records and sends them to VideoRecommendStatService. stat rejects
 * records with no watch time or no total time. It merges a repeated id into its buffered record,
 * and otherwise evicts the oldest buffered record once two are held. The map is shared by stat and
 * the background subscription set up in init, which flushes every buffered record when the app
 * leaves the foreground.
 */
package qsbk.app.business.media.video.stat

import android.content.Context

import qsbk.app.activitylifecycle.AppFrontActivityLifecycleCallbacks
import qsbk.app.utils.AppContext
import qsbk.app.utils.LogUtil

/**
 * 推荐视频上报
 */
object VideoRecommendStatManager {
    const val TAG = "qsbk.video"

    /**
     * 单个视频上报时长阈值，超过的数据按脏数据上报
     */
    const val STAT_VIDEO_MAX_THRESHOLDS = 1000000L

    private const val STAT_THRESHOLDS = 2
    /**
     * Insertion order decides eviction. Merging edits the stored object in place, so a merged id
     * keeps its original position.
     */
    private val videoDataMap: MutableMap<String, VideoRecommondDataModel> = LinkedHashMap()

    init {
        register()
    }

    fun stat(context: Context, data: VideoRecommondDataModel) {
        if (data.videoTotalWatchMillis <= 0) {
            LogUtil.w(TAG, "【视频上报-异常数据】总观看时长为：" + data.videoTotalWatchMillis)
            return
        }
        if (data.videoTotalDurationMillis <= 0) {
            LogUtil.w(TAG, "【视频上报-异常数据】视频总时长为0：" + data.videoTotalDurationMillis)
            return
        }
        // Clamping here mutates the caller's object, so a buffered current position is never
        // beyond the total length.
        if (data.videoCurDurationMillis > data.videoTotalDurationMillis) {
            LogUtil.w(TAG, "【视频上报-异常数据】视频当前播放时长大于视频总时长，videoCurDurationMillis：" + data.videoCurDurationMillis + ",videoTotalDurationMillis：" + data.videoTotalDurationMillis)
            data.videoCurDurationMillis = data.videoTotalDurationMillis
        }
        // 1、已有相同id的，叠加观看时长
        if (videoDataMap.containsKey(data.id)) {
            val oldModel = videoDataMap[data.id]
            oldModel?.let {
                // Watch time accumulates: 3000 ms and then 2000 ms for the same id gives 5000 ms.
                // A non-positive end position leaves the stored one unchanged.
                it.videoTotalWatchMillis += data.videoTotalWatchMillis
                if (data.videoCurDurationMillis > 0) {
                    it.videoCurDurationMillis = data.videoCurDurationMillis
                }
                it.scene = data.scene
                LogUtil.e(TAG, "【视频合并-已存在-叠加-" + it.content + "】新的观看时长：" + data.videoTotalWatchMillis + "ms，合并后总观看时长：" + it.videoTotalWatchMillis + "ms，当前观看结束位置：" + data.videoCurDurationMillis + "ms。【合并后】" + it)
            }
        } else { // 2、不同id的，把队列中的第一个数据上报，然后移除这个数据同时增加这个数据
            // With A and B buffered, a new C sends A and leaves B and C.
            if (videoDataMap.size >= STAT_THRESHOLDS) {
                val entry = videoDataMap.entries.first()
                val key = entry.key
                LogUtil.w(TAG, "【视频上报-不同id入库-上报】取出第一个视频数据上报，然后移除：$data")
                statVideo(context, videoDataMap.remove(key))
            }
            LogUtil.w(TAG, "【视频初次入库】$data")
            videoDataMap[data.id] = data
        }
    }

    private fun statVideo(context: Context, data: VideoRecommondDataModel?) {
        data?.let { VideoRecommendStatService.start(context, it) }
    }

    private fun statAll(context: Context, datas: java.util.HashMap<String, VideoRecommondDataModel>) {
        for ((_, value) in datas) statVideo(context, value)
        datas.clear()
    }

    private fun register() {
        LogUtil.d(TAG, javaClass.simpleName + "register AppFrontActivityLifecycleCallbacks")
        AppFrontActivityLifecycleCallbacks.register(AppContext.getContext()).subscribe { activityInfo ->
            if (!activityInfo.isFront) {
                LogUtil.e(TAG, "【app不在前台了】视频推荐上报，需要上报的数量：" + videoDataMap.size)
                // The cast works because the map is a LinkedHashMap, which is a HashMap subclass.
                // statAll then clears it.
                getInstance().statAll(AppContext.getContext(), videoDataMap as java.util.HashMap<String, VideoRecommondDataModel>)
            }
        }
    }

    @JvmStatic
    fun getInstance(): VideoRecommendStatManager {
        return this
    }
}
