package stubserver;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.Constants;

/**
 * The article endpoints of the server stand-in (the circle's are in CircleEndpoints): the lists
 * are paged from this in-memory state, which tests fill through {@link #addArticle}.
 */
public class ArticleEndpoints {
    static final int PAGE_SIZE = 10;

    /** The articles, newest last; each a map in the JSON shape the app reads, with its flags. */
    static final List<Map<String, Object>> ARTICLES = new ArrayList<>();
    /** The topics of articles by id: their name. */
    static final Map<String, String> QIUSHI_TOPICS = new LinkedHashMap<>();
    /** The likes of comments by comment id; a liked comment is one of its article's hot comments. */
    static final Map<String, Integer> COMMENT_LIKES = new LinkedHashMap<>();

    static void register() {
        // the teen-mode feed: the articles marked for it
        StubServer.register(path(Constants.YOUTH), request -> {
            List<Map<String, Object>> found = articles(a -> Boolean.TRUE.equals(a.get("youth")), false);
            Map<String, Object> answer = page(found, request, "items");
            answer.put("refresh", ((List<?>) answer.get("items")).size());
            return answer;
        });
        // a topic's articles, most commented first (hot) or newest first (new)
        StubServer.register(path(Constants.QIUSHI_TOPIC_DEFAULT), request -> topicArticles(request, true));
        StubServer.register(path(Constants.QIUSHI_TOPIC_NEW), request -> topicArticles(request, false));
        // the articles whose text holds the keyword, newest first
        StubServer.register(path(Constants.SEARCH_ARTICLE), request -> {
            String keyword = request.get("keyword") == null ? "" : request.get("keyword");
            return page(articles(a -> String.valueOf(a.get("content")).contains(keyword), true), request, "items");
        });
        // the immersive video feed: the video articles, newest first, by page
        StubServer.register(path(Constants.VIDEO_IMMERSION_LIST), request ->
                page(articles(a -> "video".equals(a.get("format")), true), request, "items"));
        // a user's videos (and my own), newest first, from after the article_id given
        StubServer.register(path(Constants.VIDEO_IMMERSION_USER), ArticleEndpoints::userVideos);
        StubServer.register(path(Constants.VIDEO_IMMERSION_MY), ArticleEndpoints::userVideos);
        // one article by its id
        StubServer.register(path(Constants.ARTICLE_DETAIL), request -> {
            List<Map<String, Object>> found = articles(a -> a.get("id").equals(request.get("article_id")), false);
            if (found.isEmpty()) {
                return error(1, "糗事不存在");
            }
            Map<String, Object> answer = ok();
            answer.put("article", found.get(0));
            return answer;
        });
        // the signed-in author deletes an own article: it is gone from every list
        StubServer.register(path(Constants.DELETE_CREATE), request -> {
            Map<String, Object> article = ownArticle(request);
            if (article == null) {
                return error(403, "只能删除自己的糗事");
            }
            synchronized (ArticleEndpoints.class) {
                ARTICLES.remove(article);
            }
            return ok();
        });
        // the signed-in author makes an own article anonymous: it is served without its user
        StubServer.register(path(Constants.ANONYMOUS_CREATE), request -> {
            Map<String, Object> article = ownArticle(request);
            if (article == null) {
                return error(403, "只能匿名自己的糗事");
            }
            synchronized (ArticleEndpoints.class) {
                article.put("anonymous", true);
            }
            return ok();
        });
        // an admin forbids an article (deletes it and bans its author): it is marked forbidden
        // and no longer served
        StubServer.register(path(Constants.FORBID_CREATE), request -> {
            MeEndpoints.User me = MeEndpoints.me(request);
            if (me == null || !me.admin) {
                return error(403, "没有权限");
            }
            List<Map<String, Object>> found = stored(request.get("article_id"));
            if (found.isEmpty()) {
                return error(1, "糗事不存在");
            }
            synchronized (ArticleEndpoints.class) {
                found.get(0).put("forbidden", true);
            }
            return ok();
        });
        // an article's hot comments: those of its comments (posted through BaseEndpoints) that
        // were liked, most liked first
        StubServer.register(path(Constants.COMMENT_HOT_LIST), request -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            for (Map<String, Object> comment : BaseEndpoints.comments(request.get("article_id"))) {
                int likes = likes(String.valueOf(comment.get("id")));
                if (likes > 0) {
                    Map<String, Object> copy = new LinkedHashMap<>(comment);
                    copy.put("like_count", likes);
                    hot.add(copy);
                }
            }
            hot.sort((a, b) -> Integer.compare((Integer) b.get("like_count"), (Integer) a.get("like_count")));
            Map<String, Object> answer = ok();
            answer.put("data", hot);
            return answer;
        });
        // the replies to one comment: the article's comments that refer to it, oldest first
        StubServer.register(path(Constants.COMMENT_REPLIES), request -> {
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> comment : BaseEndpoints.comments(request.get("article_id"))) {
                if (String.valueOf(comment.get("refer_id")).equals(request.get("comment_id"))) {
                    replies.add(0, comment);
                }
            }
            Map<String, Object> answer = ok();
            answer.put("data", replies);
            return answer;
        });
    }

    /** Adds an article by the user login; youth: it shows in teen mode; topicId may be null. */
    public static synchronized void addArticle(String id, String content, String login, boolean youth, String topicId, int comments) {
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("id", id);
        article.put("content", content);
        article.put("format", "word");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", String.valueOf(Math.abs(login.hashCode())));
        user.put("login", login);
        article.put("user", user);
        article.put("comments_count", comments);
        article.put("created_at", System.currentTimeMillis() / 1000);
        if (topicId != null) {
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("id", Integer.parseInt(topicId));
            topic.put("content", QIUSHI_TOPICS.getOrDefault(topicId, ""));
            article.put("topic", topic);
        }
        article.put("youth", youth);
        ARTICLES.add(article);
    }

    /** Makes an added article the one of the user id (a user of MeEndpoints) and login. */
    public static synchronized void setAuthor(String articleId, String userId, String login) {
        for (Map<String, Object> article : stored(articleId)) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", userId);
            user.put("login", login);
            article.put("user", user);
        }
    }

    /** Whether the stand-in still holds the article (not deleted; a forbidden one counts). */
    public static synchronized boolean holds(String articleId) {
        return !stored(articleId).isEmpty();
    }

    /** The stored article of the request's article_id if the signed-in user wrote it, else null. */
    private static synchronized Map<String, Object> ownArticle(StubServer.Request request) {
        MeEndpoints.User me = MeEndpoints.me(request);
        for (Map<String, Object> article : stored(request.get("article_id"))) {
            if (me != null && me.id.equals(((Map<?, ?>) article.get("user")).get("id"))) {
                return article;
            }
        }
        return null;
    }

    private static synchronized List<Map<String, Object>> stored(String articleId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : ARTICLES) {
            if (article.get("id").equals(articleId)) {
                found.add(article);
            }
        }
        return found;
    }

    /** Makes an added article a video one, played from url. */
    public static synchronized void setVideo(String articleId, String url, double aspectRatio, long durationMs) {
        for (Map<String, Object> article : ARTICLES) {
            if (article.get("id").equals(articleId)) {
                article.put("format", "video");
                article.put("video_url", url);
                article.put("pic_url", url.replace(".mp4", ".jpg"));
                article.put("video_aspect_ratio", aspectRatio);
                article.put("video_duration", durationMs);
            }
        }
    }

    /** Gives the comment likes, which make it one of its article's hot comments. */
    public static synchronized void likeComment(String commentId, int likes) {
        COMMENT_LIKES.put(commentId, likes);
    }

    private static synchronized int likes(String commentId) {
        return COMMENT_LIKES.getOrDefault(commentId, 0);
    }

    public static synchronized void addQiushiTopic(String id, String content) {
        QIUSHI_TOPICS.put(id, content);
    }

    public static synchronized void resetArticles() {
        ARTICLES.clear();
        QIUSHI_TOPICS.clear();
    }

    private static synchronized List<Map<String, Object>> articles(java.util.function.Predicate<Map<String, Object>> filter, boolean newestFirst) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : ARTICLES) {
            if (filter.test(article) && !Boolean.TRUE.equals(article.get("forbidden"))) {
                Map<String, Object> copy = new LinkedHashMap<>(article);
                copy.remove("youth");
                if (Boolean.TRUE.equals(article.get("anonymous"))) {
                    copy.remove("user");
                }
                found.add(copy);
            }
        }
        if (newestFirst) {
            java.util.Collections.reverse(found);
        }
        return found;
    }

    /** One page (page=, PAGE_SIZE a page) of the list under key, with total and has_more. */
    private static Map<String, Object> page(List<Map<String, Object>> all, StubServer.Request request, String key) {
        int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> answer = ok();
        answer.put(key, new ArrayList<>(all.subList(from, to)));
        answer.put("total", all.size());
        answer.put("has_more", to < all.size());
        return answer;
    }

    private static Object userVideos(StubServer.Request request) {
        String uid = request.get("uid");
        List<Map<String, Object>> found = articles(a -> "video".equals(a.get("format"))
                && uid != null && uid.equals(((Map<?, ?>) a.get("user")).get("id")), true);
        int from = 0;
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).get("id").equals(request.get("article_id"))) {
                from = i + 1;
            }
        }
        int to = Math.min(found.size(), from + PAGE_SIZE);
        Map<String, Object> answer = ok();
        answer.put("items", new ArrayList<>(found.subList(from, to)));
        answer.put("has_more", to < found.size());
        return answer;
    }

    /**
     * A topic's articles. A session the server no longer knows (signed in elsewhere) gets 107; a
     * suspended account gets -10000.
     */
    private static Object topicArticles(StubServer.Request request, boolean hot) {
        String token = request.headers.get("qbtoken");
        if (token != null && !token.isEmpty()) {
            MeEndpoints.User me = MeEndpoints.me(request);
            if (me == null) {
                return error(107, "你的账号已在其他设备登录");
            }
            if ("suspended".equals(me.state)) {
                return error(-10000, "你的账号已被封禁");
            }
        }
        String topicId = request.get("topic_id");
        List<Map<String, Object>> found = articles(a -> a.get("topic") instanceof Map
                && String.valueOf(((Map<?, ?>) a.get("topic")).get("id")).equals(topicId), true);
        if (hot) {
            found.sort((a, b) -> Integer.compare((Integer) b.get("comments_count"), (Integer) a.get("comments_count")));
        }
        Map<String, Object> answer = page(found, request, "data");
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", Integer.parseInt(topicId));
        synchronized (ArticleEndpoints.class) {
            topic.put("content", QIUSHI_TOPICS.getOrDefault(topicId, ""));
        }
        topic.put("article_count", found.size());
        answer.put("topic", topic);
        return answer;
    }

    static Map<String, Object> error(int err, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", err);
        answer.put("err_msg", message);
        return answer;
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    /** The path of one of the app's URL templates, without its query. */
    static String path(String url) {
        return URI.create(url.replace("%s", "PLACEHOLDER").replace("%d", "PLACEHOLDER")).getPath()
                .replace("PLACEHOLDER", "%s");
    }
}
