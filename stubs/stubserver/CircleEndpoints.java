package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import qsbk.app.Constants;

/**
 * The circle part's endpoints of the server stand-in: topic categories with their paged topic
 * lists, the topic ladder (topics by their number of posts), the weekly recommendations, the
 * daily check-in and the collecting of articles by the signed-in user (MeEndpoints' sessions),
 * the audio tree hole's voice posts, paged, with where they were asked from, and the comments of
 * circle articles.
 * The state is in memory; tests fill it through {@link #addTopic}, {@link #addEpisode} and
 * {@link #checkIn}.
 */
public class CircleEndpoints {
    static final int PAGE_SIZE = 10;
    /** The topic categories by id, in the order they were added, each with its topics. */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> TOPICS = new LinkedHashMap<>();
    static final List<Map<String, Object>> EPISODES = new ArrayList<>();
    /** The tree hole's voice posts, newest first, and where the last list was asked from. */
    static final List<Map<String, Object>> VOICES = new ArrayList<>();
    static String sLastVoiceLocation;
    /** Per user: the days checked in one after another, and the last day checked in. */
    static final Map<String, Integer> SIGN_DAYS = new HashMap<>();
    static final Map<String, LocalDate> SIGN_LAST = new HashMap<>();
    /** Per circle article: the comments added by {@link #addComment}. */
    static final Map<String, List<Map<String, Object>>> COMMENTS = new HashMap<>();
    /** Per user: the ids of the articles collected. */
    static final Map<String, Set<String>> COLLECTIONS = new HashMap<>();
    /** The check-in day is the server's day, in GMT+8. */
    static final ZoneId ZONE = ZoneId.of("GMT+8");

    static void register() {
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_TOPIC_CATEGORY_ALL), request -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            synchronized (CircleEndpoints.class) {
                for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", category.getKey());
                    item.put("name", category.getValue());
                    categories.add(item);
                }
            }
            Map<String, Object> answer = ArticleEndpoints.ok();
            answer.put("categories", categories);
            return answer;
        });
        // the category and the page come in the query (category_id, page)
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_TOPIC_CATEGORY_LIST), request -> {
            List<Map<String, Object>> all;
            synchronized (CircleEndpoints.class) {
                all = new ArrayList<>(TOPICS.getOrDefault(request.get("category_id"), new ArrayList<>()));
            }
            return page(request, "topics", all);
        });
        StubServer.register("/circle/topic/top", request -> {
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (CircleEndpoints.class) {
                TOPICS.values().forEach(all::addAll);
            }
            all.sort(Comparator.comparingInt((Map<String, Object> t) -> (Integer) t.get("article_count")).reversed());
            Map<String, Object> answer = ArticleEndpoints.ok();
            answer.put("topics", all);
            return answer;
        });
        StubServer.register("/circle/topic/episodes", request -> {
            synchronized (CircleEndpoints.class) {
                return page(request, "episodes", new ArrayList<>(EPISODES));
            }
        });
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_SIGN_DAYS), request -> {
            MeEndpoints.User me = MeEndpoints.me(request);
            if (me == null) {
                return MeEndpoints.error(-401, "请先登录");
            }
            LocalDate today = LocalDate.now(ZONE);
            Map<String, Object> answer = ArticleEndpoints.ok();
            synchronized (CircleEndpoints.class) {
                boolean signed = today.equals(SIGN_LAST.get(me.id));
                answer.put("days", signed || today.minusDays(1).equals(SIGN_LAST.get(me.id)) ? SIGN_DAYS.getOrDefault(me.id, 0) : 0);
                answer.put("is_sign", signed);
            }
            answer.put("today", today.toString());
            answer.put("nick_status", 0);
            return answer;
        });
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_VOICE_SHUDONG_LIST), request -> {
            synchronized (CircleEndpoints.class) {
                sLastVoiceLocation = request.get("latitude") + "," + request.get("longitude");
                Map<String, Object> answer = page(request, "data", new ArrayList<>(VOICES));
                answer.put("refresh", ((List<?>) answer.get("data")).size());
                return answer;
            }
        });
        // a circle article's comments: the seeded ones and those posted (ImEndpoints' create),
        // newest first and paged; the first page also lists the liked ones as its hot comments
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_COMMENT_LIST), CircleEndpoints::comments);
        StubServer.register(ArticleEndpoints.path(Constants.COLLECT), request -> collect(request, true));
        StubServer.register(ArticleEndpoints.path(Constants.DELETE_COLLECT), request -> collect(request, false));
    }

    static synchronized Object collect(StubServer.Request request, boolean collect) {
        MeEndpoints.User me = MeEndpoints.me(request);
        if (me == null) {
            return MeEndpoints.error(-401, "请先登录");
        }
        Set<String> ids = COLLECTIONS.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        if (collect) {
            ids.add(request.get("article_id"));
        } else {
            ids.remove(request.get("article_id"));
        }
        return ArticleEndpoints.ok();
    }

    static synchronized Map<String, Object> comments(StubServer.Request request) {
        String articleId = request.get("article_id");
        List<Map<String, Object>> all = new ArrayList<>(ImEndpoints.circleComments(articleId));
        all.addAll(COMMENTS.getOrDefault(articleId, new ArrayList<>()));
        all.sort(Comparator.comparingLong((Map<String, Object> c) -> ((Number) c.get("created_at")).longValue()).reversed());
        Map<String, Object> answer = page(request, "comments", all);
        List<Map<String, Object>> hot = new ArrayList<>();
        if (request.get("page") == null || "1".equals(request.get("page"))) {
            for (Map<String, Object> comment : all) {
                if (comment.get("like_count") instanceof Integer && (Integer) comment.get("like_count") > 0) {
                    hot.add(comment);
                }
            }
            hot.sort(Comparator.comparingInt((Map<String, Object> c) -> (Integer) c.get("like_count")).reversed());
        }
        answer.put("hot_comments", hot.subList(0, Math.min(hot.size(), PAGE_SIZE)));
        answer.put("total", all.size());
        return answer;
    }

    /** Adds a comment to a circle article, by the user named, with its likes. */
    public static synchronized void addComment(String articleId, String id, String userName, String content, int likeCount) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", "u-" + userName.hashCode());
        user.put("login", userName);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", id);
        comment.put("content", content);
        comment.put("user", user);
        comment.put("like_count", likeCount);
        comment.put("created_at", System.currentTimeMillis() / 1000);
        COMMENTS.computeIfAbsent(articleId, k -> new ArrayList<>()).add(comment);
    }

    /** The ids of the articles the user has collected. */
    public static synchronized Set<String> collections(String userId) {
        return new LinkedHashSet<>(COLLECTIONS.getOrDefault(userId, new LinkedHashSet<>()));
    }

    /** The user checks in today: one more day when yesterday was checked in, else the first. */
    public static synchronized void checkIn(String userId) {
        LocalDate today = LocalDate.now(ZONE);
        LocalDate last = SIGN_LAST.get(userId);
        if (today.equals(last)) {
            return;
        }
        SIGN_DAYS.put(userId, today.minusDays(1).equals(last) ? SIGN_DAYS.getOrDefault(userId, 0) + 1 : 1);
        SIGN_LAST.put(userId, today);
    }

    /** Posts a voice to the tree hole (the newest first). */
    public static synchronized void addVoice(String id, String userName, String content, String audioUrl, long duration) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", "u-" + userName.hashCode());
        user.put("login", userName);
        Map<String, Object> audio = new LinkedHashMap<>();
        audio.put("url", audioUrl);
        audio.put("duration", duration);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("content", content);
        article.put("user", user);
        article.put("audio", audio);
        article.put("created_at", System.currentTimeMillis() / 1000);
        VOICES.add(0, article);
    }

    /** Posts a video article to the same list (the newest first). */
    public static synchronized void addVideo(String id, String userName, String content, String videoUrl) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", "u-" + userName.hashCode());
        user.put("login", userName);
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("url", videoUrl);
        video.put("width", 640);
        video.put("height", 360);
        video.put("duration", 8000);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("content", content);
        article.put("user", user);
        article.put("video", video);
        article.put("created_at", System.currentTimeMillis() / 1000);
        VOICES.add(0, article);
    }

    /** "latitude,longitude" of the last tree hole list asked for. */
    public static synchronized String lastVoiceLocation() {
        return sLastVoiceLocation;
    }

    /** Adds a weekly recommendation, listed newest first. */
    public static synchronized void addEpisode(String id, String title, String episode) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("episode", episode);
        EPISODES.add(0, item);
    }

    /** One page ("page", from 1) of the list under the key, with has_more. */
    static Map<String, Object> page(StubServer.Request request, String key, List<?> all) {
        int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> answer = ArticleEndpoints.ok();
        answer.put(key, new ArrayList<>(all.subList(from, to)));
        answer.put("has_more", to < all.size());
        return answer;
    }

    /** Forgets every topic, recommendation, check-in, collection and voice. */
    public static synchronized void reset() {
        CATEGORIES.clear();
        TOPICS.clear();
        EPISODES.clear();
        SIGN_DAYS.clear();
        SIGN_LAST.clear();
        COLLECTIONS.clear();
        VOICES.clear();
        COMMENTS.clear();
        sLastVoiceLocation = null;
    }

    /** Adds a topic to a category, creating the category when it is new. */
    public static synchronized void addTopic(String categoryId, String categoryName, String topicId, String content, int articleCount) {
        CATEGORIES.putIfAbsent(categoryId, categoryName);
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", topicId);
        topic.put("content", content);
        topic.put("article_count", articleCount);
        TOPICS.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(topic);
    }
}
