/*
 * Keeps users, third-party links, phone codes, punishments and teen-mode codes in static maps, and
 * answers the app's me-tab requests from them. register binds the fixed paths on StubServer.
 * newUser binds ten /user/{id}/... paths for each new user, all answered by userPath. byQuery
 * rewrites a query-style request into that path form, so both routes answer alike. me finds the
 * caller from the qbtoken header, or else the token parameter, through CoreEndpoints.uidOf. Most
 * answers are ordered maps with err 0, or an error code and err_msg.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's endpoints of the me part (stand-in): sign-in (password, phone code, QQ, WeChat,
 * Weibo), users and their pages, visitors, follows, fans, the blacklist, remarks, the wallet,
 * punishments, the phone code check, teen mode's password check and the privacy consent.
 * Everything is answered from the request and the state below, which starts empty: users come
 * from sign-ins and from {@link #addUser}.
 */
public class MeEndpoints {

    /** One user of the server. */
    static class User {
        String id;
        String login;
        String password;
        String phone;
        String bg = "0";
        String gender = "M";
        int age;
        boolean admin;
        String state = "";
        double money;
        int coin;
        final List<Map<String, Object>> records = new ArrayList<>();
        int visitorsTotal;
        int visitorsToday;
        int visitorsNew;
        final Set<String> follows = new LinkedHashSet<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        final Map<String, String> remarks = new LinkedHashMap<>();
        final Map<String, String> comeFrom = new HashMap<>();
    }

    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final Map<String, String> THIRD_PARTY = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final List<Map<String, Object>> PUNISHMENTS = new ArrayList<>();
    static final Map<String, String> YOUTH_CODES = new HashMap<>();
    static final double MIN_WITHDRAW = 10;
    private static final int PAGE = 20;
    private static int sNextId = 1000;

    static void register() {
        StubServer.register("/user/login", MeEndpoints::login);
        StubServer.register("/user/login/phone", MeEndpoints::phoneLogin);
        StubServer.register("/user/phone/code", MeEndpoints::phoneCode);
        StubServer.register("/user/phone/verify", MeEndpoints::phoneVerify);
        StubServer.register("/user/login/thirdparty", MeEndpoints::thirdPartyLogin);
        StubServer.register("/sns/oauth2/access_token", MeEndpoints::wechatToken);
        StubServer.register("/user/visitors/total", MeEndpoints::visitors);
        StubServer.register("/user/background", MeEndpoints::background);
        StubServer.register("/user/privacy/agree", r -> ok());
        StubServer.register("/youth/verify", MeEndpoints::youthVerify);
        StubServer.register("/wallet/balance", MeEndpoints::walletBalance);
        StubServer.register("/wallet/records", MeEndpoints::walletRecords);
        StubServer.register("/blackhouse/list", r -> punishments(r, null));
        StubServer.register("/blackhouse/my", r -> punishments(r, me(r)));
        StubServer.register("/admin/user/suspend", MeEndpoints::suspend);
        StubServer.register("/user/remark", MeEndpoints::remark);
        StubServer.register("/user/remarks", MeEndpoints::remarks);
        // the paths that carry a user's id (/user/{id}/...) are registered with each user; these
        // name the user in the "uid" query (the page's user), or act for the signed-in user
        StubServer.register("/user/detail", r -> byQuery(r, "detail", r.get("uid")));
        StubServer.register("/user/statistics", r -> byQuery(r, "statistics", r.get("uid")));
        for (String action : new String[]{"follow", "unfollow", "blacklist/remove", "fans", "follows"}) {
            StubServer.register("/relationship/" + action, r -> {
                User me = me(r);
                return byQuery(r, action, me == null ? null : me.id);
            });
        }
    }

    // ---- the state, for the tests that start from a given server

    /** Adds a user who signs in with login and password, or by the phone number given. */
    public static synchronized String addUser(String login, String password, String phone) {
        User user = newUser(login);
        user.password = password;
        user.phone = phone;
        return user.id;
    }

    /** Links a QQ ("qq"), WeChat ("wx") or Weibo ("wb") account to a user. */
    public static synchronized void bindThirdParty(String sns, String account, String id) {
        THIRD_PARTY.put(sns + ":" + account, id);
    }

    public static synchronized void setAdmin(String id, boolean admin) {
        USERS.get(id).admin = admin;
    }

    public static synchronized void follow(String who, String whom) {
        USERS.get(who).follows.add(whom);
    }

    /** Adds money to a user's wallet, with its record. */
    public static synchronized void income(String id, double money, String content) {
        User user = USERS.get(id);
        user.money += money;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(user.records.size() + 1));
        record.put("content", content);
        record.put("money", String.format(java.util.Locale.US, "+%.2f", money));
        record.put("pos", 1);
        record.put("time", System.currentTimeMillis() / 1000);
        record.put("source", "任务奖励");
        user.records.add(0, record);
    }

    /** Punishes a user: the punishment is listed in the black house and on the user's own list. */
    public static synchronized void punish(String id, String content, String deadline) {
        Map<String, Object> punishment = new LinkedHashMap<>();
        punishment.put("uid", id);
        punishment.put("content", content);
        punishment.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
        punishment.put("limit_deadline", deadline == null ? "" : deadline);
        PUNISHMENTS.add(0, punishment);
    }

    /** The code that the phone was last sent. */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** The code that customer service gives a user to turn teen mode off without its password. */
    public static synchronized void setYouthCode(String id, String code) {
        YOUTH_CODES.put(id, code);
    }

    public static synchronized String remarkOf(String who, String whom) {
        return USERS.get(who).remarks.get(whom);
    }

    public static synchronized boolean follows(String who, String whom) {
        return USERS.get(who).follows.contains(whom);
    }

    public static synchronized String idOf(String login) {
        for (User user : USERS.values()) {
            if (user.login.equals(login)) {
                return user.id;
            }
        }
        return null;
    }

    public static synchronized boolean isSuspended(String id) {
        return "suspended".equals(USERS.get(id).state);
    }

    public static synchronized String backgroundOf(String id) {
        return USERS.get(id).bg;
    }

    /**
     * The source (origin) of uid as the live and one-to-one stand-ins write it: 1 for an account of
     * the me tab, as the app signs in with; 2 for the stand-ins' own users (their anchors).
     */
    static synchronized int sourceOf(long uid) {
        return USERS.containsKey(Long.toString(uid)) ? 1 : 2;
    }

    public static synchronized void reset() {
        USERS.clear();
        THIRD_PARTY.clear();
        CODES.clear();
        PUNISHMENTS.clear();
        YOUTH_CODES.clear();
    }

    // ---- helpers

    private static User newUser(String login) {
        User user = new User();
        user.id = String.valueOf(sNextId++);
        user.login = login;
        USERS.put(user.id, user);
        for (String action : new String[]{"detail", "statistics", "follow", "unfollow", "blacklist",
                "blacklist/add", "blacklist/remove", "fans", "fans/remove", "follows"}) {
            StubServer.register("/user/" + user.id + "/" + action, MeEndpoints::userPath);
        }
        return user;
    }

    /** The user of that id; one that only the live and one-to-one stand-ins know (their anchors, room viewers) has a page with the name they know. */
    static User userOf(String id) {
        User user = USERS.get(id);
        String name = user == null && id.matches("\\d+") ? OvoEndpoints.nameOf(id) : null;
        if (name != null) {
            user = new User();
            user.id = id;
            user.login = name;
        }
        return user;
    }

    static synchronized User me(StubServer.Request request) {
        String token = request.headers.get("qbtoken");
        if (token == null) {
            token = request.get("token");
        }
        return USERS.get(Long.toString(CoreEndpoints.uidOf(token)));
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    static Map<String, Object> error(int err, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", err);
        answer.put("err_msg", message);
        return answer;
    }

    /** How viewer relates to user, in the server's words. */
    static String relationship(User viewer, User user) {
        if (viewer == null || user == null) {
            return "no_rel";
        }
        if (viewer.blacklist.contains(user.id)) {
            return "black";
        }
        boolean follows = viewer.follows.contains(user.id);
        boolean followed = user.follows.contains(viewer.id);
        return follows && followed ? "friend" : follows ? "follow_unreplied" : followed ? "fan" : "no_rel";
    }

    static Map<String, Object> userJson(User user, User viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("login", user.login);
        json.put("icon", "");
        json.put("gender", user.gender);
        json.put("age", user.age);
        json.put("bg", user.bg);
        json.put("state", user.state);
        json.put("admin", user.admin);
        if (viewer == user) {
            json.put("phone", user.phone == null ? "" : user.phone);
        }
        json.put("relationship", relationship(viewer, user));
        return json;
    }

    static Map<String, Object> signedIn(User user) {
        Map<String, Object> answer = ok();
        // the sign-in opens a session of the server's one sign-in, which the live, one-to-one and
        // pay endpoints take too
        answer.put("token", LiveEndpoints.openSession(Long.parseLong(user.id), user.login));
        answer.put("user", userJson(user, user));
        return answer;
    }

    // ---- sign-in

    static synchronized Object login(StubServer.Request r) {
        String login = r.get("login");
        for (User user : USERS.values()) {
            if ((user.login.equals(login) || login != null && login.equals(user.phone))
                    && user.password != null && user.password.equals(r.get("pass"))) {
                return signedIn(user);
            }
        }
        return error(101, "用户名或密码错误");
    }

    static synchronized Object phoneCode(StubServer.Request r) {
        String phone = r.get("mobile");
        if (phone == null) {
            User me = me(r);
            phone = me == null ? null : me.phone;
        }
        if (phone == null || phone.isEmpty()) {
            return error(102, "请输入手机号");
        }
        String code = String.format("%04d", (int) (Math.random() * 10000));
        CODES.put(phone, code);
        return ok();
    }

    static synchronized Object phoneLogin(StubServer.Request r) {
        String phone = r.get("mobile");
        String code = CODES.get(phone);
        if (code == null || !code.equals(r.get("code"))) {
            return error(103, "验证码错误");
        }
        CODES.remove(phone);
        for (User user : USERS.values()) {
            if (phone.equals(user.phone)) {
                return signedIn(user);
            }
        }
        User user = newUser("手机用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.phone = phone;
        return signedIn(user);
    }

    /** The old phone's code checked before the phone is changed: answers the secret for the change. */
    static synchronized Object phoneVerify(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        String code = CODES.get(me.phone);
        if (code == null || !code.equals(r.get("code"))) {
            return error(103, "验证码错误");
        }
        CODES.remove(me.phone);
        Map<String, Object> answer = ok();
        answer.put("secret", "rebind-" + me.id + "-" + r.get("purpose"));
        return answer;
    }

    /** The account a QQ, WeChat or Weibo token names. */
    static String account(String sns, String token, String openid) {
        if (openid != null && !openid.isEmpty()) {
            return sns + ":" + openid;
        }
        // a Weibo token is "wb-token-<app key>-<account>"
        return sns + ":" + token.substring(token.lastIndexOf('-') + 1);
    }

    static synchronized Object thirdPartyLogin(StubServer.Request r) {
        String sns = r.get("sns");
        String token = r.get("token");
        if (sns == null || token == null || token.isEmpty()) {
            return error(104, "授权失败，请重试");
        }
        String account = account(sns, token, r.get("openid"));
        String id = THIRD_PARTY.get(account);
        if (id == null) {
            String name = r.get("login");
            if (name == null || name.isEmpty()) {
                return error(114, "请完善资料");
            }
            for (User user : USERS.values()) {
                if (user.login.equals(name)) {
                    return error(115, "昵称已被使用");
                }
            }
            id = newUser(name).id;
            THIRD_PARTY.put(account, id);
        }
        return signedIn(USERS.get(id));
    }

    /** WeChat's server: the code of an authorisation names the WeChat account. */
    static synchronized Object wechatToken(StubServer.Request r) {
        String code = r.get("code");
        if (code == null || code.isEmpty()) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
            return answer;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", "wx-token-" + code);
        answer.put("expires_in", 7200);
        answer.put("openid", "wx-" + code);
        return answer;
    }

    // ---- pages

    static synchronized Object userPath(StubServer.Request r) {
        String[] parts = r.path.split("/");
        // "", "user", id, action[, more]
        if (parts.length < 4) {
            return error(404, "no endpoint " + r.path);
        }
        User user = userOf(parts[2]);
        String action = parts[3];
        if (user == null) {
            return error(404, "用户不存在");
        }
        User me = me(r);
        switch (action) {
            case "detail":
                if (me != null && me != user) {
                    user.visitorsTotal++;
                    user.visitorsToday++;
                    user.visitorsNew++;
                }
                Map<String, Object> detail = ok();
                detail.put("userdata", userJson(user, me));
                return detail;
            case "statistics":
                Map<String, Object> statistics = ok();
                statistics.put("my_article_num", 0);
                statistics.put("circle_article_num", 0);
                statistics.put("follow_num", user.follows.size());
                int fans = 0;
                for (User other : USERS.values()) {
                    if (other.follows.contains(user.id)) {
                        fans++;
                    }
                }
                statistics.put("fans_num", fans);
                return statistics;
            default:
                break;
        }
        // the rest are the signed-in user's own: the id in the path is theirs
        if (me == null || me != user) {
            return error(107, "请先登录");
        }
        String uid = r.get("uid");
        User other = uid == null ? null : userOf(uid);
        switch (action) {
            case "follow":
                if (other == null) {
                    return error(404, "用户不存在");
                }
                if (other.blacklist.contains(me.id)) {
                    return error(108, "对方已将你拉黑");
                }
                me.follows.add(other.id);
                me.blacklist.remove(other.id);
                if (r.get("come_from") != null) {
                    other.comeFrom.put(me.id, r.get("come_from"));
                }
                return relationAnswer(me, other);
            case "unfollow":
                if (other == null) {
                    return error(404, "用户不存在");
                }
                me.follows.remove(other.id);
                return relationAnswer(me, other);
            case "blacklist":
                if (parts.length > 4 && "remove".equals(parts[4])) {
                    if (other == null) {
                        return error(404, "用户不存在");
                    }
                    me.blacklist.remove(other.id);
                    return relationAnswer(me, other);
                }
                if (parts.length > 4 && "add".equals(parts[4])) {
                    if (other == null) {
                        return error(404, "用户不存在");
                    }
                    me.blacklist.add(other.id);
                    me.follows.remove(other.id);
                    other.follows.remove(me.id);
                    return relationAnswer(me, other);
                }
                return listUsers(me, me.blacklist, r, false);
            case "fans":
                if (parts.length > 4 && "remove".equals(parts[4])) {
                    if (other == null) {
                        return error(404, "用户不存在");
                    }
                    other.follows.remove(me.id);
                    return relationAnswer(me, other);
                }
                Set<String> fans = new LinkedHashSet<>();
                for (User u : USERS.values()) {
                    if (u.follows.contains(me.id)) {
                        fans.add(u.id);
                    }
                }
                return listUsers(me, fans, r, true);
            case "follows":
                Map<String, Object> answer = listUsers(me, me.follows, r, false);
                if (me.follows.isEmpty()) {
                    Set<String> recommended = new LinkedHashSet<>();
                    for (User u : USERS.values()) {
                        if (u != me && !me.blacklist.contains(u.id)) {
                            recommended.add(u.id);
                        }
                    }
                    Map<String, Object> recommendedData = new LinkedHashMap<>();
                    recommendedData.put("data", listUsers(me, recommended, new StubServer.Request(), false).get("data"));
                    answer.put("recommended_data", recommendedData);
                }
                return answer;
            default:
                return error(404, "no endpoint " + r.path);
        }
    }

    /** Answers as the /user/{id}/{action} path does. */
    static synchronized Object byQuery(StubServer.Request r, String action, String id) {
        if (id == null || userOf(id) == null) {
            return error(404, "用户不存在");
        }
        r.path = "/user/" + id + "/" + action;
        return userPath(r);
    }

    static Map<String, Object> relationAnswer(User me, User other) {
        Map<String, Object> answer = ok();
        answer.put("relationship", relationship(me, other));
        return answer;
    }

    /** A page of users: "offset" is where the page starts, as the previous page said. */
    static Map<String, Object> listUsers(User me, Set<String> ids, StubServer.Request r, boolean withComeFrom) {
        List<String> all = new ArrayList<>(ids);
        int offset = 0;
        try {
            offset = Integer.parseInt(r.get("offset"));
        } catch (Exception ignored) {
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + PAGE); i++) {
            User u = userOf(all.get(i));
            Map<String, Object> json = userJson(u, me);
            if (withComeFrom && me.comeFrom.containsKey(u.id)) {
                json.put("come_from", me.comeFrom.get(u.id));
            }
            data.add(json);
        }
        Map<String, Object> answer = ok();
        answer.put("data", data);
        answer.put("has_more", offset + PAGE < all.size());
        answer.put("offset", String.valueOf(Math.min(all.size(), offset + PAGE)));
        return answer;
    }

    static synchronized Object visitors(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        Map<String, Object> answer = ok();
        answer.put("tuv", me.visitorsTotal);
        answer.put("duv", me.visitorsToday);
        answer.put("iuv", me.visitorsNew);
        me.visitorsNew = 0;
        return answer;
    }

    static synchronized Object background(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        me.bg = r.get("bg");
        return ok();
    }

    static synchronized Object remark(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        String uid = r.get("uid");
        if (uid == null || !USERS.containsKey(uid)) {
            return error(404, "用户不存在");
        }
        String remark = r.get("remark");
        if (remark != null && remark.length() > 8) {
            return error(109, "最多只能8个字");
        }
        if (remark == null || remark.isEmpty()) {
            me.remarks.remove(uid);
        } else {
            me.remarks.put(uid, remark);
        }
        return ok();
    }

    static synchronized Object remarks(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, String> e : me.remarks.entrySet()) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("uid", e.getKey());
            json.put("remark", e.getValue());
            data.add(json);
        }
        Map<String, Object> answer = ok();
        answer.put("data", data);
        return answer;
    }

    static synchronized Object suspend(StubServer.Request r) {
        User me = me(r);
        if (me == null || !me.admin) {
            return error(403, "没有权限");
        }
        User user = USERS.get(r.get("user_id"));
        if (user == null) {
            return error(404, "用户不存在");
        }
        user.state = "suspended";
        String time = r.get("time");
        punish(user.id, "违规：" + r.get("reason"), "-1".equals(time) ? "永久" : time + "天后");
        return ok();
    }

    static synchronized Object punishments(StubServer.Request r, User only) {
        if (only == null && r.path.endsWith("/my")) {
            return error(107, "请先登录");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> p : PUNISHMENTS) {
            if (only == null || only.id.equals(p.get("uid"))) {
                all.add(p);
            }
        }
        int page = 1;
        try {
            page = Integer.parseInt(r.get("page"));
        } catch (Exception ignored) {
        }
        if (only != null) {
            page = 1;
        }
        int from = (page - 1) * PAGE;
        int to = only != null ? all.size() : Math.min(all.size(), from + PAGE);
        List<Map<String, Object>> punishs = new ArrayList<>();
        for (int i = from; i < to; i++) {
            Map<String, Object> p = new LinkedHashMap<>(all.get(i));
            User user = USERS.get(String.valueOf(p.remove("uid")));
            if (user != null && only == null) {
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("userId", user.id);
                json.put("userName", user.login);
                json.put("mediumPicUrl", "");
                p.put("user", json);
            }
            punishs.add(p);
        }
        Map<String, Object> answer = ok();
        answer.put("punishs", punishs);
        answer.put("has_more", to < all.size());
        return answer;
    }

    static synchronized Object youthVerify(StubServer.Request r) {
        User me = me(r);
        String code = me == null ? null : YOUTH_CODES.get(me.id);
        if (code == null || !code.equals(r.get("code"))) {
            return error(110, "密码错误");
        }
        YOUTH_CODES.remove(me.id);
        return ok();
    }

    static synchronized Object walletBalance(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        Map<String, Object> answer = ok();
        answer.put("money", String.format(java.util.Locale.US, "%.2f", me.money));
        answer.put("coin", String.valueOf(me.coin));
        answer.put("min_withdraw", String.format(java.util.Locale.US, "%.2f", MIN_WITHDRAW));
        return answer;
    }

    static synchronized Object walletRecords(StubServer.Request r) {
        User me = me(r);
        if (me == null) {
            return error(107, "请先登录");
        }
        int offset = 0;
        int count = PAGE;
        try {
            offset = Integer.parseInt(r.get("offset"));
        } catch (Exception ignored) {
        }
        try {
            count = Integer.parseInt(r.get("count"));
        } catch (Exception ignored) {
        }
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = offset; i < Math.min(me.records.size(), offset + count); i++) {
            records.add(me.records.get(i));
        }
        Map<String, Object> answer = ok();
        answer.put("records", records);
        answer.put("has_more", offset + count < me.records.size() ? 1 : 0);
        answer.put("offset", String.valueOf(offset + records.size()));
        return answer;
    }
}
