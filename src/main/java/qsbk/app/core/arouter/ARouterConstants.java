/*
 * Holds the route paths, extra and query keys, priority numbers, service paths and source labels
 * that the router code shares; the nesting only groups them and carries no behaviour. The path
 * replace service reads Path and Param to rewrite incoming links, and the degrade and path replace
 * services register under Config paths. Paths take the router's /group/name form, where the first
 * segment picks the group looked up, so a constant must equal its target's route string exactly.
 */
package qsbk.app.core.arouter;

public interface ARouterConstants {
    interface Path {
        interface Home {
            String TAB = "/home/tab";
            String SPLASH = "/home/splash";
            String VERIFY = "/home/tabvalid";
        }

        interface Me {
            String SETTING = "/me/setting";
            String FEEDBACK = "/me/feedback";
            String ABOUT = "/me/about";
        }

        interface User {
            String DETAIL = "/user/detail";
            String LIST = "/user/list";
            /**
             * FOLLOWING and FANS are rewritten by the path replace service into LIST with a type
             * of follow or fans, so a link to either opens the list route.
             */
            String FOLLOWING = "/user/following";
            String FANS = "/user/fans";
            String EDIT = "/user/edit";
            String EDIT_INPUT = "/user/edit/input";
            String EDIT_MULTI_SELECT = "/user/edit/multi/select";
            String ACCOUNT_MANAGE = "/user/account/manage";
            String MOBILE_LOGIN = "/user/mobile/login";
            String MOBILE_BIND = "/user/mobile/bind";
            String RECOMMEND_FOLLOW = "/user/recommend/follow";
            String ADOLESCENT = "/user/adolescent";
            String USER_FEED_VIDEO_LIST = "/user/feed/list";
            String LOGIN = "/user/login";
        }

        interface Family {
            String LIST = "/family/list";
            /**
             * Its first segment is live, not family, so the router resolves it in the live group;
             * Message.FAMILY and Feed.PICKER_VIDEO are likewise under /live.
             */
            String DETAIL = "/live/family/detail";
        }

        interface Pay {
            String RECHARGE = "/pay/recharge";
            String WITHDRAW = "/pay/withdraw";
            String WITHDRAW_RECORD = "/pay/withdraw/record";
        }

        interface Message {
            String CENTER = "/message/center";
            String CHAT_LIST = "/message/chatlist";
            /**
             * REWARD also receives LIKE and FOLLOW links: the path replace service sends both here
             * and tells them apart with from set to article_vote or user_follow, while a plain
             * REWARD link gets article_reward.
             */
            String REWARD = "/message/reward";
            String LIKE = "/message/like";
            String FOLLOW = "/message/follow";
            String FAMILY = "/live/message/family";
        }

        interface IM {
            String LIST = "/im/list";
            String DETAIL = "/im/session";
            String SERVICE = "/im/service/message";
            String SERVICE_OVO_INVITE = "/im/service/ovoinvite";
        }

        interface Video {
            String DETAIL = "/video/detail";
        }

        interface Audio {
            String DETAIL = "/audio/detail";
        }

        interface Web {
            String COMMON = "/web/common";
            String PICKER_IMAGE = "/web/picker/image";
            String PREVIEW_IMAGE = "/web/preview/image";
            String FULL = "/web/full";
            String BROWSER = "/web/browser";
        }

        interface Live {
            /**
             * DETAIL is where the path replace service sends DRAW_BOX, GIFT_WALL, SHARE, FOLLOW,
             * MINING, CRYSTAL, WEB, TRANS_WEB, HOT_DETAIL and HOT_GIFT_WALL links, with the
             * requested action in the next parameter.
             */
            String DETAIL = "/live/detail";
            String NOBLE_PAY = "/live/noble/pay";
            String NOBLE = "/live/noble";
            String BAG = "/live/bag";
            String GIFT_WALL = "/live/gift/wall";
            String COVER = "/live/cover";
            String NAME = "/live/name";
            String GENDER_PICKER = "/live/gender/picker";
            String RANK = "/live/rank";
            String GIFT_RANK = "/live/gift/rank";
            String GUARD = "/live/guard";
            String TASK = "/live/task";
            String STORE = "/live/store";
            String DRAW_BOX = "/live/draw/box";
            String MINING = "/live/mining";
            String CRYSTAL = "/live/crystal";
            String SHARE = "/live/share";
            String FOLLOW = "/live/follow";
            String HOT_DETAIL = "/live/hot/detail";
            String HOT_GIFT_WALL = "/live/hot/gift_wall";
            /**
             * WEB is a prefix of TRANS_WEB, so any prefix matching on these paths has to test
             * TRANS_WEB first or full-screen links would be taken as plain web ones.
             */
            String WEB = "/live/web";
            String TRANS_WEB = "/live/web/full";
            String LEVEL = "/live/level";
            String NETWORK_TIP = "/live/network/tip";
            String NETWORK_CONFIG = "/live/network/config";
            String PERMISSION = "/live/permission";
            String NETWORK_DIAGNOSIS = "/live/diagnosis/config";
            String NEW = "/live/new";
            String VIDEO_ENCODER_PARAM_CONFIG = "/live/video/encoder/param/config";
            String SERVICE_FREE_CARD = "/live/service/freecard";
            String SERVICE_PAY_DIALOG = "/live/service/paydialog";
        }

        interface Ovo {
            String LEAVE_MSG = "/ovo/leavemsg";
            String DETAIL = "/ovo/detail";
            String NEW = "/ovo/new";
            String APPLY_FOR_PRIVILEGE = "/ovo/privilege";
            String USER_PERMISSION = "/ovo/userpermission";
            String SHOW_VIDEO_LIST = "/ovo/showvideolist";
            String PAY = "/ovo/pay";
        }

        interface Feed {
            String DETAIL = "/feed/detail";
            String PUBLISH = "/feed/publish";
            String PUBLISH_IMAGE = "/feed/publish/image";
            String PUBLISH_VIDEO = "/feed/publish/video";
            String PICKER_VIDEO = "/live/picker/video";
        }

        interface APM {
            String SERVICE = "/apm/service";
        }
    }

    /**
     * Keys for extras and query parameters passed with a route; the parameters the path replace
     * service appends use these names.
     */
    interface Param {
        interface User {
            String SOURCE = "userSource";
            String USER = "user";
            String ID = "userId";
            String SHOW_MODE = "showMode";
            String LEVEL = "level";
            String FOLLOW = "follow";
            String FANS = "fans";
        }

        interface Common {
            String FROM = "from";
            /**
             * Rewritten FOLLOWING and FANS links carry this key with the value follow or fans.
             */
            String TYPE = "type";
            String CONTENT = "content";
            /**
             * The path replace service sets pos to 1 on HOT_DETAIL and HOT_GIFT_WALL links whose
             * pos is absent or empty.
             */
            String POS = "pos";
            String DATA = "data";
            String PATH = "path";
            String PAGE = "page";
            String ID = "id";
            String COUNT = "count";
            String EXTRA_JSON_DATA = "extra_json_data";
            String STATUS = "status";
        }

        interface Web {
            String TITLE = "title";
            String URL = "url";
            String TIMEOUT = "timeout";
        }

        interface Home {
            String MESSAGE = "message";
            String LIVE = "live";
            String VIDEO = "video";
            String ME = "me";
            String OVO = "1v1";
            /**
             * Home.TAB, Mall.TAB and Backpack.TAB all use the key tab, so one bundle or query
             * cannot hold separate values for two of them.
             */
            String TAB = "tab";
            String REFRESH = "refresh";
            String SUB_TAB = "subTab";
        }

        interface Live {
            String WEB = "web";
            String SHARE = "share";
            String TRANS_WEB = "trans_web";
            String GIFT_WALL = "giftlist";
            String GIFT_WALL_ONLY_CHECKED = "giftlist_only_checked";
            String FOLLOW = "follow";
            String GOLD = "gold";
            String GUARD = "guard";
            String DRAW_BOX = "drawBox";
            String MINING = "mining";
            String NOBLE = "noble";
            String CRYSTAL = "crystal";
            /**
             * The path replace service sets next to one of web, trans_web, giftlist,
             * giftlist_only_checked, follow, drawBox, mining, crystal or share when it redirects a
             * link to Path.Live.DETAIL.
             */
            String NEXT = "next";
            String NEXT_DATA = "next_data";
        }

        interface Video {
            String ID = "videoId";
        }

        interface Family {
            String ID = "familyId";
        }

        interface Message {
            String CONTACT = "contact";
            /**
             * These three values are what the path replace service puts in the from parameter of
             * links sent to Message.REWARD.
             */
            String ARTICLE_REWARD = "article_reward";
            String ARTICLE_VOTE = "article_vote";
            String USER_FOLLOW = "user_follow";
            String IS_EDIT = "is_edit";
        }

        interface IM {
            String SESSION_ID = "sessionId";
        }

        interface Stat {
            String SOURCE = "state_source";
            String TAP_INDEX = "state_tap_index";
        }

        interface Feed {
            String TOPIC = "topic";
        }

        interface Mall {
            String TAB = "tab";
        }

        interface Backpack {
            String TAB = "tab";
        }
    }

    /**
     * Six distinct ranks, LOGIN at 1 up to WEB at 6, so ordering by them follows the declaration
     * order.
     */
    interface Priority {
        int LOGIN = 1;
        int VERIFY = 2;
        int LIVE = 3;
        int OVO = 4;
        int IM = 5;
        int WEB = 6;
    }

    /**
     * Paths of router service providers; their first segments, mremix, aremix and lremix, put
     * these services in three separate router groups. DEGRADE_SERVICE and PATH_REPLACE_SERVICE are
     * the paths the two service classes register under.
     */
    interface Config {
        String PATH_REPLACE_SERVICE = "/mremix/service/path/replace";
        String SERIALIZE_SERVICE = "/mremix/service/serialize";
        String DEGRADE_SERVICE = "/mremix/service/degrade";
        String PRETREATMENT_SERVICE = "/mremix/service/pretreatment";
        String FOLLOW_SERVICE = "/mremix/service/follow";
        String NOTIFICATION_SERVICE = "/aremix/service/notification";
        String INNER_REDIRECT_SERVICE = "/lremix/service/inner/redirect";
    }

    interface Extra {
        int LOGIN = 1;
    }

    interface Value {
        /**
         * Chinese labels for the screen or entry point a flow began from, one fixed string per
         * constant, with OTHER as the general fallback label.
         */
        interface From {

            String FEED = "短视频";
            String TASK = "我的任务";
            String OVO_SHOW_LIST = "交友视频";
            String NOTIFICATION = "通知";
            String CHAT = "私聊";
            String MESSAGE = "消息";
            String MESSAGE_LIST = "消息列表";
            String MESSAGE_FOLLOW = "消息页关注";
            String OVO_LIST = "1V1交友页";
            String FOLLOW = "关注";
            String OVO = "1V1";
            String LIVE_ROOM = "直播间";
            String AUDIO_ROOM = "语音间";
            String USER_CARD = "个人卡片";
            String USER_PAGE = "个人主页";
            String ANCHOR_INVITE = "主播邀请";
            String PERSON = "我的页面";
            String MARKET = "商城";
            String RECHARGE_ACTIVITY = "充值活动";
            String IMSWITCHER = "im轮播弹窗";
            String OTHER = "其他";
        }

    }
}
