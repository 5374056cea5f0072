package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app base's endpoints on the server stand-in: comments on articles (created, listed, each with
 * the signed-in user as its author and its uploaded picture), the comment image token, the user's
 * appeal, the comment input's hot GIFs and words, the cover picture of a user's page (its upload
 * token, then the uploaded key set as the cover), and the index config that the app asks for at its
 * start (the me tab's rows, teen mode's rows, time and night hours, the ad configs and place ids). The
 * signed-in user comes in the header Qbtoken: its session (CoreEndpoints), a user of MeEndpoints or not.
 */
public final class BaseEndpoints {

    private static final AtomicLong IDS = new AtomicLong(1000);
    /** Comments by article id, newest first. */
    private static final Map<String, List<Map<String, Object>>> COMMENTS = Collections.synchronizedMap(new HashMap<>());
    /** The appeals received, oldest first. */
    private static final List<Map<String, String>> APPEALS = Collections.synchronizedList(new ArrayList<>());
    /** The cover picture's storage key by user id. */
    private static final Map<String, String> COVERS = Collections.synchronizedMap(new HashMap<>());

    /** The index config, as the app reads it: each key that a screen or rule of the app looks up. */
    private static final Map<String, Object> INDEX_CONFIG = new LinkedHashMap<>();

    static {
        List<Object> bottom = List.of(
                map("id", "wallet"),
                map("id", "black_host", "desc", "小黑屋", "url", "mqsbk://black_house"),
                map("id", "audit", "desc", "审核", "url", "https://www.community-host.example/audit", "show_login", 1),
                map("id", "feedback", "desc", "意见反馈", "url", "https://www.community-host.example/feedback"));
        INDEX_CONFIG.put("my_list_v2", map(
                "top", List.of(map("id", "mission", "desc", "任务", "url", "https://www.community-host.example/mission")),
                "bottom", bottom));
        INDEX_CONFIG.put("my_list", bottom);
        INDEX_CONFIG.put("green_mode_config", map("time_duration", 60, "show_dialog", true, "night_begin", 22, "night_end", 6,
                "my_list_support", List.of(map("id", "adolescent"),
                        map("id", "feedback", "desc", "意见反馈", "url", "https://www.community-host.example/feedback"))));
        INDEX_CONFIG.put("OpenAdConfig", map("ratioConfig", map("GDT", 1, "TT", 1)));
        INDEX_CONFIG.put("QBCommentAdConfig", map("gdt_ad_ratio", 0, "toutiao_ad_ratio", 3));
        INDEX_CONFIG.put("QBFCommentAdConfig", map("gdt_ad_ratio", 3, "toutiao_ad_ratio", 0));
        INDEX_CONFIG.put("QBVideoImmersionAdConfig", map("isShowAd", true, "qbfAdPosition", List.of(2, 3),
                "videoAdDuration", 3000, "feedAdRatio", map("MobVistaAd", 1, "GDTFeed", 1, "TTFeedAd", 1)));
        INDEX_CONFIG.put("signRewardVideoRatio", map("GDT_RewardAd", 1, "TT_RewardAd", 1));
        INDEX_CONFIG.put("QBAdPlaceIdMap", map(
                "sign_reward_video", List.of("945494415", "5051067694513798", "945775302"),
                "sign_banner", List.of("945575292")));
        INDEX_CONFIG.put("personal_ads_type", 1);
        INDEX_CONFIG.put("hasHeadFrame", true);
        INDEX_CONFIG.put("newUserAdShowAbtest", "A");
        INDEX_CONFIG.put("remix_ad_title", map(
                "qiushi", map("male", List.of("他正在直播，快来看看"), "female", List.of("她正在直播，快来看看")),
                "circle", map("male", List.of("圈里的他正在直播"), "female", List.of("圈里的她正在直播"))));
        INDEX_CONFIG.put("liveNoticeConfig", map("tabShowLiveDuration", 30, "tabOpenLiveIndicatorInterval", 3 * 3600,
                "autoEnterLiveRoomInterval", 3 * 3600));
    }

    private BaseEndpoints() {
    }

    static void register() {
        StubServer.register("/config/index", request -> indexConfig());
        StubServer.register("/article/comment/create", BaseEndpoints::createComment);
        StubServer.register("/article/comments", request -> {
            Map<String, Object> answer = ok();
            answer.put("data", comments(request.get("article_id")));
            return answer;
        });
        StubServer.register("/upload/comment/token", request -> {
            Map<String, Object> answer = ok();
            String type = String.valueOf(request.get("type"));
            String key = "comment/" + request.get("article_id") + "/" + IDS.incrementAndGet() + (type.startsWith("gif") ? ".gif" : ".jpg");
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", CoreEndpoints.issueUploadToken(key));
            token.put("key", key);
            answer.put("tokens", Collections.singletonList(token));
            return answer;
        });
        StubServer.register("/user/appeal", request -> {
            Map<String, String> appeal = new LinkedHashMap<>();
            for (String key : new String[]{"user_id", "user_name", "article_id", "content"}) {
                appeal.put(key, request.get(key));
            }
            if (appeal.get("content") == null || appeal.get("content").trim().length() < 15) {
                return error(1, "申诉内容太短");
            }
            APPEALS.add(appeal);
            return ok();
        });
        StubServer.register("/user/bigcover/token", request -> {
            Map<String, Object> answer = ok();
            answer.put("uptoken", CoreEndpoints.issueUploadToken("bigcover/" + request.get("uid") + "/" + IDS.incrementAndGet() + ".jpg"));
            return answer;
        });
        StubServer.register("/user/bigcover/set", request -> {
            String name = request.get("name");
            if (name == null || CoreEndpoints.stored(name) == null) {
                return error(3, "封面图片没有上传");
            }
            COVERS.put(request.get("uid"), name);
            return ok();
        });
        StubServer.register("/comment/hot/gifs", request -> list("c", "https://pic.community-host.example/gif/hot-", ".gif"));
        StubServer.register("/comment/hot/words", request -> list("c", "", ""));
        StubServer.register("/comment/recommend/gifs", request -> {
            Map<String, Object> answer = ok();
            List<Map<String, Object>> data = new ArrayList<>();
            String content = request.get("content");
            if (content != null && !content.isEmpty()) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("id", "r" + Math.abs(content.hashCode()));
                pic.put("thumb", Collections.singletonMap("gif", "https://pic.community-host.example/gif/" + Math.abs(content.hashCode()) + ".gif"));
                data.add(pic);
            }
            answer.put("data", data);
            return answer;
        });
    }

    private static Object createComment(StubServer.Request request) {
        String articleId = request.get("article_id");
        String content = request.get("content");
        String attachments = request.get("attachments");
        String gifs = request.get("suggest_pic_id");
        if ((content == null || content.isEmpty()) && attachments == null && (gifs == null || "[]".equals(gifs))) {
            return error(2, "评论内容不能为空");
        }
        Map<String, Object> comment = ok();
        comment.put("id", String.valueOf(IDS.incrementAndGet()));
        comment.put("content", content);
        comment.put("created_at", System.currentTimeMillis() / 1000);
        MeEndpoints.User me = MeEndpoints.me(request);
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("id", me != null ? me.id : OvoEndpoints.uid(request));
        if (me != null) {
            author.put("login", me.login);
        }
        comment.put("user", author);
        if (attachments != null) {
            comment.put("attachments", attachments);
            for (JsonElement attachment : JsonParser.parseString(attachments).getAsJsonArray()) {
                String type = attachment.getAsJsonObject().get("attach_type").getAsString();
                String key = attachment.getAsJsonObject().get("key").getAsString();
                if (("image".equals(type) || "gif".equals(type)) && !comment.containsKey("image")) {
                    if (CoreEndpoints.stored(key) == null) {
                        return error(3, "评论图片没有上传");
                    }
                    Map<String, Object> image = new LinkedHashMap<>();
                    image.put("url", "https://pic.community-host.example/" + key);
                    image.put("format", type);
                    comment.put("image", image);
                }
            }
        }
        if (request.get("refer_id") != null) {
            comment.put("refer_id", request.get("refer_id"));
        }
        Map<String, Object> stored = new LinkedHashMap<>(comment);
        stored.remove("err");
        COMMENTS.computeIfAbsent(articleId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, stored);
        return comment;
    }

    /** The comments posted on an article, newest first. */
    public static List<Map<String, Object>> comments(String articleId) {
        List<Map<String, Object>> list = COMMENTS.get(articleId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The storage key of the user's cover picture, or null. */
    public static String cover(String uid) {
        return COVERS.get(uid);
    }

    /** The appeals received, oldest first. */
    public static List<Map<String, String>> appeals() {
        return new ArrayList<>(APPEALS);
    }

    private static Map<String, Object> list(String key, String prefix, String suffix) {
        Map<String, Object> answer = ok();
        List<Map<String, Object>> data = new ArrayList<>();
        String[] items = {"哈哈", "笑死", "神回复"};
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(i + 1));
            item.put(key, prefix.isEmpty() ? items[i] : prefix + (i + 1) + suffix);
            data.add(item);
        }
        answer.put("data", data);
        return answer;
    }

    /** The index config that the server gives the app. */
    public static Map<String, Object> indexConfig() {
        return INDEX_CONFIG;
    }

    /** Sets teen mode's night hours that the index config serves: from the hour begin to the hour end (22 to 6 unless set). */
    @SuppressWarnings("unchecked")
    public static void nightHours(int begin, int end) {
        Map<String, Object> green = (Map<String, Object>) INDEX_CONFIG.get("green_mode_config");
        green.put("night_begin", begin);
        green.put("night_end", end);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    private static Map<String, Object> error(int err, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", err);
        answer.put("err_msg", message);
        return answer;
    }
}
