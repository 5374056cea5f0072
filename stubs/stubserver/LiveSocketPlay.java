// Stand-in for the live service's room socket, its plays: red envelopes (sent with a password and
// an item of the configuration, robbed by password, unfolded when a single one is put out), the
// crystal game's rounds (bets, the step and the result) and the anchor's wish list (gift goals and
// their progress), and the gift boxes that a big gift leaves in a room. LiveSocket hands these messages here; the state is kept per room.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveSocketPlay {

    /** The red envelope items of the configuration: id, coin, parts. */
    static final long[][] ENVELOPE_ITEMS = {{1, 100, 5}, {2, 500, 10}};

    /** A red envelope in a room: its sender, password, coins and who robbed how much. */
    static final class Envelope {
        long id;
        long roomId;
        long sender;
        String pwd;
        long coin;
        int size;
        long left;
        final Map<Long, long[]> robbed = new LinkedHashMap<>();
    }

    static final Map<Long, Envelope> ENVELOPES = new ConcurrentHashMap<>();
    /** The single red envelope put out in each room: its id and its money (hundredths). */
    static final Map<Long, long[]> SINGLES = new ConcurrentHashMap<>();
    static final Map<Long, java.util.Set<Long>> UNFOLDED = new ConcurrentHashMap<>();
    private static long sNextEnvelope = 500;

    private LiveSocketPlay() {
    }

    /** What the room sees of a play a viewer sent; false when the type is none of these. */
    static boolean answer(LiveSocket.Viewer viewer, int type, long clientId, Map<String, Object> content) {
        switch (type) {
            case 100:
                sendEnvelope(viewer, clientId, content);
                return true;
            case 101:
                robEnvelope(viewer, clientId, content);
                return true;
            case 116:
                unfold(viewer, content);
                return true;
            case 131:
                openBox(viewer, content);
                return true;
            default:
                return false;
        }
    }

    // ---- red envelopes ----

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /** A red envelope of a configured item: its coins go from the sender into the envelope. */
    private static void sendEnvelope(LiveSocket.Viewer viewer, long clientId, Map<String, Object> content) {
        long[] item = null;
        for (long[] i : ENVELOPE_ITEMS) {
            if (i[0] == num(content.get("itemId"))) {
                item = i;
            }
        }
        if (item == null) {
            LiveSocket.refuse(viewer, clientId, -3, "红包不存在");
            return;
        }
        if (!LiveSocket.pay(viewer, clientId, item[1])) {
            return;
        }
        Envelope envelope = new Envelope();
        synchronized (LiveSocketPlay.class) {
            envelope.id = ++sNextEnvelope;
        }
        envelope.roomId = viewer.roomId;
        envelope.sender = viewer.uid;
        envelope.pwd = String.valueOf(content.get("pwd"));
        envelope.coin = item[1];
        envelope.left = item[1];
        envelope.size = (int) item[2];
        ENVELOPES.put(envelope.id, envelope);
        roomEnvelopes(viewer, clientId, 98, envelope.pwd);
    }

    /** The room's envelopes with parts left (98 when one is sent, 103 when one is emptied). */
    private static void roomEnvelopes(LiveSocket.Viewer from, long clientId, int type, String line) {
        List<Object> items = new ArrayList<>();
        for (Envelope envelope : ENVELOPES.values()) {
            if (envelope.roomId == from.roomId && envelope.robbed.size() < envelope.size) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", envelope.id);
                item.put("leftSeconds", 0);
                items.add(item);
            }
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("u", LiveSocket.user(from));
        shown.put("m", line);
        shown.put("items", items);
        LiveSocket.broadcast(from.roomId, LiveSocket.frame(from, type, clientId, shown));
    }

    /**
     * A rob with the envelope's password takes an equal part (the last part takes what is left);
     * the robber hears what they got (102, nothing when it is empty or robbed before).
     */
    private static void robEnvelope(LiveSocket.Viewer viewer, long clientId, Map<String, Object> content) {
        Envelope envelope = ENVELOPES.get(num(content.get("itemId")));
        if (envelope == null || envelope.roomId != viewer.roomId) {
            LiveSocket.refuse(viewer, clientId, -3, "红包不存在");
            return;
        }
        if (!envelope.pwd.equals(String.valueOf(content.get("pwd")).trim())) {
            LiveSocket.refuse(viewer, clientId, -4, "口令不对");
            return;
        }
        long got = 0;
        boolean emptied = false;
        synchronized (envelope) {
            if (!envelope.robbed.containsKey(viewer.uid) && envelope.robbed.size() < envelope.size) {
                int partsLeft = envelope.size - envelope.robbed.size();
                got = partsLeft == 1 ? envelope.left : envelope.coin / envelope.size;
                envelope.left -= got;
                envelope.robbed.put(viewer.uid, new long[]{got, System.currentTimeMillis()});
                emptied = envelope.robbed.size() == envelope.size;
            }
        }
        if (got > 0) {
            synchronized (LiveEndpoints.COINS) {
                LiveEndpoints.COINS.put(viewer.uid, LiveEndpoints.coins(viewer.uid) + got);
            }
            LiveSocket.sendBalance(viewer);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", envelope.id);
        result.put("coin", got);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 102);
        m.put("i", viewer.uid);
        m.put("d", clientId);
        m.put("m", result);
        LiveSocket.send(viewer, m);
        if (emptied) {
            roomEnvelopes(viewer, 0, 103, null);
        }
    }

    /** Who robbed an envelope, in the record list's shape. */
    static Map<String, Object> records(long id) {
        Envelope envelope = ENVELOPES.get(id);
        List<Object> items = new ArrayList<>();
        Map<String, Object> info = new LinkedHashMap<>();
        if (envelope != null) {
            synchronized (envelope) {
                for (Map.Entry<Long, long[]> robbed : envelope.robbed.entrySet()) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("i", robbed.getKey());
                    user.put("n", LiveEndpoints.nameOf(robbed.getKey()));
                    Map<String, Object> record = new LinkedHashMap<>();
                    record.put("id", envelope.id);
                    record.put("u", user);
                    record.put("ui", robbed.getKey());
                    record.put("s", MeEndpoints.sourceOf(robbed.getKey()));
                    record.put("c", robbed.getValue()[0]);
                    record.put("ct", robbed.getValue()[1]);
                    items.add(record);
                }
                info.put("foldCount", envelope.robbed.size());
                info.put("count", envelope.size);
            }
        }
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("items", items);
        m.put("info", info);
        return m;
    }

    /**
     * The room puts out a single red envelope holding money (in hundredths) for each viewer who
     * unfolds it within waitingSeconds (115).
     */
    public static void putOutSingle(long roomId, long money, int waitingSeconds) {
        long id;
        synchronized (LiveSocketPlay.class) {
            id = ++sNextEnvelope;
        }
        SINGLES.put(roomId, new long[]{id, money});
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("redEnvelopesId", id);
        content.put("staySeconds", 0);
        content.put("waitingSeconds", waitingSeconds);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 115);
        m.put("m", content);
        LiveSocket.broadcast(roomId, m);
    }

    /** A viewer unfolds the single envelope: once each, they hear its money (116). */
    private static void unfold(LiveSocket.Viewer viewer, Map<String, Object> content) {
        long[] single = SINGLES.get(viewer.roomId);
        if (single == null || single[0] != num(content.get("id"))
                || !UNFOLDED.computeIfAbsent(single[0], k -> ConcurrentHashMap.newKeySet()).add(viewer.uid)) {
            return;
        }
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("id", single[0]);
        shown.put("rewardMoney", single[1]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 116);
        m.put("i", viewer.uid);
        m.put("m", shown);
        LiveSocket.send(viewer, m);
    }

    public static List<Long> unfoldedBy(long roomId) {
        long[] single = SINGLES.get(roomId);
        return single == null ? new ArrayList<>() : new ArrayList<>(UNFOLDED.getOrDefault(single[0], java.util.Set.of()));
    }

    // ---- the crystal game (1027): rounds of bets on three boxes ----

    /** The crystals a bet can take, and what one crystal costs in diamonds. */
    static final List<Integer> CRYSTAL_BUTTONS = List.of(1, 10, 100);
    static final long CRYSTAL_PRICE = 1;
    /** The gifts the boxes hold, by round; the gifts of LiveEndpoints that are sent as gifts. */
    static final long[] CRYSTAL_GIFTS = {101, 102, 201};

    /** A round: its id, status (1 betting, 2 opening), the bets of each user on the boxes. */
    static final class CrystalRound {
        long id;
        int status = 1;
        final Map<Long, int[]> bets = new LinkedHashMap<>();
        final int[] totals = new int[3];
    }

    static final Map<Long, CrystalRound> CRYSTAL = new ConcurrentHashMap<>();
    /** The rounds' results of each room, and of each user (newest first). */
    static final Map<Long, List<Object>> CRYSTAL_HISTORY = new ConcurrentHashMap<>();
    static final Map<Long, List<Object>> CRYSTAL_MINE = new ConcurrentHashMap<>();
    private static long sNextRound = 7000;

    static synchronized CrystalRound crystal(long roomId) {
        return CRYSTAL.computeIfAbsent(roomId, k -> {
            CrystalRound round = new CrystalRound();
            round.id = ++sNextRound;
            return round;
        });
    }

    /** The page of the game: the round, its boxes with the asker's and everyone's bets. */
    static Map<String, Object> crystalInfo(long roomId, long uid) {
        CrystalRound round = crystal(roomId);
        Map<String, Object> m = LiveEndpoints.ok();
        synchronized (round) {
            int[] mine = round.bets.getOrDefault(uid, new int[3]);
            List<Object> boxes = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Map<String, Object> box = new LinkedHashMap<>();
                box.put("idx", i + 1);
                box.put("self_cnt", mine[i]);
                box.put("total_cnt", round.totals[i]);
                boxes.add(box);
            }
            m.put("round_id", round.id);
            m.put("status", round.status);
            m.put("boxs", boxes);
        }
        m.put("notice", 0);
        m.put("coin", LiveEndpoints.coins(uid));
        m.put("is_double", 0);
        m.put("process", 60);
        m.put("process_conf", List.of(5, 600, 5));
        m.put("buttons", CRYSTAL_BUTTONS);
        return m;
    }

    /** A bet of count crystals on box idx of the round: paid from the user's diamonds. */
    static Map<String, Object> crystalBet(long roomId, long uid, long roundId, int idx, int count) {
        CrystalRound round = crystal(roomId);
        if (uid == 0) {
            return LiveEndpoints.error(-20, "请登录");
        }
        if (round.id != roundId || round.status != 1) {
            return LiveEndpoints.error(-501, "本轮竞猜已结束");
        }
        if (idx < 1 || idx > 3 || !CRYSTAL_BUTTONS.contains(count)) {
            return LiveEndpoints.error(-1, "参数错误");
        }
        long cost = CRYSTAL_PRICE * count;
        if (!LiveEndpoints.pay(uid, cost)) {
            return LiveEndpoints.error(-275, "余额不足");
        }
        int self;
        int total;
        synchronized (round) {
            int[] mine = round.bets.computeIfAbsent(uid, k -> new int[3]);
            mine[idx - 1] += count;
            round.totals[idx - 1] += count;
            self = mine[idx - 1];
            total = round.totals[idx - 1];
        }
        // the room sees the box's new total and who bet
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("boxIndex", idx - 1);
        update.put("count", total);
        update.put("roundId", round.id);
        update.put("avatar", "u" + uid + ".png");
        update.put("template", "av");
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("p", 155);
        frame.put("i", uid);
        frame.put("m", update);
        LiveSocket.broadcast(roomId, frame);
        // the bettor's room hears the new balance, as after a gift
        LiveSocket.Viewer bettor = LiveSocket.find(roomId, uid);
        if (bettor != null) {
            LiveSocket.sendBalance(bettor);
        }
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("coin", LiveEndpoints.coins(uid));
        m.put("idx", idx);
        m.put("self_cnt", self);
        m.put("total_cnt", total);
        return m;
    }

    /**
     * The round's boxes open: the room hears the step (153) and what each box held (158); each
     * user who bet hears their result (156): the gifts of the boxes they bet on, theirs to give.
     * The next round starts.
     */
    public static void crystalOpen(long roomId) {
        CrystalRound round = crystal(roomId);
        List<Object> gifts = new ArrayList<>();
        List<Object> history = new ArrayList<>();
        Map<Long, int[]> bets;
        synchronized (round) {
            round.status = 2;
            bets = new LinkedHashMap<>(round.bets);
        }
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("gameId", 1027);
        step.put("roundId", round.id);
        step.put("step", 2);
        Map<String, Object> stepFrame = new LinkedHashMap<>();
        stepFrame.put("p", 153);
        stepFrame.put("m", step);
        LiveSocket.broadcast(roomId, stepFrame);
        long[] held = new long[3];
        for (int i = 0; i < 3; i++) {
            held[i] = CRYSTAL_GIFTS[(int) ((round.id + i) % CRYSTAL_GIFTS.length)];
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("gi", i + 1);
            gift.put("gp", "gift/" + held[i] + ".png");
            gift.put("gt", "gift");
            gift.put("gc", i + 1);
            gifts.add(gift);
            history.add(gift);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("r", round.id);
        result.put("g", gifts);
        result.put("d", 0);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("p", 158);
        frame.put("m", result);
        LiveSocket.broadcast(roomId, frame);
        CRYSTAL_HISTORY.computeIfAbsent(roomId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, history);
        for (Map.Entry<Long, int[]> bet : bets.entrySet()) {
            List<Object> won = new ArrayList<>();
            List<Object> mine = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (bet.getValue()[i] > 0) {
                    Object[] gift = LiveEndpoints.GIFTS.get(held[i]);
                    Map<String, Object> send = new LinkedHashMap<>();
                    send.put("gid", held[i]);
                    send.put("cnt", i + 1);
                    send.put("coin", (Long) gift[1] * (i + 1));
                    send.put("sc", gift[1]);
                    send.put("gi", "gift/" + held[i] + ".png");
                    won.add(send);
                    mine.add(gifts.get(i));
                }
            }
            Map<String, Object> own = new LinkedHashMap<>(result);
            own.put("t", won);
            own.put("t2", won);
            Map<String, Object> ownFrame = new LinkedHashMap<>();
            ownFrame.put("p", 156);
            ownFrame.put("i", bet.getKey());
            ownFrame.put("m", own);
            for (LiveSocket.Viewer viewer : LiveSocket.VIEWERS) {
                if (viewer.roomId == roomId && viewer.uid == bet.getKey()) {
                    LiveSocket.send(viewer, ownFrame);
                }
            }
            Map<String, Object> my = new LinkedHashMap<>();
            my.put("game_time", System.currentTimeMillis() / 1000);
            my.put("is_double", 0);
            my.put("list", mine);
            CRYSTAL_MINE.computeIfAbsent(bet.getKey(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, my);
        }
        synchronized (LiveSocketPlay.class) {
            CrystalRound next = new CrystalRound();
            next.id = ++sNextRound;
            CRYSTAL.put(roomId, next);
        }
    }

    // ---- the anchor's wish list: gift goals, their progress and who helped most ----

    /** A room's wish: per gift its goal, progress and reward; the helpers' gifts in diamonds. */
    static final class Wish {
        final List<Object[]> goals = new ArrayList<>();
        final Map<Long, Long> helpers = new LinkedHashMap<>();
    }

    static final Map<Long, Wish> WISHES = new ConcurrentHashMap<>();

    /** The anchor of the room makes a wish: count of the gift, with its reward. */
    public static void makeWish(long roomId, long giftId, long count, String reward) {
        Wish wish = WISHES.computeIfAbsent(roomId, k -> new Wish());
        synchronized (wish) {
            wish.goals.add(new Object[]{giftId, count, 0L, reward});
        }
    }

    static List<Object> wishItems(Wish wish) {
        List<Object> items = new ArrayList<>();
        synchronized (wish) {
            for (Object[] goal : wish.goals) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("gid", goal[0]);
                item.put("cnt", goal[1]);
                item.put("rwd", goal[3]);
                item.put("progress_cnt", goal[2]);
                items.add(item);
            }
        }
        return items;
    }

    private static Map<String, Object> wishUpdate(Wish wish) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("wd", wishItems(wish));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 160);
        m.put("m", content);
        return m;
    }

    /** A viewer coming in hears the room's wish (160). */
    static void wishJoined(LiveSocket.Viewer viewer) {
        Wish wish = WISHES.get(viewer.roomId);
        if (wish != null) {
            LiveSocket.send(viewer, wishUpdate(wish));
        }
    }

    /** A gift sent in the room counts toward its wish; the room hears the progress (160). */
    static void wishGift(LiveSocket.Viewer viewer, long giftId, long count, long cost) {
        Wish wish = WISHES.get(viewer.roomId);
        if (wish == null) {
            return;
        }
        boolean counted = false;
        synchronized (wish) {
            for (Object[] goal : wish.goals) {
                if ((Long) goal[0] == giftId) {
                    goal[2] = (Long) goal[2] + count;
                    counted = true;
                }
            }
            if (counted) {
                wish.helpers.merge(viewer.uid, cost, Long::sum);
            }
        }
        if (counted) {
            LiveSocket.broadcast(viewer.roomId, wishUpdate(wish));
        }
    }

    /** The wish of the anchor's room with its helpers, most first. */
    static Map<String, Object> wishInfo(long anchorId) {
        Map<String, Object> m = LiveEndpoints.ok();
        for (LiveEndpoints.Room room : LiveEndpoints.ROOMS.values()) {
            Wish wish = WISHES.get(room.id);
            if (room.anchorId != anchorId || wish == null) {
                continue;
            }
            m.put("wish", wishItems(wish));
            List<Map.Entry<Long, Long>> helpers;
            synchronized (wish) {
                helpers = new ArrayList<>(wish.helpers.entrySet());
            }
            helpers.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
            List<Object> rank = new ArrayList<>();
            for (Map.Entry<Long, Long> helper : helpers) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("b", helper.getKey());
                r.put("s", MeEndpoints.sourceOf(helper.getKey()));
                r.put("n", LiveEndpoints.nameOf(helper.getKey()));
                r.put("a", "u" + helper.getKey() + ".png");
                r.put("c", helper.getValue());
                r.put("r", rank.size() + 1);
                rank.add(r);
            }
            m.put("assistRank", rank);
        }
        return m;
    }

    // ---- mining (1026): a silver (1) and a gold (2) mine of 15 cells, each hiding a gift ----

    static final int MINE_CELLS = 15;

    /** A round of a mine: its id and, per cell, who mined it (0 while hidden). */
    static final class Mine {
        long roundId;
        final long[] minedBy = new long[MINE_CELLS];
    }

    static final Map<Integer, Mine> MINES = new ConcurrentHashMap<>();
    static final Map<Integer, List<Object>> MINE_RECORDS = new ConcurrentHashMap<>();

    static long mineCost(int tp) {
        return tp == 2 ? 50 : 10;
    }

    static synchronized Mine mine(int tp) {
        return MINES.computeIfAbsent(tp, k -> {
            Mine mine = new Mine();
            mine.roundId = ++sNextRound;
            return mine;
        });
    }

    /** The gift a cell of a mine's round hides: the gifts in turn, the gold mine starting further on. */
    static long mineGift(int tp, long roundId, int cell) {
        return CRYSTAL_GIFTS[(int) ((cell + roundId + tp) % CRYSTAL_GIFTS.length)];
    }

    private static Map<String, Object> mineCell(int tp, Mine mine, int cell) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("i", cell);
        if (mine.minedBy[cell] != 0) {
            long giftId = mineGift(tp, mine.roundId, cell);
            Object[] gift = LiveEndpoints.GIFTS.get(giftId);
            item.put("g", giftId);
            item.put("gi", "gift/" + giftId + ".png");
            item.put("n", gift[0]);
            item.put("c", 1);
            item.put("big", (Long) gift[1] >= 500 ? 1 : 0);
        }
        return item;
    }

    private static Map<String, Object> mineInfo(int tp) {
        Mine mine = mine(tp);
        Map<String, Object> info = new LinkedHashMap<>();
        List<Object> items = new ArrayList<>();
        int mined = 0;
        synchronized (mine) {
            for (int i = 0; i < MINE_CELLS; i++) {
                items.add(mineCell(tp, mine, i));
                mined += mine.minedBy[i] != 0 ? 1 : 0;
            }
        }
        info.put("mine_tp", tp);
        info.put("area", 1);
        info.put("round_id", mine.roundId);
        info.put("process_bar", mined * 100 / MINE_CELLS);
        info.put("items", items);
        return info;
    }

    /** The page of the game: both mines, their costs and the asker's diamonds. */
    static Map<String, Object> miningInfo(long uid) {
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("s_free_cnt", 0);
        m.put("g_free_cnt", 0);
        m.put("s_cost", mineCost(1));
        m.put("g_cost", mineCost(2));
        m.put("s_cost_tips", "每次挖矿" + mineCost(1) + "钻");
        m.put("g_cost_tips", "每次挖矿" + mineCost(2) + "钻");
        m.put("show_g", 3);
        m.put("s_select_area", 1);
        m.put("g_select_area", 1);
        m.put("coin", LiveEndpoints.coins(uid));
        m.put("package_coin", 0);
        m.put("s_mine_info_all", List.of(mineInfo(1)));
        m.put("g_mine_info_all", List.of(mineInfo(2)));
        return m;
    }

    /**
     * A cell of the round is mined: its cost is paid (-275 when short), the miner hears what it
     * hid, the room sees the cell (159); a round mined out starts again.
     */
    static Map<String, Object> mineDraw(long roomId, long uid, int tp, int cell, long roundId) {
        if (uid == 0) {
            return LiveEndpoints.error(-20, "请登录");
        }
        Mine mine = mine(tp);
        if (mine.roundId != roundId) {
            return LiveEndpoints.error(-295, "矿区已更新");
        }
        if (cell < 0 || cell >= MINE_CELLS) {
            return LiveEndpoints.error(-1, "参数错误");
        }
        synchronized (mine) {
            if (mine.minedBy[cell] != 0) {
                return LiveEndpoints.error(-294, "这里已经被挖过了");
            }
            if (!LiveEndpoints.pay(uid, mineCost(tp))) {
                return LiveEndpoints.error(-275, "余额不足");
            }
            mine.minedBy[cell] = uid;
        }
        Map<String, Object> item = mineCell(tp, mine, cell);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("gid", item.get("g"));
        record.put("gc", 1);
        record.put("un", LiveEndpoints.nameOf(uid));
        record.put("gn", item.get("n"));
        record.put("img", item.get("gi"));
        record.put("area", 1);
        MINE_RECORDS.computeIfAbsent(tp, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, record);
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("gameId", item.get("g"));
        update.put("roundId", mine.roundId);
        update.put("type", tp);
        update.put("area", 1);
        update.put("index", cell);
        update.put("progress", mineInfo(tp).get("process_bar"));
        update.put("giftPic", item.get("gi"));
        update.put("giftName", item.get("n"));
        update.put("giftCount", 1);
        update.put("bigGift", item.get("big"));
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("i", uid);
        who.put("n", LiveEndpoints.nameOf(uid));
        update.put("u", who);
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("p", 159);
        frame.put("i", uid);
        frame.put("m", update);
        LiveSocket.broadcast(roomId, frame);
        synchronized (mine) {
            boolean minedOut = true;
            for (long by : mine.minedBy) {
                minedOut &= by != 0;
            }
            if (minedOut) {
                MINES.remove(tp);
            }
        }
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("s_free_cnt", 0);
        m.put("g_free_cnt", 0);
        m.put("cost", mineCost(tp));
        m.put("draw_item", item);
        m.put("coin", LiveEndpoints.coins(uid));
        m.put("package_coin", 0);
        return m;
    }

    static Map<String, Object> mineRecords() {
        Map<String, Object> m = LiveEndpoints.ok();
        m.put("itv_ts", 60);
        m.put("s_records", MINE_RECORDS.getOrDefault(1, new ArrayList<>()));
        m.put("g_records", MINE_RECORDS.getOrDefault(2, new ArrayList<>()));
        return m;
    }

    // ---- big gift boxes ----

    /** A gift worth this many diamonds or more leaves a gift box in the room. */
    static final long BIG_GIFT = 500;
    /** The gift a box holds. */
    static final long BOX_GIFT = 101;
    /** The boxes waiting in each room: their id and when they were put out (ms). */
    static final Map<Long, List<long[]>> BOXES = new ConcurrentHashMap<>();
    private static long sNextBox = 900;

    /** A big gift puts a box in the room (118), and every room hears where (117). */
    static void bigGift(LiveSocket.Viewer viewer, long cost) {
        if (cost < BIG_GIFT) {
            return;
        }
        synchronized (LiveSocketPlay.class) {
            BOXES.computeIfAbsent(viewer.roomId, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                    .add(new long[]{++sNextBox, System.currentTimeMillis()});
        }
        LiveSocket.broadcast(viewer.roomId, boxes(viewer.roomId, 118));
        LiveEndpoints.Room room = LiveEndpoints.roomOf(viewer.roomId);
        Map<String, Object> walkIn = new LinkedHashMap<>();
        walkIn.put("content", LiveEndpoints.nameOf(viewer.uid) + " 在" + room.anchorName + "的直播间放了礼物盒");
        walkIn.put("anchorId", room.anchorId);
        walkIn.put("anchorOrigin", MeEndpoints.sourceOf(room.anchorId));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 117);
        m.put("m", walkIn);
        for (long roomId : new ArrayList<>(LiveEndpoints.ROOMS.keySet())) {
            LiveSocket.broadcast(roomId, m);
        }
    }

    /** The room's boxes, as a box message of the type (118 put out, 119 changed) carries them. */
    private static Map<String, Object> boxes(long roomId, int type) {
        List<Object> items = new ArrayList<>();
        for (long[] box : BOXES.getOrDefault(roomId, new ArrayList<>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", box[0]);
            item.put("leftSeconds", 0);
            item.put("showTime", box[1]);
            item.put("validSeconds", 300);
            items.add(item);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("items", items);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", type);
        m.put("m", content);
        return m;
    }

    /** A viewer opens a box (131, its id as "m"): the viewer hears its gift, the room that it is gone (119). */
    private static void openBox(LiveSocket.Viewer viewer, Map<String, Object> content) {
        String id = String.valueOf(content.get("m"));
        if (!BOXES.getOrDefault(viewer.roomId, new ArrayList<>()).removeIf(box -> String.valueOf(box[0]).equals(id))) {
            return;
        }
        Map<String, Object> got = new LinkedHashMap<>();
        got.put("name", LiveEndpoints.GIFTS.get(BOX_GIFT)[0]);
        got.put("desc", "礼物盒开出 " + LiveEndpoints.GIFTS.get(BOX_GIFT)[0]);
        got.put("image", "https://static.live-host.example/gift/" + BOX_GIFT + ".png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("p", 131);
        m.put("i", viewer.uid);
        m.put("m", got);
        LiveSocket.send(viewer, m);
        LiveSocket.broadcast(viewer.roomId, boxes(viewer.roomId, 119));
    }
}
