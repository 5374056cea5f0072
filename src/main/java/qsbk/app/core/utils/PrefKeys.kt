/*
 * Gives the app named, typed settings kept in MMKV. Each entry pairs a private key with a default
 * value and one of several file names. Properties are delegated to MmkvDelegates. The keyed
 * accessors build their key at call time from a prefix or suffix plus an id, version, tag or the
 * current user id, and forward to MmkvWrapper through getValue and setValue. initialize must run
 * before any read or write: it starts MMKV and then, once, imports the SharedPreferences file "ye"
 * into the temp store that MmkvWrapper reads first. The *OfBoolean members and getBooleanOfInt
 * read stored ints as flags, where only 1 counts as true.
 */
package qsbk.app.core.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Same name as the temp store that MmkvWrapper checks first and that migrateSpToMmkv fills from
 * SharedPreferences.
 */
private const val SP_YE_TEMP: String = "mmkv.ye.temp"

/**
 * 基于 MMKV 的键值存储，按文件名分组保存各项配置
 */
object PrefKeys {
    // 默认文件常量
    const val USER_FILE_NAME = "user"
    /**
     * Each file name opens its own MMKV instance through MmkvWrapper.getMmkv, so the same key in
     * two files holds two separate values. These names are public so callers can pass them to the
     * generic methods at the bottom.
     */
    const val IM_FILE_NAME = "im"
    const val OVO_FILE_NAME = "ovo"
    const val FEED_FILE_NAME = "feed"
    const val PUSH_FILE_NAME = "push"
    const val LIVE_FILE_NAME = "live"
    const val LAUNCH_FILE_NAME = "launch"
    const val PREF_1_FILE_NAME = "pref_1"
    const val PREF_2_FILE_NAME = "pref_2"
    const val CONFIG_FILE_NAME = "config"

    /**
     * Public, unlike the keys below, so code outside this object can pass them to the generic
     * methods. IM_DATABASE_DEBUG and OVO_BEAUTY_SETTING_REMIND also back properties here.
     */
    const val IM_DATABASE_DEBUG = "im_database_debug"
    const val IM_COVER_LAST_MSG_ID = "im_cover_last_msg_id"
    /**
     * Used as a file name, not a key: debugSpeedResult and the video resolution and bitrate
     * accessors keep their values in this file.
     */
    const val MEDIA_STREAM_FILE_STREAM = "media_stream"
    const val OVO_BEAUTY_SETTING_REMIND = "ovo_beauty_setting_remind"

    // 其他文件
    private const val ACCOUNT_FILE_NAME = "account"
    /**
     * Private, so outside code reaches these files only through the members below or by repeating
     * the literal name.
     */
    private const val CONFIG_INFO_FILE_NAME = "config_info"
    private const val BEAUTY_FILE_NAME = "beauty"
    private const val EDIT_FILE_NAME = "edit"
    private const val FILE_NAME_GIFT = "gift"

    // 键名
    private const val ACCOUNT = "account_data"
    /**
     * The string values are what is stored on disk. Changing one leaves existing data under the
     * old key, where it can no longer be read; renaming only the constant is harmless.
     */
    private const val ADOLESCENT_MODE = "adolescent_mode"
    private const val ADOLESCENT_MODE_REMIND = "adolescent_mode_remind"
    /**
     * Names ending in _PREFIX, and FEED_SHOW_UP_SLIDE_TIPS_SUFFIX, are not whole keys; the
     * accessors below join them with an id, version or tag at call time.
     */
    private const val ALIPAY_ACCOUNT_PREFIX = "alipay_account_"
    private const val ALIPAY_NAME_PREFIX = "alipay_name_"
    private const val BALANCE = "balance"
    private const val CERTIFICATE = "certificate"
    private const val CHANNEL_OF_FIRST_INSTALL = "channel_of_first_install"
    private const val CHAT_EFFECT_ID = "chat_effect_id"
    private const val CLICK_PHONE_BIND = "click_phone_bind"
    private const val CLICK_USER_INVITE_PAGE = "click_user_invite_page"
    private const val CLICK_USER_TASK = "click_user_task"
    private const val CONFIG_BAO_PACKAGE_ON = "config_bao_package_on"
    private const val CONFIG_DRAW_PACKAGE_ON = "config_draw_package_on"
    private const val CONFIG_GAME_PACKAGE_ON = "config_game_package_on"
    private const val CONFIG_GIFT_PACKAGE_ON = "config_gift_package_on"
    private const val CONFIG_INFO = "config_info_data"
    private const val CONFIG_LUCKY_REWARD_EFFECT_ON = "config_luck_reward_effect_on"
    private const val CONFIG_ONE_FIRST_ON = "config_one_first_on"
    private const val CONFIG_SWITCH_DISTRIBUTION = "config_switch_distribution"
    private const val CUSTOM_AD_RCMD = "custom_ad_rcmd"
    private const val DATING_IS_AUDIO = "is_dating_audio"
    private const val DEBUG_SPEED_RESULT = "debug_speed_result"
    private const val DID = "_did_"
    private const val DISTURB_CLICK = "disturb_click"
    private const val DOMAIN_CONFIG = "domain_conf"
    private const val EDIT_CONFIG = "edit_config"
    private const val FEEDBACK_CONTACT = "feedback_contact"
    private const val FEED_DRAFT_CONTENT = "feed_draft_content"
    private const val FEED_DRAFT_DATA = "feed_draft_data"
    private const val FEED_DRAFT_TYPE = "feed_draft_type"
    private const val FEED_FOLLOW_LIVE_NEWEST_SCORE = "follow_live_newest_score"
    private const val FEED_FOLLOW_LIVE_UNREAD = "follow_live_unread"
    private const val FEED_FOLLOW_VIDEO_NEWEST_ID = "follow_video_newest_id"
    private const val FEED_FOLLOW_VIDEO_UNREAD = "follow_video_unread"
    private const val FEED_RED_DOT_FEATURE = "feed_jingxuan"
    private const val FEED_RED_DOT_FEED_FOLLOW = "feed_follow"
    private const val FEED_RED_DOT_FEED_NEWEST = "feed_newest"
    private const val FEED_SHOW_UP_SLIDE_TIPS_SUFFIX = "_show_up_slide_tips"
    private const val FORCE_LAUNCH_CONFIG = "is_force_launch_config"
    private const val GAME_PLAY_TIPS_ON = "game_play_tips_on"
    private const val HAS_SHOW_UNLOGIN_REMIND = "_has_show_unlogin_remind_"
    private const val IM_ACCOST_ON = "im_say_hi_on"
    private const val IM_ACTIVE_ON = "im_active_on"
    private const val IM_NOTIFY_AUDIO = "im_notify_audio"
    private const val IM_NOTIFY_VIBRATE = "im_notify_vibrate"
    private const val INSPECT_MODE = "inspect_mode"
    private const val IN_REVIEW_PREFIX = "review_ver_"
    private const val LAST_FORCE_UPDATE_LAUNCH_CONFIG_TIMESTAMP = "last_force_launch_config_timestamp"
    private const val LAST_LOGIN_UID = "last_login_uid"
    private const val LAUNCH_AUDIO_LIST_SHOW = "launch_audio_list_show"
    private const val LAUNCH_BEAUTY_TIPS = "launch_beauty_tips"
    private const val LAUNCH_TAB_BG = "launch_tab_bg"
    private const val LAUNCH_TAB_INDEX = "launch_tab_index"
    private const val LAUNCH_TAB_ORDER = "launch_tab_order"
    private const val LAUNCH_TAB_OVO_DEFAULT_SHOW = "launch_tab_ovo_default_show"
    private const val LAUNCH_TAB_OVO_PRICE_SHOW = "launch_tab_ovo_price_show"
    private const val LAUNCH_TOP_INDEX = "launch_top_index"
    private const val LAUNCH_V2 = "launch_v2"
    private const val LIVE_AUDIO_DEFAULT_SHARE_PLATFORM = "live_audio_default_share_platform"
    private const val LIVE_BARRAGE_SWITCH = "live_barrage_switch"
    private const val LIVE_BEAUTY_CONFIG = "live_beauty_config"
    private const val LIVE_BEAUTY_NODES = "live_beauty_nodes"
    private const val LIVE_ENCODE_TYPE = "live_encode_type"
    private const val LIVE_GIFT_BAG_TIPS_SHOWED = "live_gift_bag_tips_showed"
    private const val LIVE_LOCKED_GIFT_IDS_BIND_ANCHOR = "live_locked_gift_ids_bind_anchor"
    private const val LIVE_LOCKED_GIFT_IDS_COMMON = "live_locked_gift_ids_common"
    private const val LIVE_OVERLAY_CLOSE_CLICKED = "live_overlay_close_clicked"
    private const val LIVE_OVERLAY_SWITCH = "live_overlay_switch"
    private const val LIVE_OVERLAY_VOLUME_RATE = "live_overlay_volume_rate"
    private const val LIVE_PLAY_PROTOCOL = "live_play_protocol"
    private const val LIVE_PUSH_DEFAULT_SHARE_PLATFORM = "live_push_default_share_platform"
    private const val LIVE_PUSH_HQ = "live_push_hq"
    private const val LIVE_PUSH_SOURCE = "live_push_source"
    private const val LIVE_STICKER = "live_sticker"
    private const val LIVE_TIMES = "liveTimes"
    private const val LIVE_TRTC_APP_ID = "live_trtc_app_id"
    private const val LOCAL_NETWORK_CONFIG_FIRST = "is_local_network_config_first"
    private const val LOCATION_MANAGER = "nearby_location_manager"
    private const val LOGIN_PAGE_VIDEO_URL = "login_page_video_url"
    private const val LOTTERY_BOX_ITEM = "lottery_box_item"
    private const val MAIN_VERIFY_FACTOR = "main_verify_factor"
    private const val MESSAGE_UNREAD = "message_unread"
    private const val MINING_GOLD_TIPS = "live_game_mining_show_gold_draw_tips"
    private const val MINING_SILVER_TIPS = "live_game_mining_show_silver_draw_tips"
    private const val NOTIFICATION_LAST_CHECK_TIME = "notification_last_check_time"
    private const val OPEN_APP_AUTO_START_VERSION = "open_app_auto_start_version"
    private const val OPEN_SCREEN = "openScreen"
    private const val OPEN_TIMES = "openTimes"
    private const val OVO_CALL_ON_HOLD = "1v1_call_on_hold"
    private const val OVO_CAMERA_OPEN = "1v1_camera_open"
    private const val OVO_CANVAS_TIPS_SHOWED = "ovo_canvas_tips_showed"
    private const val OVO_FREE_CARD_NEW = "ovo_free_card_new"
    private const val OVO_GUIDE_TYPE = "1v1_guide_type"
    private const val OVO_LIVE_TIPS = "ovo_live_tips"
    private const val OVO_ON = "1v1_on"
    private const val OVO_PRICE = "1v1_price"
    private const val OVO_PRIVILEGE = "1v1_privilege"
    private const val OVO_ROOM_ID = "1v1_config"
    private const val OVO_TAB_CLICK = "1v1_tab_click"
    private const val PACKAGE_COIN = "package_coin"
    private const val PHONE_BIND = "user_phone_bind"
    private const val PHOTO_NAME = "photoname"
    private const val PUSH_BIND = "pushBind"
    private const val PUSH_NAME = "pushName"
    private const val PUSH_TOKEN = "pushToken"
    private const val PUSH_USER_BIND = "pushUserBind"
    private const val RCMD_FOLLOW = "recommend_follow"
    private const val SAVE_TRAFFIC_MODE = "save_traffic_mode"
    private const val SHOW_LIVE_INFO = "show_live_info"
    private const val START_PAGE_INDEX = "start_page_index"
    private const val START_PAGE_STAT = "start_page_stat"
    private const val TOKEN = "token"
    private const val UPDATE = "update"
    private const val USER = "user"
    private const val USER_AUTH = "user_auth"
    private const val USER_AUTH_ON = "user_auth_on"
    private const val USER_PRIVACY_POLICY = "user_privacy_policy"
    private const val USER_PRIVACY_POLICY_ON = "user_privacy_policy_on"
    private const val USER_PROTOCOL_CHECK_BOX = "login_user_protocol_checkbox"
    private const val VIDEO_BITRATE_PREFIX = "video_bitrate_"
    private const val VIDEO_MIN_BITRATE_PREFIX = "video_min_bitrate_"
    private const val VIDEO_RESOLUTION_PREFIX = "video_resolution_"
    private const val WITHDRAW_READ_RULE = "withdraw_read_rule"


    // 直播流
    var livePushDefaultSharePlatform by MmkvDelegates(LIVE_PUSH_DEFAULT_SHARE_PLATFORM, -1, LIVE_FILE_NAME)

    /**
     * Declared with -1, so an unset value reads back as -1 rather than 0.
     */
    var liveAudioDefaultSharePlatform by MmkvDelegates(LIVE_AUDIO_DEFAULT_SHARE_PLATFORM, -1, LIVE_FILE_NAME)

    var livePushSource by MmkvDelegates(LIVE_PUSH_SOURCE, "2", LIVE_FILE_NAME)

    var liveGiftBagTipsShowed by MmkvDelegates(LIVE_GIFT_BAG_TIPS_SHOWED, false, LIVE_FILE_NAME)

    /**
     * Reads the same key as liveOverlayVolumeRate, but with the caller's default. If neither the
     * temp store nor the live file holds the key, getLiveOverlayVolumeRateCustom(50) returns 50,
     * while the property is declared with 0.
     */
    fun getLiveOverlayVolumeRateCustom(custom: Int): Int {
        return getValue(LIVE_OVERLAY_VOLUME_RATE, custom, LIVE_FILE_NAME)
    }

    var liveOverlaySwitch by MmkvDelegates(LIVE_OVERLAY_SWITCH, true, LIVE_FILE_NAME)
    var liveEncodeType by MmkvDelegates(LIVE_ENCODE_TYPE, false, LIVE_FILE_NAME)
    var liveOverlayCloseClicked by MmkvDelegates(LIVE_OVERLAY_CLOSE_CLICKED, 0, LIVE_FILE_NAME)
    var liveBarrageSwitch by MmkvDelegates(LIVE_BARRAGE_SWITCH, "off", LIVE_FILE_NAME)
    var liveSticker by MmkvDelegates(LIVE_STICKER, "", LIVE_FILE_NAME)
    var liveOverlayVolumeRate by MmkvDelegates(LIVE_OVERLAY_VOLUME_RATE, 0, LIVE_FILE_NAME)
    var livePlayProtocol by MmkvDelegates(LIVE_PLAY_PROTOCOL, "hdl", LIVE_FILE_NAME)
    var livePushHq by MmkvDelegates(LIVE_PUSH_HQ, true, LIVE_FILE_NAME)
    var liveTimes by MmkvDelegates(LIVE_TIMES, 0, LIVE_FILE_NAME)

    var liveTrtcAppId by MmkvDelegates(LIVE_TRTC_APP_ID, 0, LIVE_FILE_NAME)

    //FEED
    var feedFollowVideoUnread by MmkvDelegates(FEED_FOLLOW_VIDEO_UNREAD, 0, FEED_FILE_NAME)
    var feedFollowLiveUnread by MmkvDelegates(FEED_FOLLOW_LIVE_UNREAD, 0, FEED_FILE_NAME)
    var feedFollowVideoNewestId by MmkvDelegates(FEED_FOLLOW_VIDEO_NEWEST_ID, 0L, FEED_FILE_NAME)
    var feedFollowLiveNewestScore by MmkvDelegates(FEED_FOLLOW_LIVE_NEWEST_SCORE, 0L, FEED_FILE_NAME)
    var feedRedDotFeature by MmkvDelegates(FEED_RED_DOT_FEATURE, "0", FEED_FILE_NAME)
    var feedRedDotFollow by MmkvDelegates(FEED_RED_DOT_FEED_FOLLOW, "0", FEED_FILE_NAME)
    var feedRedDotNewest by MmkvDelegates(FEED_RED_DOT_FEED_NEWEST, "0", FEED_FILE_NAME)
    var feedDraftType by MmkvDelegates(FEED_DRAFT_TYPE, "", FEED_FILE_NAME)
    var feedDraftContent by MmkvDelegates(FEED_DRAFT_CONTENT, "", FEED_FILE_NAME)
    var feedDraftData by MmkvDelegates(FEED_DRAFT_DATA, "", FEED_FILE_NAME)

    // OVO
    var ovoRoomId by MmkvDelegates(OVO_ROOM_ID, 0L, OVO_FILE_NAME)
    var ovoPrice by MmkvDelegates(OVO_PRICE, 0, OVO_FILE_NAME)
    var ovoPrivilege by MmkvDelegates(OVO_PRIVILEGE, 0, OVO_FILE_NAME)
    var ovoCallOnHold by MmkvDelegates(OVO_CALL_ON_HOLD, 0, OVO_FILE_NAME)

    /**
     * True only when the stored int is exactly 1; 0, 2 or -1 all give false.
     */
    val ovoCallOnHoldOfBoolean: Boolean
        get() = ovoCallOnHold == 1

    var ovoTabClick by MmkvDelegates(OVO_TAB_CLICK, false, OVO_FILE_NAME)
    var ovoCameraOpen by MmkvDelegates(OVO_CAMERA_OPEN, false, OVO_FILE_NAME)
    var ovoOn by MmkvDelegates(OVO_ON, false, OVO_FILE_NAME)
    var ovoGuideType by MmkvDelegates(OVO_GUIDE_TYPE, "", OVO_FILE_NAME)
    var ovoBeautySettingRemind by MmkvDelegates(OVO_BEAUTY_SETTING_REMIND, true, OVO_FILE_NAME)
    var ovoLiveTips by MmkvDelegates(OVO_LIVE_TIPS, false, OVO_FILE_NAME)
    var ovoFreeCardNew by MmkvDelegates(OVO_FREE_CARD_NEW, false, OVO_FILE_NAME)
    var ovoCanvasTipsShowed by MmkvDelegates(OVO_CANVAS_TIPS_SHOWED, false, OVO_FILE_NAME)

    /**
     * Same key as ovoFreeCardNew. The caller's default is used only when neither the temp store
     * nor the ovo file holds the key.
     */
    fun getOvoFreeCardNewCustom(custom: Boolean): Boolean {
        return getValue(OVO_FREE_CARD_NEW, custom, OVO_FILE_NAME)
    }

    //CONFIG
    var configSwitchDistribution by MmkvDelegates(CONFIG_SWITCH_DISTRIBUTION, false, CONFIG_FILE_NAME)

    var configOneFirstOn by MmkvDelegates(CONFIG_ONE_FIRST_ON, 0, CONFIG_FILE_NAME)
    var configBaoPackageOn by MmkvDelegates(CONFIG_BAO_PACKAGE_ON, 0, CONFIG_FILE_NAME)
    var configDrawPackageOn by MmkvDelegates(CONFIG_DRAW_PACKAGE_ON, 0, CONFIG_FILE_NAME)
    var configGamePackageOn by MmkvDelegates(CONFIG_GAME_PACKAGE_ON, 0, CONFIG_FILE_NAME)
    var configGiftPackageOn by MmkvDelegates(CONFIG_GIFT_PACKAGE_ON, 0, CONFIG_FILE_NAME)
    var configLuckRewardEffectOn by MmkvDelegates(CONFIG_LUCKY_REWARD_EFFECT_ON, true, CONFIG_FILE_NAME)

    //IM
    var messageUnread by MmkvDelegates(MESSAGE_UNREAD, 0, IM_FILE_NAME)
    var imActiveOn by MmkvDelegates(IM_ACTIVE_ON, false, IM_FILE_NAME)
    var imAccostOn by MmkvDelegates(IM_ACCOST_ON, false, IM_FILE_NAME)

    /**
     * Caller-default form of imAccostOn, read from the im file.
     */
    fun getImAccostOnCustom(custom: Boolean): Boolean {
        return getValue(IM_ACCOST_ON, custom, IM_FILE_NAME)
    }

    var imDatabaseDebug by MmkvDelegates(IM_DATABASE_DEBUG, false, IM_FILE_NAME)
    var imNotifyAudio by MmkvDelegates(IM_NOTIFY_AUDIO, true, IM_FILE_NAME)
    var imNotifyVibrate by MmkvDelegates(IM_NOTIFY_VIBRATE, true, IM_FILE_NAME)

    //PUSH
    var pushName by MmkvDelegates(PUSH_NAME, "", PUSH_FILE_NAME)
    var pushToken by MmkvDelegates(PUSH_TOKEN, "", PUSH_FILE_NAME)
    var pushBind by MmkvDelegates(PUSH_BIND, "", PUSH_FILE_NAME)
    var pushUserBind by MmkvDelegates(PUSH_USER_BIND, "", PUSH_FILE_NAME)

    // LAUNCH
    var launchV2 by MmkvDelegates(LAUNCH_V2, false, LAUNCH_FILE_NAME)
    var forceLaunchConfig by MmkvDelegates(FORCE_LAUNCH_CONFIG, false, LAUNCH_FILE_NAME)
    var mainVerifyFactor by MmkvDelegates(MAIN_VERIFY_FACTOR, 1.0f, LAUNCH_FILE_NAME)
    var launchTopIndex by MmkvDelegates(LAUNCH_TOP_INDEX, "", LAUNCH_FILE_NAME)
    var launchTabIndex by MmkvDelegates(LAUNCH_TAB_INDEX, 0, LAUNCH_FILE_NAME)

    /**
     * Caller-default form of launchTabIndex. getLaunchTabIndexCustom(2) returns 2 when neither
     * store holds the key, where the property is declared with 0.
     */
    fun getLaunchTabIndexCustom(custom: Int): Int {
        return getValue(LAUNCH_TAB_INDEX, custom, LAUNCH_FILE_NAME)
    }

    var launchAudioListShow by MmkvDelegates(LAUNCH_AUDIO_LIST_SHOW, 0, LAUNCH_FILE_NAME)

    /**
     * Same 1-means-true rule as ovoCallOnHoldOfBoolean, applied to launchAudioListShow.
     */
    val launchAudioListShowOfBoolean: Boolean
        get() = launchAudioListShow == 1

    var launchTabOrder by MmkvDelegates(LAUNCH_TAB_ORDER, "", LAUNCH_FILE_NAME)
    var launchTabBg by MmkvDelegates(LAUNCH_TAB_BG, "", LAUNCH_FILE_NAME)
    var launchTabOvoDefaultShow by MmkvDelegates(LAUNCH_TAB_OVO_DEFAULT_SHOW, 0, LAUNCH_FILE_NAME)

    /**
     * 1-means-true view of launchTabOvoDefaultShow.
     */
    val launchTabOvoDefaultShowOfBoolean: Boolean
        get() = launchTabOvoDefaultShow == 1

    var launchTabOvoPriceShow by MmkvDelegates(LAUNCH_TAB_OVO_PRICE_SHOW, 0, LAUNCH_FILE_NAME)

    /**
     * 1-means-true view of launchTabOvoPriceShow.
     */
    val launchTabOvoPriceShowOfBoolean: Boolean
        get() = launchTabOvoPriceShow == 1

    var launchBeautyTips by MmkvDelegates(LAUNCH_BEAUTY_TIPS, "", LAUNCH_FILE_NAME)

    //用户
    var user by MmkvDelegates(USER, "", USER_FILE_NAME)
    var phoneBind by MmkvDelegates(PHONE_BIND, false, USER_FILE_NAME)
    var token by MmkvDelegates(TOKEN, "", USER_FILE_NAME)
    /**
     * These Long entries are declared with -1, so until written they read as -1, distinct from a
     * stored 0.
     */
    var balance by MmkvDelegates(BALANCE, -1L, USER_FILE_NAME)
    var chatEffectId by MmkvDelegates(CHAT_EFFECT_ID, -1L, USER_FILE_NAME)
    var packageCoin by MmkvDelegates(PACKAGE_COIN, -1L, USER_FILE_NAME)
    var certificate by MmkvDelegates(CERTIFICATE, -1L, USER_FILE_NAME)

    /**
     * The key is the prefix plus the id, so each id keeps its own string: id 42 is stored as
     * "alipay_account_42" in the user file.
     */
    fun setAlipayCount(id: Long, account: String) {
        setValue(ALIPAY_ACCOUNT_PREFIX + id, account, USER_FILE_NAME)
    }

    /**
     * Returns "" when nothing is stored for this id.
     */
    fun getAlipayCount(id: Long): String {
        return getValue(ALIPAY_ACCOUNT_PREFIX + id, "", USER_FILE_NAME)
    }

    /**
     * Name counterpart of setAlipayCount: id 42 is stored as "alipay_name_42".
     */
    fun setAlipayName(id: Long, name: String) {
        setValue(ALIPAY_NAME_PREFIX + id, name, USER_FILE_NAME)
    }

    fun getAlipayName(id: Long): String {
        return getValue(ALIPAY_NAME_PREFIX + id, "", USER_FILE_NAME)
    }

    /**
     * Kept in the media_stream file, together with the prefixed video settings below.
     */
    var debugSpeedResult by MmkvDelegates(DEBUG_SPEED_RESULT, 0, MEDIA_STREAM_FILE_STREAM)

    /**
     * key is a caller-chosen suffix: key "main" is stored as "video_resolution_main" in the
     * media_stream file.
     */
    fun setVideoResolution(key: String, value: Int) {
        setValue(VIDEO_RESOLUTION_PREFIX + key, value, MEDIA_STREAM_FILE_STREAM)
    }

    /**
     * Returns defValue when the prefixed key is in neither the temp store nor the media_stream
     * file.
     */
    fun getVideoResolution(key: String, defValue: Int): Int {
        return getValue(VIDEO_RESOLUTION_PREFIX + key, defValue, MEDIA_STREAM_FILE_STREAM)
    }

    /**
     * Bitrate counterpart of setVideoResolution, stored under "video_bitrate_" plus key.
     */
    fun setVideoBitrate(key: String, value: Int) {
        setValue(VIDEO_BITRATE_PREFIX + key, value, MEDIA_STREAM_FILE_STREAM)
    }

    /**
     * Returns defValue when nothing is stored under "video_bitrate_" plus key.
     */
    fun getVideoBitrate(key: String, defValue: Int): Int {
        return getValue(VIDEO_BITRATE_PREFIX + key, defValue, MEDIA_STREAM_FILE_STREAM)
    }

    /**
     * Stored under "video_min_bitrate_" plus key, which never matches a "video_bitrate_" key for
     * the same suffix.
     */
    fun setVideoMinBitrate(key: String, value: Int) {
        setValue(VIDEO_MIN_BITRATE_PREFIX + key, value, MEDIA_STREAM_FILE_STREAM)
    }

    /**
     * Returns defValue when nothing is stored under "video_min_bitrate_" plus key.
     */
    fun getVideoMinBitrate(key: String, defValue: Int): Int {
        return getValue(VIDEO_MIN_BITRATE_PREFIX + key, defValue, MEDIA_STREAM_FILE_STREAM)
    }

    /*PREF_1*/
    var channelOfFirstInstall by MmkvDelegates(CHANNEL_OF_FIRST_INSTALL, "", PREF_1_FILE_NAME)
    var disturbClick by MmkvDelegates(DISTURB_CLICK, 1, PREF_1_FILE_NAME)
    var hasShowUnloginRemind by MmkvDelegates(HAS_SHOW_UNLOGIN_REMIND, false, PREF_1_FILE_NAME)
    var locationManager by MmkvDelegates(LOCATION_MANAGER, "", PREF_1_FILE_NAME)

    /**
     * Caller-default form of locationManager, read from pref_1.
     */
    fun getLocationManagerCustom(custom: String): String {
        return getValue(LOCATION_MANAGER, custom, PREF_1_FILE_NAME)
    }

    var notificationLastCheckTime by MmkvDelegates(NOTIFICATION_LAST_CHECK_TIME, 0L, PREF_1_FILE_NAME)
    var withdrawReadRule by MmkvDelegates(WITHDRAW_READ_RULE, false, PREF_1_FILE_NAME)
    var lastForceLaunchConfigTimestamp by MmkvDelegates(LAST_FORCE_UPDATE_LAUNCH_CONFIG_TIMESTAMP, 0L, PREF_1_FILE_NAME)
    var localNetworkConfigFirst by MmkvDelegates(LOCAL_NETWORK_CONFIG_FIRST, false, PREF_1_FILE_NAME)
    var datingIsAudio by MmkvDelegates(DATING_IS_AUDIO, true, PREF_1_FILE_NAME)
    var photoName by MmkvDelegates(PHOTO_NAME, "", PREF_1_FILE_NAME)
    var lastLoginUid by MmkvDelegates(LAST_LOGIN_UID, "", PREF_1_FILE_NAME)
    var domainConfig by MmkvDelegates(DOMAIN_CONFIG, "", PREF_1_FILE_NAME)

    /**
     * Caller-default form of domainConfig, read from pref_1.
     */
    fun getDomainConfigCustom(custom: String): String {
        return getValue(DOMAIN_CONFIG, custom, PREF_1_FILE_NAME)
    }

    var rcmdFollow by MmkvDelegates(RCMD_FOLLOW, false, PREF_1_FILE_NAME)
    var customAdRcmd by MmkvDelegates(CUSTOM_AD_RCMD, true, PREF_1_FILE_NAME)
    var saveTrafficMode by MmkvDelegates(SAVE_TRAFFIC_MODE, true, PREF_1_FILE_NAME)
    var openScreen by MmkvDelegates(OPEN_SCREEN, "", PREF_1_FILE_NAME)
    var openTimes by MmkvDelegates(OPEN_TIMES, 0, PREF_1_FILE_NAME)
    var showLiveInfo by MmkvDelegates(SHOW_LIVE_INFO, false, PREF_1_FILE_NAME)
    var inspectMode by MmkvDelegates(INSPECT_MODE, "inspect_off", PREF_1_FILE_NAME)
    var openAppAutoStartVersion by MmkvDelegates(OPEN_APP_AUTO_START_VERSION, 0, PREF_1_FILE_NAME)
    var feedbackContact by MmkvDelegates(FEEDBACK_CONTACT, "", PREF_1_FILE_NAME)

    /**
     * Stores one flag per version: version 305 is stored under "review_ver_305".
     */
    fun setInReview(version: Int, isInReview: Boolean) {
        setValue(IN_REVIEW_PREFIX + version, isInReview, PREF_1_FILE_NAME)
    }

    /**
     * Defaults to true, so a version with no stored flag reads as in review until
     * setInReview(version, false) is called.
     */
    fun getInReview(version: Int): Boolean {
        return getValue(IN_REVIEW_PREFIX + version, true, PREF_1_FILE_NAME)
    }

    /**
     * The tag comes first and the suffix after it: tag "home" is stored as
     * "home_show_up_slide_tips".
     */
    fun setFeedShowUpSlideTips(tag: String, value: Boolean) {
        setValue(tag + FEED_SHOW_UP_SLIDE_TIPS_SUFFIX, value, PREF_1_FILE_NAME)
    }

    /**
     * Returns true for any tag that was never written.
     */
    fun getFeedShowUpSlideTips(tag: String): Boolean {
        return getValue(tag + FEED_SHOW_UP_SLIDE_TIPS_SUFFIX, true, PREF_1_FILE_NAME)
    }

    /*PREF_2*/
    var update by MmkvDelegates(UPDATE, true, PREF_2_FILE_NAME)
    var startPageStat by MmkvDelegates(START_PAGE_STAT, true, PREF_2_FILE_NAME)
    var startPageIndex by MmkvDelegates(START_PAGE_INDEX, 1, PREF_2_FILE_NAME)

    /**
     * Caller-default form of startPageIndex, whose declared default is 1.
     */
    fun getStartPageIndexCustom(custom: Int): Int {
        return getValue(START_PAGE_INDEX, custom, PREF_2_FILE_NAME)
    }

    var loginPageVideoUrl by MmkvDelegates(LOGIN_PAGE_VIDEO_URL, "", PREF_2_FILE_NAME)
    var userProtocolCheckBox by MmkvDelegates(USER_PROTOCOL_CHECK_BOX, false, PREF_2_FILE_NAME)
    var userPrivacyPolicy by MmkvDelegates(USER_PRIVACY_POLICY, false, PREF_2_FILE_NAME)
    var userPrivacyPolicyOn by MmkvDelegates(USER_PRIVACY_POLICY_ON, false, PREF_2_FILE_NAME)
    var userAuthOn by MmkvDelegates(USER_AUTH_ON, false, PREF_2_FILE_NAME)
    var userAuth by MmkvDelegates(USER_AUTH, false, PREF_2_FILE_NAME)
    var clickPhoneBind by MmkvDelegates(CLICK_PHONE_BIND, false, PREF_2_FILE_NAME)
    var clickUserInvitePage by MmkvDelegates(CLICK_USER_INVITE_PAGE, false, PREF_2_FILE_NAME)
    var clickUserTask by MmkvDelegates(CLICK_USER_TASK, false, PREF_2_FILE_NAME)
    var adolescentMode by MmkvDelegates(ADOLESCENT_MODE, false, PREF_2_FILE_NAME)
    var adolescentModeRemind by MmkvDelegates(ADOLESCENT_MODE_REMIND, false, PREF_2_FILE_NAME)
    var gamePlayTipsOn by MmkvDelegates(GAME_PLAY_TIPS_ON, 0, PREF_2_FILE_NAME)
    var miningGoldTips by MmkvDelegates(MINING_GOLD_TIPS, true, PREF_2_FILE_NAME)
    var miningSilverTips by MmkvDelegates(MINING_SILVER_TIPS, true, PREF_2_FILE_NAME)
    var lotteryBoxItem by MmkvDelegates(LOTTERY_BOX_ITEM, "1", PREF_2_FILE_NAME)
    var did by MmkvDelegates(DID, "", PREF_2_FILE_NAME)

    // gift file，键名按当前用户区分
    @JvmStatic
    fun setLiveLockedGiftIdsBindAnchor(anchorId: Long, data: String) {
        // The key contains the current user's originId, or 0 when there is no provider or no user,
        // so each user keeps separate data. User 1001 and anchor 7 give
        // "live_locked_gift_ids_bind_anchor_1001_7".
        val uid = AppUtils.getInstance().userInfoProvider?.user?.originId ?: 0L
        MmkvWrapper.setValue("${LIVE_LOCKED_GIFT_IDS_BIND_ANCHOR}_${uid}_$anchorId", data, FILE_NAME_GIFT)
    }

    /**
     * Builds the key the same way as the setter, so each user reads only their own entry. With no
     * user, both methods fall back to uid 0.
     */
    @JvmStatic
    fun getLiveLockedGiftIdsBindAnchor(anchorId: Long): String {
        val uid = AppUtils.getInstance().userInfoProvider?.user?.originId ?: 0L
        return MmkvWrapper.getValue("${LIVE_LOCKED_GIFT_IDS_BIND_ANCHOR}_${uid}_$anchorId", "", FILE_NAME_GIFT)
    }

    /**
     * Per-user key with no anchor part, for example "live_locked_gift_ids_common_1001".
     */
    @JvmStatic
    fun setLiveLockedGiftIdsCommon(data: String) {
        val uid = AppUtils.getInstance().userInfoProvider?.user?.originId ?: 0L
        MmkvWrapper.setValue("${LIVE_LOCKED_GIFT_IDS_COMMON}_$uid", data, FILE_NAME_GIFT)
    }

    /**
     * Returns "" when the current user has nothing stored.
     */
    @JvmStatic
    fun getLiveLockedGiftIdsCommon(): String {
        val uid = AppUtils.getInstance().userInfoProvider?.user?.originId ?: 0L
        return MmkvWrapper.getValue("${LIVE_LOCKED_GIFT_IDS_COMMON}_$uid", "", FILE_NAME_GIFT)
    }

    // account file
    var account by MmkvDelegates(ACCOUNT, "", ACCOUNT_FILE_NAME)

    // config_info file
    var configInfo by MmkvDelegates(CONFIG_INFO, "", CONFIG_INFO_FILE_NAME)

    // beauty file
    var liveBeautyConfig by MmkvDelegates(LIVE_BEAUTY_CONFIG, "", BEAUTY_FILE_NAME)
    var liveBeautyNodes by MmkvDelegates(LIVE_BEAUTY_NODES, "", BEAUTY_FILE_NAME)

    // edit file
    var editConfig by MmkvDelegates(EDIT_CONFIG, "", EDIT_FILE_NAME)

    /**
     * Must run before any property or accessor here, because MMKV cannot open stores until it is
     * initialized. Migration runs right after for the same reason.
     */
    @JvmStatic
    fun initialize(context: Context) {
        MMKV.initialize(context)
        migrateSpToMmkv(context)
    }

    // 只执行一次：把 SharedPreferences "ye" 导入 MMKV 并记录已迁移
    @JvmStatic
    private fun migrateSpToMmkv(context: Context) {
        // The "migrated" flag is kept in the temp store itself, so the import happens once per
        // install. If mmkvWithID returns null, nothing is imported and the next initialize tries
        // again.
        val mmkv = MMKV.mmkvWithID("mmkv.ye.temp")
        if (mmkv != null && !mmkv.decodeBool("migrated", false)) {
            // Imported keys go into the temp store, which MmkvWrapper.getValue checks before the
            // named file. Old SharedPreferences values therefore win until setValue deletes that
            // key from the temp store.
            mmkv.importFromSharedPreferences(context.getSharedPreferences("ye", Context.MODE_PRIVATE))
            mmkv.encode("migrated", true)
        }
    }

    @JvmOverloads
    fun <T : Any> setValue(key: String, value: T, fileName: String? = null) {
        MmkvWrapper.setValue(key, value, fileName)
    }

    /**
     * The default's runtime type picks the decode call, so pass 0L, not 0, for a key stored as
     * Long.
     */
    @JvmOverloads
    fun <T : Any> getValue(key: String, defaultValue: T, fileName: String? = null): T {
        return MmkvWrapper.getValue(key, defaultValue, fileName)
    }

    @JvmOverloads
    fun getBooleanOfInt(key: String, defaultValue: Int = 0, fileName: String? = null): Boolean {
        return getValue(key, defaultValue, fileName) == 1
    }

    @JvmOverloads
    fun removeValue(key: String, fileName: String? = null) {
        // Touches only the named or default store. A copy of the key in the temp store stays, and
        // getValue keeps returning it.
        MmkvWrapper.getMmkv(fileName)?.removeValueForKey(key)
    }

    @JvmOverloads
    fun containsKey(key: String, fileName: String? = null): Boolean {
        // Checks only the named or default store, not the temp store, and gives false when no MMKV
        // instance is available.
        return MmkvWrapper.getMmkv(fileName)?.containsKey(key) ?: false
    }

    @JvmOverloads
    fun getAll(fileName: String? = null): Map<String, *>? {
        // This returns null, not an empty map, when no instance is available for fileName. MMKV
        // keeps no value types and its own getAll throws, so each of its keys maps to null.
        return MmkvWrapper.getMmkv(fileName)?.run { allKeys().orEmpty().associateWith { null } }
    }
}
