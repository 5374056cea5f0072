package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    /** How far the chat server's clock is ahead of this machine's, in milliseconds. */
    public static long clockAhead;
    private static int sNextId = 1;

    static void register() {
        StubServer.register("/v1/im/host", request -> ok("host", ImSocket.start()));
        StubServer.register("/v1/im/friends", request -> ok("data", FRIENDS));
        StubServer.register("/v1/im/group/joined", request -> ok("groups", GROUPS));
        StubServer.register("/v1/im/group/msgs", request -> ok("data", GROUP_MSGS));
        StubServer.register("/notice/qiushi/comments", request -> list("qiushi_comment", request));
        StubServer.register("/notice/comments", request -> list("circle_comment", request));
        StubServer.register("/notice/qiushi/likes", request -> list("qiushi_up", request));
        StubServer.register("/notice/likes", request -> list("circle_up", request));
        StubServer.register("/notice/delete", request -> delete(request.get("id"), "circle_comment", "circle_up"));
        StubServer.register("/notice/like/users", ImEndpoints::likeUsers);
        StubServer.register("/v1/im/setting", request -> {
            if ("POST".equals(request.method)) {
                SETTINGS.putAll(request.params);
            }
            Map<String, Object> answer = ok(null, null);
            answer.putAll(SETTINGS);
            return answer;
        });
    }

    /** One page of the kind's notices, newest first; those listed are read from now on. */
    static synchronized Map<String, Object> list(String kind, StubServer.Request request) {
        List<Map<String, Object>> all = NOTICES.getOrDefault(kind, new ArrayList<>());
        int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
        int count = request.get("count") == null || "0".equals(request.get("count")) ? 20 : Integer.parseInt(request.get("count"));
        int from = Math.min(all.size(), (page - 1) * count);
        int to = Math.min(all.size(), from + count);
        List<Map<String, Object>> data = new ArrayList<>(all.subList(from, to));
        for (Map<String, Object> notice : data) {
            READ.put(kind + notice.get("id"), true);
        }
        Map<String, Object> answer = ok("data", data);
        answer.put("has_more", to < all.size());
        answer.put("next_page", page + 1);
        answer.put("next_count", count);
        answer.put("next_offset", "");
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
        answer.put("err_msg", "no notice " + id);
        return answer;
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
        if (kind.equals("qiushi_comment")) {
            StubServer.register("/notice/qiushi/comment/" + id + "/delete", request -> delete(String.valueOf(id), kind));
        } else if (kind.equals("qiushi_up")) {
            StubServer.register("/notice/qiushi/like/" + id + "/delete", request -> delete(String.valueOf(id), kind));
        }
        READ.put(kind + id, false);
        pushCounts();
        return id;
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

    /** A red packet whose detail answers only with its secret. */
    public static void addLaisee(Map<String, Object> laisee, String secret) {
        StubServer.register("/laisee/" + laisee.get("id") + "/detail", request -> {
            if (!secret.equals(request.get("secret"))) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("err", 1);
                answer.put("err_msg", "红包口令不对");
                return answer;
            }
            return ok("laisee", laisee);
        });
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
