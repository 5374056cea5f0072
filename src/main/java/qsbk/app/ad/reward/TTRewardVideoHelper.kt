/*
 * Loads and shows rewarded video ads through the ad SDK for a web activity, then reports an earned
 * reward to the server. Both preloadAD and loadAndShowAD build an AdSlot from the placement id
 * mapped to the given type, then request a video. The load-listener wrapper either caches the
 * loaded ad under its type, when it has no show listener, or shows it at once. loadAndShowAD uses
 * a cached ad for the type when one exists, and every show starts a new preload for that type.
 * init must run first: until it creates the ad native, the safe calls skip every load.
 */
package qsbk.app.ad.reward

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
import java.util.Locale
import org.json.JSONObject
import qsbk.app.Constants
import qsbk.app.IndexConfig
import qsbk.app.QsbkApp
import qsbk.app.activity.SimpleWebActivity
import qsbk.app.business.cafe.plugin.RewardVideoPlugin.RewardVideoLoadAndShowListener
import qsbk.app.common.http.EncryptHttpTask
import qsbk.app.common.http.HttpCallBack
import qsbk.app.core.AsyncTask
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.Md5Utils
import qsbk.app.core.utils.WindowUtils

/**
 * 穿山甲激励视频
 */
class TTRewardVideoHelper : RewardVideoHelper {
    companion object {
        private const val TAG = "TTRewardVideoHelper"
        // 默认广告位id，配置中没有对应type时使用
        const val POS_ID = "945494415"
    }

    private var ttAdManager: TTAdNative? = null
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    private var adSlot: AdSlot? = null
    private var hasInited: Boolean = false
    /**
     * Holds at most one preloaded ad per type: a later put replaces the earlier ad, and
     * loadAndShowAD removes the entry before showing it, so each cached ad is shown once.
     */
    private val cacheRewardVideoAD = HashMap<String,TTRewardVideoAd>() //key 是type
    // The signed-in user's id, read when used; null while nobody is signed in.
    private val userId: String?
        get() = QsbkApp.getLoginUserInfo()?.uid()

    override fun init(context: Context) {
        // Repeated calls return here, so only the first context passed in creates the ad native.
        if (hasInited) return

        val mTTAdManager: TTAdManager = TTAdSdk.getAdManager()
        ttAdManager = mTTAdManager.createAdNative(context)
        hasInited = true
    }

    override fun preloadAD(activity: SimpleWebActivity,type:String) {
        activity?.apply {
            LogUtils.d(TAG, "开始 预加载 $type")
            adSlot = generateAdSlot(type)
            // The wrapper gets no show listener here, which is what makes onRewardVideoAdLoad put
            // the loaded ad into the cache instead of showing it.
            ttAdManager?.loadRewardVideoAd(adSlot,RewardVideoADListenerWrapper(this, getRewardAdInteractionListener(this,type),type = type))
        }
    }

    override fun loadAndShowAD(activity: Activity, type:String, listener: RewardVideoLoadAndShowListener) {
        // When the activity is not a SimpleWebActivity, nothing is loaded or shown and the
        // listener is never called.
        val simpleWebActivity = activity as? SimpleWebActivity
        simpleWebActivity?.let {
            if (cacheRewardVideoAD.containsKey(type)){
                LogUtils.d(TAG, " 展示预加载的视频 $type $cacheRewardVideoAD[type]  $cacheRewardVideoAD")
                // Removing before showing means a second call for the same type, before the new
                // preload finishes, goes down the load-and-show branch.
                val remove = cacheRewardVideoAD.remove(type)
                showRewardAd(remove, it, getRewardAdInteractionListener(it,type), listener,type)
            }else{
                adSlot = generateAdSlot(type)
                LogUtils.d(TAG, " 去拉取然后展示 $type $cacheRewardVideoAD[type]  $cacheRewardVideoAD")
                // Passing the caller's listener makes the wrapper show the ad as soon as it loads,
                // or report ERR_NOT_LOADED from onError.
                ttAdManager?.loadRewardVideoAd(adSlot,RewardVideoADListenerWrapper(it, getRewardAdInteractionListener(it,type),listener,type = type))
            }

        }
    }

    override fun onDestroy() {
    }

    private fun generateAdSlot(type: String): AdSlot {
        // Requests a vertical ad sized to the full screen for both image and express views, with
        // the current user id, which may be null.
        return AdSlot.Builder()
            .setImageAcceptedSize(WindowUtils.getScreenWidth(), WindowUtils.getScreenHeight())
            .setExpressViewAcceptedSize(
                WindowUtils.getScreenWidth().toFloat(),
                WindowUtils.getScreenHeight().toFloat()
            )
            .setCodeId(getPosIdByType(type))
            .setSupportDeepLink(true)
            .setUserID(userId)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
    }

    /**
     * Example: with QBAdPlaceIdMap set to {"sign":["111","222"]}, type "sign" gives "111". A type
     * not in the map, a non-array value, or an empty first entry falls back to POS_ID.
     */
    fun getPosIdByType(type:String):String{
        var posId : String
        posId = POS_ID
        if (IndexConfig.getInstance().has("QBAdPlaceIdMap")){
            val placeIds = IndexConfig.getInstance().optJSONObject("QBAdPlaceIdMap")
            if (placeIds.has(type)){
                val idsArray = placeIds.optJSONArray(type)
                if (idsArray != null && !TextUtils.isEmpty(idsArray.optString(0))){
                    posId = idsArray.optString(0)
                }
            }
        }
        return posId
    }

    /**
     * 广告展示
     * @param ttRewardVideoAd
     * @param activity
     */
    private fun showRewardAd(
        ttRewardVideoAd: TTRewardVideoAd?,
        activity: SimpleWebActivity,
        interactionListener: TTRewardVideoAd.RewardAdInteractionListener,
        listener: RewardVideoLoadAndShowListener,type: String
    ) {
        // With a null ad nothing is shown and the listener is not called.
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.setRewardAdInteractionListener(interactionListener)
            ttRewardVideoAd.showRewardVideoAd(activity)
            // onSuccess fires right after the show request, before the video plays or any reward
            // is verified.
            listener.onSuccess()
            preloadAD(activity,type) // 看一次预加载一次 下一次进来才不需要等待

        }
    }

    /**
     * A null listener marks a preload request, and a non-null one marks a request that shows on
     * load. type is the cache key either way.
     */
    private inner class RewardVideoADListenerWrapper(val activity: SimpleWebActivity, var interactionListener: TTRewardVideoAd.RewardAdInteractionListener,val listener: RewardVideoLoadAndShowListener?= null,val type:String):
        TTAdNative.RewardVideoAdListener{
        override fun onRewardVideoCached() {
            TODO("Not yet implemented")
        }

        override fun onError(i: Int, s: String) {
            String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s", i, s)
                .also {
                    Log.i(TAG, it)
                }
            // During a preload the error is only logged, because no listener is there to notify.
            listener?.onFailure(State.ERR_NOT_LOADED)
        }

        override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
            LogUtils.d(TAG,"onRewardVideoAdLoad ");
            mttRewardVideoAd = ttRewardVideoAd
            if (listener == null) {
                LogUtils.d(TAG, " 预加载 成功 $type $ttRewardVideoAd  ${cacheRewardVideoAD.toString()}")
                // Replaces any ad already cached for this type.
                cacheRewardVideoAD.put(type,ttRewardVideoAd)
            }else{
                LogUtils.d(TAG, " 没有预加载 直接拉取展示 $type $ttRewardVideoAd  ${cacheRewardVideoAD.toString()}")
                ttRewardVideoAd?.let { showRewardAd(it,activity,interactionListener,listener,type)}
            }

        }

        override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
            LogUtils.d(TAG,"onRewardVideoCached");
            Log.i(TAG, "onVideoCached")
        }


    }

    /**
     * @return 激励视频广告回调
     * @param activity
     * @param type
     */
    private fun getRewardAdInteractionListener(
        activity: SimpleWebActivity,
        type: String
    ): RewardAdInteractionListener {
        // Each call builds a fresh listener with its own rewarded flag, so one shown ad's
        // verification never carries over to another.
        return object : RewardAdInteractionListener {
            private var rewarded = false

            override fun onAdShow() {
                LogUtils.d(TAG, "rewardVideoAd show")
            }

            override fun onAdVideoBarClick() {
                LogUtils.d(TAG, "rewardVideoAd bar click")
            }

            override fun onAdClose() {
                LogUtils.d(TAG, "rewardVideoAd close")
                // No report is sent when the SDK did not verify the reward, the page is closing,
                // or nobody is signed in.
                if (!rewarded || activity.isFinishing || !QsbkApp.isUserLogin()) {
                    return
                } else {
                    val apiName = Constants.MISSION_REEARD_VIDEO_COMPLETE

                    val params = HashMap<String, Any>()
                    params["user_id"] = this@TTRewardVideoHelper.userId!!
                    // The amount and name are fixed here rather than taken from onRewardVerify.
                    params["reward_amount"] = 150

                    params["reward_name"] = "QbCoin"
                    // The unit id is resolved again at close time, so it reflects the config as it
                    // is then.
                    params["unit_id"] = getPosIdByType(type)
                    params["unit_type"] = type

                    // 用户id加当前时间的md5前24位作为交易号
                    val transactionId: String =
                        Md5Utils.encryptMD5(this@TTRewardVideoHelper.userId + System.currentTimeMillis())
                    // The transaction id depends on the close time in milliseconds, so two closes
                    // by the same user get different ids unless they fall in the same millisecond.
                    params["trans_id"] = transactionId.substring(0, 24)

                    LogUtils.d(TAG, " 穿山甲完成激励视频 " + getPosIdByType(type))
                    // Once the request succeeds, the page is sent a rewardVideo "closed" message
                    // while the activity is alive. A failed request is ignored, and the page is
                    // not told.
                    val hc = EncryptHttpTask(apiName, apiName, object : HttpCallBack {
                        override fun onSuccess(flag: String, jsonObject: JSONObject) {
                            if (!activity.isFinishing) {
                                activity.reqWeb(
                                    "rewardVideo",
                                    "closed",
                                    null
                                ) { value ->
                                }
                            }
                        }

                        override fun onFailure(flag: String, errMsg: String) {

                        }
                    })
                    hc.setMapParams(params)
                    // The reward request runs on the thread pool instead of the thread that
                    // delivers the close callback.
                    hc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                }
            }

            override fun onVideoComplete() {
                LogUtils.d(TAG, "rewardVideoAd complete")
            }

            override fun onVideoError() {

            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                code: Int,
                msg: String?
            ) {
                LogUtils.d(
                    TAG, "onRewardVerify " +
                            "verify:" + rewardVerify + " amount:" + rewardAmount +
                            " name:" + rewardName + " code:" + code + " msg:" + msg
                )
                // The flag keeps the last verification result, and onAdClose reads it to decide
                // whether to report the reward.
                rewarded = rewardVerify
            }

            override fun onSkippedVideo() {

            }
        }
    }


}
