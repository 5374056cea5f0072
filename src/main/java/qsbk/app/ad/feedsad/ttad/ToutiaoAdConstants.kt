/*
 * Holds the ad slot ids and config keys used for the TouTiao ad SDK and its mediation layer.
 * getTouTiaoMediationAdName turns a mediation network code into a readable name. The
 * TouTiaoMediationAdType annotation lists the accepted codes so that lint can check callers'
 * arguments. isOpenMediationAd reads a stored flag to choose whether mediation ads are used.
 */
package qsbk.app.ad.feedsad.ttad

import androidx.annotation.IntDef
import kotlin.jvm.JvmStatic
import qsbk.app.utils.SharePreferenceUtils

object ToutiaoAdConstants {
    const val SPLASH_AD_CODE = "887427313" //开屏
    const val ARTICLE_RENDER_AD_ID = "945763824" //段子列表流
    const val ARTICLE_LIST_AD_ID = "945618410" //段子列表流
    const val ARTICLE_COMMENT_RENDER_AD_ID = "945770589" //段子评论流
    const val ARTICLE_COMMENT_AD_ID = "945618417" //段子评论流
    const val CIRCLE_RENDER_AD_ID = "945770583" //圈子列表流
    const val CIRCLE_LIST_AD_ID = "945618414" //圈子列表流
    const val CIRCLE_COMMENT_RENDER_AD_ID = "945770593" //圈子评论页
    const val CIRCLE_COMMENT_AD_ID = "945618421" //圈子评论页
    const val REWARD_AD_CODE = "945775302" //激励视频

    /**
     * Keys naming the comment-page ad configs, one for articles and one for circles.
     */
    const val ARTICLE_COMMENT_CONFIG = "QBCommentAdConfig"
    const val CIRCLE_COMMENT_CONFIG = "QBFCommentAdConfig"
    /**
     * Slot ids used on the mediation path, one for each list or comment page.
     */
    const val MEDIATION_ARTICLE_LIST = "945775296"
    const val MEDIATION_ARTICLE_COMMENT = "945775297"
    const val MEDIATION_CIRCLE_LIST = "945775299"
    const val MEDIATION_CIRCLE_COMMENT = "945775300"
    /**
     * JvmStatic lets Java code call this as a plain static method.
     */
    @JvmStatic
    fun getTouTiaoMediationAdName(@TouTiaoMediationAdType adType: Int): String {
        when (adType) {
            TouTiaoMediationAdType.ABUAdnAdmob -> return "Admob"
            TouTiaoMediationAdType.ABUAdnBaidu -> return "Baidu"
            TouTiaoMediationAdType.ABUAdnGDT -> return "GDT"
            TouTiaoMediationAdType.ABUAdnKs -> return "Ks"
            TouTiaoMediationAdType.ABUAdnMTG -> return "MTG"
            TouTiaoMediationAdType.ABUAdnNoData -> return "Unknown"
            TouTiaoMediationAdType.ABUAdnNone -> return "None"
            TouTiaoMediationAdType.ABUAdnPangle -> return "TouTiao"
            TouTiaoMediationAdType.ABUAdnNoPermission -> return "NoPermission"
            TouTiaoMediationAdType.ABUAdnSigmob -> return "Sigmob"
            TouTiaoMediationAdType.ABUAdnUnity -> return "Unity"
            else -> return "Unknown"
        }
    }

    /**
     * Lint flags an Int argument that is not one of these constants.
     */
    @IntDef(
        TouTiaoMediationAdType.ABUAdnNoData,
        TouTiaoMediationAdType.ABUAdnNone,
        TouTiaoMediationAdType.ABUAdnPangle,
        TouTiaoMediationAdType.ABUAdnAdmob,
        TouTiaoMediationAdType.ABUAdnGDT,
        TouTiaoMediationAdType.ABUAdnBaidu,
        TouTiaoMediationAdType.ABUAdnUnity,
        TouTiaoMediationAdType.ABUAdnSigmob,
        TouTiaoMediationAdType.ABUAdnKs,
        TouTiaoMediationAdType.ABUAdnMTG,
        TouTiaoMediationAdType.ABUAdnNoPermission
    )
    /**
     * Runtime retention keeps the annotation readable by reflection as well.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TouTiaoMediationAdType {
        companion object {
            /**
             * Negative codes mark no data (-2) and no permission (-3); 0 means no network.
             */
            const val ABUAdnNoData = -2
            const val ABUAdnNone = 0
            const val ABUAdnPangle = 1
            const val ABUAdnAdmob = 2
            const val ABUAdnGDT = 3
            const val ABUAdnBaidu = 4
            const val ABUAdnUnity = 5
            const val ABUAdnSigmob = 6
            const val ABUAdnKs = 7
            const val ABUAdnMTG = 8
            const val ABUAdnNoPermission = -3
        }
    }

    @JvmStatic
    fun isOpenMediationAd(): Boolean {
        // Only a stored "ad_group" value of 1 turns mediation on; any other value returns false.
        return SharePreferenceUtils.getSharePreferencesIntValue("ad_group") == 1
        // 1:聚合内投
    }
}
