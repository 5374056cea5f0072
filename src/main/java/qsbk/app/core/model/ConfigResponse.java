/*
 * Holds the app's configuration payload as parsed by Gson. Each field is filled from the JSON key
 * in its @SerializedName annotation, or from the field name where there is none. There are no
 * methods, so callers read the public fields directly. A key missing from the JSON leaves its
 * field at the Java default: null for objects and lists, 0 for numbers.
 */
package qsbk.app.core.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ConfigResponse implements Serializable {

    @SerializedName("audio_gift_classify")
    public List<GiftCategory> audioGiftCategories;

    @SerializedName("gift_classify")
    public List<GiftCategory> giftCategories;

    /**
     * Gson turns the JSON object's string keys into Long for this map and for giftCountMap,
     * spgBannerMap and newSceneAnimMap, so a key that is not a number makes parsing of the whole
     * response fail.
     */
    @SerializedName("all_gift_data")
    public Map<Long, GiftData> allGiftDataMap;
    @SerializedName("gift_counts")
    public Map<Long, GiftCount> giftCountMap;
    @SerializedName("gift_banner")
    public GiftBanner giftBanner;
    @SerializedName("barrage_map")
    public Map<String, BarrageData> barrageMap;
    /**
     * blossom, effect and qba carry no annotation, so Gson matches them by the JSON keys
     * "blossom", "effect" and "qba".
     */
    public List<Integer> blossom;
    public int effect;
    /**
     * gift_data, video_gift_data, one_gift_data and mc_bind_gift_data are parsed as plain lists of
     * Long values, in the order the JSON gives.
     */
    @SerializedName("gift_data")
    public List<Long> giftData;
    //音视频直播
    @SerializedName("video_gift_data")
    public List<Long> videoGiftData;
    @SerializedName("one_gift_data")
    public List<Long> ovoGiftData;

    @SerializedName("express_effect")
    public List<GiftData> expressEffects;

    //bitrate用于配置分辨率
    @SerializedName("bitrate")
    public Map<String, Bitrate> bitrateMap;

    @SerializedName("anime_effect")
    public List<GiftData> animeEffects;

    @SerializedName("chat_effect")
    public List<ChatEffectInfo> chatEffects;

    //winxin 历史最大充值金额
    @SerializedName("wx_max")
    public long wxMaxCharge;

    //ali 历史最大充值金额
    @SerializedName("ali_max")
    public long aliMaxCharge;

    //直播装饰
    @SerializedName("decor")
    public Map<String, LiveDecoration> liveDecorMap;

    //红包配置
    @SerializedName("redpkg_conf")
    public RedEnvelopesConfig redPkgConfig;

    //礼物连送数目
    @SerializedName("gift_mass")
    public List<GiftSendCount> giftMass;


    @SerializedName("template")
    public Map<String, String> templateMap;     //插入html的参数

    @SerializedName("lucky_reward_ratio")
    public List<LuckyRewardRatio> luckyRewardRatios;


    /**
     * The annotation sits above the comment line but still applies to exitRoomText.
     */
    @SerializedName("exitroom_text")
    //退出页面标签
    public String exitRoomText;


    @SerializedName("jiamin_spec")
    public int jiaMinSpec;

    @SerializedName("hl")
    public int richLeastLevel;


    @SerializedName("fc_banner")
    public String firstChargeBanner;

    @SerializedName("help_msg")
    // 个人充值页->提示文案
    public String chargeHelpText;

    @SerializedName("help_url")
    // 个人充值页->提示链接
    public String chargeHelpUrl;

    @SerializedName("charge_tips")
    // 个人充值页->帮助中心+提示内容
    public ChargeTips chargeTips;

    @SerializedName("btn_guide")
    // 个人充值页->充值指南Btn文案
    public String btnChargeGuide;

    @SerializedName("spg_banner")
    public Map<Long, GiftBanner> spgBannerMap;


    @SerializedName("rich_spec_arr")
    public List<RichUser> richSpecArr;

    @SerializedName("new_scene_ani")
    //切换场景动画
    public Map<Long, EnterAnim> newSceneAnimMap;

    public int qba;

    /**
     * Stays 0 when the response has no config_version key.
     */
    @SerializedName("config_version")
    public int configVersion;

    @SerializedName("taburl")
    public Map<String, String> qbLiveTabUrlMap;

    /**
     * Each key maps to a whole list of widgets rather than a single one.
     */
    @SerializedName("live_pendant")
    public Map<String, List<LiveWidgetData>> livePendantMap;


    @SerializedName("barrage_bg_map")
    public Map<String, BarrageDecorData> barrageBgMap;


    @SerializedName("android_price_data")
    public List<Diamond> priceData;

    /**
     * 关注引导的时长
     */
    @SerializedName("follow_guide_duration")
    public long followGuideDuration;

    /**
     * 连送颜色
     */
    @SerializedName("double_send_color")
    public List<HitColorData> doubleSendColors;

    /**
     * 绑定主播的礼物
     */
    @SerializedName("mc_bind_gift_data")
    public List<Long> giftDataBindAnchor;

    /**
     * Kept as a raw Gson JsonObject tree instead of being bound to a model class, so readers must
     * look up its members themselves.
     */
    @SerializedName("gift_bg")
    public JsonObject giftBg;

    /**
     * 涂鸦的下限
     */
    @SerializedName("graffito_min")
    public int graffitoMin;

    /**
     * 涂鸦的上限
     */
    @SerializedName("graffito_max")
    public int graffitoMax;

    /**
     * A null list here means the user_title key was absent, not that it was empty.
     */
    @SerializedName("user_title")
    public List<TitleData> userTitle;
}
