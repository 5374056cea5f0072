// The live side screens' endpoints on the server stand-in: the market and the bag (buying with
// the user's diamonds, using and stopping owned goods), the gift ranks and the levels that the
// coupons of sent gifts make, and the guards of anchors (buying a guard with diamonds, the group
// gifts that buyers leave for the guards to draw, the guard ranks), and the user's daily tasks,
// whose rewards are pieces towards the chest, and families (create, apply, check in, quit, the
// members' week rank and the anchors the members' gifts support), and the orders that open or
// renew a noble level (they stay unpaid until the payment says paid, which the billing stand-in
// never does) and the viewers of a room who hold one, the user's name and gender that the name screen and gender picker save, and an
// audio room's title and intro as its owner edits them. And the anchor's broadcast (the push room):
// the cover uploaded, the stream that stream/new opens with its room, where the room's socket is,
// the stream's end and its numbers, the widgets and face stickers of the room.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LiveSideEndpoints {

    /** The market's goods: page type, id, title, price in diamonds, days valid. */
    private static final Object[][] GOODS = {
            {"props", 101, "喇叭", 30, 7},
            {"join_scene", 201, "金色进场", 50, 30},
            {"avatar_frame", 301, "玫瑰头像框", 20, 30},
            {"chat_effect", 401, "星星气泡", 10, 30},
    };

    /** What each user owns: "uid/pageType" -> id -> whether it is in use. */
    private static final Map<String, Map<Integer, Boolean>> OWNED = new LinkedHashMap<>();

    /** Coupons of the gifts sent: each gift as {sender id, sender name, anchor id, anchor name, coupons}. */
    private static final List<Object[]> GIFTS = new ArrayList<>();

    /** The guards one can buy: pay id, months, reward months, price in diamonds. */
    private static final long[][] GUARD_ITEMS = {{1, 1, 0, 300}, {2, 3, 1, 900}};

    /** Each anchor's guards: anchor id -> guard id -> {name, days bought, intimacy}. */
    private static final Map<String, Map<String, Object[]>> GUARDS = new LinkedHashMap<>();

    /** Each anchor's group gifts not yet drawn: the names of the guards who left them. */
    private static final Map<String, List<String>> GROUP_GIFTS = new LinkedHashMap<>();

    /** Pieces each user has claimed from tasks, and the tasks claimed: "uid/type". */
    private static final Map<String, Integer> PIECES = new LinkedHashMap<>();
    private static final List<String> CLAIMED = new ArrayList<>();
    /** The users who came into a room, once for each time. */
    private static final List<String> WATCHED = new ArrayList<>();
    static final int PIECES_FOR_CHEST = 3;

    /** A family: its fields, head, members (in order), applicants and who checked in today. */
    private static final class Family {
        long id;
        String name;
        String badge;
        String notice;
        String head;
        final List<String> members = new ArrayList<>();
        final List<String> applicants = new ArrayList<>();
        final List<String> checkedIn = new ArrayList<>();
    }

    private static final Map<Long, Family> FAMILIES = new LinkedHashMap<>();
    private static long sNextFamily = 700;

    /** Noble orders: {user id, noble level, channel, paid}. */
    private static final List<Object[]> NOBLE_ORDERS = new ArrayList<>();

    private static final Map<String, String> GENDERS = new LinkedHashMap<>();

    /** Audio rooms' texts: "room/title" or "room/intro" -> text. */
    private static final Map<String, String> AUDIO_ROOM_TEXTS = new LinkedHashMap<>();

    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    /** Experience that takes one level. */
    static final int LEVEL_EXP = 100;

    private LiveSideEndpoints() {
    }

    static void register() {
        registerPush();
        for (String type : new String[]{"props", "join_scene", "avatar_frame", "chat_effect"}) {
            String path = type.replace('_', '/');
            StubServer.register("/v2/mall/" + path, r -> mall(type));
            StubServer.register("/v2/backpack/" + path, r -> backpack(r, type));
        }
        StubServer.register("/v2/backpack/medal", r -> backpack(r, "medal"));
        StubServer.register("/coupon/send/rank", r -> rank(0));
        StubServer.register("/coupon/receive/rank", r -> rank(2));
        StubServer.register("/user/expr", LiveSideEndpoints::expr);
        StubServer.register("/user/guardian", LiveSideEndpoints::guardian);
        StubServer.register("/user/pay4guardian", LiveSideEndpoints::payForGuard);
        StubServer.register("/guardian/draw", LiveSideEndpoints::drawGroupGift);
        StubServer.register("/guardian/rank", r -> guardRank(r, false));
        StubServer.register("/guardian/month/rank", r -> guardRank(r, true));
        StubServer.register("/usertask/list", LiveSideEndpoints::tasks);
        StubServer.register("/usertask/draw", LiveSideEndpoints::claimTask);
        StubServer.register("/family/create/check", LiveSideEndpoints::familyCreateCheck);
        StubServer.register("/v1/family/create", LiveSideEndpoints::familyCreate);
        StubServer.register("/v1/family/detail", LiveSideEndpoints::familyDetail);
        StubServer.register("/v1/family/enter/request", LiveSideEndpoints::familyApply);
        StubServer.register("/v1/family/exit", LiveSideEndpoints::familyExit);
        StubServer.register("/family/member/checkin", LiveSideEndpoints::familyCheckIn);
        StubServer.register("/family/member/week/rank", LiveSideEndpoints::familyMembers);
        StubServer.register("/family/support/list", LiveSideEndpoints::familyAnchors);
        StubServer.register("/family/gather/record", r -> {
            Map<String, Object> answer = ok();
            answer.put("g", new ArrayList<>());
            return answer;
        });
        StubServer.register("/noble/ali_charge", r -> nobleOrder(r, false));
        StubServer.register("/noble/weixin_charge", r -> nobleOrder(r, true));
        StubServer.register("/usernoble/roomnoble/list", LiveSideEndpoints::roomNobles);
        StubServer.register("/v1/user/modify", LiveSideEndpoints::modifyUser);
        StubServer.register("/audio/room/intro/modify", LiveSideEndpoints::audioRoomText);
        StubServer.register("/v2/mall/pay/goods", LiveSideEndpoints::buy);
        StubServer.register("/v2/backpack/enable/chat/effect", r -> enable(r, "chat_effect", OvoEndpoints.param(r, "id"), "true".equals(OvoEndpoints.param(r, "enable"))));
        StubServer.register("/v2/backpack/enable/avatar/frame", r -> enable(r, "avatar_frame", OvoEndpoints.param(r, "id"), "true".equals(OvoEndpoints.param(r, "enable"))));
        StubServer.register("/user/backpack/enable/effect", r -> enable(r, "join_scene", OvoEndpoints.param(r, "id"), true));
        StubServer.register("/v2/backpack/off/join/scene", r -> enable(r, "join_scene", OvoEndpoints.param(r, "id"), false));
        StubServer.register("/user/backpack/enable/noble", r -> enable(r, "props", OvoEndpoints.param(r, "id"), true));
    }

    private static Object[] goods(String type, int id) {
        for (Object[] g : GOODS) {
            if (g[0].equals(type) && (int) g[1] == id) {
                return g;
            }
        }
        return null;
    }

    private static Map<String, Object> item(Object[] g) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", g[1]);
        item.put("title", g[2]);
        item.put("intro", g[4] + "天");
        item.put("coin", g[3]);
        item.put("rt", 16);
        item.put("valid", (int) g[4] * 86400L);
        return item;
    }

    private static synchronized Object mall(String type) {
        List<Object> feed = new ArrayList<>();
        for (Object[] g : GOODS) {
            if (g[0].equals(type)) {
                feed.add(item(g));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("feed", feed);
        return answer;
    }

    private static synchronized Object backpack(StubServer.Request r, String type) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        List<Object> feed = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> owned : owned(uid, type).entrySet()) {
            Map<String, Object> item = item(goods(type, owned.getKey()));
            item.put("rt", 0);
            item.put("enable", owned.getValue());
            item.put("exprie_day", (long) item.remove("valid") / 86400);
            feed.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("feed", feed);
        return answer;
    }

    /** Buys the goods with the user's diamonds; too few diamonds answer -8, and nothing is taken. */
    private static synchronized Object buy(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        Object[] g = goods(OvoEndpoints.param(r, "type"), Integer.parseInt(OvoEndpoints.param(r, "id")));
        if (g == null) {
            return error(-1, "没有这件商品");
        }
        long price = (int) g[3];
        if (!OvoEndpoints.pay(uid, price)) {
            return error(-8, "钻石不足");
        }
        owned(uid, (String) g[0]).putIfAbsent((int) g[1], false);
        Map<String, Object> answer = ok();
        answer.put("coin", OvoEndpoints.diamonds(Long.parseLong(uid)));
        return answer;
    }

    /** Uses or stops an owned item; using one stops the others of its type. */
    private static synchronized Object enable(StubServer.Request r, String type, String id, boolean enable) {
        String uid = OvoEndpoints.uid(r);
        Map<Integer, Boolean> owned = owned(uid, type);
        Integer key = Integer.valueOf(id);
        if (!owned.containsKey(key)) {
            return error(-1, "背包里没有这件物品");
        }
        if (enable) {
            owned.replaceAll((k, v) -> false);
        }
        owned.put(key, enable);
        Map<String, Object> answer = ok();
        answer.put("coin", OvoEndpoints.diamonds(Long.parseLong(uid)));
        return answer;
    }

    /** Records a gift that a user sent to an anchor, worth the coupons. */
    public static synchronized void giftSent(long sender, String senderName, long anchor, String anchorName, long coupons) {
        GIFTS.add(new Object[]{sender, senderName, anchor, anchorName, coupons});
    }

    /** Coupons by the user at index who (0 senders, 2 anchors), the most first. */
    private static Map<Long, Long> totals(int who) {
        Map<Long, Long> totals = new LinkedHashMap<>();
        for (Object[] gift : GIFTS) {
            totals.merge((Long) gift[who], (Long) gift[4], Long::sum);
        }
        return totals;
    }

    private static synchronized Object rank(int who) {
        List<Map.Entry<Long, Long>> totals = new ArrayList<>(totals(who).entrySet());
        totals.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> ranks = new ArrayList<>();
        for (Map.Entry<Long, Long> total : totals) {
            String name = "";
            for (Object[] gift : GIFTS) {
                name = gift[who].equals(total.getKey()) ? (String) gift[who + 1] : name;
            }
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("r", ranks.size() + 1);
            rank.put("b", total.getKey());
            rank.put("p", total.getKey());
            rank.put("s", 1);
            rank.put("n", name);
            rank.put("c", total.getValue());
            rank.put("l", total.getValue() / LEVEL_EXP);
            ranks.add(rank);
        }
        Map<String, Object> answer = ok();
        answer.put("ranks", ranks);
        return answer;
    }

    /** The user's level and experience as a viewer (coupons sent) and as an anchor (received). */
    private static synchronized Object expr(StubServer.Request r) {
        long uid = Long.parseLong(OvoEndpoints.param(r, "user_id"));
        long sent = totals(0).getOrDefault(uid, 0L);
        long received = totals(2).getOrDefault(uid, 0L);
        Map<String, Object> answer = ok();
        answer.put("l", sent / LEVEL_EXP);
        answer.put("e", sent % LEVEL_EXP);
        answer.put("a", LEVEL_EXP);
        answer.put("la", received / LEVEL_EXP);
        answer.put("ea", received % LEVEL_EXP);
        answer.put("eb", LEVEL_EXP);
        return answer;
    }

    private static Map<String, Object[]> guards(String anchor) {
        return GUARDS.computeIfAbsent(anchor, k -> new LinkedHashMap<>());
    }

    /** How many guards the anchor has, as the room's header shows it. */
    public static synchronized int guardCount(long anchorId) {
        return guards(Long.toString(anchorId)).size();
    }

    private static synchronized Object guardian(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        String anchor = OvoEndpoints.param(r, "t_id");
        Map<String, Object[]> guards = guards(anchor);
        long intimacy = 0;
        for (Object[] guard : guards.values()) {
            intimacy += (long) guard[2];
        }
        Map<String, Object> answer = ok();
        answer.put("count", guards.size());
        answer.put("intimacy", intimacy);
        answer.put("ruleUrl", "https://static.live-app.example/html/guard_rule.html");
        Object[] mine = guards.get(uid);
        if (mine != null) {
            Map<String, Object> self = new LinkedHashMap<>();
            self.put("valid", true);
            self.put("expire", java.time.LocalDate.now().plusDays((long) mine[1]).toString());
            self.put("level", 1 + (long) mine[2] / 1000);
            self.put("desc", "亲密度 " + mine[2]);
            self.put("progress", (long) mine[2] % 1000);
            self.put("max", 1000);
            answer.put("self", self);
        }
        List<Object> items = new ArrayList<>();
        for (long[] item : GUARD_ITEMS) {
            Map<String, Object> payItem = new LinkedHashMap<>();
            payItem.put("payId", item[0]);
            payItem.put("month", item[1]);
            payItem.put("rewardMonth", item[2]);
            payItem.put("price", item[3]);
            payItem.put("monthAverage", String.valueOf(item[3] / (item[1] + item[2])));
            payItem.put("desc", item[1] + "个月");
            items.add(payItem);
        }
        Map<String, Object> payInfo = new LinkedHashMap<>();
        payInfo.put("payItems", items);
        payInfo.put("privileges", new ArrayList<>());
        answer.put("pay_info", payInfo);
        answer.put("task_info", new ArrayList<>());
        List<String> gifts = GROUP_GIFTS.getOrDefault(anchor, new ArrayList<>());
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("desc", gifts.size() + "个团礼");
        List<Object> sponsors = new ArrayList<>();
        for (String name : gifts) {
            Map<String, Object> sponsor = new LinkedHashMap<>();
            sponsor.put("name", name);
            sponsors.add(sponsor);
        }
        pack.put("sponsors", sponsors);
        answer.put("pack", pack);
        return answer;
    }

    /** Buys a guard of the anchor with diamonds; too few answer -10000 and nothing is taken. */
    private static synchronized Object payForGuard(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        long[] item = null;
        for (long[] candidate : GUARD_ITEMS) {
            item = String.valueOf(candidate[0]).equals(OvoEndpoints.param(r, "pid")) ? candidate : item;
        }
        if (item == null) {
            return error(-1, "没有这种守护");
        }
        if (!OvoEndpoints.pay(uid, item[3])) {
            return error(-10000, "钻石不足");
        }
        String anchor = OvoEndpoints.param(r, "t_id");
        Object[] guard = guards(anchor).computeIfAbsent(uid, k -> new Object[]{name(uid), 0L, 0L});
        guard[1] = (long) guard[1] + (item[1] + item[2]) * 30;
        guard[2] = (long) guard[2] + item[3];
        GROUP_GIFTS.computeIfAbsent(anchor, k -> new ArrayList<>()).add((String) guard[0]);
        LiveSocket.guardsChanged(Long.parseLong(anchor));
        Map<String, Object> answer = ok();
        answer.put("coin", OvoEndpoints.diamonds(Long.parseLong(uid)));
        return answer;
    }

    /** A guard draws the oldest group gift of the anchor. */
    private static synchronized Object drawGroupGift(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        String anchor = OvoEndpoints.param(r, "t_id");
        List<String> gifts = GROUP_GIFTS.getOrDefault(anchor, new ArrayList<>());
        if (!guards(anchor).containsKey(uid)) {
            return error(-1, "只有守护才能领取");
        }
        if (gifts.isEmpty()) {
            return error(-1, "团礼已被领完");
        }
        String sponsor = gifts.remove(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("de", gifts.size() + "个团礼");
        data.put("icon", "");
        data.put("text", "来自" + sponsor + "的团礼");
        Map<String, Object> answer = ok();
        answer.put("data", data);
        return answer;
    }

    private static synchronized Object guardRank(StubServer.Request r, boolean month) {
        String uid = OvoEndpoints.uid(r);
        List<Map.Entry<String, Object[]>> guards = new ArrayList<>(guards(OvoEndpoints.param(r, "t_id")).entrySet());
        guards.sort((a, b) -> Long.compare((long) b.getValue()[2], (long) a.getValue()[2]));
        List<Object> rows = new ArrayList<>();
        Map<String, Object> answer = ok();
        for (Map.Entry<String, Object[]> guard : guards) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("a", "");
            row.put("n", guard.getValue()[0]);
            row.put("p", Long.parseLong(guard.getKey()));
            row.put("b", Long.parseLong(guard.getKey()));
            row.put("s", 1);
            row.put("il", 1 + (long) guard.getValue()[2] / 1000);
            row.put("iy", guard.getValue()[2]);
            row.put("ig", GUARDS.values().stream().filter(g -> g.containsKey(guard.getKey())).count());
            row.put("r", rows.size() + 1);
            rows.add(row);
            if (guard.getKey().equals(uid)) {
                answer.put("m", row);
            }
        }
        answer.put("f", rows);
        answer.put("has_more", false);
        return answer;
    }

    /** A daily task: type, title, reward pieces, where it is done, how many times. Watching counts the rooms entered, sending a gift the gifts sent. */
    private static final Object[][] DAILY_TASKS = {
            {1, "观看直播", 1, "live", 1},
            {10, "送出礼物", 2, "giftlist", 1},
    };

    /** Records that a user came into a room. */
    static synchronized void watched(long uid) {
        WATCHED.add(Long.toString(uid));
    }

    /** How many times the user did the task of the type: rooms entered (1), gifts sent (10). */
    private static int taskCount(String uid, int type) {
        if (type == 1) {
            return Collections.frequency(WATCHED, uid);
        }
        int count = 0;
        for (Object[] gift : GIFTS) {
            count += type == 10 && String.valueOf(gift[0]).equals(uid) ? 1 : 0;
        }
        return count;
    }

    private static int taskStatus(String uid, int type) {
        if (CLAIMED.contains(uid + "/" + type)) {
            return -1;
        }
        boolean done = false;
        for (Object[] task : DAILY_TASKS) {
            done |= (int) task[0] == type && taskCount(uid, type) >= (int) task[4];
        }
        return done ? 2 : 1;
    }

    private static synchronized Object tasks(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        List<Object> daily = new ArrayList<>();
        for (Object[] task : DAILY_TASKS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", task[0]);
            item.put("status", taskStatus(uid, (int) task[0]));
            item.put("count", Math.min(taskCount(uid, (int) task[0]), (int) task[4]));
            item.put("needCount", task[4]);
            item.put("title", task[1]);
            item.put("desc", task[2] + "个碎片");
            item.put("rewardPiece", task[2]);
            item.put("cycleType", 1);
            item.put("issueNo", java.time.LocalDate.now().toString());
            Map<String, Object> jump = new LinkedHashMap<>();
            jump.put("type", task[3]);
            // Watching goes to the room on air, giving its anchor.
            jump.put("url", "live".equals(task[3]) ? String.valueOf(LiveEndpoints.ANCHOR_ID) : "");
            item.put("jump", jump);
            daily.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("dailyTasks", daily);
        answer.put("pieceBalance", PIECES.getOrDefault(uid, 0));
        answer.put("piece4draw", PIECES_FOR_CHEST);
        answer.put("pieceDrawURL", "/v1/littledraw/page");
        answer.put("neverreceiv", false);
        return answer;
    }

    /** Claims a done task's reward once: its pieces go to the user. */
    private static synchronized Object claimTask(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        int type = Integer.parseInt(OvoEndpoints.param(r, "taskTy"));
        if (taskStatus(uid, type) != 2) {
            return error(-1, "任务还没有完成");
        }
        CLAIMED.add(uid + "/" + type);
        for (Object[] task : DAILY_TASKS) {
            if ((int) task[0] == type) {
                PIECES.merge(uid, (int) task[2], Integer::sum);
            }
        }
        return ok();
    }

    private static Family familyOf(String uid) {
        for (Family family : FAMILIES.values()) {
            if (family.members.contains(uid)) {
                return family;
            }
        }
        return null;
    }

    private static Family family(StubServer.Request r) {
        String id = OvoEndpoints.param(r, "family_id");
        return FAMILIES.get(Long.valueOf(id != null ? id : OvoEndpoints.param(r, "familyid")));
    }

    /** One may create a family only while in none. */
    private static synchronized Object familyCreateCheck(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        return familyOf(uid) != null ? error(-1910, "你已加入家族") : ok();
    }

    private static synchronized Object familyCreate(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        if (familyOf(uid) != null) {
            return error(-1910, "你已加入家族");
        }
        Family family = new Family();
        family.id = ++sNextFamily;
        family.name = OvoEndpoints.param(r, "name");
        family.badge = OvoEndpoints.param(r, "badge");
        family.notice = OvoEndpoints.param(r, "notice");
        family.head = uid;
        family.members.add(uid);
        FAMILIES.put(family.id, family);
        Map<String, Object> answer = ok();
        answer.put("family_id", family.id);
        return answer;
    }

    /** The family as the viewer sees it: identity 1 head, 2 member, 0 other; button 1 applying, 2 apply, 3 full. */
    private static synchronized Object familyDetail(StubServer.Request r) {
        Family family = family(r);
        if (family == null) {
            return error(-1913, "家族已解散");
        }
        String uid = OvoEndpoints.param(r, "source_id");
        Map<String, Object> answer = ok();
        answer.put("family_name", family.name);
        answer.put("family_badge", family.badge);
        answer.put("family_notice", family.notice);
        answer.put("family_crest_url", "");
        Map<String, Object> creator = new LinkedHashMap<>();
        creator.put("id", Long.parseLong(family.head));
        creator.put("name", name(family.head));
        creator.put("source", MeEndpoints.sourceOf(Long.parseLong(family.head)));
        creator.put("source_id", Long.parseLong(family.head));
        answer.put("creator", creator);
        int identity = family.head.equals(uid) ? 1 : family.members.contains(uid) ? 2 : 0;
        answer.put("identity", identity);
        answer.put("button_type", identity != 0 ? 0 : family.applicants.contains(uid) ? 1
                : family.members.size() >= 20 ? 3 : 2);
        answer.put("member_count", family.members.size());
        answer.put("rank", 0);
        answer.put("bugle_count", -1);
        answer.put("checked_in", family.checkedIn.contains(uid) ? 1 : 0);
        answer.put("checkedin_count", family.checkedIn.size());
        answer.put("stay_checkedin_count", family.checkedIn.contains(uid) ? 1 : 0);
        answer.put("fl", 1);
        return answer;
    }

    private static synchronized Object familyApply(StubServer.Request r) {
        Family family = family(r);
        String uid = OvoEndpoints.uid(r);
        if (family == null || familyOf(uid) != null) {
            return error(-1, "无法申请");
        }
        if (!family.applicants.contains(uid)) {
            family.applicants.add(uid);
        }
        return ok();
    }

    /** The head lets an applicant in (done outside these screens). */
    public static synchronized void admit(long familyId, long uid) {
        Family family = FAMILIES.get(familyId);
        if (family.applicants.remove(Long.toString(uid))) {
            family.members.add(Long.toString(uid));
        }
    }

    /** The family that the user heads or belongs to, or 0. */
    public static synchronized long familyIdOf(long uid) {
        Family family = familyOf(Long.toString(uid));
        return family != null ? family.id : 0;
    }

    private static synchronized Object familyExit(StubServer.Request r) {
        Family family = family(r);
        String uid = OvoEndpoints.uid(r);
        if (family == null || !family.members.contains(uid) || family.head.equals(uid)) {
            return error(-1, "无法退出");
        }
        family.members.remove(uid);
        family.checkedIn.remove(uid);
        return ok();
    }

    /** A member checks in once a day for 10 experience. */
    private static synchronized Object familyCheckIn(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        Family family = familyOf(uid);
        if (family == null) {
            return error(-1, "你还没有加入家族");
        }
        if (family.checkedIn.contains(uid)) {
            return error(-1, "今天已经签到过了");
        }
        family.checkedIn.add(uid);
        Map<String, Object> answer = ok();
        answer.put("expr", 10);
        answer.put("checkin_count", family.checkedIn.size());
        answer.put("stay_checkin_count", 1);
        answer.put("member_count", family.members.size());
        return answer;
    }

    private static Map<String, Object> templates() {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("a", "$");
        return t;
    }

    /** The members, the most coupons sent this week first; the head also as "l". */
    private static synchronized Object familyMembers(StubServer.Request r) {
        Family family = family(r);
        Map<Long, Long> sent = totals(0);
        List<String> members = new ArrayList<>(family.members);
        members.sort((a, b) -> Long.compare(sent.getOrDefault(Long.parseLong(b), 0L), sent.getOrDefault(Long.parseLong(a), 0L)));
        List<Object> m = new ArrayList<>();
        Map<String, Object> answer = ok();
        for (String member : members) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("avatar", "");
            row.put("template", "a");
            row.put("name", name(member));
            row.put("fame", sent.getOrDefault(Long.parseLong(member), 0L));
            row.put("platformId", Long.parseLong(member));
            row.put("sourceId", Long.parseLong(member));
            row.put("source", 1);
            m.add(row);
            if (member.equals(family.head)) {
                answer.put("l", row);
            }
        }
        answer.put("m", m);
        answer.put("t", templates());
        answer.put("has_more", false);
        return answer;
    }

    /** The anchors that the members' gifts support, by the coupons they got from the family. */
    private static synchronized Object familyAnchors(StubServer.Request r) {
        Family family = family(r);
        Map<Long, Long> support = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        for (Object[] gift : GIFTS) {
            if (family.members.contains(String.valueOf(gift[0]))) {
                support.merge((Long) gift[2], (Long) gift[4], Long::sum);
                names.put((Long) gift[2], (String) gift[3]);
            }
        }
        List<Map.Entry<Long, Long>> anchors = new ArrayList<>(support.entrySet());
        anchors.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> msg = new ArrayList<>();
        for (Map.Entry<Long, Long> anchor : anchors) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("avatar", "");
            row.put("template", "a");
            row.put("name", names.get(anchor.getKey()));
            row.put("contribution", anchor.getValue());
            row.put("platformId", anchor.getKey());
            row.put("sourceId", anchor.getKey());
            row.put("source", MeEndpoints.sourceOf(anchor.getKey()));
            msg.add(row);
        }
        Map<String, Object> answer = ok();
        answer.put("msg", msg);
        answer.put("t", templates());
        answer.put("has_more", false);
        return answer;
    }

    private static synchronized Object nobleOrder(StubServer.Request r, boolean wechat) {
        String uid = OvoEndpoints.uid(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        String level = OvoEndpoints.param(r, "nid");
        NOBLE_ORDERS.add(new Object[]{uid, level, wechat ? "wechat" : "ali", false});
        String orderId = "n" + NOBLE_ORDERS.size();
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
            answer.put("res", "out_trade_no=" + orderId + "&subject=noble " + level);
        }
        return answer;
    }

    /** The viewers in the room who hold a noble level, as the noble list reads them ("f"). */
    private static Object roomNobles(StubServer.Request r) {
        long roomId = Long.parseLong(OvoEndpoints.param(r, "room_id"));
        List<Object> nobles = new ArrayList<>();
        for (LiveSocket.Viewer viewer : LiveSocket.VIEWERS) {
            long level = viewer.roomId == roomId ? CoreEndpoints.nobleLevel(viewer.uid) : 0;
            if (level > 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("p", viewer.uid);
                row.put("b", viewer.uid);
                row.put("s", viewer.origin);
                row.put("n", LiveEndpoints.nameOf(viewer.uid));
                row.put("nl", level);
                row.put("l", LiveSocket.user(viewer).get("l"));
                nobles.add(row);
            }
        }
        Map<String, Object> answer = ok();
        answer.put("f", nobles);
        return answer;
    }

    /** The user's noble orders as "level/channel/paid". */
    public static synchronized List<String> nobleOrders(long uid) {
        List<String> orders = new ArrayList<>();
        for (Object[] order : NOBLE_ORDERS) {
            if (order[0].equals(Long.toString(uid))) {
                orders.add(order[1] + "/" + order[2] + "/" + order[3]);
            }
        }
        return orders;
    }

    /** Saves what the request gives of the user's name and gender (m or f). */
    private static synchronized Object modifyUser(StubServer.Request r) {
        String uid = OvoEndpoints.uid(r);
        String gender = OvoEndpoints.param(r, "gender");
        String name = OvoEndpoints.param(r, "name");
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        if (gender != null && !"m".equals(gender) && !"f".equals(gender)) {
            return error(-1, "性别只能是男或女");
        }
        if (gender != null) {
            GENDERS.put(uid, gender);
        }
        if (name != null && !name.isEmpty()) {
            NAMES.put(uid, name);
        }
        return ok();
    }

    public static synchronized String gender(long uid) {
        return GENDERS.get(Long.toString(uid));
    }

    private static synchronized Object audioRoomText(StubServer.Request r) {
        String type = OvoEndpoints.param(r, "type");
        if (anchorOf(r).isEmpty()) {
            return error(-400, "请先登录");
        }
        if (!"title".equals(type) && !"intro".equals(type)) {
            return error(-1, "只能修改标题或简介");
        }
        AUDIO_ROOM_TEXTS.put(OvoEndpoints.param(r, "room_id") + "/" + type, OvoEndpoints.param(r, "intro"));
        return ok();
    }

    /** An audio room's title or intro as last saved, or null. */
    public static synchronized String audioRoomText(long room, String type) {
        return AUDIO_ROOM_TEXTS.get(room + "/" + type);
    }

    /** The name a user signed in under, as the app's requests give it; else the id. */
    private static String name(String uid) {
        return NAMES.getOrDefault(uid, uid);
    }

    /** Names the user, for the lists that show other users. */
    public static synchronized void name(long uid, String name) {
        NAMES.put(Long.toString(uid), name);
    }

    public static synchronized boolean inUse(long uid, String type, int id) {
        return owned(Long.toString(uid), type).getOrDefault(id, false);
    }

    private static Map<Integer, Boolean> owned(String uid, String type) {
        return OWNED.computeIfAbsent(uid + "/" + type, k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", code);
        answer.put("err_msg", message);
        return answer;
    }

    // ---- the anchor's broadcast (push room) ----

    /** One broadcast: its anchor, stream, room, what stream/new gave of it, and when it ran. */
    public static final class Broadcast {
        public String uid;
        public String streamId;
        public long roomId;
        public String title;
        public String city;
        public String cover;
        public long startedAt;
        public long endedAt;
    }

    /** The broadcasts by stream id, oldest first. */
    private static final Map<String, Broadcast> BROADCASTS = new LinkedHashMap<>();
    /** Each anchor's cover; the uploads in order (the upload names no user: the next stream/new that asks takes the last). */
    private static final Map<String, String> COVERS = new LinkedHashMap<>();
    private static final List<byte[]> COVER_UPLOADS = new ArrayList<>();
    private static String sPendingCover;
    private static long sNextPushRoom = 89000;

    private static void registerPush() {
        StubServer.register("/v1/anchorcover/cover/data", LiveSideEndpoints::coverData);
        StubServer.register("/v1/anchorcover/cover/upload", LiveSideEndpoints::coverUpload);
        StubServer.register("/cover/%d", r -> coverImage(r.path));
        StubServer.register("/v1/live/stream/new", LiveSideEndpoints::streamNew);
        StubServer.register("/create", LiveSideEndpoints::createRoom);
        StubServer.register("/v1/live/stream/delete", LiveSideEndpoints::streamDelete);
        StubServer.register("/v1/stream/close/info", LiveSideEndpoints::closeInfo);
        StubServer.register("/v1/anchorbeauty/beautyconf", r -> beautyConf());
        StubServer.register("/sticker/%s", r -> LiveSocketPush.stickerZip(r.path));
    }

    /** Who the request is from: the session of its token. */
    private static String anchorOf(StubServer.Request r) {
        return OvoEndpoints.uid(r);
    }

    private static synchronized Object coverData(StubServer.Request r) {
        Map<String, Object> answer = ok();
        answer.put("cover_url", COVERS.getOrDefault(anchorOf(r), ""));
        return answer;
    }

    /**
     * Keeps the multipart field "file" and answers the address it is served at; an upload that
     * names its user (the field "user_id", as the audio room's does) makes it that user's cover.
     */
    private static synchronized Object coverUpload(StubServer.Request r) throws Exception {
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return error(-1, "没有文件");
        }
        String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String file = null;
        String user = null;
        for (String part : body.split("--" + type.substring(at + 9))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                file = part.substring(head + 4, part.length() - 2);
            } else if (head > 0 && part.substring(0, head).contains("name=\"user_id\"")) {
                user = part.substring(head + 4, part.length() - 2);
            }
        }
        if (file == null) {
            return error(-1, "没有文件");
        }
        COVER_UPLOADS.add(file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        sPendingCover = StubServer.start() + "/cover/" + COVER_UPLOADS.size() + ".jpg";
        if (user != null) {
            COVERS.put(user, sPendingCover);
        }
        Map<String, Object> answer = ok();
        answer.put("url", sPendingCover);
        return answer;
    }

    /** The user's cover as last uploaded under its name, or null. */
    public static synchronized String coverOf(long uid) {
        return COVERS.get(Long.toString(uid));
    }

    private static synchronized Object coverImage(String path) {
        int index = Integer.parseInt(path.replaceAll("\\D", "")) - 1;
        return index >= 0 && index < COVER_UPLOADS.size() ? StubServer.Binary.of(COVER_UPLOADS.get(index), "image/jpeg") : error(-404, "没有封面");
    }

    /** Opens the anchor's stream and its room, with the title, place and cover the request gives. */
    private static synchronized Object streamNew(StubServer.Request r) {
        String uid = anchorOf(r);
        if (uid.isEmpty()) {
            return error(-400, "请先登录");
        }
        boolean first = true;
        for (Broadcast b : BROADCASTS.values()) {
            first &= !b.uid.equals(uid);
        }
        Broadcast b = new Broadcast();
        b.uid = uid;
        b.roomId = ++sNextPushRoom;
        b.streamId = "push" + b.roomId;
        b.title = OvoEndpoints.param(r, "content");
        b.city = OvoEndpoints.param(r, "city");
        b.startedAt = System.currentTimeMillis();
        if ("1".equals(OvoEndpoints.param(r, "req_update_cover")) && sPendingCover != null) {
            COVERS.put(uid, sPendingCover);
            sPendingCover = null;
        }
        b.cover = COVERS.get(uid);
        BROADCASTS.put(b.streamId, b);
        String name = NAMES.getOrDefault(uid, LiveEndpoints.nameOf(Long.parseLong(uid)));
        synchronized (LiveEndpoints.class) {
            LiveEndpoints.ROOMS.put(b.roomId, new LiveEndpoints.Room(b.roomId, Long.parseLong(uid), name, 0, b.startedAt, 0));
        }
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("name", name);
        author.put("source", MeEndpoints.sourceOf(Long.parseLong(uid)));
        author.put("source_id", Long.parseLong(uid));
        author.put("platform_id", Long.parseLong(uid));
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", name + "正在直播：" + b.title);
        share.put("caption", b.title);
        share.put("url", "https://live.example/share/" + b.roomId);
        share.put("imageUrl", b.cover);
        Map<String, Object> answer = ok();
        answer.put("id", b.roomId);
        answer.put("room_type", 0);
        answer.put("stream_id", b.streamId);
        answer.put("rtmp_publish_url", "rtmp://127.0.0.1/live/" + b.streamId);
        answer.put("live_url", "rtmp://127.0.0.1/live/" + b.streamId);
        answer.put("status", 1);
        answer.put("content", b.title);
        answer.put("thumbnail_url", b.cover);
        answer.put("location", b.city);
        answer.put("is_first", first);
        answer.put("author", author);
        answer.put("share", share);
        return answer;
    }

    /** The anchor's room lookup: the room of the stream, where its socket is. */
    private static synchronized Object createRoom(StubServer.Request r) throws Exception {
        Broadcast b = BROADCASTS.get(OvoEndpoints.param(r, "streamID"));
        if (b == null) {
            return LivePkAudioEndpoints.create(r);
        }
        if (b.endedAt > 0 || !b.uid.equals(OvoEndpoints.param(r, "userID"))) {
            return error(-50, "没有这个直播流");
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", 1);
        Map<String, Object> templates = new LinkedHashMap<>();
        templates.put("av", StubServer.start() + "/avatar/$");
        Map<String, Object> answer = ok();
        answer.put("roomID", b.roomId);
        answer.put("srvIP", LiveSocket.address());
        answer.put("room_status", status);
        answer.put("template", templates);
        answer.put("livetab", LivePkAudioEndpoints.pushTabs());
        return answer;
    }

    /** Ends the anchor's stream: its room leaves the lists. */
    private static synchronized Object streamDelete(StubServer.Request r) {
        Broadcast b = BROADCASTS.get(OvoEndpoints.param(r, "stream_id"));
        if (b == null || !b.uid.equals(anchorOf(r))) {
            return error(-1, "没有这个直播流");
        }
        if (b.endedAt == 0) {
            b.endedAt = System.currentTimeMillis();
            LiveEndpoints.endRoom(b.roomId);
        }
        return ok();
    }

    /** The numbers of an ended stream: how long it ran, its viewers, likes and gifts. */
    private static synchronized Object closeInfo(StubServer.Request r) {
        Broadcast b = BROADCASTS.get(OvoEndpoints.param(r, "stream_id"));
        if (b == null) {
            return error(-1, "没有这个直播流");
        }
        LiveEndpoints.Room room = LiveEndpoints.roomOf(b.roomId);
        Map<String, Object> answer = ok();
        answer.put("during", ((b.endedAt > 0 ? b.endedAt : System.currentTimeMillis()) - b.startedAt) / 1000);
        answer.put("visitor_count", room.visitors());
        answer.put("like_count", LiveSocketPush.likes(b.roomId));
        answer.put("coupon_count", room.giftCount);
        return answer;
    }

    /** The face stickers the anchor can wear, and the PK punish ones. */
    private static Object beautyConf() throws Exception {
        Map<String, Object> answer = ok();
        answer.put("data", LiveSocketPush.stickers(false));
        answer.put("punish", LiveSocketPush.stickers(true));
        return answer;
    }

    /** The anchor's broadcast of the stream, or null. */
    public static synchronized Broadcast broadcast(String streamId) {
        return BROADCASTS.get(streamId);
    }

    static synchronized Broadcast broadcastOfRoom(long roomId) {
        for (Broadcast b : BROADCASTS.values()) {
            if (b.roomId == roomId) {
                return b;
            }
        }
        return null;
    }

    /** The anchor's last broadcast, or null. */
    public static synchronized Broadcast lastBroadcast(long uid) {
        Broadcast last = null;
        for (Broadcast b : BROADCASTS.values()) {
            last = b.uid.equals(Long.toString(uid)) ? b : last;
        }
        return last;
    }

    public static synchronized int coverUploads() {
        return COVER_UPLOADS.size();
    }

    /** The name a user saved, or null. */
    public static synchronized String savedName(long uid) {
        return NAMES.get(Long.toString(uid));
    }
}
