/*
 * Chooses one reward-video helper per process and forwards preload and load-and-show calls to it,
 * but only when the passed context is a SimpleWebActivity. The init block draws a weighted pick
 * from index config, and the lazy helper reads that pick on its first use.
 */
package qsbk.app.ad.reward

import android.content.Context

import java.util.Random

import qsbk.app.QsbkApp
import qsbk.app.activity.SimpleWebActivity
import qsbk.app.ad.feedsad.ttad.ToutiaoAdConstants
import qsbk.app.business.cafe.plugin.RewardVideoPlugin

/**
 * App激励视频广告调用管理的类
 */
object RewardVideoManager {
    /**
     * 根据广告配置的权重，决定使用广点通还是穿山甲的激励视频
     */
    private var showGDTAd = true

    init {
        QsbkApp.indexConfig().optJSONObject("signRewardVideoRatio")?.let { json ->
            val gdtWeight = json.optInt("GDT_RewardAd")
            val ttWeight = json.optInt("TT_RewardAd")
            val totalWeight = gdtWeight + ttWeight
            // A zero total keeps GDT, which also avoids calling nextInt(0); a missing config
            // object leaves the default true.
            showGDTAd = if (totalWeight == 0) {
                true
            } else {
                // With GDT_RewardAd 3 and TT_RewardAd 1, nextInt(4) returns 0 to 3, and 0, 1 and 2
                // are below 3, so GDT is chosen three times in four.
                Random().nextInt(totalWeight) < gdtWeight
            }
        }
    }


    private val rewardVideoHelper: RewardVideoHelper by lazy {
        getRewardVideoHelper(QsbkApp.mContext)
    }

    private fun getRewardVideoHelper(context: Context): RewardVideoHelper {
        // The mediation switch takes precedence over the weighted pick, and each branch calls init
        // before the helper is returned.
        return if (ToutiaoAdConstants.isOpenMediationAd()) {
            TTMediationRewardVideoHelper().also { it.init(context) }
        } else if (showGDTAd) {
            GDTRewardVideoHelper().also { it.init(context) }
        } else {
            TTRewardVideoHelper().also { it.init(context) }
        }
    }

    fun preloadAd(activity: Context, type: String) {
        (activity as? SimpleWebActivity)?.let {
            rewardVideoHelper.preloadAD(it, type)
        }
    }

    fun loadAndShowAd(activity: Context, type: String, listener: RewardVideoPlugin.RewardVideoLoadAndShowListener) {
        (activity as? SimpleWebActivity)?.let {
            rewardVideoHelper.loadAndShowAD(it, type, listener)
        }
    }

    fun onDestroy() {

    }

}
