/*
 * Loads and shows reward-video ads through the GMRewardAd mediation SDK, one ad unit per reward
 * type. preloadAD fills a per-type cache when an ad finishes caching, and loadAndShowAD either
 * takes the ad from that cache or loads a fresh one and shows it once it is cached. showRewardAd
 * attaches a listener that records the reward verification, starts a new preload for the same
 * type, and reports success to the caller. When a verified ad is closed, the listener posts a
 * signed request to the server, and a successful reply is relayed to the web page.
 */
package qsbk.app.ad.reward

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

import org.json.JSONObject

import qsbk.app.Constants
import qsbk.app.IndexConfig
import qsbk.app.QsbkApp
import qsbk.app.activity.SimpleWebActivity
import qsbk.app.business.cafe.plugin.RewardVideoPlugin
import qsbk.app.common.http.EncryptHttpTask
import qsbk.app.common.http.HttpCallBack
import qsbk.app.core.AsyncTask
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.Md5Utils
import qsbk.app.core.utils.ToastUtil

/**
 * 广告聚合激励视频广告调用管理的类
 */
class TTMediationRewardVideoHelper : RewardVideoHelper {

    companion object {
        private const val TAG = "TTMediationRewardVideoHelper"
    }

    /**
     * Keys are reward types. An entry is added only in a preload's onRewardVideoCached and is
     * removed when it is shown, so each cached ad is shown at most once. A later preload for the
     * same type replaces the earlier entry.
     */
    private val cacheRewardVideoAD = HashMap<String, GMRewardAd>()

    private var hasInited = false

    /**
     * The only work done here is setting the flag, so a second call returns at once.
     */
    override fun init(context: Context) {
        if (hasInited) {
            return
        }
        hasInited = true
    }

    /**
     * Built on the first preload or load. Both callers return before reaching it when no user is
     * logged in, which is the guard the `!!` relies on. The user ID stays fixed at the value from
     * that first build for the life of this helper.
     */
    private val adSlot by lazy(LazyThreadSafetyMode.NONE) {
        GMAdSlotRewardVideo.Builder().setUserID(QsbkApp.getLoginUserInfo()!!.userId)
            .setOrientation(1) // 竖屏
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setMuted(true)
            .build()
    }

    override fun preloadAD(activity: SimpleWebActivity, type: String) {
        val loginUserInfo = QsbkApp.getLoginUserInfo()
        if (loginUserInfo == null) {
            ToastUtil.Short("未登录")
            return
        }
        LogUtils.d(TAG, "开始 预加载 $type")
        activity.let {
            // Each preload creates a new ad object. A load failure is ignored, so no cache entry
            // appears and loadAndShowAD falls back to a fresh load for that type.
            val mTTRewardAd = GMRewardAd(activity, getPosIdByType(type))
            mTTRewardAd.loadAd(
                adSlot,
                object : GMRewardedAdLoadCallback {
                    override fun onRewardVideoAdLoad() {

                    }

                    override fun onRewardVideoCached() {
                        cacheRewardVideoAD[type] = mTTRewardAd
                        LogUtils.d(TAG, " 预加载 成功 $type $mTTRewardAd  $cacheRewardVideoAD")
                    }

                    override fun onRewardVideoLoadFail(adError: AdError) {
                    }
                },
            )
        }
    }


    override fun loadAndShowAD(
        activity: Activity,
        type: String,
        listener: RewardVideoPlugin.RewardVideoLoadAndShowListener,
    ) {
        val loginUserInfo = QsbkApp.getLoginUserInfo()
        if (loginUserInfo == null) {
            ToastUtil.Short("未登录")
            return
        }
        // Any other Activity makes the call return without notifying the listener.
        val webActivity = activity as? SimpleWebActivity ?: return

        LogUtils.d(TAG, " 展示广告 $type $cacheRewardVideoAD ${cacheRewardVideoAD.containsKey(type)}")
        if (cacheRewardVideoAD.containsKey(type)) {
            // remove both returns the cached ad and drops it from the map, so that ad cannot be
            // shown again.
            showRewardAd(cacheRewardVideoAD.remove(type), webActivity, type, listener)
        } else {
            val ad = GMRewardAd(activity, getPosIdByType(type))
            ad.loadAd(
                adSlot,
                object : GMRewardedAdLoadCallback {
                    override fun onRewardVideoAdLoad() {

                    }

                    override fun onRewardVideoCached() {
                        showRewardAd(ad, webActivity, type, listener)
                    }

                    override fun onRewardVideoLoadFail(adError: AdError) {
                        listener.onFailure(State.ERR_NOT_LOADED)
                    }
                },
            )
        }
    }

    private fun showRewardAd(
        mTTRewardAd: GMRewardAd?,
        activity: SimpleWebActivity,
        type: String,
        listener: RewardVideoPlugin.RewardVideoLoadAndShowListener,
    ) {
        val rewardVideoAd = mTTRewardAd ?: return
        // An ad that is not ready is reported as ERR_NOT_LOADED and is not put back into the
        // cache.
        if (rewardVideoAd.isReady) {
            rewardVideoAd.setRewardAdListener(object : GMRewardedAdListener {
                // Each show gets its own listener, so the flag starts false for every ad.
                private var rewarded = false

                override fun onRewardedAdShow() {
                    LogUtils.d(TAG, "广告的展示回调  ")
                }

                override fun onRewardClick() {
                    LogUtils.d(TAG, " 广告的下载bar点击回调-注意Admob的激励视频不会回调该方法   ")
                }

                override fun onRewardVerify(p0: RewardItem) {
                    LogUtils.d(TAG, " 激励视频播放完毕，验证是否有效发放奖励的回调  ")
                    rewarded = true
                }

                override fun onRewardedAdClosed() {
                    LogUtils.d("TTRewardVideoHelper", "rewardVideoAd close")
                    // 广告关闭时发放QB到服务端
                    if (rewarded) {
                        notifyCloseAdToServer(activity, type)
                    }
                }

                override fun onVideoComplete() {
                    LogUtils.d(TAG, " 视频播放完毕的回调 - Admob广告不存在该回调   ")
                }

                override fun onVideoError() {
                    LogUtils.d(TAG, "视频播放失败的回调 - Mintegral GDT Admob广告不存在该回调  ")
                }

                override fun onRewardedAdShowFail(p0: AdError) {
                    LogUtils.d("TTRewardVideoHelper", "onRewardedAdShowFail $p0")
                }

                override fun onSkippedVideo() {

                }
            })
            rewardVideoAd.showRewardAd(activity)

            LogUtils.d(TAG, "adNetworkPlatformId: " + rewardVideoAd.adNetworkPlatformId)
            LogUtils.d(TAG, "adNetworkRitId：" + rewardVideoAd.adNetworkRitId)

            LogUtils.d(TAG, "preEcpm: " + rewardVideoAd.preEcpm)

            // Starts loading the next ad for this type right after the show begins, so the next
            // loadAndShowAD can use the cache.
            preloadAD(activity, type)

            // Success here means the show was started, not that a reward was granted.
            listener.onSuccess()
        } else {
            listener.onFailure(State.ERR_NOT_LOADED)
        }
    }

    override fun onDestroy() {

    }

    private fun notifyCloseAdToServer(activity: SimpleWebActivity, type: String) {
        // 1. 检查页面与登录状态
        if (activity.isFinishing || !QsbkApp.isUserLogin()) {
            return
        }

        // 2. 组装请求参数
        val mRequestUrl = Constants.MISSION_REEARD_VIDEO_COMPLETE
        val mapParams = HashMap<String, Any>()
        val userId = QsbkApp.getLoginUserInfo()!!.userId
        mapParams["user_id"] = userId
        mapParams["reward_amount"] = 150
        mapParams["reward_name"] = "QbCoin"
        mapParams["unit_id"] = getPosIdByType(type)
        mapParams["unit_type"] = type
        // trans_id is the first 24 characters of the MD5 of the user ID joined with the current
        // millisecond time. It changes with each close and each user.
        val md5 = Md5Utils.encryptMD5("$userId${System.currentTimeMillis()}")
        val transId = md5.substring(0, 24)
        mapParams["trans_id"] = transId

        // 3. 构造请求类
        val getAdDataTask = EncryptHttpTask(mRequestUrl, mRequestUrl, object : HttpCallBack {
            override fun onSuccess(flag: String, jsonObject: JSONObject) {
                if (!activity.isFinishing) {
                    // A successful reply is relayed to the page as the "rewardVideo"/"closed"
                    // message. A failed request produces no callback to the page.
                    activity.reqWeb("rewardVideo", "closed", null) {
                    }
                }
            }

            override fun onFailure(flag: String, errMsg: String) {

            }
        })

        // 4. 开始请求
        getAdDataTask.setMapParams(mapParams)
        getAdDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * Reads element 2 of QBAdPlaceIdMap[type]. For example, {"store_reward_video":["a","b","c"]}
     * gives "c". If the map, the type entry or the array is missing, or element 2 is absent or
     * empty, getDefaultAdId supplies the ID.
     */
    private fun getPosIdByType(type: String): String {
        var posId = ""
        if (IndexConfig.getInstance().has("QBAdPlaceIdMap")) {
            val placeMap = IndexConfig.getInstance()
                .optJSONObject("QBAdPlaceIdMap")
            if (placeMap.has(type)) {
                val jsonArray = placeMap.optJSONArray(type)
                if (jsonArray != null) {
                    posId = if (TextUtils.isEmpty(jsonArray.optString(2))) {
                        getDefaultAdId(type)
                    } else {
                        jsonArray.optString(2)
                    }
                } else {
                    posId = getDefaultAdId(type)
                }
            } else {
                posId = getDefaultAdId(type)
            }
        } else {
            posId = getDefaultAdId(type)
        }
        return posId
    }

    private val thirdType by lazy(LazyThreadSafetyMode.NONE) {
        arrayListOf(
            "indiana_reward_video",
            "store_reward_video",
            "turntable_reward_video",
            "scratch_card_reward_video",
            "answer_reward_video",
            "red_packet_reward_video",
            "clock_in_reward_video"
            )

    }

    /**
     * Types listed in thirdType, such as "store_reward_video", get the first ID, and every other
     * type gets the second.
     */
    private fun getDefaultAdId(type: String): String {
        return if (thirdType.contains(type)) {
            "945790137" //第三方
        } else {
            "945775302" //自有
        }
    }

}
