/*
 * Holds per-user counts of free cards by type in memory, keyed by the user's ids, and publishes
 * each update through countCacheLiveData. Int.MIN_VALUE means no cached value. In that case the
 * getters that take an online value or an Ovo fall back to the server's figure, so a cached count
 * overrides server data once it is set. Lookups without an explicit user use the currently
 * signed-in user.
 */
package qsbk.app.live.ui.ovo

import androidx.lifecycle.MutableLiveData

import kotlin.Pair

import qsbk.app.core.model.Ovo
import qsbk.app.core.model.User
import qsbk.app.core.provider.UserInfoProviderHelper

object FreeCardCache {
    /**
     * The outer key is the user and the inner key is the card type string.
     */
    private val countCacheMap = HashMap<UserIds, MutableMap<String, Int>>()
    val countCacheLiveData = MutableLiveData<Pair<Pair<UserIds, String>, Int>>()

    fun cache(type: String, count: Int, user: User? = UserInfoProviderHelper.getUser()) {
        // Without a signed-in user, nothing is stored or published.
        if (user == null) {
            return
        }
        val ids = UserIds.convert(user)
        var cacheMap = countCacheMap[ids]
        if (cacheMap != null) {
            cacheMap[type] = count
        } else {
            cacheMap = HashMap()
            cacheMap[type] = count
            countCacheMap[ids] = cacheMap
        }
        // postValue can be called from any thread; observers receive the user, the type and the
        // new count.
        countCacheLiveData.postValue(Pair(Pair(ids, type), count))
    }

    fun cache(type: String, count: Int) {
        cache(type, count, UserInfoProviderHelper.getUser())
    }

    fun getCount(type: String, user: User? = UserInfoProviderHelper.getUser()): Int {
        if (user == null) {
            // Int.MIN_VALUE is the not-cached marker that every caller checks for.
            return Int.MIN_VALUE
        }
        val cacheMap = countCacheMap[UserIds.convert(user)]
        return cacheMap?.get(type) ?: Int.MIN_VALUE
    }

    fun getCount(type: String): Int {
        return getCount(type, UserInfoProviderHelper.getUser())
    }

    fun isCached(): Boolean {
        // True if any of the three types is cached for the current user.
        return getCount("free_card_video") != Int.MIN_VALUE ||
                getCount("free_card_message") != Int.MIN_VALUE ||
                getCount("free_card_accost") != Int.MIN_VALUE
    }

    fun clear() {
        // Clears the counts of all users but posts nothing to observers.
        countCacheMap.clear()
    }

    fun decreaseVideoCount() {
        val count = getCount("free_card_video")
        // Only a cached count is decremented; with nothing cached, it stays unset instead of
        // becoming a real value.
        if(count != Int.MIN_VALUE) {
            cache("free_card_video", (count - 1))
        }
    }

    fun getCount(type: String, onlineValue: Int): Int {
        val cache = getCount(type, UserInfoProviderHelper.getUser())
        return if(cache != Int.MIN_VALUE) {
            cache
        } else onlineValue
    }

    fun getVideoCount(ovo: Ovo?): Int {
        // A null Ovo gives the not-cached marker, even if a cached count exists.
        return if (ovo == null) Int.MIN_VALUE else getCount("free_card_video", ovo.videoFreeCardCount)
    }

    fun getMessageCount(ovo: Ovo?): Int {
        return if (ovo == null) Int.MIN_VALUE else getCount("free_card_message", ovo.messageFreeCardCount)
    }

    fun getAccostCount(ovo: Ovo?): Int {
        return if (ovo == null) Int.MIN_VALUE else getCount("free_card_accost", ovo.accostFreeCardCount)
    }

    fun isFree(type: String, onlineValue: Boolean): Boolean {
        val cache = getCount(type)
        return if (cache != Int.MIN_VALUE) {
            // A cached count of 1 or more means free; 0 or less means not free.
            cache > 0
        } else onlineValue
    }

    fun isVideoFree(ovo: Ovo?): Boolean {
        // The Ovo takes precedence here: the cache is consulted only when there is no real Ovo,
        // and it then defaults to not free.
        return if (ovo == null || ovo.nullObject) {
            isFree("free_card_video", false)
        } else {
            ovo.isVideoFree
        }
    }

    fun isMessageFree(ovo: Ovo?): Boolean {
        return if (ovo == null || ovo.nullObject) {
            isFree("free_card_message", false)
        } else {
            ovo.isMessageFree
        }
    }

    fun isAccostFree(ovo: Ovo?): Boolean {
        return if (ovo == null || ovo.nullObject) {
            isFree("free_card_accost", false)
        } else {
            ovo.isAccostFree
        }
    }
}
