/*
 * Reads display settings from an IndexConfig object through its JSON-style lookups. It picks one
 * random live-ad title by page type and gender, and it reads three live-notice timings that are
 * stored in seconds and returned in milliseconds. A missing key falls back to an empty title or to
 * a fixed default.
 */
package qsbk.app.extensions

import java.util.Random

import qsbk.app.IndexConfig

/**
 * Walks remix_ad_title, then "qiushi" or "circle", then "male" or "female", and returns one random
 * entry of that array. A missing level or an empty array yields "".
 */
private fun IndexConfig.getLiveAdTitle(isArticleList: Boolean = true, isMale: Boolean = false): String {
    return if (has("remix_ad_title")) {
        val jo = optJSONObject("remix_ad_title")
        val typeArray = jo?.optJSONObject(if (isArticleList) "qiushi" else "circle")
        val ja = typeArray?.optJSONArray(if (isMale) "male" else "female")

        ja?.takeIf { it.length() > 0 }?.let {
            // nextInt(length) gives an index in [0, length), so an array of 3 titles picks index
            // 0, 1 or 2. Each entry is cast to String.
            ja[Random().nextInt(it.length())] as String
        } ?: ""
    } else {""}
}

/**
 * 圈子页直播广告标题
 */
fun IndexConfig.getCircleLiveAdTitle(isMale: Boolean = false): String {
    return getLiveAdTitle(isArticleList = false, isMale = isMale)
}

/**
 * 首页直播广告标题
 */
fun IndexConfig.getArticleLiveAdTitle(isMale: Boolean = false): String {
    return getLiveAdTitle(isArticleList = true, isMale = isMale)
}

//直播展示时长 单位毫秒 默认30s
fun IndexConfig.extGetLivingAnchorShowDuration(): Long {
    val time = if (has("liveNoticeConfig")) {
        val liveNoticeConfig = optJSONObject("liveNoticeConfig")
        if (liveNoticeConfig.has("tabShowLiveDuration")) liveNoticeConfig.optInt("tabShowLiveDuration") else 30
    } else 30

    // Seconds become milliseconds here, so the default 30 gives 30000 ms.
    return time * 1000L
}

//开播提示的显示间隔 单位毫秒 默认10800s,3小时
fun IndexConfig.extGetLivingAnchorShowInterval(): Long {
    val time = if (has("liveNoticeConfig")) {
        val liveNoticeConfig = optJSONObject("liveNoticeConfig")
        // The default 3 * 3600 = 10800 s becomes 10,800,000 ms after the multiplication below.
        if (liveNoticeConfig.has("tabOpenLiveIndicatorInterval")) liveNoticeConfig.optInt("tabOpenLiveIndicatorInterval") else 3 * 3600
    } else 3600 * 3

    return time * 1000L
}

//自动进入直播间的间隔 单位毫秒 默认10800s,3小时
fun IndexConfig.extGetLiveTabJumpInterval(): Long {
    val time = if (has("liveNoticeConfig")) {
        val liveNoticeConfig = optJSONObject("liveNoticeConfig")
        if (liveNoticeConfig.has("autoEnterLiveRoomInterval")) liveNoticeConfig.optInt("autoEnterLiveRoomInterval") else 3 * 3600
    } else 3600 * 3

    return time * 1000L
}
