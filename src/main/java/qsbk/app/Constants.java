/*
 * Keeps the app's server domains in mutable static fields and derives every endpoint URL field
 * from them in init(), which runs once when the class loads. The domains can be replaced from a
 * JSON preset with initDomainFromJson or restored from DomainCfgStorage with loadDomainConfig, and
 * saveDomainConfig writes the current set there. DOMAIN_KEYS, domains() and setDomains share one
 * index order, so the same ten keys map to the same ten fields in all three paths.
 * initDomainFromJson only swaps the domains, and the URL fields change once init() runs after it;
 * loadDomainConfig calls init() itself.
 */
package qsbk.app;

import org.json.JSONObject;

import qsbk.app.business.storage.DomainCfgStorage;

/**
 * The app's server addresses. Each URL is built by {@link #init()} from the domain fields, which the
 * test-domain screen can change ({@link #initDomainFromJson}, {@link #saveDomainConfig}). Templates
 * take their values through String.format, always in the query, so that each endpoint has one
 * path.
 */
public class Constants {

    public static boolean isTestMode = false;
    public static String localVersionName = "9.7.0";

    /** The preset the domains came from (the "c_name" of a domain.json entry). */
    public static String API_MODE = "online";

    /**
     * The host that WEB and the web page addresses are built on; since those are final and set at
     * class load, they keep it and do not follow the domain fields or init().
     */
    public static final String TOP_LEVEL_DOMAIN = "community-host.example";

    // domains, each a scheme and host
    public static String CONTENT_DOMAINS = "https://api.community-host.example";
    public static String PUSH_DOMAINS = "https://push.community-host.example";
    public static String NEARBY = "https://nearby.community-host.example";
    public static String INSP = "https://insp.community-host.example";
    public static String IMG_DOMAINS = "https://pic.community-host.example";
    public static String VOTE_DOMAINS = "https://vote.community-host.example";
    public static String RELATIONSHIP = "https://rel.community-host.example";
    public static String TRIBE_DOMAINS = "https://tribe.community-host.example";
    public static String CIRCLE_SERVER = "https://circle.community-host.example";
    public static String LIVE_DOMAIN = "https://live.live-host.example";

    private static final String WEB = "https://www." + TOP_LEVEL_DOMAIN;

    // keys and actions
    public static final String START_A_CONVERSATION = "start_a_conversation";
    public static final String ACTION_LAISEE_PAY_DONE = "qsbk.app.action.LAISEE_PAY_DONE";
    public static final String ACTION_UNIVERSAL_PAY_DONE = "qsbk.app.action.UNIVERSAL_PAY_DONE";
    public static final String BANNER_MY_PROFILE = "my_profile";
    public static final String MISSION_COIN_BANNER = "mission_coin";

    // web pages
    public static final String AGREEMENT = WEB + "/agreement";
    public static final String PRIVACY = WEB + "/privacy";
    public static final String MISSION_PHOTO_FRAME = WEB + "/mission/photo_frame";
    /**
     * Takes three values in query order uid, reporter, token; String.format(WEB_USER_REPORT, 7, 9,
     * tok) fills uid=7, reporter=9 and token=tok.
     */
    public static final String WEB_USER_REPORT = WEB + "/report/user?uid=%s&reporter=%s&token=%s";
    public static final String CIRCLE_TOPIC_TOUCH = WEB + "/circle/topic/share?id=%s";

    // images: (uid / 10000, uid, size, name)
    public static String ARATAR_URL;
    /**
     * Set by init() from IMG_DOMAINS, like the avatar template above it, and takes four values in
     * query order dir, uid, size, name.
     */
    public static String CONTENT_IMAGE_URL;

    // the app's index config
    public static String INDEX_CONFIG;

    // articles and comments
    public static String COMMENT_CREATE;
    public static String COMMENT_LIST;
    public static String COMMENT_HOT_LIST;
    public static String COMMENT_REPLIES;
    public static String ARTICLE_DETAIL;
    public static String COMMENT_IMAGE_TOKEN;
    public static String CIRCLE_COMMENT_CREATE;
    public static String CIRCLE_COMMENT_LIST;
    public static String COMMENT_HOT_GIFS;
    public static String COMMENT_HOT_WORDS;
    public static String COMMENT_RECOMMEND_GIFS;
    public static String ANONYMOUS_CREATE;
    public static String DELETE_CREATE;
    public static String FAKE_ARTICLE;
    public static String FORBID_CREATE;
    public static String COLLECT;
    public static String DELETE_COLLECT;
    public static String VIDEO_IMMERSION_LIST;
    public static String VIDEO_IMMERSION_USER;
    public static String VIDEO_IMMERSION_MY;
    public static String QIUSHI_TOPIC_DEFAULT;
    public static String QIUSHI_TOPIC_NEW;
    public static String YOUTH;
    public static String SEARCH_ARTICLE;
    public static String YOUTH_VERIFY;
    public static String AD_IMMERSION_VIDEO;
    public static String FOUND_GET_GAME_AND_CHICKEN;
    public static String MISSION_REEARD_VIDEO_COMPLETE;

    // users
    public static String USER_APPEAL;
    public static String URL_USER_INFO;
    public static String URL_GET_TOKEN;
    public static String URL_QINIU_KEY;
    public static String PERSONA_CHANGE_BG;
    public static String PERSONAL_STATISTICS_URL;
    public static String TOTAL_VISTOR_URL;
    public static String THIRDPARTY_LOGIN;
    public static String GET_CODE;
    public static String VERIFY_CODE;
    public static String AGREE_PRIVACY;
    public static String BLACK_HOUSE;
    public static String MY_BLACK_HOUSE;
    public static String ADMIN_SUSPENDED;
    public static String WALLET_RECORDS;
    public static String WALLET_BALANCE;
    public static String LAISEE_DETAIL;

    // relations
    public static String REL_FOLLOW;
    public static String REL_UNFOLLOW;
    public static String REL_MOVEOFF_BLACKLIST;
    public static String REL_MY_FANS;
    public static String REL_MY_FOLLOW;

    // notices
    public static String QIUSHI_COMMENT_NOTICES;
    public static String QIUSHI_DELETE_COMMENT_NOTICE;
    public static String QIUSHI_LIKE_NOTICE_FEEDS;
    public static String QIUSHI_DELETE_LIKE_NOTICE;
    public static String CIRCLE_COMMENT_NOTICES;
    public static String CIRCLE_DELETE_NOTICE;

    // circle
    public static String CIRCLE_SIGN_DAYS;
    public static String CIRCLE_TOPIC_CATEGORY_ALL;
    public static String CIRCLE_TOPIC_CATEGORY_LIST;
    public static String CIRCLE_VOICE_SHUDONG_LIST;

    /**
     * One key per domain, at the same index as that domain in domains() and setDomains; index 6 is
     * "relationship" and RELATIONSHIP, so a new domain must go in at the same position in all
     * three.
     */
    private static final String[][] DOMAIN_KEYS = {
            {"content"}, {"push"}, {"nearby"}, {"insp"}, {"img"}, {"vote"},
            {"relationship"}, {"tribe"}, {"circle"}, {"live"}};

    static {
        // The block sits after all field declarations, so the domain fields already hold their
        // initial values when init() reads them; placed above them, init() would read null and
        // every URL would begin with "null".
        init();
    }

    /** Builds every URL from the current domains. */
    public static void init() {
        // Alias of the content domain; most endpoints, the qiushi notices included, are built on
        // it.
        String c = CONTENT_DOMAINS;
        ARATAR_URL = IMG_DOMAINS + "/avatar?dir=%s&uid=%s&size=%s&name=%s";
        CONTENT_IMAGE_URL = IMG_DOMAINS + "/article/image?dir=%s&uid=%s&size=%s&name=%s";

        INDEX_CONFIG = c + "/config/index";

        COMMENT_CREATE = c + "/article/comment/create?article_id=%s";
        // String.format(COMMENT_LIST, 12, 2) puts article_id=12 and page=2 into the query on the
        // content domain.
        COMMENT_LIST = c + "/article/comments?article_id=%s&page=%s";
        COMMENT_HOT_LIST = c + "/article/comments/hot?article_id=%s";
        COMMENT_REPLIES = c + "/article/comment/replies?article_id=%s&comment_id=%s";
        ARTICLE_DETAIL = c + "/article/detail?article_id=%s";
        COMMENT_IMAGE_TOKEN = c + "/upload/comment/token?type=%s&article_id=%s&uid=%s";
        COMMENT_HOT_GIFS = c + "/comment/hot/gifs";
        COMMENT_HOT_WORDS = c + "/comment/hot/words";
        COMMENT_RECOMMEND_GIFS = c + "/comment/recommend/gifs";
        ANONYMOUS_CREATE = c + "/article/anonymous?article_id=%s";
        DELETE_CREATE = c + "/article/delete?article_id=%s";
        FAKE_ARTICLE = c + "/article/hide?article_id=%s";
        FORBID_CREATE = c + "/article/forbid?article_id=%s";
        COLLECT = c + "/article/collect?article_id=%s";
        DELETE_COLLECT = c + "/article/collect/delete?article_id=%s";
        VIDEO_IMMERSION_LIST = c + "/article/list/video_immersion";
        VIDEO_IMMERSION_USER = c + "/user/videos?uid=%s";
        VIDEO_IMMERSION_MY = c + "/user/my/videos?uid=%s";
        QIUSHI_TOPIC_DEFAULT = c + "/topic/articles/hot?topic_id=%s";
        QIUSHI_TOPIC_NEW = c + "/topic/articles/new?topic_id=%s";
        YOUTH = c + "/article/list/youth";
        SEARCH_ARTICLE = c + "/article/search?keyword=%s";
        YOUTH_VERIFY = c + "/youth/verify";
        AD_IMMERSION_VIDEO = c + "/ad/immersion_video";
        FOUND_GET_GAME_AND_CHICKEN = c + "/found/game_and_chicken";
        MISSION_REEARD_VIDEO_COMPLETE = c + "/mission/reward_video/complete";

        USER_APPEAL = c + "/user/appeal";
        URL_USER_INFO = c + "/user/detail?uid=%s";
        URL_GET_TOKEN = c + "/user/bigcover/token?uid=%s";
        URL_QINIU_KEY = c + "/user/bigcover/set?uid=%s";
        PERSONA_CHANGE_BG = c + "/user/background";
        PERSONAL_STATISTICS_URL = c + "/user/statistics?uid=%s";
        TOTAL_VISTOR_URL = c + "/user/visitors/total";
        THIRDPARTY_LOGIN = c + "/user/login/thirdparty";
        GET_CODE = c + "/user/phone/code";
        VERIFY_CODE = c + "/user/phone/verify";
        AGREE_PRIVACY = c + "/user/privacy/agree";
        BLACK_HOUSE = c + "/blackhouse/list";
        MY_BLACK_HOUSE = c + "/blackhouse/my";
        ADMIN_SUSPENDED = c + "/admin/user/suspend";
        WALLET_RECORDS = c + "/wallet/records";
        WALLET_BALANCE = c + "/wallet/balance";
        LAISEE_DETAIL = c + "/laisee/detail?laisee_id=%s";

        // Follow, unfollow, blacklist and fan or follow lists go to the relationship domain, not
        // the content one.
        String r = RELATIONSHIP;
        REL_FOLLOW = r + "/relationship/follow?uid=%s";
        REL_UNFOLLOW = r + "/relationship/unfollow?uid=%s";
        REL_MOVEOFF_BLACKLIST = r + "/relationship/blacklist/remove?uid=%s";
        REL_MY_FANS = r + "/relationship/fans?uid=%s";
        REL_MY_FOLLOW = r + "/relationship/follows?uid=%s";

        QIUSHI_COMMENT_NOTICES = c + "/notice/qiushi/comments";
        QIUSHI_DELETE_COMMENT_NOTICE = c + "/notice/qiushi/comment/delete?notice_id=%s";
        QIUSHI_LIKE_NOTICE_FEEDS = c + "/notice/qiushi/likes";
        QIUSHI_DELETE_LIKE_NOTICE = c + "/notice/qiushi/like/delete?notice_id=%s";

        // The circle endpoints, the circle notices included, are built on CIRCLE_SERVER.
        String s = CIRCLE_SERVER;
        CIRCLE_COMMENT_CREATE = s + "/circle/comment/create?article_id=%s";
        CIRCLE_COMMENT_LIST = s + "/circle/comment/list?article_id=%s&page=%s";
        CIRCLE_COMMENT_NOTICES = s + "/circle/notice/comments";
        CIRCLE_DELETE_NOTICE = s + "/circle/notice/delete";
        CIRCLE_SIGN_DAYS = s + "/circle/sign/days";
        CIRCLE_TOPIC_CATEGORY_ALL = s + "/circle/topic/category/all";
        CIRCLE_TOPIC_CATEGORY_LIST = s + "/circle/topic/category/list?category_id=%s&page=%s";
        // Takes three values in order page, latitude, longitude.
        CIRCLE_VOICE_SHUDONG_LIST = s + "/circle/article/list/voice?page=%s&latitude=%s&longitude=%s";
    }

    /**
     * Gathers the current domains into a new array in DOMAIN_KEYS order; writing into it changes
     * no field until it is passed to setDomains.
     */
    private static String[] domains() {
        return new String[]{CONTENT_DOMAINS, PUSH_DOMAINS, NEARBY, INSP, IMG_DOMAINS, VOTE_DOMAINS,
                RELATIONSHIP, TRIBE_DOMAINS, CIRCLE_SERVER, LIVE_DOMAIN};
    }

    /**
     * Writes back by position, so d must hold at least ten entries in DOMAIN_KEYS order; a shorter
     * array throws ArrayIndexOutOfBoundsException after the earlier fields were already set.
     */
    private static void setDomains(String[] d) {
        CONTENT_DOMAINS = d[0];
        PUSH_DOMAINS = d[1];
        NEARBY = d[2];
        INSP = d[3];
        IMG_DOMAINS = d[4];
        VOTE_DOMAINS = d[5];
        RELATIONSHIP = d[6];
        TRIBE_DOMAINS = d[7];
        CIRCLE_SERVER = d[8];
        LIVE_DOMAIN = d[9];
    }

    /** Takes the domains of one preset; keys it leaves out keep their current domain. */
    public static void initDomainFromJson(JSONObject json) {
        // A null preset leaves API_MODE and every domain as they are.
        if (json == null) {
            return;
        }
        // The current mode is the fallback, so a preset without "c_name" keeps the old mode name.
        API_MODE = json.optString("c_name", API_MODE);
        String[] d = domains();
        for (int i = 0; i < DOMAIN_KEYS.length; i++) {
            // Each key missing from the preset falls back to d[i], the current domain, so a preset
            // holding only "content" changes just CONTENT_DOMAINS.
            d[i] = json.optString(DOMAIN_KEYS[i][0], d[i]);
        }
        // Only the domain fields change here; the URL fields keep the previous domains until
        // init() is called.
        setDomains(d);
    }

    /**
     * Writes the mode name and all ten domains under the same keys that initDomainFromJson and
     * loadDomainConfig read, so the set chosen now is what the next loadDomainConfig restores.
     */
    public static void saveDomainConfig() {
        DomainCfgStorage storage = DomainCfgStorage.getInstance();
        storage.put("c_name", API_MODE);
        String[] d = domains();
        for (int i = 0; i < DOMAIN_KEYS.length; i++) {
            storage.put(DOMAIN_KEYS[i][0], d[i]);
        }
    }

    /** Restores the domains saved by {@link #saveDomainConfig()}, then rebuilds the URLs. */
    public static void loadDomainConfig() {
        DomainCfgStorage storage = DomainCfgStorage.getInstance();
        // With nothing saved, the class-load domains and URLs stay as they are and init() is not
        // run again.
        if (storage.isEmpty()) {
            return;
        }
        API_MODE = storage.get("c_name", API_MODE);
        String[] d = domains();
        for (int i = 0; i < DOMAIN_KEYS.length; i++) {
            // The current domain is passed as the fallback for a key the storage lacks.
            d[i] = storage.get(DOMAIN_KEYS[i][0], d[i]);
        }
        setDomains(d);
        // Rebuilds the URL fields so they follow the restored domains; without it they would keep
        // the domains from class load.
        init();
    }
}
