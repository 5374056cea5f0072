/*
 * Holds one video playback record (watch time, total length, end position, an autoplay flag stored
 * as 1 or 0, a scene tag and src) and turns it into strings. Every secondary constructor and
 * companion build overload ends up in the primary constructor, which defaults scene to SCENE_LIST.
 * e1 joins the user id, item id and three millisecond values shown as seconds; e2 returns the
 * scene. The user id is read from QsbkApp on each call, so it reflects the login state when the
 * string is built.
 */
package qsbk.app.business.media.video.stat

import java.io.Serializable
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import qsbk.app.QsbkApp

/**
 * 视频推荐登录数据回传模型
 */

data class VideoRecommondDataModel @JvmOverloads constructor(
    var id: String,               //糗事id
    var videoTotalWatchMillis: Long,          //视频观看总时长
    var videoTotalDurationMillis: Long,       //视频总时长
    var videoCurDurationMillis: Long,         //视频观看结束位置
    var autoPlay: Int = 0,                  //是否是自动播放
    @SCENE var scene: String = SCENE_LIST,                      //视频将来展示的场景分类
    var src: Int

) : Serializable {

    // autoPlay 由布尔值换算为 1/0
    constructor(id: String, videoTotalWatchMillis: Long, videoTotalDurationMillis: Long, videoCurDurationMillis: Long, isAutoPlay: Boolean, src: Int)
            : this(id, videoTotalWatchMillis, videoTotalDurationMillis, videoCurDurationMillis, src = src) {
        // The delegated call leaves autoPlay at its default 0, so the body overwrites it: true
        // gives 1.
        autoPlay = if (isAutoPlay) 1 else 0
    }

    companion object {
        //糗事推荐+顶部滑条上的推荐
        const val SCENE_LIST = "list"
        //日间模式
        const val SCENE_DAY = "day"
        //视频页左右滑动
        const val SCENE_VIDEO = "video"
        //详情页
        const val SCENE_DETAIL = "detail"
        //我的关注.
        const val SCENE_FOLLOW = "follow"
        const val SCENE_SUGGEST = "suggest"
        //段落图搜
        const val SCENE_IMAGE_SHOT = "imageshot"
        //话题视频流
        const val SCENE_QIUSHI_TOPIC = "qiushi_topic"
        //搜索
        const val SCENE_SEARCH_RESULT = "search_result"
        //沉浸式播放.
        const val SCENE_IMMERSION = "immersive"
        const val SCENE_FULL_TEXT = "fulltext"

        //视频观看达标事件标志
        const val VIDEO_EVENT_KEY = "watch_video"
        //视频观看达标事件所属类别
        const val VIDEO_EVENT_BEHAVIOR = "qiushi"

        /**
         * This is the only build overload that sets scene explicitly.
         */
        @JvmStatic
        fun build(id: String, videoTotalWatchMillis: Long, videoTotalDurationMillis: Long, videoCurDurationMillis: Long, isAutoPlay: Boolean, scene: String, src: Int): VideoRecommondDataModel {
            return VideoRecommondDataModel(id, videoTotalWatchMillis, videoTotalDurationMillis, videoCurDurationMillis, if (isAutoPlay) 1 else 0, scene, src)
        }

        /**
         * Scene stays SCENE_LIST here.
         */
        @JvmStatic
        fun build(id: String, videoTotalWatchMillis: Long, videoTotalDurationMillis: Long, videoCurDurationMillis: Long, isAutoPlay: Boolean, src: Int): VideoRecommondDataModel {
            return VideoRecommondDataModel(id, videoTotalWatchMillis, videoTotalDurationMillis, videoCurDurationMillis, isAutoPlay, src)
        }

        /**
         * Both defaults apply, so autoPlay is 0 and scene is SCENE_LIST.
         */
        @JvmStatic
        fun build(id: String, videoTotalWatchMillis: Long, videoTotalDurationMillis: Long, videoCurDurationMillis: Long,  src: Int): VideoRecommondDataModel {
            return VideoRecommondDataModel(id, videoTotalWatchMillis, videoTotalDurationMillis, videoCurDurationMillis, src = src)
        }
    }

    /**
     * It performs no value check, so scene accepts any string, not only the constants above.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class SCENE


    /**
     * Declared outside the primary constructor, so the generated equals, hashCode and copy ignore
     * it.
     */
    var content: String? = null

    fun e1(): String {
        // Order is total duration, watch time, end position. For example, 1500 ms becomes "1.5",
        // and Locale.US keeps the dot separator. Only the comma after id is followed by a space.
        return "${userid()}," +
                "$id, " +
                "${String.format(Locale.US, "%.1f", videoTotalDurationMillis / 1000f)}," +
                "${String.format(Locale.US, "%.1f", videoTotalWatchMillis / 1000f)}," +
                "${String.format(Locale.US, "%.1f", videoCurDurationMillis / 1000f)}"
    }

    fun e2(): String {
        return scene
    }

    /**
     * Returns toString(), not the content field.
     */
    fun content(): String {
        return this.toString()
    }

    @Deprecated("v11.4.0，先不加，确认后再加入", ReplaceWith("暂时不加，默认为空"))
    fun e3(): String {
        // Always returns an empty string.
        return ""
    }


    fun userid(): String {
        // Falls back to "0" when there is no login user or its userId is null.
        return QsbkApp.getLoginUserInfo()?.userId ?: "0"
    }

    override fun toString(): String {
        // Unlike e1, durations here stay as raw milliseconds.
        return "用户ID(${userid()}),糗事ID($id),Content($content)," +
                "视频总时长(${videoTotalDurationMillis}ms),视频观看总时长(${videoTotalWatchMillis}ms)," +
                "视频观看结束位置(${videoCurDurationMillis}ms),是否自动播放(${autoPlay})," +
                "播放场景(${scene})"
    }

}
