// The live part's endpoints on the server stand-in: the lists of rooms on air (hot, new, audio, the
// swipe list), a room's detail, the room lookup that gives its socket (LiveSocket), the viewer's
// coins, the room's hot words and the avatars of its viewers.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveEndpoints {

    /** The anchor of the room that the tests open first. */
    public static final String ANCHOR_NAME = "Lily";
    public static final long ANCHOR_ID = 3001;
    public static final long ROOM_ID = 88001;

    /** A room on air: its anchor, kind (0 video, 1 audio), when it started and its viewers. */
    static final class Room {
        final long id;
        final long anchorId;
        final String anchorName;
        final int roomType;
        final long startedAt;
        final int baseVisitors;
        int status = 1;
        /** Gifts received, in diamonds: all time and this week. */
        long giftCount;
        long giftWeekCount;
        /** The comments said in the room, oldest first. */
        final List<String> comments = new ArrayList<>();
        /** Its admins and the viewers it silenced, by user id. */
        final java.util.Set<Long> admins = ConcurrentHashMap.newKeySet();
        final java.util.Set<Long> silenced = ConcurrentHashMap.newKeySet();

        Room(long id, long anchorId, String anchorName, int roomType, long startedAt, int baseVisitors) {
            this.id = id;
            this.anchorId = anchorId;
            this.anchorName = anchorName;
            this.roomType = roomType;
            this.startedAt = startedAt;
            this.baseVisitors = baseVisitors;
        }

        long visitors() {
            return baseVisitors + LiveSocket.viewerCount(id);
        }
    }

    static final Map<Long, Room> ROOMS = new LinkedHashMap<>();
    /** Coins (diamonds) of each user: the one balance that every stand-in reads and charges, under its own lock. */
    static final Map<Long, Long> COINS = new ConcurrentHashMap<>();
    /** Names of users, as their sign-in gave them. */
    static final Map<Long, String> NAMES = new ConcurrentHashMap<>();
    /** The reports sent: who reported whom and why. */
    static final List<Map<String, String>> REPORTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The fewest points a doodle gift is sent with. */
    public static final int DOODLE_MIN = 3;
    /** What a barrage costs, in diamonds. */
    public static final long BARRAGE_PRICE = 2;
    /** The gifts on sale by id: name, price in diamonds, whether it can be sent in a combo, type, doodle. */
    static final Map<Long, Object[]> GIFTS = new LinkedHashMap<>();

    static {
        addRoom(new Room(ROOM_ID, ANCHOR_ID, ANCHOR_NAME, 0, 1_000, 12));
        addRoom(new Room(88002, 3002, "Mia", 0, 2_000, 40));
        addRoom(new Room(88003, 3003, "Nora", 1, 3_000, 5));
        NAMES.put(ANCHOR_ID, ANCHOR_NAME);
        NAMES.put(3002L, "Mia");
        NAMES.put(3003L, "Nora");
        GIFTS.put(101L, new Object[]{"小花", 1L, true});
        GIFTS.put(102L, new Object[]{"棒棒糖", 10L, true});
        GIFTS.put(201L, new Object[]{"火箭", 500L, false});
        // a gift that opens the red envelope dialog (its type, "s", is 1)
        GIFTS.put(901L, new Object[]{"红包", 0L, true, 1});
        // a gift drawn as a doodle ("gr" 1), one gift a point
        GIFTS.put(103L, new Object[]{"爱心", 1L, true, 0, 1});
    }

    private LiveEndpoints() {
    }

    private static void addRoom(Room room) {
        ROOMS.put(room.id, room);
    }

    static void register() {
        StubServer.register("/live/cover/%d", r -> roomCover());
        StubServer.register("/gift/%s", LiveEndpoints::giftPicture);
        StubServer.register("/v1/live/stream/qb/list", r -> list(r, byVisitors(false)));
        StubServer.register("/v1/live/stream/qb/new/list", r -> list(r, byStart(false)));
        StubServer.register("/v1/live/stream/qb/audio/list", r -> list(r, byVisitors(true)));
        StubServer.register("/v1/live/stream/in/list", r -> list(r, byVisitors(false)));
        StubServer.register("/v1/live/stream/list", r -> list(r, byVisitors(false)));
        StubServer.register("/v1/live/hot/topn", LiveEndpoints::topN);
        StubServer.register("/v1/live/detail", LiveEndpoints::detail);
        StubServer.register("/select", LiveEndpoints::select);
        StubServer.register("/user/balance", LiveEndpoints::balance);
        StubServer.register("/liveroom/utility/hotwords", LiveEndpoints::hotWords);
        StubServer.register("/user/avatar", LiveEndpoints::avatars);
        StubServer.register("api.live.example/user/info", LiveEndpoints::userInfo);
        StubServer.register("/user/report", LiveEndpoints::report);
        StubServer.register("/user/manager/add", r -> manager(r, true));
        StubServer.register("/user/manager/cancel", r -> manager(r, false));
        StubServer.register("/user/manager/list", LiveEndpoints::managers);
        StubServer.register("/v1/live/config", r -> config());
        registerPlays();
    }

    // ---- the state, as a test sets it up ----

    /** Signs uid (named name) in with a new session of the server's one sign-in and gives its token. */
    public static String openSession(long uid, String name) {
        String token = CoreEndpoints.openSession(uid);
        NAMES.put(uid, name);
        return token;
    }

    public static void setCoins(long uid, long coins) {
        synchronized (COINS) {
            COINS.put(uid, coins);
        }
    }

    public static long coins(long uid) {
        return COINS.getOrDefault(uid, 0L);
    }

    /** Takes the whole amount from the user's balance; false, and nothing taken, when it is too little. */
    static boolean pay(long uid, long amount) {
        synchronized (COINS) {
            if (coins(uid) < amount) {
                return false;
            }
            COINS.put(uid, coins(uid) - amount);
            return true;
        }
    }

    /** Ends the broadcast of the room: it leaves the lists and its detail says it has ended. */
    public static synchronized void endRoom(long roomId) {
        ROOMS.get(roomId).status = 0;
    }

    /** Makes uid an admin of the room, as its anchor does. */
    public static void setAdmin(long roomId, long uid) {
        roomOf(roomId).admins.add(uid);
    }

    public static boolean isSilenced(long roomId, long uid) {
        return roomOf(roomId).silenced.contains(uid);
    }

    public static List<Map<String, String>> reports() {
        return REPORTS;
    }

    static String nameOf(long uid) {
        return NAMES.getOrDefault(uid, "user" + uid);
    }

    static synchronized Room roomOf(long roomId) {
        return ROOMS.get(roomId);
    }

    static long uidOf(StubServer.Request r) {
        return CoreEndpoints.uidOf(r.get("token"));
    }

    // ---- endpoints ----

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", 0);
        return m;
    }

    static Map<String, Object> error(int err, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", err);
        m.put("err_msg", message);
        return m;
    }

    /** The room as the feeds give it (CommonVideo's JSON names). */
    static Map<String, Object> roomJson(Room room) {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("name", room.anchorName);
        author.put("headurl", "");
        author.put("source", MeEndpoints.sourceOf(room.anchorId));
        author.put("source_id", room.anchorId);
        author.put("platform_id", room.anchorId);
        author.put("nick_id", String.valueOf(room.anchorId));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", room.id);
        m.put("room_id", room.id);
        m.put("room_type", room.roomType);
        m.put("stream_id", "s" + room.id);
        m.put("status", room.status);
        // the room's title, which the audio room shows under its cover
        m.put("content", room.anchorName + "的房间");
        m.put("visitors_count", room.visitors());
        m.put("live_url", "rtmp://127.0.0.1/live/s" + room.id);
        m.put("author", author);
        // what the room's share button shares: its link, a title and its cover
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", room.anchorName);
        share.put("url", "https://live.example/share/" + room.id);
        share.put("imageUrl", System.getProperty(StubServer.SERVER_PROPERTY) + "/live/cover/" + room.id);
        m.put("share", share);
        return m;
    }

    /** A room's cover: a plain 40x30 picture. */
    private static Object roomCover() throws java.io.IOException {
        return png(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB));
    }

    private static Object png(java.awt.image.BufferedImage image) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return StubServer.Binary.of(out.toByteArray(), "image/png");
    }

    /** A gift's picture (gift/<id>.png): a 40x40 disc, its colour from the gift's name; none for a gift not on sale. */
    private static Object giftPicture(StubServer.Request r) throws java.io.IOException {
        long giftId = Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", ""));
        Object[] gift = GIFTS.getOrDefault(giftId, LiveSocketPk.PROPS.get(giftId));
        if (gift == null) {
            return error(404, "礼物不存在");
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((gift[0].hashCode() & 0xff) / 256f, 0.7f, 0.95f));
        g.fillOval(0, 0, 40, 40);
        g.dispose();
        return png(image);
    }

    private static Comparator<Room> byVisitors(boolean audio) {
        return Comparator.comparingLong(Room::visitors).reversed();
    }

    private static Comparator<Room> byStart(boolean audio) {
        return Comparator.comparingLong((Room room) -> room.startedAt).reversed();
    }

    /** The rooms on air of the list's kind (video, or audio for the audio list), in its order. */
    private static synchronized List<Room> rooms(Comparator<Room> order, boolean audio) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : ROOMS.values()) {
            if (room.status != 0 && (room.roomType == 1) == audio) {
                rooms.add(room);
            }
        }
        rooms.sort(order);
        return rooms;
    }

    private static Object list(StubServer.Request r, Comparator<Room> order) {
        boolean audio = r.path.contains("/audio/");
        List<Room> rooms = rooms(order, audio);
        int page = r.get("page") != null ? Integer.parseInt(r.get("page")) : 1;
        int count = r.get("count") != null ? Integer.parseInt(r.get("count")) : 10;
        List<Object> feeds = new ArrayList<>();
        for (int i = (page - 1) * count; i < Math.min(rooms.size(), page * count); i++) {
            feeds.add(roomJson(rooms.get(i)));
        }
        Map<String, Object> m = ok();
        m.put("feeds", feeds);
        m.put("has_more", page * count < rooms.size());
        return m;
    }

    /** The anchor at a position (from 1) of the hot list. */
    private static Object topN(StubServer.Request r) {
        List<Room> hot = rooms(byVisitors(false), false);
        int position = Integer.parseInt(r.get("position"));
        if (position < 1 || position > hot.size()) {
            return error(-1, "没有第" + position + "个直播间");
        }
        Map<String, Object> m = ok();
        m.put("anchor_id", String.valueOf(hot.get(position - 1).anchorId));
        return m;
    }

    private static synchronized Object detail(StubServer.Request r) {
        for (Room room : ROOMS.values()) {
            if (String.valueOf(room.anchorId).equals(r.get("creator_id")) && room.status != 0) {
                Map<String, Object> m = roomJson(room);
                m.put("err", 0);
                return m;
            }
        }
        return error(-1500, "直播已结束");
    }

    /** The room lookup: where its socket is, the viewer's coins and the room's notice. */
    static Object select(StubServer.Request r) throws Exception {
        Room room = roomOf(Long.parseLong(r.get("room_id")));
        if (room == null) {
            return error(-50, "没有这个直播间");
        }
        long uid = uidOf(r);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", room.status);
        Map<String, Object> templates = new LinkedHashMap<>();
        templates.put("av", StubServer.start() + "/avatar/$");
        Map<String, Object> m = ok();
        m.put("roomID", room.id);
        m.put("srvIP", LiveSocket.address());
        m.put("room_status", status);
        m.put("template", templates);
        m.put("sys_msg", "欢迎来到" + room.anchorName + "的直播间");
        List<Object> tabs = new ArrayList<>();
        for (String tab : TAB_COLOURS.keySet()) {
            Map<String, Object> button = new LinkedHashMap<>();
            button.put("tabType", tab);
            button.put("image", StubServer.start() + "/ad/pic?w=34&h=34&color=" + TAB_COLOURS.get(tab));
            tabs.add(button);
        }
        m.put("livetab", tabs);
        LivePkAudioEndpoints.audioInfo(room, m);
        if (uid > 0) {
            m.put("balance", coins(uid));
            m.put("package_coin", 0);
        }
        return m;
    }

    /** The room's bottom-bar buttons by tab type, each with the colour of its picture (a plain square that /ad/pic draws). */
    static final Map<String, String> TAB_COLOURS = new LinkedHashMap<>();

    static {
        TAB_COLOURS.put("love", "FF6699");
        TAB_COLOURS.put("share", "3399FF");
        TAB_COLOURS.put("gift", "FFAA00");
        TAB_COLOURS.put("play", "33CC66");
    }

    private static Object balance(StubServer.Request r) {
        long uid = uidOf(r);
        if (uid == 0) {
            return error(-20, "请登录");
        }
        Map<String, Object> m = ok();
        m.put("coin", coins(uid));
        m.put("balance", coins(uid));
        m.put("package_coin", 0);
        return m;
    }

    /** The room's hot words: what was said in it most lately, else a greeting to its anchor. */
    private static Object hotWords(StubServer.Request r) {
        Room room = roomOf(Long.parseLong(r.get("room_id")));
        List<String> words = new ArrayList<>();
        if (room != null) {
            synchronized (room.comments) {
                for (int i = room.comments.size() - 1; i >= 0 && words.size() < 10; i--) {
                    if (!words.contains(room.comments.get(i))) {
                        words.add(room.comments.get(i));
                    }
                }
            }
            if (words.isEmpty()) {
                words.add(room.anchorName + "你好");
            }
        }
        Map<String, Object> m = ok();
        m.put("data", words.subList(0, Math.min(5, words.size())));
        m.put("more", words);
        return m;
    }

    /** The avatars of users named as "id_source,...". */
    private static Object avatars(StubServer.Request r) {
        List<Object> list = new ArrayList<>();
        for (String key : r.get("ids").split(",")) {
            String[] parts = key.split("_");
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("i", Long.parseLong(parts[0]));
            a.put("s", Long.parseLong(parts[1]));
            a.put("a", "u" + parts[0] + ".png");
            a.put("t", "av");
            list.add(a);
        }
        Map<String, Object> m = ok();
        m.put("a", list);
        return m;
    }

    /** A user as the room's user card shows them to the asker. */
    private static Object userInfo(StubServer.Request r) {
        long uid = Long.parseLong(r.get("query_source_id"));
        long asker = uidOf(r);
        Room room = r.get("rid") != null ? roomOf(Long.parseLong(r.get("rid"))) : null;
        String key = r.get("query_source") + ":" + uid;
        int followers = 0;
        for (Long user : NAMES.keySet()) {
            if (CoreEndpoints.followsOf(user).contains(key)) {
                followers++;
            }
        }
        Map<String, Object> m = ok();
        m.put("uid", uid);
        m.put("platform_id", uid);
        m.put("name", nameOf(uid));
        m.put("avatar", "");
        m.put("is_follow", CoreEndpoints.followsOf(asker).contains(key));
        m.put("followed_count", followers);
        m.put("level", 1);
        if (room != null) {
            m.put("m", room.admins.contains(uid) ? 1 : 0);
            // who may silence: the anchor and the room's admins, not on the anchor
            boolean canSilence = (asker == room.anchorId || room.admins.contains(asker)) && uid != room.anchorId;
            m.put("b", canSilence ? (room.silenced.contains(uid) ? 2 : 1) : 0);
        }
        return m;
    }

    private static Object report(StubServer.Request r) {
        Map<String, String> report = new LinkedHashMap<>();
        report.put("by", OvoEndpoints.param(r, "c_uid"));
        report.put("user", OvoEndpoints.param(r, "s_uid"));
        report.put("content", OvoEndpoints.param(r, "c_content"));
        REPORTS.add(report);
        Map<String, Object> m = ok();
        m.put("msg", "举报成功");
        return m;
    }

    /** The anchor sets (add) or cancels an admin of the room (the anchor's client tells the room). */
    private static Object manager(StubServer.Request r, boolean add) {
        Room room = roomOf(Long.parseLong(param(r, "rid")));
        String prefix = add ? "m_" : "cm_";
        if (room == null || uidOf(r) != room.anchorId) {
            return error(-1, "只有主播可以设置管理员");
        }
        long uid = Long.parseLong(param(r, prefix + "uid"));
        if (add && !room.admins.contains(uid) && room.admins.size() >= ADMIN_MAX) {
            return error(-1, "管理员已满" + ADMIN_MAX + "人");
        }
        if (add) {
            room.admins.add(uid);
        } else {
            room.admins.remove(uid);
        }
        return ok();
    }

    /** The most admins a room may have: the stand-in's own figure, which the admin list gives as "t"; a set past it is refused. */
    public static final int ADMIN_MAX = 5;

    private static Object managers(StubServer.Request r) {
        Room room = roomOf(Long.parseLong(r.get("room_id")));
        List<Object> list = new ArrayList<>();
        for (Long uid : room.admins) {
            Map<String, Object> admin = new LinkedHashMap<>();
            admin.put("name", nameOf(uid));
            admin.put("source", MeEndpoints.sourceOf(uid));
            admin.put("sourceId", uid);
            admin.put("userLevel", 1);
            list.add(admin);
        }
        Map<String, Object> m = ok();
        m.put("m", list);
        m.put("t", ADMIN_MAX);
        return m;
    }

    /** The live configuration: the gifts by category, the counts a gift can be sent in, WeChat Pay's maximum. */
    private static Object config() throws Exception {
        Map<String, Object> all = new LinkedHashMap<>();
        List<Long> ids = new ArrayList<>();
        List<Long> comboIds = new ArrayList<>();
        List<Long> bigIds = new ArrayList<>();
        for (Map.Entry<Long, Object[]> gift : GIFTS.entrySet()) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("gd", gift.getKey());
            g.put("gn", gift.getValue()[0]);
            g.put("pr", gift.getValue()[1]);
            g.put("cb", gift.getValue()[2]);
            g.put("s", gift.getValue().length > 3 ? gift.getValue()[3] : 0);
            g.put("gr", gift.getValue().length > 4 ? gift.getValue()[4] : 0);
            g.put("ig", StubServer.start() + "/gift/" + gift.getKey() + ".png");
            all.put(String.valueOf(gift.getKey()), g);
            ids.add(gift.getKey());
            ((Boolean) gift.getValue()[2] ? comboIds : bigIds).add(gift.getKey());
        }
        List<Object> categories = new ArrayList<>();
        categories.add(category(1, "热门", comboIds));
        categories.add(category(2, "豪华", bigIds));
        List<Object> counts = new ArrayList<>();
        for (String count : new String[]{"1", "10", "66", "99"}) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("count", count);
            c.put("desc", count + "个");
            counts.add(c);
        }
        Map<String, Object> barrages = new LinkedHashMap<>();
        Map<String, Object> barrage = new LinkedHashMap<>();
        barrage.put("type", "b1");
        barrage.put("name", "弹幕");
        barrage.put("price", BARRAGE_PRICE);
        barrage.put("hint", BARRAGE_PRICE + "钻一条");
        barrages.put("b1", barrage);
        Map<String, Object> m = ok();
        m.put("barrage_map", barrages);
        m.put("gift_classify", categories);
        m.put("all_gift_data", all);
        m.put("gift_data", ids);
        m.put("video_gift_data", ids);
        m.put("gift_mass", counts);
        m.put("graffito_min", DOODLE_MIN);
        m.put("graffito_max", 100);
        m.put("redpkg_conf", redEnvelopesConfig());
        m.put("live_pendant", LiveSocketPush.widgets());
        m.put("express_effect", LivePkAudioEndpoints.expressions());
        m.put("audio_gift_classify", categories);
        m.put("wx_max", PayEndpoints.WECHAT_PAY_MAX);
        return m;
    }

    private static Map<String, Object> category(long id, String name, List<Long> giftIds) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("name", name);
        c.put("gift_ids", giftIds);
        return c;
    }

    // ---- the room's plays: red envelopes, games, wishes ----

    private static void registerPlays() {
        StubServer.register("/redpackage/recv/list", r -> LiveSocketPlay.records(Long.parseLong(r.get("id"))));
        StubServer.register("/mission/guide/list", LiveEndpoints::guideList);
        StubServer.register("/crystal/page/info", r -> LiveSocketPlay.crystalInfo(Long.parseLong(r.get("room_id")), uidOf(r)));
        StubServer.register("/crystal/draw", r -> LiveSocketPlay.crystalBet(Long.parseLong(param(r, "room_id")), uidOf(r),
                Long.parseLong(param(r, "round_id")), Integer.parseInt(param(r, "idx")), Integer.parseInt(param(r, "count"))));
        StubServer.register("/crystal/draw/history", r -> feed(LiveSocketPlay.CRYSTAL_HISTORY.get(Long.parseLong(r.get("room_id") != null ? r.get("room_id") : String.valueOf(ROOM_ID)))));
        StubServer.register("/crystal/draw/myhistory", r -> feed(LiveSocketPlay.CRYSTAL_MINE.get(uidOf(r))));
        StubServer.register("/crystal/page/exit", r -> ok());
        StubServer.register("/crystal/notice/switch", r -> ok());
        StubServer.register("/drawreward/boxconf", LiveEndpoints::lotteryConfig);
        StubServer.register("/drawreward/draw", LiveEndpoints::lotteryDraw);
        StubServer.register("/drawreward/getnotices", r -> {
            Map<String, Object> m = ok();
            m.put("notices", new ArrayList<>(LOTTERY_NOTICES));
            m.put("notice_itv_ts", 60);
            return m;
        });
        StubServer.register("/mine/page/info", r -> LiveSocketPlay.miningInfo(uidOf(r)));
        StubServer.register("/mine/draw", r -> LiveSocketPlay.mineDraw(Long.parseLong(param(r, "room_id")), uidOf(r),
                Integer.parseInt(param(r, "mine_tp")), Integer.parseInt(param(r, "mine_idx")), Long.parseLong(param(r, "round_id"))));
        StubServer.register("/mine/draw/bigrecord", r -> LiveSocketPlay.mineRecords());
        StubServer.register("/mine/page/exit", r -> ok());
        StubServer.register("/user/wished/gift", r -> LiveSocketPlay.wishInfo(Long.parseLong(r.get("t_id"))));
    }

    /** A parameter of the query, or of the posted form or JSON body. */
    private static String param(StubServer.Request r, String name) {
        return OvoEndpoints.param(r, name);
    }

    private static Object feed(List<Object> list) {
        Map<String, Object> m = ok();
        m.put("feed", list != null ? list : new ArrayList<>());
        m.put("has_more", false);
        return m;
    }

    /** The room's game menu (itype play): the lottery (5), crystal (7) and mining (4). */
    private static Object guideList(StubServer.Request r) {
        List<Object> options = new ArrayList<>();
        if ("play".equals(r.get("itype"))) {
            String[][] games = {{"5", "抽奖"}, {"7", "水晶"}, {"4", "挖矿"}};
            for (String[] game : games) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("type", Integer.parseInt(game[0]));
                option.put("name", game[1]);
                option.put("icon", "");
                options.add(option);
            }
        }
        Map<String, Object> m = ok();
        m.put("play".equals(r.get("itype")) ? "play" : "list", options);
        return m;
    }

    // ---- the lottery (1024): boxes of two kinds, each with six draws of one and a draw of ten ----

    /** The price of a draw: the silver box (1) 10 per box index, the gold box (2) twice that; ten draws cost ten. */
    static long lotteryPrice(String box, String item) {
        long base = "2".equals(box) ? 20 : 10;
        return "10001".equals(item) ? base * 10 : base * Long.parseLong(item);
    }

    static final List<String> LOTTERY_NOTICES = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Draws so far of each user, by box: their luck progress. */
    static final Map<String, Long> LOTTERY_LUCK = new ConcurrentHashMap<>();

    private static Object lotteryConfig(StubServer.Request r) {
        long uid = uidOf(r);
        Map<String, Object> boxconf = new LinkedHashMap<>();
        for (String box : new String[]{"1", "2"}) {
            Map<String, Object> items = new LinkedHashMap<>();
            for (String item : new String[]{"1", "2", "3", "4", "5", "6", "10001"}) {
                Map<String, Object> price = new LinkedHashMap<>();
                price.put("box_price", lotteryPrice(box, item));
                items.put(item, price);
            }
            boxconf.put("boxconf" + box, items);
        }
        Map<String, Object> m = ok();
        m.put("boxconf", boxconf);
        m.put("show", 3);
        m.put("luck1", LOTTERY_LUCK.getOrDefault(uid + ":1", 0L));
        m.put("luck2", LOTTERY_LUCK.getOrDefault(uid + ":2", 0L));
        m.put("coin", coins(uid));
        m.put("package_coin", 0);
        return m;
    }

    /** A draw: the price is paid (-275 when short), then each draw wins a gift in turn. */
    private static Object lotteryDraw(StubServer.Request r) throws Exception {
        long uid = uidOf(r);
        if (uid == 0) {
            return error(-20, "请登录");
        }
        String box = param(r, "box_tp");
        String item = param(r, "box_idx");
        long price = lotteryPrice(box, item);
        if (!pay(uid, price)) {
            return error(-275, "余额不足");
        }
        int draws = "10001".equals(item) ? 10 : 1;
        long luck = LOTTERY_LUCK.merge(uid + ":" + box, (long) draws, Long::sum);
        List<Long> gifts = new ArrayList<>();
        for (Map.Entry<Long, Object[]> gift : GIFTS.entrySet()) {
            if (gift.getValue().length < 4) {
                gifts.add(gift.getKey());
            }
        }
        List<Object> result = new ArrayList<>();
        long total = 0;
        for (int i = 0; i < draws; i++) {
            long giftId = gifts.get((int) ((luck - draws + i) % gifts.size()));
            Object[] gift = GIFTS.get(giftId);
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("rwd_tp", 1);
            reward.put("rwd_gid", giftId);
            reward.put("rwd_nm", gift[0]);
            reward.put("rwd_cnt", 1);
            reward.put("rwd_ig", StubServer.start() + "/gift/" + giftId + ".png");
            reward.put("eq_value", gift[1]);
            reward.put("rare", (Long) gift[1] >= 500 ? 1 : 0);
            total += (Long) gift[1];
            result.add(reward);
            LOTTERY_NOTICES.add(0, nameOf(uid) + " 抽中了 " + gift[0]);
        }
        Map<String, Object> m = ok();
        m.put("result", result);
        m.put("tot_eq_value", total);
        m.put("luck1", LOTTERY_LUCK.getOrDefault(uid + ":1", 0L));
        m.put("luck2", LOTTERY_LUCK.getOrDefault(uid + ":2", 0L));
        m.put("coin", coins(uid));
        m.put("package_coin", 0);
        return m;
    }

    /** The red envelopes' configuration: the items a viewer can send and the password lines. */
    private static Map<String, Object> redEnvelopesConfig() {
        List<Object> items = new ArrayList<>();
        for (long[] item : LiveSocketPlay.ENVELOPE_ITEMS) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("id", item[0]);
            i.put("coin", item[1]);
            i.put("size", item[2]);
            items.add(i);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("enable", true);
        c.put("globalMinCoin", LiveSocketPlay.ENVELOPE_ITEMS[0][1]);
        c.put("minPercent", 0.5);
        c.put("position", "top-right");
        c.put("templates", List.of("恭喜发财"));
        c.put("items", items);
        return c;
    }
}
