// The server stand-in's endpoints for live's one-to-one video calls (onematch), live pay and
// recommendations. Answers come from the request and the in-memory state below.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class OvoEndpoints {

    private static final AtomicLong ORDER_IDS = new AtomicLong(5000);

    /** Gift orders (the newcomer's special gift) by id: who buys, for whom, which gift, paid. */
    public static final Map<String, Map<String, Object>> GIFT_ORDERS = new LinkedHashMap<>();

    /** What an anchor has set up for calls; users who have the call privilege have one. */
    public static final class Anchor {
        public String name;
        public int price = 10;
        public String cover = "";
        public int showVideoStatus = 1;
        public String showVideoUrl;
        public double income;
        public long roomId;
        public boolean callOnHold;
        /** The stream the anchor pushes while she waits for calls, or null. */
        public String streamId;
        /** The picture the anchor uploaded as her cover, once her room opened with it. */
        public byte[] coverFile;
        /** The users who came into her call room (the day each last came), and the days of the calls she took. */
        public final Map<Long, LocalDate> viewers = new ConcurrentHashMap<>();
        public final List<LocalDate> dates = new CopyOnWriteArrayList<>();
    }

    /** Covers uploaded (the upload names no user): the next room opened takes the last one. */
    private static final List<byte[]> COVER_FILES = new ArrayList<>();
    private static byte[] sPendingCover;
    /** Show videos by the id their upload answers: the uploader and the storage key. */
    private static final Map<String, String[]> VIDEOS = new LinkedHashMap<>();

    /** The text of the notice that a user without the privilege is shown; $...$ marks the link. */
    public static final String PERMISSION_TEXT = "视频通话仅对认证主播开放，$去申请$成为主播吧。";
    public static final String PERMISSION_PATH = "/web/common";

    /** The price of an accost in diamonds, when no free card pays for it. */
    public static final int ACCOST_PRICE = 10;

    /** The anchors that the call list shows besides those on air: id, name, show video or not. */
    public static final long SHOW_ANCHOR_ID = 3101;
    public static final String SHOW_ANCHOR_NAME = "Mia";
    public static final long ANCHOR_ID = 3102;
    public static final String ANCHOR_NAME = "Zoe";

    /** Each user's free cards (by card type), and whom the user has accosted; the diamonds are LiveEndpoints.COINS. */
    private static final Map<String, Map<String, Integer>> CARDS = new LinkedHashMap<>();
    private static final Map<String, List<String>> ACCOSTED = new LinkedHashMap<>();
    private static final List<String> POPUPS_SHOWN = new ArrayList<>();
    /** Grades and reports after calls, and the messages left for anchors, oldest first. */
    public static final List<Map<String, String>> GRADES = new ArrayList<>();
    public static final List<Map<String, String>> REPORTS = new ArrayList<>();
    public static final List<Map<String, String>> MESSAGES = new ArrayList<>();
    /** The labels a user may give a call, by the number of stars. */
    private static final Map<Integer, List<String>> LABELS = new LinkedHashMap<>();
    private static long sNextRoom = 91000;

    static {
        for (int stars = 1; stars <= 5; stars++) {
            List<String> labels = new ArrayList<>();
            labels.add(stars < 3 ? "没礼貌" : "很友好");
            labels.add(stars < 3 ? "不开摄像头" : "聊得开心");
            LABELS.put(stars, labels);
        }
    }

    /** Anchors by user id (the token's user). */
    private static final Map<String, Anchor> ANCHORS = new LinkedHashMap<>();

    private OvoEndpoints() {
    }

    /** Gives the user the call privilege (an anchor's), as the certification does. */
    public static synchronized Anchor grantPrivilege(long uid, String name) {
        Anchor anchor = ANCHORS.computeIfAbsent(Long.toString(uid), id -> new Anchor());
        anchor.name = name;
        if (anchor.cover.isEmpty()) {
            anchor.cover = "https://img.app.example/cover/" + uid + ".jpg";
        }
        return anchor;
    }

    public static void setDiamonds(long uid, long diamonds) {
        LiveEndpoints.setCoins(uid, diamonds);
    }

    public static long diamonds(long uid) {
        return LiveEndpoints.coins(uid);
    }

    static long diamonds(String uid) {
        return uid.isEmpty() ? 0 : diamonds(Long.parseLong(uid));
    }

    /** Gives the user free cards of the type (free_card_accost, free_card_video...). */
    public static synchronized void giveCards(long uid, String type, int count) {
        cards(Long.toString(uid)).merge(type, count, Integer::sum);
    }

    public static synchronized int cards(long uid, String type) {
        return cards(Long.toString(uid)).getOrDefault(type, 0);
    }

    public static synchronized boolean accosted(long uid, long whom) {
        return ACCOSTED.getOrDefault(Long.toString(uid), new ArrayList<>()).contains(Long.toString(whom));
    }

    private static Map<String, Integer> cards(String uid) {
        return CARDS.computeIfAbsent(uid, u -> new LinkedHashMap<>());
    }

    /** Opens the anchor's call room, as the anchor's stream/new does; answers the room id. */
    public static synchronized long goOnAir(long uid, String name) {
        Anchor anchor = grantPrivilege(uid, name);
        if (anchor.roomId == 0) {
            anchor.roomId = ++sNextRoom;
        }
        return anchor.roomId;
    }

    static synchronized Anchor anchorOfRoom(long room) {
        for (Anchor anchor : ANCHORS.values()) {
            if (anchor.roomId == room && room > 0) {
                return anchor;
            }
        }
        return null;
    }

    static synchronized long idOf(Anchor anchor) {
        for (Map.Entry<String, Anchor> entry : ANCHORS.entrySet()) {
            if (entry.getValue() == anchor) {
                return Long.parseLong(entry.getKey());
            }
        }
        return 0;
    }

    /** Takes the whole amount from the user's diamonds (LiveEndpoints.pay); false for no user. */
    static boolean pay(String uid, long amount) {
        return !uid.isEmpty() && LiveEndpoints.pay(Long.parseLong(uid), amount);
    }

    public static synchronized Anchor anchor(long uid) {
        return ANCHORS.get(Long.toString(uid));
    }

    /** The user a request is made for: the session of the token the app sends, else "". */
    static String uid(StubServer.Request r) {
        String token = param(r, "token");
        if (token == null) {
            token = r.headers.get("qbtoken");
        }
        long uid = CoreEndpoints.uidOf(token);
        return uid > 0 ? Long.toString(uid) : "";
    }

    static void register() {
        StubServer.register("/v1/alicharge/buygift", r -> buyGift(r, false));
        StubServer.register("/v1/wxcharge/buygift", r -> buyGift(r, true));
        StubServer.register("/v1/onematch/anchor/prepare4date", OvoEndpoints::prepare);
        StubServer.register("/v1/onematch/list_v2", OvoEndpoints::list);
        StubServer.register("/v1/onematch/popup_window", OvoEndpoints::popup);
        StubServer.register("/im/hit_on", OvoEndpoints::accost);
        StubServer.register("/v1/onematch/anchor/info", OvoEndpoints::anchorInfo);
        StubServer.register("/v1/onematch/call/valid", OvoEndpoints::callValid);
        StubServer.register("/v1/onematch/select1v1", OvoEndpoints::select);
        StubServer.register("/user/info", OvoEndpoints::userInfo);
        StubServer.register("/v1/user/%s", OvoEndpoints::peerInfo);
        StubServer.register("/v1/onematch/marklabel", r -> {
            Map<String, Object> answer = ok();
            answer.put("data", LABELS);
            return answer;
        });
        StubServer.register("/v1/onematch/user/mark", r -> record(r, GRADES, "round_id", "to_id", "score", "comment"));
        StubServer.register("/v1/onematch/user/report", OvoEndpoints::report);
        StubServer.register("/v1/onematch/leave_message/info", OvoEndpoints::leaveMessageInfo);
        StubServer.register("/v1/onematch/leave_message/send", r -> record(r, MESSAGES, "anchor_source_id", "message"));
        StubServer.register("/v1/onematch/anchor/recommend", OvoEndpoints::recommend);
        StubServer.register("/v1/onematch/modify/price", OvoEndpoints::modifyPrice);
        StubServer.register("/v1/onematch/create1v1", OvoEndpoints::createRoom);
        StubServer.register("/v1/onematch/close1v1", r -> {
            Anchor anchor = ANCHORS.get(uid(r));
            if (anchor != null) {
                anchor.roomId = 0;
            }
            return ok();
        });
        StubServer.register("/v1/onematch/call_on_hold/switch", r -> {
            Anchor anchor = ANCHORS.get(uid(r));
            if (anchor == null) {
                return error(-509, "没有视频通话权限");
            }
            anchor.callOnHold = "1".equals(param(r, "call_on_hold"));
            return ok();
        });
        StubServer.register("/v1/onematch/stream/new", OvoEndpoints::newStream);
        StubServer.register("/v1/onematch/anchor/cover/upload", OvoEndpoints::coverUpload);
        StubServer.register("/v1/community/upload/video", OvoEndpoints::videoUploadToken);
        StubServer.register("/v1/community/deliver", OvoEndpoints::deliver);
        StubServer.register("/v1/onematch/stream/close", r -> {
            Anchor anchor = ANCHORS.get(uid(r));
            if (anchor != null) {
                anchor.streamId = null;
            }
            return ok();
        });
    }

    /** An order for the gift: it stays unpaid, as no payment service reaches this server. */
    private static Object buyGift(StubServer.Request r, boolean wechat) {
        if (r.get("gift_id") == null || "0".equals(r.get("gift_id"))) {
            return error(1, "礼物不存在");
        }
        String orderId = Long.toString(ORDER_IDS.incrementAndGet());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("user", uid(r));
        order.put("to", r.get("toid"));
        order.put("gift", r.get("gift_id"));
        order.put("money", r.get("money"));
        order.put("paid", false);
        GIFT_ORDERS.put(orderId, order);
        Map<String, Object> answer = ok();
        if (wechat) {
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("appid", "WECHAT_APP_ID");
            res.put("partnerid", "stub");
            res.put("prepayid", "wx" + orderId);
            res.put("package", "Sign=WXPay");
            res.put("noncestr", orderId);
            res.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            res.put("sign", "unsigned");
            answer.put("res", res);
        } else {
            answer.put("res", "out_trade_no=" + orderId + "&total_amount=" + r.get("money") + "&subject=gift " + r.get("gift_id"));
        }
        return answer;
    }

    /** The call settings of the user; a user without the privilege gets the notice to apply. */
    private static synchronized Object prepare(StubServer.Request r) {
        Anchor anchor = ANCHORS.get(uid(r));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("tips", anchor == null ? "请先申请视频通话权限" : "等待通话中");
        config.put("price_intro", "钻石/分钟");
        List<String> prices = new ArrayList<>();
        for (int price : new int[]{10, 20, 50, 100}) {
            prices.add(Integer.toString(price));
        }
        config.put("price_range", prices);
        if (anchor == null) {
            Map<String, Object> permission = new LinkedHashMap<>();
            permission.put("txt", PERMISSION_TEXT);
            permission.put("rdt_url", PERMISSION_PATH);
            config.put("permission_req", permission);
        } else {
            config.put("my_price", anchor.price);
            config.put("income", anchor.income);
            config.put("cover", anchor.cover);
            config.put("allow_free_card", true);
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("st", anchor.showVideoStatus);
            video.put("vurl", anchor.showVideoUrl);
            video.put("preview", anchor.cover);
            config.put("show_video", video);
        }
        Map<String, Object> answer = ok();
        answer.put("data1v1", config);
        return answer;
    }

    /** An anchor as the call list gives it (Ovo's JSON names), seen by the user uid. */
    private static Map<String, Object> ovo(String uid, long id, String name, boolean showVideo, int status, int price) {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("id", id);
        author.put("name", name);
        author.put("headurl", "");
        author.put("intro", name + "爱聊天");
        author.put("gender", "F");
        author.put("nick_id", Long.toString(id));
        author.put("source", MeEndpoints.sourceOf(id));
        author.put("source_id", id);
        author.put("platform_id", id);
        Map<String, Object> ovo = new LinkedHashMap<>();
        ovo.put("author", author);
        ovo.put("status", status);
        ovo.put("state", status == 0 ? "离线" : "在线");
        ovo.put("price", price);
        ovo.put("free_cnt", cards(uid).getOrDefault("free_card_video", 0));
        ovo.put("jump_type", showVideo ? 2 : 1);
        if (showVideo) {
            ovo.put("show_video", "https://video.app.example/show/" + id + ".mp4");
            ovo.put("preview", "https://img.app.example/show/" + id + ".jpg");
        }
        boolean accosted = ACCOSTED.getOrDefault(uid, new ArrayList<>()).contains(Long.toString(id));
        int accostCards = cards(uid).getOrDefault("free_card_accost", 0);
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("biz_type", accosted ? 2 : 1);
        button.put("can_free", accosted || accostCards > 0 ? 1 : 0);
        List<Object> buttons = new ArrayList<>();
        buttons.add(button);
        ovo.put("buttons", buttons);
        return ovo;
    }

    /** The call list: the anchors on air first, then the others; one page. */
    private static synchronized Object list(StubServer.Request r) {
        String uid = uid(r);
        List<Object> objects = new ArrayList<>();
        for (Map.Entry<String, Anchor> anchor : ANCHORS.entrySet()) {
            if (anchor.getValue().roomId > 0 && !anchor.getKey().equals(uid)) {
                long id = Long.parseLong(anchor.getKey());
                boolean showVideo = anchor.getValue().showVideoUrl != null && anchor.getValue().showVideoStatus == 4;
                Map<String, Object> ovo = ovo(uid, id, anchor.getValue().name, showVideo, 1, anchor.getValue().price);
                ovo.put("room_id", anchor.getValue().roomId);
                objects.add(ovo);
            }
        }
        objects.add(ovo(uid, SHOW_ANCHOR_ID, SHOW_ANCHOR_NAME, true, 1, 30));
        objects.add(ovo(uid, ANCHOR_ID, ANCHOR_NAME, false, 0, 20));
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("banners", new ArrayList<>());
        extra.put("stick_lives", new ArrayList<>());
        Map<String, Object> answer = ok();
        answer.put("objects", "1".equals(r.get("page")) || r.get("page") == null ? objects : new ArrayList<>());
        answer.put("extra", extra);
        answer.put("has_more", false);
        return answer;
    }

    /** The welcome window of the call list: once for each user. */
    private static synchronized Object popup(StubServer.Request r) {
        Map<String, Object> answer = ok();
        if (!POPUPS_SHOWN.contains(uid(r))) {
            POPUPS_SHOWN.add(uid(r));
            Map<String, Object> window = new LinkedHashMap<>();
            window.put("popup_url", "https://static.app.example/html/ovo_welcome.html");
            answer.put("popupwindow", window);
        }
        return answer;
    }

    /** An accost: paid with a free card when the user has one, else with diamonds (-8: too few). */
    private static synchronized Object accost(StubServer.Request r) {
        String uid = uid(r);
        String to = param(r, "to_source_id");
        List<String> accosted = ACCOSTED.computeIfAbsent(uid, u -> new ArrayList<>());
        if (to == null || to.equals(uid)) {
            return error(-1, "没有可以搭讪的人");
        }
        if (accosted.contains(to)) {
            return error(-2, "已经搭讪过了");
        }
        Map<String, Integer> cards = cards(uid);
        int costType;
        if (cards.getOrDefault("free_card_accost", 0) > 0) {
            cards.merge("free_card_accost", -1, Integer::sum);
            costType = 2;
        } else if (pay(uid, ACCOST_PRICE)) {
            costType = 1;
        } else {
            return error(-8, "钻石不足");
        }
        accosted.add(to);
        Map<String, Object> answer = ok();
        answer.put("cost_type", costType);
        answer.put("card_total", cards.getOrDefault("free_card_accost", 0));
        return answer;
    }

    /** An anchor's call state (Ovo's JSON names) and what the asking user may do with it. */
    private static synchronized Object anchorInfo(StubServer.Request r) {
        String uid = uid(r);
        String id = r.get("user_id");
        Anchor anchor = ANCHORS.get(id);
        Map<String, Object> answer = ok();
        boolean seeded = isSeeded(id);
        answer.put("privilege", anchor != null || seeded ? 1 : 0);
        answer.put("room_id", anchor == null ? 0 : anchor.roomId);
        answer.put("price", anchor == null ? (seeded ? 30 : 0) : anchor.price);
        answer.put("call_on_hold", anchor != null && anchor.callOnHold ? 1 : 0);
        answer.put("status", isOnAir(id) ? 1 : 0);
        Map<String, Integer> cards = cards(uid);
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("show_call", anchor != null || seeded ? 1 : 0);
        call.put("can_free", cards.getOrDefault("free_card_video", 0) > 0 ? 1 : 0);
        call.put("card_num", cards.getOrDefault("free_card_video", 0));
        answer.put("call", call);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("show_chat", 1);
        chat.put("can_free", cards.getOrDefault("free_card_message", 0) > 0 ? 1 : 0);
        chat.put("card_num", cards.getOrDefault("free_card_message", 0));
        answer.put("chat", chat);
        Map<String, Object> hitOn = new LinkedHashMap<>();
        hitOn.put("show_hit_on", ACCOSTED.getOrDefault(uid, new ArrayList<>()).contains(id) ? 0 : 1);
        hitOn.put("can_free", cards.getOrDefault("free_card_accost", 0) > 0 ? 1 : 0);
        hitOn.put("card_num", cards.getOrDefault("free_card_accost", 0));
        answer.put("hit_on", hitOn);
        return answer;
    }

    /** One of the two anchors the call list always holds. */
    private static boolean isSeeded(String id) {
        return Long.toString(SHOW_ANCHOR_ID).equals(id) || Long.toString(ANCHOR_ID).equals(id);
    }

    /** An anchor with her call room open, or the seeded show anchor, who is always on air. */
    private static boolean isOnAir(String id) {
        Anchor anchor = ANCHORS.get(id);
        return anchor != null && anchor.roomId > 0 || Long.toString(SHOW_ANCHOR_ID).equals(id);
    }

    /** The seeded anchors' and the anchors' names, by user id; else the name another user is known by (room anchors, signed-in accounts). */
    static String nameOf(String id) {
        if (Long.toString(SHOW_ANCHOR_ID).equals(id)) {
            return SHOW_ANCHOR_NAME;
        }
        if (Long.toString(ANCHOR_ID).equals(id)) {
            return ANCHOR_NAME;
        }
        Anchor anchor = ANCHORS.get(id);
        return anchor != null ? anchor.name : id == null ? null : LiveEndpoints.NAMES.get(Long.valueOf(id));
    }

    /** Before a call: the room, its price and whether a free card pays; -8 when the diamonds are too few. */
    private static synchronized Object callValid(StubServer.Request r) {
        String uid = uid(r);
        Anchor anchor = ANCHORS.get(r.get("query_source_id"));
        if (anchor == null || anchor.roomId == 0) {
            return error(-1, "主播不在线");
        }
        boolean free = cards(uid).getOrDefault("free_card_video", 0) > 0;
        if (!free && diamonds(uid) < anchor.price) {
            return error(-8, "钻石不足");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("room_id", anchor.roomId);
        data.put("can_free", free ? 1 : 0);
        data.put("free_desc", free ? "本次通话使用免费卡" : "");
        data.put("price", anchor.price);
        data.put("ignore_popup", 0);
        Map<String, Object> answer = ok();
        answer.put("data", data);
        return answer;
    }

    /** The call room's server (the call channel) and its anchor, as LiveRoom and anchor_info read them. */
    private static synchronized Object select(StubServer.Request r) throws Exception {
        long room = Long.parseLong(r.get("room_id"));
        Anchor anchor = anchorOfRoom(room);
        Map<String, Object> answer = ok();
        answer.put("roomID", room);
        answer.put("srvIP", OvoCallSocket.start());
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", anchor == null ? 0 : 1);
        answer.put("room_status", status);
        answer.put("freeCardCnt", cards(uid(r)).getOrDefault("free_card_video", 0));
        answer.put("balance", diamonds(uid(r)));
        if (anchor != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_id", idOf(anchor));
            info.put("remix_uid", idOf(anchor));
            info.put("source", MeEndpoints.sourceOf(idOf(anchor)));
            info.put("name", anchor.name);
            info.put("avatar", anchor.cover);
            info.put("price", anchor.price);
            info.put("audio_price", anchor.price);
            answer.put("anchor_info", info);
        }
        return answer;
    }

    /** A user's card for calls: name, follow state, and an anchor's show video once approved. */
    private static synchronized Object userInfo(StubServer.Request r) {
        String id = r.get("query_source_id");
        Map<String, Object> answer = ok();
        answer.put("name", nameOf(id) == null ? "用户" + id : nameOf(id));
        answer.put("avatar", "");
        answer.put("source_id", id == null ? 0 : Long.parseLong(id));
        answer.put("source", r.get("query_source") == null ? 1 : Integer.parseInt(r.get("query_source")));
        answer.put("is_follow", false);
        answer.put("stream_type", 0);
        Anchor anchor = ANCHORS.get(id);
        if (anchor != null && anchor.showVideoUrl != null) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("st", anchor.showVideoStatus);
            video.put("vurl", anchor.showVideoUrl);
            video.put("preview", anchor.cover);
            answer.put("show_video", video);
        }
        return answer;
    }

    /** The call screen's peer: name, follow state, and as the call list gives it, the state (在线 on air or on the call channel) and an anchor's intro. */
    private static synchronized Object peerInfo(StubServer.Request r) {
        String id = r.get("query_source_id");
        if (id == null) {
            return error(-1, "用户不存在");
        }
        Anchor anchor = ANCHORS.get(id);
        boolean online = isOnAir(id);
        for (Anchor on : ANCHORS.values()) {
            online |= on.roomId > 0 && OvoCallSocket.isConnected(on.roomId, Long.parseLong(id));
        }
        String name = nameOf(id) == null ? "用户" + id : nameOf(id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", name);
        user.put("headurl", anchor != null ? anchor.cover : "");
        if (anchor != null || isSeeded(id)) {
            user.put("intro", name + "爱聊天");
            user.put("gender", "F");
        }
        user.put("nick_id", id);
        user.put("state", online ? "在线" : "离线");
        user.put("is_follow", !uid(r).isEmpty() && CoreEndpoints.followsOf(Long.parseLong(uid(r))).contains(r.get("query_source") + ":" + id));
        Map<String, Object> answer = ok();
        answer.put("user", user);
        return answer;
    }

    /** Keeps what was posted under the names given, with the sender. */
    private static synchronized Object record(StubServer.Request r, List<Map<String, String>> into, String... names) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("from", uid(r));
        for (String name : names) {
            entry.put(name, param(r, name));
        }
        into.add(entry);
        return ok();
    }

    /** A report after a call: a reason and a round are needed, and a round is reported once. */
    private static synchronized Object report(StubServer.Request r) {
        String round = param(r, "round_id");
        if (round == null || "0".equals(round) || param(r, "comment") == null) {
            return error(-1, "没有可举报的通话");
        }
        for (Map<String, String> done : REPORTS) {
            if (round.equals(done.get("round_id")) && uid(r).equals(done.get("from"))) {
                return error(-2, "已经举报过这次通话");
            }
        }
        return record(r, REPORTS, "round_id", "to_id", "comment");
    }

    /** What the leave-a-message dialog offers: the anchor's greeting and the messages to pick. */
    private static synchronized Object leaveMessageInfo(StubServer.Request r) {
        String anchor = r.get("anchor_source_id");
        Map<String, Object> answer = ok();
        answer.put("anchor_avatar", "");
        answer.put("anchor_message", (nameOf(anchor) == null ? "主播" : nameOf(anchor)) + "不在，给她留言吧？");
        answer.put("is_follow", false);
        List<String> messages = new ArrayList<>();
        messages.add("回来后给我打电话");
        messages.add("很高兴认识你");
        answer.put("user_message", messages);
        return answer;
    }

    /** Anchors on air to call next, other than the caller; asked again after popup_ts seconds. */
    private static synchronized Object recommend(StubServer.Request r) {
        String uid = uid(r);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Anchor> entry : ANCHORS.entrySet()) {
            if (entry.getValue().roomId > 0 && !entry.getKey().equals(uid)) {
                Map<String, Object> author = new LinkedHashMap<>();
                author.put("id", Long.parseLong(entry.getKey()));
                author.put("name", entry.getValue().name);
                author.put("headurl", entry.getValue().cover);
                author.put("gender", "F");
                author.put("source", MeEndpoints.sourceOf(Long.parseLong(entry.getKey())));
                author.put("source_id", Long.parseLong(entry.getKey()));
                author.put("platform_id", Long.parseLong(entry.getKey()));
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("author", author);
                user.put("price", entry.getValue().price);
                user.put("label", "直播中");
                list.add(user);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("recommend_list", list);
        answer.put("popup_ts", 600);
        return answer;
    }

    /** The anchor's price: one of the prices prepare4date offers. */
    private static synchronized Object modifyPrice(StubServer.Request r) {
        Anchor anchor = ANCHORS.get(uid(r));
        String price = param(r, "val");
        if (anchor == null) {
            return error(-509, "没有视频通话权限");
        }
        if (!"10".equals(price) && !"20".equals(price) && !"50".equals(price) && !"100".equals(price)) {
            return error(-1, "请选择提供的价格");
        }
        anchor.price = Integer.parseInt(price);
        return ok();
    }

    /** Opens the anchor's call room (LiveRoom's JSON names); only anchors have one. */
    private static synchronized Object createRoom(StubServer.Request r) throws Exception {
        Anchor anchor = ANCHORS.get(uid(r));
        if (anchor == null) {
            return error(-509, "没有视频通话权限");
        }
        long room = goOnAir(Long.parseLong(uid(r)), anchor.name);
        if (sPendingCover != null) {
            anchor.coverFile = sPendingCover;
            anchor.cover = "https://img.app.example/ovo/cover/" + COVER_FILES.size() + ".jpg";
            sPendingCover = null;
        }
        Map<String, Object> answer = ok();
        answer.put("roomID", room);
        answer.put("srvIP", OvoCallSocket.start());
        return answer;
    }

    /** Keeps the multipart field "file" and answers the address it will be served at. */
    private static synchronized Object coverUpload(StubServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : type.contains("boundary=") ? body.split("--" + type.substring(type.indexOf("boundary=") + 9)) : new String[0]) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                sPendingCover = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                COVER_FILES.add(sPendingCover);
                Map<String, Object> answer = ok();
                answer.put("url", "https://img.app.example/ovo/cover/" + COVER_FILES.size() + ".jpg");
                return answer;
            }
        }
        return error(-1, "没有图片");
    }

    /** A storage key and token for the user's video; the storage's answer carries the video's id. */
    private static synchronized Object videoUploadToken(StubServer.Request r) {
        if (uid(r).isEmpty()) {
            return error(-400, "请先登录");
        }
        String id = Integer.toString(VIDEOS.size() + 1);
        String key = "video/" + uid(r) + "/" + id + ".mp4";
        VIDEOS.put(id, new String[]{uid(r), key});
        Map<String, Object> answer = ok();
        answer.put("key", key);
        answer.put("token", CoreEndpoints.issueUploadToken(key, Map.of("id", Long.parseLong(id))));
        return answer;
    }

    /** Posts the user's uploaded video; as an anchor's show video (as_auth_video) it goes to review. */
    private static synchronized Object deliver(StubServer.Request r) {
        String[] video = VIDEOS.get(param(r, "ids"));
        if (video == null || !video[0].equals(uid(r)) || CoreEndpoints.stored(video[1]) == null) {
            return error(-1, "视频不存在");
        }
        Anchor anchor = ANCHORS.get(uid(r));
        if ("1".equals(param(r, "as_auth_video")) && anchor != null) {
            anchor.showVideoUrl = "https://video.app.example/" + video[1];
            anchor.showVideoStatus = 2;
        }
        return ok();
    }

    /** The anchor's stream: where to push it, and the day's figures. */
    private static synchronized Object newStream(StubServer.Request r) {
        Anchor anchor = ANCHORS.get(uid(r));
        if (anchor == null || anchor.roomId == 0) {
            return error(-1, "请先开启房间");
        }
        Map<String, Object> answer = ok();
        answer.put("publish_url", "rtmp://127.0.0.1/ovo/" + uid(r));
        anchor.streamId = "ovo-" + uid(r);
        answer.put("stream_id", anchor.streamId);
        answer.put("profit", anchor.income);
        LocalDate today = LocalDate.now();
        answer.put("view", anchor.viewers.values().stream().filter(today::equals).count());
        answer.put("date", anchor.dates.stream().filter(today::equals).count());
        return answer;
    }

    /** A field of the request: from its query or form, or from the JSON body that POSTs carry. */
    static String param(StubServer.Request r, String name) {
        if (r.get(name) != null) {
            return r.get(name);
        }
        try {
            JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = ok();
        answer.put("err", code);
        answer.put("err_msg", message);
        return answer;
    }
}
