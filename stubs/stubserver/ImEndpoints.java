package stubserver;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.Constants;

/**
 * The chat and notice endpoints of the server stand-in: the chat server's address (its socket is
 * {@link ImSocket}), the user's friends, groups and settings, and the comment/@ and like/vote
 * notices with their unread counts, which the socket pushes to the client when they change.
 */
public class ImEndpoints {
    /** Notice lists by kind: qiushi_comment, circle_comment, qiushi_up, circle_up. */
    static final Map<String, List<Map<String, Object>>> NOTICES = new LinkedHashMap<>();
    static final Map<String, Boolean> READ = new HashMap<>();
    static final List<Map<String, Object>> FRIENDS = new ArrayList<>();
    static final List<Map<String, Object>> GROUPS = new ArrayList<>();
    static final List<Map<String, Object>> GROUP_MSGS = new ArrayList<>();
    static final Map<String, Object> SETTINGS = new HashMap<>();
    static final Map<String, Map<String, Object>> LAISEES = new HashMap<>();
    static final Map<String, String> SECRETS = new HashMap<>();
    /** Comments posted on circle articles (replies from the notice list among them), by article. */
    static final Map<String, List<Map<String, Object>>> CIRCLE_COMMENTS = new HashMap<>();
    /** How far the chat server's clock is ahead of this machine's, in milliseconds. */
    public static long clockAhead;
    private static int sNextId = 1;

    static void register() {
        StubServer.register("/v1/im/host", request -> ok("host", "ws://" + ImSocket.start()));
        StubServer.register("/v1/im/friends", request -> ok("data", FRIENDS));
        StubServer.register("/v1/im/group/joined", request -> ok("groups", GROUPS));
        StubServer.register("/v1/im/group/msgs", request -> ok("data", GROUP_MSGS));
        StubServer.register(path(Constants.QIUSHI_COMMENT_NOTICES), request -> list("qiushi_comment", request));
        StubServer.register(path(Constants.CIRCLE_COMMENT_NOTICES), request -> list("circle_comment", request));
        StubServer.register(path(Constants.QIUSHI_LIKE_NOTICE_FEEDS), request -> list("qiushi_up", request));
        StubServer.register(path(Constants.CIRCLE_SERVER + "/circle/notice/likes"), request -> list("circle_up", request));
        StubServer.register(path(Constants.CIRCLE_DELETE_NOTICE), request -> delete(request.get("id"), "circle_comment", "circle_up"));
        StubServer.register(path(Constants.CONTENT_DOMAINS + "/notice/like/users"), ImEndpoints::likeUsers);
        StubServer.register(path(Constants.QIUSHI_DELETE_COMMENT_NOTICE), request -> delete(request.get("notice_id"), "qiushi_comment"));
        StubServer.register(path(Constants.QIUSHI_DELETE_LIKE_NOTICE), request -> delete(request.get("notice_id"), "qiushi_up"));
        StubServer.register(path(Constants.LAISEE_DETAIL), ImEndpoints::laiseeDetail);
        StubServer.register(path(Constants.CIRCLE_COMMENT_CREATE), ImEndpoints::createCircleComment);
        StubServer.register("/v1/im/setting", request -> {
            if ("POST".equals(request.method)) {
                SETTINGS.putAll(request.params);
            }
            Map<String, Object> answer = ok(null, null);
            answer.putAll(SETTINGS);
            return answer;
        });
    }

    /**
     * One page of the kind's notices, newest first; those listed are read from now on. A page
     * starts after the notice whose id is the offset (the last one of the page before), else at
     * page and count, and names the next page's page, count and offset.
     */
    static synchronized Map<String, Object> list(String kind, StubServer.Request request) {
        List<Map<String, Object>> all = NOTICES.getOrDefault(kind, new ArrayList<>());
        int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
        int count = request.get("count") == null || "0".equals(request.get("count")) ? 20 : Integer.parseInt(request.get("count"));
        int from = Math.min(all.size(), (page - 1) * count);
        String offset = request.get("offset");
        for (int i = 0; offset != null && !offset.isEmpty() && i < all.size(); i++) {
            if (offset.equals(String.valueOf(all.get(i).get("id")))) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + count);
        List<Map<String, Object>> data = new ArrayList<>(all.subList(from, to));
        for (Map<String, Object> notice : data) {
            READ.put(kind + notice.get("id"), true);
        }
        Map<String, Object> answer = ok("data", data);
        answer.put("has_more", to < all.size());
        answer.put("next_page", page + 1);
        answer.put("next_count", count);
        answer.put("next_offset", data.isEmpty() ? "" : String.valueOf(data.get(data.size() - 1).get("id")));
        pushCounts();
        return answer;
    }

    /** Deletes the notice of one of the kinds with the id; an unknown id is an error. */
    static synchronized Map<String, Object> delete(String id, String... kinds) {
        for (String kind : kinds) {
            if (NOTICES.getOrDefault(kind, new ArrayList<>()).removeIf(n -> String.valueOf(n.get("id")).equals(id))) {
                return ok(null, null);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 1);
        answer.put("err_msg", "没有这条通知 " + id);
        return answer;
    }

    static String path(String url) {
        return URI.create(url.replaceAll("\\?.*", "")).getPath();
    }

    static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    /**
     * A new notice of the kind (qiushi_comment, circle_comment, qiushi_up, circle_up); it is
     * unread, and the user's client is told the new counts.
     */
    public static synchronized int addNotice(String kind, Map<String, Object> notice) {
        int id = sNextId++;
        notice.put("id", id);
        notice.put("notice_id", id);
        NOTICES.computeIfAbsent(kind, k -> new ArrayList<>()).add(0, notice);
        READ.put(kind + id, false);
        pushCounts();
        return id;
    }

    /** The kind's notices as the server keeps them, newest first. */
    public static synchronized List<Map<String, Object>> notices(String kind) {
        return new ArrayList<>(NOTICES.getOrDefault(kind, new ArrayList<>()));
    }

    /** The users of the like/vote notice of the type about the article (and comment). */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Object> likeUsers(StubServer.Request request) {
        String type = request.get("notice_type");
        for (String kind : new String[]{"qiushi_up", "circle_up"}) {
            for (Map<String, Object> notice : NOTICES.getOrDefault(kind, new ArrayList<>())) {
                Map<String, Object> article = (Map<String, Object>) notice.getOrDefault("article", notice.get("circle_article"));
                Map<String, Object> comment = (Map<String, Object>) notice.getOrDefault("comment", notice.get("circle_comment"));
                boolean same = String.valueOf(notice.get("notice_type")).equals(type)
                        && (request.get("article_id") == null || article != null && request.get("article_id").equals(String.valueOf(article.get("id"))))
                        && (request.get("comment_id") == null || comment != null && request.get("comment_id").equals(String.valueOf(comment.get("id"))));
                if (same) {
                    Map<String, Object> answer = ok("data", notice.get("user_list"));
                    answer.put("has_more", false);
                    return answer;
                }
            }
        }
        Map<String, Object> answer = ok("data", new ArrayList<>());
        answer.put("has_more", false);
        return answer;
    }

    /** A comment on a circle article, a reply when it names reply_id; answered as the comment. */
    static synchronized Map<String, Object> createCircleComment(StubServer.Request request) {
        String content = request.get("content");
        if ((content == null || content.trim().isEmpty()) && request.get("gif_url") == null && request.get("voice_url") == null) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("err", 2);
            answer.put("err_msg", "评论内容不能为空");
            return answer;
        }
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", String.valueOf(sNextId++));
        comment.put("content", content);
        comment.put("created_at", System.currentTimeMillis() / 1000);
        for (String key : new String[]{"reply_id", "main_id", "gif_url", "voice_url", "voice_duration"}) {
            if (request.get(key) != null) {
                comment.put(key, request.get(key));
            }
        }
        CIRCLE_COMMENTS.computeIfAbsent(request.get("article_id"), k -> new ArrayList<>()).add(0, comment);
        return ok("comment", comment);
    }

    /** The comments posted on the circle article, newest first. */
    public static synchronized List<Map<String, Object>> circleComments(String articleId) {
        return new ArrayList<>(CIRCLE_COMMENTS.getOrDefault(articleId, new ArrayList<>()));
    }

    /** A red packet whose detail answers only with its secret. */
    public static synchronized void addLaisee(Map<String, Object> laisee, String secret) {
        LAISEES.put(String.valueOf(laisee.get("id")), laisee);
        SECRETS.put(String.valueOf(laisee.get("id")), secret);
    }

    /** The packet's detail; a packet without a secret answers with no packet. */
    static synchronized Map<String, Object> laiseeDetail(StubServer.Request request) {
        String id = request.get("laisee_id");
        if (LAISEES.containsKey(id) && SECRETS.get(id) != null && !SECRETS.get(id).equals(request.get("secret"))) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("err", 1);
            answer.put("err_msg", "红包口令不对");
            return answer;
        }
        return LAISEES.containsKey(id) ? ok("laisee", LAISEES.get(id)) : ok(null, null);
    }

    public static void addFriend(String id, String name) {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("id", id);
        friend.put("name", name);
        FRIENDS.add(friend);
    }

    public static void addGroup(int id, String name) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("id", id);
        group.put("name", name);
        GROUPS.add(group);
    }

    /** What the clients sent over the chat socket, oldest first. */
    public static List<Map<String, Object>> received() {
        return ImSocket.RECEIVED;
    }

    public static boolean isConnected(String uid) {
        return ImSocket.isConnected(uid);
    }

    static synchronized Map<String, Object> counts() {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String kind : new String[]{"qiushi_comment", "circle_comment", "qiushi_up", "circle_up"}) {
            int unread = 0;
            for (Map<String, Object> notice : NOTICES.getOrDefault(kind, new ArrayList<>())) {
                if (!READ.getOrDefault(kind + notice.get("id"), true)) {
                    unread++;
                }
            }
            counts.put(kind, unread);
        }
        return counts;
    }

    /** Tells every connected client the unread counts, as a sync message with "notice". */
    static void pushCounts() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("notice", counts());
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("type", 201);
        msg.put("data", new com.google.gson.Gson().toJson(data));
        ImSocket.pushAll(msg);
    }

    /** A client connected: it gets the server's clock, then the unread counts. */
    static void onConnected(String uid) {
        Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("type", 100);
        ack.put("time", System.currentTimeMillis() + clockAhead);
        ImSocket.push(uid, ack);
        pushCounts();
    }
}
