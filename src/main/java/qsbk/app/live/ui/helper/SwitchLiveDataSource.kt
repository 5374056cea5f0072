/*
 * Keeps an in-memory list of live streams that a viewer can step through backwards and forwards,
 * with a cursor index and an optional wrap-around mode. cacheLocalData seeds the list from the
 * list the viewer came from. getPrevLive and getNextLive read relative to the cursor, and they
 * first call loadOnlineDataIfNeed. That call fetches the next page when the cursor nears either
 * end or, in the A test group, when the data is over a minute old. Each check reschedules a
 * delayed refresh on the app handler, and clearData empties the list only when no live screen is
 * open.
 */
package qsbk.app.live.ui.helper

import com.google.gson.reflect.TypeToken

import java.util.LinkedList

import qsbk.app.core.model.CommonVideo
import qsbk.app.core.model.User
import qsbk.app.core.net.NetworkRequestBuilder
import qsbk.app.core.net.response.getListResponse
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.LogUtils
import qsbk.app.live.utils.AbTestConfig

object SwitchLiveDataSource {
    private const val TAG = "SwitchLiveDataSource"
    /**
     * One minute, used both as the staleness limit in isExpired and as the delay of the scheduled
     * refresh.
     */
    private const val CHECK_INTERVAL = 60 * 1000L

    private val lives by lazy { LinkedList<CommonVideo>() }
    /**
     * Cursor into lives; it can be -1 after cacheLocalData when the current stream is not in the
     * list, and it shifts when items are inserted at the front.
     */
    private var index = 0
    /**
     * When true, stepping past either end wraps around instead of returning null.
     */
    private var isCycle = false

    // switch living urls
    private var url = "https://live.streamapp.example/v1/live/stream/in/list"
    /**
     * Next page to request; reset to 1 whenever the source list changes and incremented after
     * every successful response, even an empty one.
     */
    private var page = 1
    private var lastLoadTime = 0L

    @JvmStatic
    fun getPrevLive(updateIndex: Boolean): CommonVideo? {
        return this.getLive(-1, updateIndex)
    }

    @JvmStatic
    fun getNextLive(updateIndex: Boolean): CommonVideo? {
        return this.getLive(1, updateIndex)
    }

    private fun getLive(step: Int, updateIndex: Boolean): CommonVideo? {
        // auto load
        loadOnlineDataIfNeed()

        val newIndex = if (isCycle) {
            // Adding lives.size keeps the sum non-negative for step -1: with 5 items and index 0,
            // (0 - 1 + 5) % 5 = 4, the last item. An empty list gives -1, which the range check
            // below rejects.
            if (lives.size > 0) (index + step + lives.size) % lives.size else -1
        } else {
            // Without wrap-around, index 0 with step -1 gives -1 and the last index with step 1
            // gives size, so both ends return null.
            index + step
        }
        if (newIndex in 0 until lives.size) {
            // Passing false lets a caller peek at a neighbour without moving the cursor.
            if (updateIndex) {
                index = newIndex
            }
            return lives[newIndex]
        }
        return null
    }

    @JvmStatic
    fun cacheLocalData(localLives: List<CommonVideo>?, living: CommonVideo, url: String) {
        // Only the B group seeds from the caller's list; otherwise the existing online data is
        // kept.
        if (AbTestConfig.isSwitchLivesB()) {
            if (localLives != null && localLives.isNotEmpty()) {
                this.url = url
                // Only the full live list wraps around; every other source is stepped through
                // linearly.
                if (url == "https://api.streamapp.example/v1/live/stream/list") {
                    isCycle = true
                } else {
                    if (url == "https://api.streamapp.example/v1/user/follow/feed/list") {
                        // 关注列表替换为全部直播列表
                        this.url = "https://api.streamapp.example/v1/live/stream/list"
                    }
                    isCycle = false
                }
                // indexOf gives -1 when living is not in localLives, so the next step lands on
                // element 0 in both modes.
                index = localLives.indexOf(living)
                lives.clear()
                lives.addAll(localLives)
                // Restart paging so the next online load fetches the first page of the new url.
                page = 1
            }
        } else {
            LogUtils.d("cacheSwitchLives: ABTest-A, ignore caches")
        }
    }

    @JvmStatic
    fun loadOnlineDataIfNeed() {
        if (this.url.isNotEmpty()) {
            // Loads when the list is nearly empty or the cursor is near the front; otherwise only
            // when the cursor is within two of the end or the data is stale.
            if (lives.size <= 1 || index <= 1) {
                loadOnlineData()
            } else if (index + 2 >= lives.size || isExpired()) {
                loadOnlineData()
            }
            // Runs on every call, so the refresh timer restarts each time the viewer switches.
            checkAutoRefresh()
        }
    }

    private fun isExpired(): Boolean {
        // Staleness only counts in the A group, so B group data never expires by time.
        return AbTestConfig.isSwitchLivesA() &&
                System.currentTimeMillis() - lastLoadTime >= CHECK_INTERVAL
    }

    private val checkRefreshTask = Runnable {
        // Refreshes only while a live screen is open; otherwise the chain stops, because
        // loadOnlineDataIfNeed is what reposts this task.
        val living = LiveHelper.hasLivingActivity()
        LogUtils.d(TAG, "refresh switch live data ${living}")
        if (living) {
            loadOnlineDataIfNeed()
        }
    }

    private fun checkAutoRefresh() {
        val handler = AppUtils.getInstance().handler
        // Removing first keeps at most one pending copy of this task on the handler.
        handler.removeCallbacks(checkRefreshTask)
        handler.postDelayed(checkRefreshTask, CHECK_INTERVAL)
    }

    private fun loadOnlineData() {
        NetworkRequestBuilder.url(url)
                                .tag("next_lives")
                                .isSilent(lives.isEmpty())
                                .param("page", page.toString())
                                .param("count", "20")
                                .onSuccess { baseResponse: qsbk.app.core.net.response.BaseResponse ->
                                    val newVideos = baseResponse.getListResponse("feeds", object : TypeToken<List<CommonVideo>>() {})
                                    if (!newVideos.isNullOrEmpty()) {
                                        // Stale data is dropped and the cursor reset before
                                        // merging, so the fresh page replaces the list instead of
                                        // extending it.
                                        if (lives.isNotEmpty() && isExpired()) {
                                            LogUtils.d(TAG, "loadOnlineData: data over 1 min, clear and reload")
                                            lives.clear()
                                            index = 0
                                        }
                                        val size = lives.size
                                        // In the A group with the cursor in the first half, new
                                        // items go to the front and index rises once per item to
                                        // stay on the same stream; for example, index 1 with 3
                                        // items added becomes 4.
                                        val addFirst = index < size / 2 && !AbTestConfig.isSwitchLivesB()
                                        val activityVideo = LiveHelper.getLivingVideo()
                                        for (video in newVideos) {
                                            // Skips authors already listed; on an empty list only
                                            // the currently playing stream's author is checked.
                                            // Audio rooms are never added.
                                            val exist = if (size == 0) {
                                                User.isSame(activityVideo?.author, video.author)
                                            } else lives.any { User.isSame(it.author, video.author) }
                                            if (!exist && !video.isAudioRoom) {
                                                if (addFirst) {
                                                    index ++
                                                    lives.addFirst(video)
                                                } else {
                                                    lives.addLast(video)
                                                }
                                            }
                                        }

                                        // On a first load with nothing seeded, the playing stream
                                        // is put in the middle so the viewer can move both ways:
                                        // with 10 new items it goes at index 5.
                                        if (size == 0 && index == 0 && activityVideo != null) {
                                            index = lives.size / 2
                                            lives.add(index, activityVideo)
                                        }
                                    }
                                    page ++
                                    lastLoadTime = System.currentTimeMillis()
                                    checkAutoRefresh()
                                }
                                .request()
    }

    @JvmStatic
    fun clearData() {
        // The list survives while a live screen is still open, but the pending refresh is
        // cancelled either way.
        if (LiveHelper.getLivingActivity() == null) {
            lives.clear()
            index = 0
            page = 1
        }
        AppUtils.getInstance().handler.removeCallbacks(checkRefreshTask)
    }
}
